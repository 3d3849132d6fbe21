// Stand-in for Blaze3D's GpuSampler: how a texture is sampled.
package com.mojang.blaze3d.textures;

public class GpuSampler {
}
