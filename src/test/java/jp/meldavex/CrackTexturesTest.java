/*
 * Checks how the crack texture is built from a source image and the settings. Each test writes a
 * small PNG with TestGame.writePng, changes settings on the shared config, breaks a block and
 * reads the pixels of the texture bound as Sampler0. The setup selects the theme Mine, so sources
 * are looked up in its themes folder first. Pixel values are ARGB ints, as NativeImage.read stores
 * them from ImageIO.
 */
package jp.meldavex;

import static jp.meldavex.TestGame.THEMES;
import static jp.meldavex.TestGame.breakBlock;
import static jp.meldavex.TestGame.drawnTexture;
import static jp.meldavex.TestGame.minecraft;
import static jp.meldavex.TestGame.writePng;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.meldavex.client.config.MeldaVexConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CrackTexturesTest {
	/**
	 * Assets folder of a resource pack called Pack, which minecraft.reloadResourcePacks picks up.
	 */
	private static final Path PACK = TestGame.DIR.resolve("resourcepacks/Pack/assets");

	private MeldaVexConfig config;

	@BeforeEach
	void reset() throws IOException {
		TestGame.reset();
		config = MeldaVexConfig.get();
		config.setSelectedTextureTheme("Mine");
	}

	@Test
	void transparencyBlackTransparencyAndTintAdjustThePixels() throws IOException {
		// Gray 127 counts as black, gray 128 does not; an alpha of 1 counts as fully transparent.
		writePng(THEMES.resolve("Mine/destroy_stage_0.png"), 0xFF7F7F7F, 0xFF808080, 0x80FFFFFF, 0x01FFFFFF);
		config.setTransparency(50);
		config.setBrightness(40);
		config.setTintRed(128);
		config.setTintBlue(0);
		NativeImage image = drawnTexture(0);
		// Pixel 0 counts as black, so brightness applies to its alpha: 255 × 50% × 40% = 51
		// (0x33). Its colour is tinted 127 × 128/255 ≈ 64, green stays 127, and blue goes to 0.
		assertEquals(0x33407F00, image.getPixel(0, 0));
		// Gray 128 is not black, so brightness is left out: alpha 255 × 50% ≈ 128 (0x80), and the
		// colour tints to 64, 128, 0.
		assertEquals(0x80408000, image.getPixel(1, 0));
		// The half-alpha white pixel halves again to 64 (0x40) and tints to 128, 255, 0.
		assertEquals(0x4080FF00, image.getPixel(2, 0));
		assertEquals(0, image.getPixel(3, 0) >>> 24);
	}

	@Test
	void vulkanCurvesTransparencyAndKeepsAnAlphaFloor() throws IOException {
		writePng(THEMES.resolve("Mine/destroy_stage_0.png"), 0xFF808080);
		config.setRenderingBackend("Vulkan");
		config.setTransparency(50);
		// On Vulkan transparency is raised to the power 1.65: 0.5^1.65 ≈ 0.319, and 0.319 × 255 ≈
		// 81 (0x51).
		assertEquals(0x51808080, drawnTexture(0).getPixel(0, 0));
		// 0.1^1.65 is below the 0.115 floor: alpha stays at 29 and the colour darkens instead.
		config.setTransparency(10);
		// The darkening factor is 0.1^1.65 / 0.115 ≈ 0.0224 / 0.115 ≈ 0.195, so gray 128 becomes
		// 25 (0x19).
		assertEquals(0x1D191919, drawnTexture(0).getPixel(0, 0));
	}

	@Test
	void animatedRainbowIsRewrittenInPlaceAsGameTimeMoves() throws IOException {
		writePng(THEMES.resolve("Mine/destroy_stage_0.png"), 0xFFFFFFFF);
		config.setRenderingBackend("Vulkan");
		config.setRainbowMode(true);
		GpuTextureView first = breakBlock(0, 64, 0, 0).getFirst().sampler0;
		assertEquals(0xFFFF2626, first.image.getPixel(0, 0));
		minecraft.level.setGameTime(4);
		GpuTextureView second = breakBlock(0, 64, 0, 0).getFirst().sampler0;
		// The same texture object comes back with new pixels, so the rainbow rewrites it rather
		// than building another.
		assertSame(first, second);
		assertEquals(0xFFFF26E9, second.image.getPixel(0, 0));
	}

	@Test
	void cachedTextureIsReusedUntilASettingChangesThenReleased() throws IOException {
		writePng(THEMES.resolve("Mine/destroy_stage_0.png"), 0xFFFFFFFF);
		GpuTextureView first = breakBlock(0, 64, 0, 0).getFirst().sampler0;
		assertSame(first, breakBlock(0, 64, 0, 0).getFirst().sampler0);
		config.setTintGreen(0);
		GpuTextureView rebuilt = breakBlock(0, 64, 0, 0).getFirst().sampler0;
		// Changing a tint discards the cached texture: the old one is closed, and the white source
		// tinted with green 0 gives 0xFFFF00FF.
		assertNotSame(first, rebuilt);
		assertTrue(first.isClosed());
		assertEquals(0xFFFF00FF, rebuilt.image.getPixel(0, 0));
	}

	@Test
	void unreadableSourceFallsBackToTheUnadjustedTexture() throws IOException {
		Files.createDirectories(THEMES.resolve("Mine"));
		Files.writeString(THEMES.resolve("Mine/destroy_stage_0.png"), "not a PNG");
		// When the theme file can't be read, the pass binds the game's own destroy stage texture
		// by its id instead of a built one.
		assertEquals("minecraft:block/destroy_stage_0", breakBlock(0, 64, 0, 0).getFirst().sampler0.id.toString());
	}

	@Test
	void sourceIsThemeFileThenTopResourcePackThenTheModsOwn() throws IOException {
		writePng(THEMES.resolve("Mine/destroy_stage_0.png"), 0xFFFF0000);
		writePng(PACK.resolve("minecraft/textures/block/destroy_stage_0.png"), 0xFF00FF00);
		writePng(PACK.resolve("minecraft/textures/block/destroy_stage_1.png"), 0xFF00FF00);
		writePng(PACK.resolve("destroy-glow-next/textures/block/destroy_stage_2.png"), 0xFF0000FF);
		minecraft.reloadResourcePacks();
		// Stage 0 takes the theme file over the pack. Stage 1 has no theme file, so the pack's
		// minecraft texture is used. Stage 2 exists only under the mod's namespace in the pack,
		// and that file is used.
		assertEquals(0xFFFF0000, drawnTexture(0).getPixel(0, 0));
		assertEquals(0xFF00FF00, drawnTexture(1).getPixel(0, 0));
		assertEquals(0xFF0000FF, drawnTexture(2).getPixel(0, 0));

		// A theme name leaving the themes folder is refused; the resource packs are used.
		writePng(THEMES.resolveSibling("x/destroy_stage_0.png"), 0xFFFF0000);
		config.setSelectedTextureTheme("../x");
		assertEquals(0xFF00FF00, drawnTexture(0).getPixel(0, 0));
	}
}
