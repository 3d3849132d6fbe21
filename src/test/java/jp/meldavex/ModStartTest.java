/*
 * Checks what starting the mod sets up. This covers the settings file written at start, the frame
 * callback that draws the overlay and hiding the game's own cracks. It also covers releasing
 * textures on resource reload, the pipeline choice while an Iris shader pack is in use, and the
 * cached pipelines built from clamped settings. TestGame starts the game only once, so
 * configAtStart holds the file written by that first start.
 */
package jp.meldavex;

import static jp.meldavex.TestGame.breakBlock;
import static jp.meldavex.TestGame.minecraft;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.io.IOException;
import java.util.Map;

import jp.meldavex.client.config.MeldaVexConfig;
import jp.meldavex.client.render.MeldaVexRenderPipelines;
import jp.meldavex.client.render.MeldaVexRenderType;

import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.pipeline.IrisPipelines;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModStartTest {
	@BeforeEach
	void reset() throws IOException {
		TestGame.reset();
	}

	@Test
	void loadingWritesDefaultSettingsAndRegistersOneFrameCallback() {
		// The file from the first start holds every setting at its default. Comparing parsed JSON
		// ignores key order and spacing.
		assertEquals(JsonParser.parseString("""
				{"enabled": true, "renderingBackend": "OpenGL", "rainbowMode": false, "selectedTextureTheme": "default",
				"transparency": 100, "brightness": 100, "tintRed": 255, "tintGreen": 255, "tintBlue": 255}"""),
				JsonParser.parseString(TestGame.configAtStart));
		// Exactly one pass per broken block shows the frame callback is registered once; a second
		// registration would add a second pass.
		assertEquals(1, breakBlock(0, 64, 0, 0).size());
	}

	@Test
	void vanillaCracksAreHiddenOnlyWhileEnabled() {
		// A block entity at the broken position shows whether break progress reaches block entity
		// rendering too.
		minecraft.level.blockEntities.add(new BlockEntity(new BlockPos(1, 2, 3)));
		breakBlock(1, 2, 3, 4);
		// While the mod is enabled, neither the crumbling submissions nor the block entity's break
		// progress reach the game's renderer, so only the mod's overlay shows cracks.
		assertTrue(minecraft.levelRenderer.submitNodeCollector.crumbling.isEmpty());
		assertNull(minecraft.levelRenderer.levelRenderState.blockEntityRenderStates.getFirst().breakProgress);

		MeldaVexConfig.get().setEnabled(false);
		breakBlock(1, 2, 3, 4);
		// When disabled, the game's own stage 4 crack goes through both paths again.
		assertEquals(4, minecraft.levelRenderer.submitNodeCollector.crumbling.getFirst().progress());
		assertEquals(4, minecraft.levelRenderer.levelRenderState.blockEntityRenderStates.getFirst().breakProgress.progress());
	}

	@Test
	void resourceReloadReleasesAndRebuildsTheCrackTextures() {
		GpuTextureView before = breakBlock(0, 64, 0, 0).getFirst().sampler0;
		assertSame(before, breakBlock(0, 64, 0, 0).getFirst().sampler0);
		minecraft.reloadResourcePacks();
		// Reloading closes the cached texture, and the next frame builds a new open one.
		assertTrue(before.isClosed());
		GpuTextureView after = breakBlock(0, 64, 0, 0).getFirst().sampler0;
		assertNotSame(before, after);
		assertFalse(after.isClosed());
	}

	@Test
	void shaderPackTurnsRainbowIntoStageColouredTexture() throws IOException {
		TestGame.writePng(TestGame.THEMES.resolve("Mine/destroy_stage_3.png"), 0xFFFFFFFF);
		MeldaVexConfig.get().setSelectedTextureTheme("Mine");
		MeldaVexConfig.get().setRainbowMode(true);
		// Without a shader pack, rainbow mode uses its own pipeline.
		assertSame(MeldaVexRenderPipelines.CRUMBLING_RAINBOW, breakBlock(0, 64, 0, 3).getFirst().pipeline);

		IrisApi.getInstance().setShaderPackInUse(true);
		var pass = breakBlock(0, 64, 0, 3).getFirst();
		// With a shader pack in use, rainbow falls back to the plain pipeline. The stage 3 colour
		// is baked into the texture pixels instead.
		assertSame(MeldaVexRenderPipelines.CRUMBLING_NO_BLOCK_COLOR, pass.pipeline);
		assertEquals(0xFF80FF00, pass.sampler0.image.getPixel(0, 0));
	}

	@Test
	void offeredCallsClampSettingsIntoOnePipelineEach() {
		RenderPipeline pipeline = MeldaVexRenderPipelines.crumblingNoBlockColor(150, -5, 300, 128, 0, false);
		// Arguments are clamped: 150 to 100, -5 to 0 and 300 to 255. All six values appear in the
		// location, so each clamped combination gets its own pipeline.
		assertEquals("destroy-glow-next:pipeline/crumbling_no_block_color_100_0_255_128_0_normal", pipeline.getLocation().toString());
		// Tints are divided by 255, so 128 gives 0.5019608, and the percentages are divided by
		// 100. The false flag shows as normal in the name and as 0 for rainbow.
		assertEquals(Map.of("DESTROY_GLOW_BRIGHTNESS", "1.0", "DESTROY_GLOW_DARKNESS", "0.0", "DESTROY_GLOW_TINT_RED", "1.0",
				"DESTROY_GLOW_TINT_GREEN", "0.5019608", "DESTROY_GLOW_TINT_BLUE", "0.0", "DESTROY_GLOW_RAINBOW", "0"),
				pipeline.getShaderDefines());
		// Asking again with the already clamped values returns the same cached pipeline.
		assertSame(pipeline, MeldaVexRenderPipelines.crumblingNoBlockColor(100, 0, 255, 128, 0, false));
		// Each pipeline is registered with Iris as a copy of the game's crumbling pipeline.
		assertSame(RenderPipelines.CRUMBLING, IrisPipelines.COPIES.get(pipeline));

		Identifier texture = MeldaVex.id("cracks");
		assertEquals("destroy-glow-next:cracks", texture.toString());
		RenderSetup setup = MeldaVexRenderType.crumbling(texture).setup();
		// The render type binds the given texture as Sampler0 on the plain crumbling pipeline.
		assertEquals(new RenderSetup(MeldaVexRenderPipelines.CRUMBLING_NO_BLOCK_COLOR, Map.of("Sampler0", texture)), setup);
	}
}
