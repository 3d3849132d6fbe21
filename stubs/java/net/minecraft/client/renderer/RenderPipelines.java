// Stand-in for Minecraft's RenderPipelines: the vanilla crumbling pipeline and pipeline registration.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet GLOBALS_SNIPPET = new RenderPipeline.Snippet();
    public static final RenderPipeline CRUMBLING = register(RenderPipeline.builder(GLOBALS_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("minecraft", "pipeline/crumbling"))
            .build());

    private RenderPipelines() {
    }

    /**
     * Records nothing, unlike Minecraft, which keeps registered pipelines by location.
     */
    public static RenderPipeline register(RenderPipeline pipeline) {
        return pipeline;
    }
}
