// Stand-in for Minecraft's AbstractTexture: a texture's GPU view and sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public class AbstractTexture implements AutoCloseable {
    protected final GpuTextureView textureView;
    private final GpuSampler sampler = new GpuSampler();

    public AbstractTexture(String label) {
        textureView = new GpuTextureView(label);
    }

    public GpuTextureView getTextureView() {
        return textureView;
    }

    public GpuSampler getSampler() {
        return sampler;
    }

    @Override
    public void close() {
        textureView.close();
    }
}
