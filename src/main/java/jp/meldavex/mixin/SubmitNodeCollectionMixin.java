/*
 * Skips the level renderer's block destroy animation step while the mod's renderer asks to hide
 * vanilla cracks; otherwise vanilla runs unchanged.
 */
package jp.meldavex.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import jp.meldavex.client.MeldaVexRenderer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public final class SubmitNodeCollectionMixin {
    /**
     * Runs at HEAD with cancellable set, which Mixin requires before cancel() may be called;
     * cancelling there returns before any of submitBlockDestroyAnimation's body runs.
     */
    @Inject(method = "submitBlockDestroyAnimation", at = @At("HEAD"), cancellable = true)
    private void meldaVex$hideVanillaCracks(
        final PoseStack poseStack,
        final SubmitNodeCollector submitNodeCollector,
        final LevelRenderState levelRenderState,
        final CallbackInfo callbackInfo
    ) {
        if (MeldaVexRenderer.shouldHideVanillaCracks()) {
            callbackInfo.cancel();
        }
    }
}
