/*
 * Clears the crack progress on block entity render states while the mod's renderer asks to hide
 * vanilla cracks, hooking in after the vanilla extraction step.
 */
package jp.meldavex.mixin;

import jp.meldavex.client.MeldaVexRenderer;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntityRenderState.class)
public final class BlockEntityRenderStateMixin {
    /**
     * Injecting at TAIL means extractBase has already set breakProgress, so the null written here
     * is the final value; the handler is static to match the static target method.
     */
    @Inject(method = "extractBase", at = @At("TAIL"))
    private static void meldaVex$hideBlockEntityVanillaCracks(
        final BlockEntity blockEntity,
        final BlockEntityRenderState renderState,
        final ModelFeatureRenderer.CrumblingOverlay crumblingOverlay,
        final CallbackInfo callbackInfo
    ) {
        if (MeldaVexRenderer.shouldHideVanillaCracks()) {
            renderState.breakProgress = null;
        }
    }
}
