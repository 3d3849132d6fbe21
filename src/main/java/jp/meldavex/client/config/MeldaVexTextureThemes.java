/*
 * Keeps a themes folder in the config directory, one subfolder per theme holding ten destroy-stage
 * textures, and lists the themes found there. Each public call first seeds the built-in themes
 * from bundled resources: the default theme's images are rewritten every time, while the other
 * built-ins only get files that are missing, so edits to them survive. Failures are logged and
 * skipped instead of thrown.
 */
package jp.meldavex.client.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import jp.meldavex.MeldaVex;

import net.fabricmc.loader.api.FabricLoader;

public final class MeldaVexTextureThemes {
	private static final String DEFAULT_THEME = "default";
	private static final List<String> BUILTIN_THEMES = List.of("default", "Star-1", "Star-2");
	/**
	 * Stages 0 to 9, giving files destroy_stage_0.png through destroy_stage_9.png.
	 */
	private static final int DESTROY_STAGE_COUNT = 10;
	private static final Path THEMES_DIRECTORY = FabricLoader.getInstance().getConfigDir()
			.resolve("destroy-glow-next")
			.resolve("themes");

	private MeldaVexTextureThemes() {
	}

	public static Path getThemesDirectory() {
		ensureBuiltinThemes();
		return THEMES_DIRECTORY;
	}

	public static List<String> findThemeNames() {
		ensureBuiltinThemes();
		List<String> themeNames = new ArrayList<>();

		// Built-ins come first, in their fixed order, but only when their folder exists.
		for (String builtinTheme : BUILTIN_THEMES) {
			if (Files.isDirectory(THEMES_DIRECTORY.resolve(builtinTheme))) {
				themeNames.add(builtinTheme);
			}
		}

		// User folders follow, sorted ignoring case; a name equal to a built-in ignoring case is
		// dropped, so a folder "star-1" does not list twice.
		try (Stream<Path> paths = Files.list(THEMES_DIRECTORY)) {
			paths.filter(Files::isDirectory)
					.map(Path::getFileName)
					.map(Path::toString)
					.filter(name -> !name.isBlank())
					.filter(name -> BUILTIN_THEMES.stream().noneMatch(builtin -> builtin.equalsIgnoreCase(name)))
					.sorted(Comparator.comparing(name -> name.toLowerCase(Locale.ROOT)))
					.forEach(themeNames::add);
		} catch (IOException exception) {
			MeldaVex.LOGGER.error("Failed to search Destroy Glow Next texture themes.", exception);
		}

		// Unmodifiable copy; if the listing fails, the built-ins found above are still returned.
		return List.copyOf(themeNames);
	}

	private static void ensureBuiltinThemes() {
		ensureThemesDirectory();
		for (String themeName : BUILTIN_THEMES) {
			Path themeDirectory = THEMES_DIRECTORY.resolve(themeName);
			try {
				Files.createDirectories(themeDirectory);
			} catch (IOException exception) {
				MeldaVex.LOGGER.error("Failed to create Destroy Glow Next texture theme directory: {}",
						themeName, exception);
				// Without the folder every copy for this theme would fail, so its stages are
				// skipped.
				continue;
			}

			for (int stage = 0; stage < DESTROY_STAGE_COUNT; stage++) {
				copyBuiltinTextureIfMissing(themeName, themeDirectory, stage);
			}
		}
	}

	private static void copyBuiltinTextureIfMissing(String themeName, Path themeDirectory, int stage) {
		String fileName = "destroy_stage_" + stage + ".png";
		Path destination = themeDirectory.resolve(fileName);
		// The default theme is overwritten from the bundled block textures on each call; the other
		// built-ins come from builtin_themes/<name>/ and are copied only when absent.
		boolean forceReplace = DEFAULT_THEME.equals(themeName);
		if (!forceReplace && Files.exists(destination)) {
			return;
		}

		String resourcePath = DEFAULT_THEME.equals(themeName)
				? "/assets/destroy-glow-next/textures/block/" + fileName
				: "/assets/destroy-glow-next/builtin_themes/" + themeName + "/" + fileName;

		try {
			try (InputStream input = MeldaVexTextureThemes.class.getResourceAsStream(resourcePath)) {
				// A missing bundled resource is logged and only that one stage is skipped.
				if (input == null) {
					MeldaVex.LOGGER.error("Missing bundled Destroy Glow Next texture: {}", resourcePath);
					return;
				}

				if (forceReplace) {
					Files.copy(input, destination, StandardCopyOption.REPLACE_EXISTING);
				} else {
					Files.copy(input, destination);
				}
			}
		} catch (IOException exception) {
			MeldaVex.LOGGER.error("Failed to copy bundled Destroy Glow Next texture: {}/{}",
					themeName, fileName, exception);
		}
	}

	private static void ensureThemesDirectory() {
		try {
			Files.createDirectories(THEMES_DIRECTORY);
		} catch (IOException exception) {
			MeldaVex.LOGGER.error("Failed to create Destroy Glow Next themes directory.", exception);
		}
	}
}
