/*
 * Produces copies of crack textures adjusted for opacity, dark-pixel opacity, tint and rainbow
 * modes, and registers each copy as a dynamic texture. getTexture is the entry point. It clamps
 * the settings and checks a cache keyed by the original texture. On a hit it reuses the entry;
 * otherwise it releases the entry and builds a new one through createTexture, which loads the
 * themed or fallback PNG and runs applyPixels. Each cache entry keeps its decoded source image
 * open, so animated rainbow mode can redraw and re-upload the same texture on every call without
 * reloading it. releaseCachedTexture and clearCache free both the registered texture and that
 * source image.
 */
package jp.meldavex.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import jp.meldavex.MeldaVex;
import jp.meldavex.client.config.MeldaVexConfig;
import jp.meldavex.client.config.MeldaVexTextureThemes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;

import org.slf4j.Logger;

public final class MeldaVexCrackTextures {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final Minecraft MINECRAFT = Minecraft.getInstance();
	/**
	 * One entry per original texture. A settings change replaces the entry instead of adding a
	 * second one, so the map holds at most one adjusted version of each texture.
	 */
	private static final Map<Identifier, CachedTexture> CACHE = new HashMap<>();
	/**
	 * Pixels whose weighted luminance is at or below this value count as dark and take the black
	 * transparency factor instead of 1.
	 */
	private static final int BLACK_LUMINANCE_MAX = 127;
	/**
	 * On the Vulkan backend, alpha factors above zero but below this floor are raised to it (alpha
	 * 29 after rounding 29.325), and the colour is darkened by desired/floor instead; see
	 * applyPixels.
	 */
	private static final float VULKAN_ALPHA_SAFE_FLOOR = 0.115F;
	/**
	 * One RGB tint per destroy stage, indexed by the stage clamped to 0..9 when stage rainbow mode
	 * is on.
	 */
	private static final int[][] RAINBOW_STAGE_COLORS = {
		{255, 0, 0},
		{255, 96, 0},
		{255, 220, 0},
		{128, 255, 0},
		{0, 255, 64},
		{0, 255, 255},
		{0, 128, 255},
		{64, 64, 255},
		{180, 0, 255},
		{255, 0, 160}
	};

	private MeldaVexCrackTextures() {
	}

	/**
	 * Returns the adjusted texture for the given crack texture and settings, building and
	 * registering it on a cache miss. Transparency values are percentages clamped to 0..100, and
	 * tints are clamped to 0..255. rainbowGameTime is not part of the cache key, so in animated
	 * mode the cached texture is redrawn in place. On a read failure the unmodified original
	 * texture is returned and nothing is stored, so the next call tries again.
	 */
	public static AbstractTexture getTexture(
		Identifier originalTexture,
		int transparency,
		int blackTransparency,
		int tintRed,
		int tintGreen,
		int tintBlue,
		boolean stageRainbowMode,
		int destroyStage,
		boolean animatedRainbowMode,
		float rainbowGameTime
	) {
		int clampedTransparency = Math.clamp(transparency, 0, 100);
		int clampedBlackTransparency = Math.clamp(blackTransparency, 0, 100);
		int effectiveTintRed = Math.clamp(tintRed, 0, 255);
		int effectiveTintGreen = Math.clamp(tintGreen, 0, 255);
		int effectiveTintBlue = Math.clamp(tintBlue, 0, 255);

		// Stage rainbow replaces the configured tint before the cache comparison, so a stage
		// change (for example 3 to 4) is a cache miss and rebuilds the texture.
		if (stageRainbowMode) {
			int clampedDestroyStage = Math.clamp(destroyStage, 0, RAINBOW_STAGE_COLORS.length - 1);
			effectiveTintRed = RAINBOW_STAGE_COLORS[clampedDestroyStage][0];
			effectiveTintGreen = RAINBOW_STAGE_COLORS[clampedDestroyStage][1];
			effectiveTintBlue = RAINBOW_STAGE_COLORS[clampedDestroyStage][2];
		}

		// The theme is part of the comparison, so switching theme in the config rebuilds the
		// texture on the next call.
		String selectedTextureTheme = getSelectedTextureTheme();
		CachedTexture cachedTexture = CACHE.get(originalTexture);
		if (cachedTexture != null
			&& cachedTexture.transparency() == clampedTransparency
			&& cachedTexture.blackTransparency() == clampedBlackTransparency
			&& cachedTexture.tintRed() == effectiveTintRed
			&& cachedTexture.tintGreen() == effectiveTintGreen
			&& cachedTexture.tintBlue() == effectiveTintBlue
			&& cachedTexture.stageRainbowMode() == stageRainbowMode
			&& cachedTexture.animatedRainbowMode() == animatedRainbowMode
			&& cachedTexture.textureTheme().equals(selectedTextureTheme)
		) {
			if (animatedRainbowMode) {
				updateAnimatedRainbowTexture(cachedTexture, rainbowGameTime);
			}

			return cachedTexture.texture();
		}

		// The old entry must be freed before rebuilding, because the new texture gets the same id;
		// skipping this would leave the previous source image unclosed and its registered texture
		// unreleased.
		releaseCachedTexture(originalTexture);

		try {
			TextureBuildResult buildResult = createTexture(
				originalTexture,
				selectedTextureTheme,
				clampedTransparency,
				clampedBlackTransparency,
				effectiveTintRed,
				effectiveTintGreen,
				effectiveTintBlue,
				animatedRainbowMode,
				rainbowGameTime
			);
			DynamicTexture dynamicTexture = buildResult.texture();
			Identifier dynamicTextureId = createDynamicTextureId(originalTexture);
			MINECRAFT.getTextureManager().register(dynamicTextureId, dynamicTexture);
			CACHE.put(
				originalTexture,
				new CachedTexture(
					dynamicTextureId,
					dynamicTexture,
					selectedTextureTheme,
					clampedTransparency,
					clampedBlackTransparency,
					effectiveTintRed,
					effectiveTintGreen,
					effectiveTintBlue,
					stageRainbowMode,
					animatedRainbowMode,
					buildResult.sourceImage()
				)
			);
			return dynamicTexture;
		} catch (IOException exception) {
			LOGGER.error("Failed to create adjusted crack texture for {}", originalTexture, exception);
			// The previous cache entry was already released above, so only the original texture is
			// handed back and no stale entry remains.
			return MINECRAFT.getTextureManager().getTexture(originalTexture);
		}
	}

	/**
	 * Decodes the source PNG, builds an adjusted image of the same size and wraps it in a
	 * DynamicTexture. The source image is returned rather than closed because the cache keeps it
	 * for animated redraws; the stream itself is closed as soon as decoding ends.
	 */
	private static TextureBuildResult createTexture(
		Identifier originalTexture,
		String selectedTextureTheme,
		int transparency,
		int blackTransparency,
		int tintRed,
		int tintGreen,
		int tintBlue,
		boolean animatedRainbowMode,
		float rainbowGameTime
	) throws IOException {
		NativeImage sourceImage;
		try (InputStream inputStream = openSourceTexture(originalTexture, selectedTextureTheme)) {
			sourceImage = NativeImage.read(inputStream);
		}

		NativeImage adjustedImage = new NativeImage(sourceImage.getWidth(), sourceImage.getHeight(), false);
		applyPixels(
			sourceImage,
			adjustedImage,
			transparency,
			blackTransparency,
			tintRed,
			tintGreen,
			tintBlue,
			animatedRainbowMode,
			rainbowGameTime
		);

		DynamicTexture dynamicTexture = new DynamicTexture(
			() -> "Destroy Glow Next adjusted cracks",
			adjustedImage
		);

		return new TextureBuildResult(dynamicTexture, sourceImage);
	}

	/**
	 * Redraws the cached output in place from the kept source image at the new time, then uploads
	 * it. If the texture has no pixel buffer, nothing happens.
	 */
	private static void updateAnimatedRainbowTexture(CachedTexture cachedTexture, float rainbowGameTime) {
		NativeImage outputImage = cachedTexture.texture().getPixels();
		if (outputImage == null) {
			return;
		}

		applyPixels(
			cachedTexture.sourceImage(),
			outputImage,
			cachedTexture.transparency(),
			cachedTexture.blackTransparency(),
			cachedTexture.tintRed(),
			cachedTexture.tintGreen(),
			cachedTexture.tintBlue(),
			true,
			rainbowGameTime
		);
		// Without the upload, the changed pixels stay in CPU memory and the animation would not
		// appear.
		cachedTexture.texture().upload();
	}

	/**
	 * Writes each output pixel from the matching source pixel. Alpha is original alpha ×
	 * transparency × black factor. Colour is either the source multiplied by the tint or a radial
	 * rainbow. Example on OpenGL: alpha 255, transparency 50 and a bright pixel give 0.5, so alpha
	 * becomes 128.
	 */
	private static void applyPixels(
		NativeImage sourceImage,
		NativeImage outputImage,
		int transparency,
		int blackTransparency,
		int tintRed,
		int tintGreen,
		int tintBlue,
		boolean animatedRainbowMode,
		float rainbowGameTime
	) {
		float sliderTransparencyFactor = transparency / 100.0F;
		// On Vulkan the slider is curved by a 1.65 power, so 50% becomes about 0.319 and 10% about
		// 0.022.
		float requestedTransparencyFactor =
			MeldaVexConfig.get().isVulkanBackend()
				? (float) Math.pow(sliderTransparencyFactor, 1.65)
				: sliderTransparencyFactor;
		boolean vulkanBackend = MeldaVexConfig.get().isVulkanBackend();
		float blackTransparencyFactor = blackTransparency / 100.0F;
		float tintRedFactor = tintRed / 255.0F;
		float tintGreenFactor = tintGreen / 255.0F;
		float tintBlueFactor = tintBlue / 255.0F;
		int width = sourceImage.getWidth();
		int height = sourceImage.getHeight();

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = sourceImage.getPixel(x, y);
				// The pixel is read with alpha in the top byte and blue in the low byte, and it is
				// written back in the same layout at the end.
				int originalAlpha = (pixel >>> 24) & 0xFF;
				int red = (pixel >>> 16) & 0xFF;
				int green = (pixel >>> 8) & 0xFF;
				int blue = pixel & 0xFF;
				// Uses Rec. 709 luma weights. Grey (100,100,100) gives 100, which is at or below
				// 127, so the black transparency applies.
				int luminance = Math.round(red * 0.2126F + green * 0.7152F + blue * 0.0722F);
				float blackAlphaFactor = luminance <= BLACK_LUMINANCE_MAX ? blackTransparencyFactor : 1.0F;
				float originalAlphaFactor = originalAlpha / 255.0F;
				float desiredAlphaFactor = originalAlphaFactor * requestedTransparencyFactor * blackAlphaFactor;
				int adjustedAlpha;
				float vulkanRgbOpacityScale = 1.0F;

				// Pixels with source alpha 0 or 1, or with a zero result, become fully
				// transparent.
				if (originalAlpha <= 1 || desiredAlphaFactor <= 0.0F) {
					adjustedAlpha = 0;
					vulkanRgbOpacityScale = 0.0F;
				} else if (vulkanBackend && desiredAlphaFactor < VULKAN_ALPHA_SAFE_FLOOR) {
					adjustedAlpha = Math.round(VULKAN_ALPHA_SAFE_FLOOR * 255.0F);
					vulkanRgbOpacityScale = Math.clamp(desiredAlphaFactor / VULKAN_ALPHA_SAFE_FLOOR, 0.0F, 1.0F);
				} else {
					adjustedAlpha = Math.clamp(Math.round(255.0F * desiredAlphaFactor), 0, 255);
				}

				int adjustedRed;
				int adjustedGreen;
				int adjustedBlue;

				if (animatedRainbowMode) {
					// Hue depends on distance from the image centre in texture units (0 at the
					// centre, about 0.71 at a corner, halved to 0.35) and is shifted by game time,
					// so the rings move outward as time grows; fract keeps the hue in 0..1.
					float u = (x + 0.5F) / width;
					float v = (y + 0.5F) / height;
					float px = u - 0.5F;
					float py = v - 0.5F;
					float distanceFromCenter = (float) Math.sqrt(px * px + py * py);
					float hue = fract(distanceFromCenter * 0.5F - rainbowGameTime * 900F);
					int rainbowRgb = Mth.hsvToRgb(hue, 0.85F, 1.0F);
					adjustedRed = (rainbowRgb >>> 16) & 0xFF;
					adjustedGreen = (rainbowRgb >>> 8) & 0xFF;
					adjustedBlue = rainbowRgb & 0xFF;
				} else {
					// Each tint channel multiplies its source channel, so a tint of 255 keeps the
					// source colour and 0 removes that channel.
					adjustedRed = Math.clamp(Math.round(red * tintRedFactor), 0, 255);
					adjustedGreen = Math.clamp(Math.round(green * tintGreenFactor), 0, 255);
					adjustedBlue = Math.clamp(Math.round(blue * tintBlueFactor), 0, 255);
				}

				// The scale is below 1 only in the floored case (0..1) and for transparent pixels
				// (0), which turns the colour of those transparent pixels black on Vulkan.
				if (vulkanBackend && vulkanRgbOpacityScale < 1.0F) {
					adjustedRed = Math.clamp(Math.round(adjustedRed * vulkanRgbOpacityScale), 0, 255);
					adjustedGreen = Math.clamp(Math.round(adjustedGreen * vulkanRgbOpacityScale), 0, 255);
					adjustedBlue = Math.clamp(Math.round(adjustedBlue * vulkanRgbOpacityScale), 0, 255);
				}

				int adjustedPixel =
					(adjustedAlpha << 24)
					| (adjustedRed << 16)
					| (adjustedGreen << 8)
					| adjustedBlue;
				outputImage.setPixel(x, y, adjustedPixel);
			}
		}
	}

	/**
	 * Returns the fractional part, which stays in 0..1 for negative inputs too; for example, -0.25
	 * gives 0.75.
	 */
	private static float fract(float value) {
		return value - (float) Math.floor(value);
	}

	/**
	 * A theme file of the same name wins when it exists as a regular file; otherwise the
	 * resource-pack fallback is opened.
	 */
	private static InputStream openSourceTexture(Identifier originalTexture, String selectedTextureTheme) throws IOException {
		Path themeTexturePath = getThemeTexturePath(originalTexture, selectedTextureTheme);

		if (themeTexturePath != null && Files.isRegularFile(themeTexturePath)) {
			return Files.newInputStream(themeTexturePath);
		}

		return selectFallbackResource(originalTexture).open();
	}

	private static Path getThemeTexturePath(Identifier originalTexture, String selectedTextureTheme) {
		String fileName = getTextureFileName(originalTexture);
		Path themesDirectory = MeldaVexTextureThemes.getThemesDirectory().toAbsolutePath().normalize();
		Path selectedThemeDirectory = themesDirectory.resolve(selectedTextureTheme).normalize();

		// Normalising and checking the prefix rejects theme names such as "../x" that would
		// resolve outside the themes directory; the null result then leads to the fallback
		// resource.
		if (!selectedThemeDirectory.startsWith(themesDirectory)) {
			LOGGER.error("Invalid Destroy Glow Next texture theme: {}", selectedTextureTheme);
			return null;
		}

		return selectedThemeDirectory.resolve(fileName);
	}

	/**
	 * A null or blank configured theme is treated as "default".
	 */
	private static String getSelectedTextureTheme() {
		String selectedTextureTheme = MeldaVexConfig.get().getSelectedTextureTheme();
		return selectedTextureTheme == null || selectedTextureTheme.isBlank()
			? "default"
			: selectedTextureTheme;
	}

	/**
	 * Keeps only the last path segment and adds .png if it is missing, so "textures/block/foo.png"
	 * and "block/foo" both give "foo.png".
	 */
	private static String getTextureFileName(Identifier originalTexture) {
		String path = originalTexture.getPath();
		int lastSlash = path.lastIndexOf('/');
		String fileName = lastSlash >= 0 ? path.substring(lastSlash + 1) : path;

		if (!fileName.endsWith(".png")) {
			fileName += ".png";
		}

		return fileName;
	}

	/**
	 * When two or more packs provide the vanilla path, the last entry in its resource stack is
	 * used. With one or none, the mod's own textures/block copy is loaded; if that is absent too,
	 * an IOException is thrown, which getTexture catches.
	 */
	private static Resource selectFallbackResource(Identifier originalTexture) throws IOException {
		Identifier minecraftResourceId = toResourceId(originalTexture);
		var minecraftResourceStack = MINECRAFT.getResourceManager().getResourceStack(minecraftResourceId);

		if (minecraftResourceStack.size() >= 2) {
			return minecraftResourceStack.getLast();
		}

		Identifier modResourceId = toModResourceId(originalTexture);

		return MINECRAFT.getResourceManager()
			.getResource(modResourceId)
			.orElseThrow(() -> new IOException("Destroy Glow Next crack texture not found: " + modResourceId));
	}

	private static Identifier toModResourceId(Identifier originalTexture) {
		String fileName = getTextureFileName(originalTexture);
		return MeldaVex.id("textures/block/" + fileName);
	}

	/**
	 * Turns a short id such as "block/foo" into "textures/block/foo.png"; ids already in full file
	 * form are returned unchanged.
	 */
	private static Identifier toResourceId(Identifier textureId) {
		String path = textureId.getPath();

		if (path.startsWith("textures/") && path.endsWith(".png")) {
			return textureId;
		}

		return Identifier.fromNamespaceAndPath(textureId.getNamespace(), "textures/" + path + ".png");
	}

	/**
	 * Derives one stable id per original texture, so a rebuilt texture reuses its predecessor's
	 * id. For example, "minecraft:textures/block/foo.png" becomes
	 * "dynamic/cracks/minecraft_textures_block_foo_png" under MeldaVex.id.
	 */
	private static Identifier createDynamicTextureId(Identifier originalTexture) {
		String safePath = originalTexture.getPath().replace('/', '_').replace('.', '_');
		return MeldaVex.id("dynamic/cracks/" + originalTexture.getNamespace() + "_" + safePath);
	}

	private static void releaseCachedTexture(Identifier originalTexture) {
		CachedTexture cachedTexture = CACHE.remove(originalTexture);

		if (cachedTexture == null) {
			return;
		}

		MINECRAFT.getTextureManager().release(cachedTexture.textureId());
		cachedTexture.sourceImage().close();
	}

	/**
	 * Frees every entry's registered texture and source image, then empties the map, so later
	 * getTexture calls rebuild from scratch.
	 */
	public static void clearCache() {
		for (CachedTexture cachedTexture : CACHE.values()) {
			MINECRAFT.getTextureManager().release(cachedTexture.textureId());
			cachedTexture.sourceImage().close();
		}

		CACHE.clear();
	}

	private record TextureBuildResult(DynamicTexture texture, NativeImage sourceImage) {
	}

	/**
	 * Holds the settings used to build the texture, compared on each lookup, plus the open source
	 * image, which this entry owns until it is released.
	 */
	private record CachedTexture(
		Identifier textureId,
		DynamicTexture texture,
		String textureTheme,
		int transparency,
		int blackTransparency,
		int tintRed,
		int tintGreen,
		int tintBlue,
		boolean stageRainbowMode,
		boolean animatedRainbowMode,
		NativeImage sourceImage
	) {
	}
}
