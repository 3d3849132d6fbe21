/*
 * Holds the mod's client settings in one shared instance that Gson reads from and writes to a
 * pretty-printed JSON file in the Fabric config directory. load() replaces that instance: with
 * defaults, written out at once, when no file exists, or else with the parsed file after each
 * field is normalized or clamped. save() writes whatever instance is current. The setters apply
 * the same normalizers, so the ranges hold however a value arrives, and callers should fetch the
 * object through get() after load() because load() swaps in a new object.
 */
package jp.meldavex.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.meldavex.MeldaVex;

import net.fabricmc.loader.api.FabricLoader;

public final class MeldaVexConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
			.resolve("destroy-glow-next.json");

	private static MeldaVexConfig instance = new MeldaVexConfig();

	private boolean enabled = true;
	private String renderingBackend = "OpenGL";
	private boolean rainbowMode = false;
	private String selectedTextureTheme = "default";
	private int transparency = 100;
	private int brightness = 100;
	private int tintRed = 255;
	private int tintGreen = 255;
	private int tintBlue = 255;

	public static MeldaVexConfig get() {
		return instance;
	}

	public static void load() {
		if (!Files.exists(CONFIG_PATH)) {
			instance = new MeldaVexConfig();
			save();
			return;
		}

		try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
			// Gson returns null for an empty file, hence the fallback to a fresh default object.
			MeldaVexConfig loaded = GSON.fromJson(reader, MeldaVexConfig.class);
			instance = loaded != null ? loaded : new MeldaVexConfig();
			// A hand-edited file can hold any value, so each field is brought back into range:
			// "vulkan" becomes "Vulkan", a tint of 300 becomes 255, and a null or blank theme
			// becomes "default".
			instance.renderingBackend = normalizeRenderingBackend(instance.renderingBackend);
			instance.selectedTextureTheme = normalizeTextureTheme(instance.selectedTextureTheme);
			instance.transparency = clampTransparency(instance.transparency);
			instance.brightness = clampBrightness(instance.brightness);
			instance.tintRed = clampColor(instance.tintRed);
			instance.tintGreen = clampColor(instance.tintGreen);
			instance.tintBlue = clampColor(instance.tintBlue);
		} catch (IOException | RuntimeException exception) {
			MeldaVex.LOGGER.error("Failed to load Destroy Glow Next config. Using defaults.", exception);
			instance = new MeldaVexConfig();
		}
	}

	public static void save() {
		try {
			// Creating the parent directory first keeps the writer from failing on a missing
			// folder; I/O errors are only logged and the in-memory values stay as set.
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(instance, writer);
			}
		} catch (IOException exception) {
			MeldaVex.LOGGER.error("Failed to save Destroy Glow Next config.", exception);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getRenderingBackend() {
		return renderingBackend;
	}

	public void setRenderingBackend(String renderingBackend) {
		this.renderingBackend = normalizeRenderingBackend(renderingBackend);
	}

	/**
	 * An exact match is enough because the initializer, load() and the setter all store either
	 * "Vulkan" or "OpenGL" in that casing.
	 */
	public boolean isVulkanBackend() {
		return "Vulkan".equals(renderingBackend);
	}

	public boolean isRainbowMode() {
		return rainbowMode;
	}

	public void setRainbowMode(boolean rainbowMode) {
		this.rainbowMode = rainbowMode;
	}

	public String getSelectedTextureTheme() {
		return selectedTextureTheme;
	}

	public void setSelectedTextureTheme(String selectedTextureTheme) {
		this.selectedTextureTheme = normalizeTextureTheme(selectedTextureTheme);
	}

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int transparency) {
		this.transparency = clampTransparency(transparency);
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = clampBrightness(brightness);
	}

	public int getTintRed() {
		return tintRed;
	}

	public void setTintRed(int tintRed) {
		this.tintRed = clampColor(tintRed);
	}

	public int getTintGreen() {
		return tintGreen;
	}

	public void setTintGreen(int tintGreen) {
		this.tintGreen = clampColor(tintGreen);
	}

	public int getTintBlue() {
		return tintBlue;
	}

	public void setTintBlue(int tintBlue) {
		this.tintBlue = clampColor(tintBlue);
	}

	/**
	 * Anything but a case-insensitive "Vulkan", including null or "DirectX", maps to "OpenGL".
	 */
	private static String normalizeRenderingBackend(String value) {
		return "Vulkan".equalsIgnoreCase(value) ? "Vulkan" : "OpenGL";
	}

	/**
	 * Trims surrounding spaces, so " Star-1 " is stored as "Star-1"; null or whitespace-only input
	 * yields "default".
	 */
	private static String normalizeTextureTheme(String value) {
		if (value == null || value.isBlank()) {
			return "default";
		}

		return value.trim();
	}

	/**
	 * Percent range 0 to 100, matching the screen sliders: 150 becomes 100 and -5 becomes 0.
	 */
	private static int clampTransparency(int value) {
		return Math.max(0, Math.min(100, value));
	}

	private static int clampBrightness(int value) {
		return Math.max(0, Math.min(100, value));
	}

	private static int clampColor(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
