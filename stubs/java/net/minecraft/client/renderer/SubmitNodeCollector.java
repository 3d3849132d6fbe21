// Stand-in for Minecraft's SubmitNodeCollector: what a frame submits; here the blocks given vanilla crumbling.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

public class SubmitNodeCollector {
    public final List<ModelFeatureRenderer.CrumblingOverlay> crumbling = new ArrayList<>();
}
