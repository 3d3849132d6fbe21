// Stand-in for Blaze3D's GpuTextureView: a texture on the GPU, its label, the id it is registered under and its uploaded pixels.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public class GpuTextureView {
    public final String label;
    public Identifier id;
    public NativeImage image;
    private boolean closed;

    public GpuTextureView(String label) {
        this.label = label;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "\"" + label + "\" " + id;
    }
}
