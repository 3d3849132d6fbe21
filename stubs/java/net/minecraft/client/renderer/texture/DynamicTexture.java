// Stand-in for Minecraft's DynamicTexture: pixels in memory that upload copies to the GPU view.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        super(label.get());
        this.pixels = pixels;
        upload();
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        if (textureView.image == null) {
            textureView.image = new NativeImage(pixels.getWidth(), pixels.getHeight(), false);
        }
        textureView.image.copyFrom(pixels);
    }

    @Override
    public void close() {
        // Minecraft then sets the pixels to null; this stub keeps the closed image.
        pixels.close();
        super.close();
    }
}
