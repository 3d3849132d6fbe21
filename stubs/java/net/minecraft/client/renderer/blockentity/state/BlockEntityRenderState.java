// Stand-in for Minecraft's BlockEntityRenderState: a block entity's position and crack for one frame; a mixin target.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderState {
    public BlockPos blockPos;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState renderState, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        renderState.blockPos = blockEntity.getBlockPos();
        renderState.breakProgress = breakProgress;
    }
}
