// Stand-in for Minecraft's LevelRenderState: what a frame extracted from the level.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

public class LevelRenderState {
    public ModelFeatureRenderer.CrumblingOverlay blockBreaking;
    public final List<BlockEntityRenderState> blockEntityRenderStates = new ArrayList<>();
}
