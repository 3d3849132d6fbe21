/*
 * Builds and registers the render pipelines used to draw block-breaking cracks. Fixed pipelines
 * are created when the class loads: a default no-block-color pipeline, a rainbow variant, and two
 * Vulkan pipelines that use the vanilla crumbling shaders with translucent or additive blending.
 * crumblingNoBlockColor hands out configurable pipelines from a map keyed by the clamped settings,
 * so each combination is registered once and then reused. createCrumblingPipeline passes the
 * settings to the mod's fragment shader as defines, then copies the Iris classification from the
 * vanilla crumbling pipeline when Iris is present.
 */
package jp.meldavex.client.render;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import jp.meldavex.MeldaVex;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;

public final class MeldaVexRenderPipelines {
	/**
	 * This map must stay declared above the static pipelines. Static fields initialise in order,
	 * and CRUMBLING_NO_BLOCK_COLOR calls crumblingNoBlockColor, which would otherwise find the map
	 * still null.
	 */
	private static final Map<String, RenderPipeline> CRUMBLING_PIPELINES = new HashMap<>();

	/**
	 * Default settings: brightness 0, darkness 100, white tint, no rainbow.
	 */
	public static final RenderPipeline CRUMBLING_NO_BLOCK_COLOR =
		crumblingNoBlockColor(0, 100, 255, 255, 255, false);

	public static final RenderPipeline CRUMBLING_VULKAN = RenderPipelines.register(
		RenderPipeline.builder(RenderPipelines.GLOBALS_SNIPPET)
			.withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
			.withBindGroupLayout(BindGroupLayouts.FOG)
			.withLocation(MeldaVex.id("pipeline/crumbling_vulkan"))
			.withVertexShader("core/rendertype_crumbling")
			.withFragmentShader("core/rendertype_crumbling")
			.withBindGroupLayout(BindGroupLayouts.SAMPLER0)
			.withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
			.withVertexBinding(0, DefaultVertexFormat.BLOCK)
			.withPrimitiveTopology(PrimitiveTopology.QUADS)
			.withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false, 1.0F, 10.0F))
			.withCull(false)
			.build()
	);

	public static final RenderPipeline CRUMBLING_VULKAN_GLOW = RenderPipelines.register(
		RenderPipeline.builder(RenderPipelines.GLOBALS_SNIPPET)
			.withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
			.withBindGroupLayout(BindGroupLayouts.FOG)
			.withLocation(MeldaVex.id("pipeline/crumbling_vulkan_glow_additive"))
			.withVertexShader("core/rendertype_crumbling")
			.withFragmentShader("core/rendertype_crumbling")
			.withBindGroupLayout(BindGroupLayouts.SAMPLER0)
			.withColorTargetState(new ColorTargetState(BlendFunction.ADDITIVE))
			.withVertexBinding(0, DefaultVertexFormat.BLOCK)
			.withPrimitiveTopology(PrimitiveTopology.QUADS)
			.withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false, 1.0F, 10.0F))
			.withCull(false)
			.build()
	);

	public static final RenderPipeline CRUMBLING_RAINBOW =
		crumblingNoBlockColor(0, 100, 255, 255, 255, true);

	private MeldaVexRenderPipelines() {
	}

	/**
	 * Clamps brightness and darkness to 0..100 and tints to 0..255 before building the key, so
	 * out-of-range values share the pipeline of their clamped value (brightness 150 reuses the 100
	 * one). The defaults give the key "0_100_255_255_255_false".
	 */
	public static RenderPipeline crumblingNoBlockColor(
		int brightness,
		int darkness,
		int tintRed,
		int tintGreen,
		int tintBlue,
		boolean rainbow
	) {
		int clampedBrightness = Math.max(0, Math.min(100, brightness));
		int clampedDarkness = Math.max(0, Math.min(100, darkness));
		int clampedTintRed = Math.max(0, Math.min(255, tintRed));
		int clampedTintGreen = Math.max(0, Math.min(255, tintGreen));
		int clampedTintBlue = Math.max(0, Math.min(255, tintBlue));
		String pipelineKey = clampedBrightness
			+ "_" + clampedDarkness
			+ "_" + clampedTintRed
			+ "_" + clampedTintGreen
			+ "_" + clampedTintBlue
			+ "_" + rainbow;

		return CRUMBLING_PIPELINES.computeIfAbsent(
			pipelineKey,
			ignored -> createCrumblingPipeline(
				clampedBrightness,
				clampedDarkness,
				clampedTintRed,
				clampedTintGreen,
				clampedTintBlue,
				rainbow
			)
		);
	}

	/**
	 * Registers a new pipeline whose location repeats the settings, with rainbow written as
	 * "rainbow" or "normal", so distinct settings get distinct locations. Brightness and darkness
	 * are passed as 0..1 fractions and tints as channel/255 (darkness 100 becomes 1.0); rainbow is
	 * passed as 1 or 0.
	 */
	private static RenderPipeline createCrumblingPipeline(
		int brightness,
		int darkness,
		int tintRed,
		int tintGreen,
		int tintBlue,
		boolean rainbow
	) {
		RenderPipeline pipeline = RenderPipelines.register(
			RenderPipeline.builder(RenderPipelines.GLOBALS_SNIPPET)
				.withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
				.withBindGroupLayout(BindGroupLayouts.FOG)
				.withLocation(MeldaVex.id(
					"pipeline/crumbling_no_block_color_"
						+ brightness
						+ "_" + darkness
						+ "_" + tintRed
						+ "_" + tintGreen
						+ "_" + tintBlue
						+ "_" + (rainbow ? "rainbow" : "normal")
				))
				.withVertexShader("core/rendertype_crumbling")
				.withFragmentShader(MeldaVex.id("core/rendertype_crumbling"))
				.withShaderDefine("DESTROY_GLOW_BRIGHTNESS", brightness / 100.0F)
				.withShaderDefine("DESTROY_GLOW_DARKNESS", darkness / 100.0F)
				.withShaderDefine("DESTROY_GLOW_TINT_RED", tintRed / 255.0F)
				.withShaderDefine("DESTROY_GLOW_TINT_GREEN", tintGreen / 255.0F)
				.withShaderDefine("DESTROY_GLOW_TINT_BLUE", tintBlue / 255.0F)
				.withShaderDefine("DESTROY_GLOW_RAINBOW", rainbow ? 1 : 0)
				.withBindGroupLayout(BindGroupLayouts.SAMPLER0)
				.withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
				.withVertexBinding(0, DefaultVertexFormat.BLOCK)
				.withPrimitiveTopology(PrimitiveTopology.QUADS)
				.withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false, 1.0F, 10.0F))
				.withCull(false)
				.build()
		);

		copyIrisPipelineClassification(pipeline);
		return pipeline;
	}

	/**
	 * Looks up IrisPipelines.copyPipeline by reflection so the mod also runs without Iris. A
	 * missing class is skipped silently; any other failure is logged, and the pipeline is still
	 * returned. Only pipelines built by createCrumblingPipeline go through this copy.
	 */
	private static void copyIrisPipelineClassification(RenderPipeline targetPipeline) {
		try {
			Class<?> irisPipelinesClass = Class.forName("net.irisshaders.iris.pipeline.IrisPipelines");
			Method copyPipelineMethod = irisPipelinesClass.getMethod("copyPipeline", RenderPipeline.class, RenderPipeline.class);
			copyPipelineMethod.invoke(null, RenderPipelines.CRUMBLING, targetPipeline);
		} catch (ClassNotFoundException ignored) {
			// Iris is not installed.
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
			MeldaVex.LOGGER.error("Failed to copy Iris crumbling pipeline classification.", exception);
		}
	}
}
