// Stand-in for Iris's pipeline registry: records which pipeline each copied pipeline takes its classification from.
package net.irisshaders.iris.pipeline;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.HashMap;
import java.util.Map;

public final class IrisPipelines {
    public static final Map<RenderPipeline, RenderPipeline> COPIES = new HashMap<>();

    private IrisPipelines() {
    }

    public static void copyPipeline(RenderPipeline source, RenderPipeline target) {
        COPIES.put(target, source);
    }
}
