/*
 * Checks the crack overlay drawn over a block being broken. TestGame sets the block being looked
 * at and the crack stage, then renders one frame. The test then inspects the RenderPass objects
 * the frame leaves in RenderPass.FRAME: which pipeline, texture and colour modulator each pass
 * used, and the box its vertices span. Each test starts from TestGame.reset, so settings, resource
 * packs and the breaking state are back at their defaults.
 */
package jp.meldavex;

import static jp.meldavex.TestGame.breakBlock;
import static jp.meldavex.TestGame.minecraft;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderPass;

import java.io.IOException;
import java.util.List;

import jp.meldavex.client.config.MeldaVexConfig;
import jp.meldavex.client.render.MeldaVexRenderPipelines;

import net.minecraft.world.phys.HitResult;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CrackOverlayTest {
	@BeforeEach
	void reset() throws IOException {
		TestGame.reset();
	}

	@Test
	void drawsAnEnlargedCubeAroundTheBrokenBlockWithTheStageTexture() {
		List<RenderPass> passes = breakBlock(10, 64, -3, 5);
		assertEquals(1, passes.size());
		RenderPass pass = passes.getFirst();
		assertSame(MeldaVexRenderPipelines.CRUMBLING_NO_BLOCK_COLOR, pass.pipeline);
		assertEquals("destroy-glow-next:dynamic/cracks/minecraft_block_destroy_stage_5", pass.sampler0.id.toString());
		// 36 indices is six cube faces at six indices per quad.
		assertEquals(36, pass.indexCount);
		// The box reaches 0.002 past each face of block 10 64 -3. Its y runs from -0.002 rather
		// than 63.998, so the vertices are placed relative to the camera that TestGame puts at 0
		// 64 0.
		assertTrue(pass.min.equals(new Vector3f(9.998F, -0.002F, -3.002F), 1.0E-4F), pass.min.toString());
		assertTrue(pass.max.equals(new Vector3f(11.002F, 1.002F, -1.998F), 1.0E-4F), pass.max.toString());
	}

	@Test
	void drawsNothingWhenDisabledNotBreakingNoBlockHitOrStageOutOfRange() {
		// Stages -1 and 10 fall outside 0 to 9 and draw nothing.
		assertTrue(breakBlock(0, 64, 0, -1).isEmpty());
		assertTrue(breakBlock(0, 64, 0, 10).isEmpty());

		// renderLevel is called directly here, because breakBlock would start breaking again.
		minecraft.gameMode.stopDestroyBlock();
		minecraft.levelRenderer.renderLevel();
		assertTrue(RenderPass.FRAME.isEmpty());

		minecraft.gameMode.startDestroyBlock(2);
		// A plain HitResult, not a BlockHitResult, means no block is being looked at.
		minecraft.hitResult = new HitResult();
		minecraft.levelRenderer.renderLevel();
		assertTrue(RenderPass.FRAME.isEmpty());

		MeldaVexConfig.get().setEnabled(false);
		assertTrue(breakBlock(0, 64, 0, 2).isEmpty());
	}

	@Test
	void vulkanDrawsASecondDimmerGlowPass() {
		MeldaVexConfig.get().setRenderingBackend("Vulkan");
		List<RenderPass> passes = breakBlock(0, 64, 0, 1);
		assertEquals(2, passes.size());
		assertSame(MeldaVexRenderPipelines.CRUMBLING_VULKAN, passes.get(0).pipeline);
		assertSame(MeldaVexRenderPipelines.CRUMBLING_VULKAN_GLOW, passes.get(1).pipeline);
		// The main pass draws at full colour and the glow at 0.55, and both bind the same crack
		// texture.
		assertArrayEquals(new float[] {1.0F, 1.0F, 1.0F, 1.0F}, passes.get(0).colorModulator);
		assertArrayEquals(new float[] {0.55F, 0.55F, 0.55F, 1.0F}, passes.get(1).colorModulator);
		assertSame(passes.get(0).sampler0, passes.get(1).sampler0);
	}
}
