// Stand-in for Blaze3D's RenderTarget: the main colour and depth textures.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTextureView;

public class RenderTarget {
    private final GpuTextureView colorTextureView = new GpuTextureView("Main / Color");
    private final GpuTextureView depthTextureView = new GpuTextureView("Main / Depth");

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    public GpuTextureView getDepthTextureView() {
        return depthTextureView;
    }
}
