// Stand-in for Minecraft's BindGroupLayouts: the uniform and sampler groups the mod's pipelines bind.
package net.minecraft.client.renderer;

public enum BindGroupLayouts {
    MATRICES_PROJECTION,
    FOG,
    SAMPLER0
}
