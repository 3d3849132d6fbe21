// Stand-in for Minecraft's ModelFeatureRenderer: its crumbling overlay, a block and its crack stage.
package net.minecraft.client.renderer.feature;

import net.minecraft.core.BlockPos;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(BlockPos pos, int progress) {
    }
}
