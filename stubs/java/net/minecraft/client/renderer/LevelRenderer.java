// Stand-in for Minecraft's LevelRenderer: a frame extracts the block entities, submits the vanilla crack, then fires END_MAIN; a mixin target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

public class LevelRenderer {
    public final LevelRenderState levelRenderState = new LevelRenderState();
    public SubmitNodeCollector submitNodeCollector = new SubmitNodeCollector();

    public void renderLevel() {
        Minecraft minecraft = Minecraft.getInstance();
        RenderPass.FRAME.clear();
        levelRenderState.blockBreaking = minecraft.gameMode.isDestroying() && minecraft.hitResult instanceof BlockHitResult hit
                ? new ModelFeatureRenderer.CrumblingOverlay(hit.getBlockPos(), minecraft.gameMode.getDestroyStage())
                : null;
        levelRenderState.blockEntityRenderStates.clear();
        // Every block entity in the level is extracted here, with no culling, unlike Minecraft,
        // which extracts only those in visible sections within render distance.
        for (BlockEntity blockEntity : minecraft.level.blockEntities) {
            BlockEntityRenderState renderState = new BlockEntityRenderState();
            boolean breaking = levelRenderState.blockBreaking != null && levelRenderState.blockBreaking.pos().equals(blockEntity.getBlockPos());
            BlockEntityRenderState.extractBase(blockEntity, renderState, breaking ? levelRenderState.blockBreaking : null);
            levelRenderState.blockEntityRenderStates.add(renderState);
        }
        submitNodeCollector = new SubmitNodeCollector();
        PoseStack poseStack = new PoseStack();
        submitBlockDestroyAnimation(poseStack, submitNodeCollector, levelRenderState);
        LevelRenderEvents.END_MAIN.invoker().endMain(() -> poseStack);
    }

    private void submitBlockDestroyAnimation(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, LevelRenderState levelRenderState) {
        if (levelRenderState.blockBreaking != null) {
            submitNodeCollector.crumbling.add(levelRenderState.blockBreaking);
        }
    }
}
