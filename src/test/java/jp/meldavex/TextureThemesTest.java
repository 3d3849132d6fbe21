/*
 * Checks how findThemeNames prepares the themes folder and names its themes. It copies the bundled
 * themes default, Star-1 and Star-2 into the folder. It always overwrites default, keeps edits to
 * the others and restores their missing files. It returns the built-in names first, followed by
 * user folders sorted without regard to case.
 */
package jp.meldavex;

import static jp.meldavex.TestGame.THEMES;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import jp.meldavex.client.config.MeldaVexTextureThemes;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TextureThemesTest {
	@BeforeEach
	void reset() throws IOException {
		TestGame.reset();
	}

	@Test
	void builtinThemesAreCopiedWithDefaultOverwrittenAndEditsKeptElsewhere() throws IOException {
		MeldaVexTextureThemes.findThemeNames();
		for (String theme : List.of("default", "Star-1", "Star-2")) {
			for (int stage = 0; stage < 10; stage++) {
				assertTrue(Files.isRegularFile(THEMES.resolve(theme + "/destroy_stage_" + stage + ".png")), theme + " " + stage);
			}
		}
		// One file each in default and Star-1 is edited and one Star-2 file deleted, to see what a
		// second call restores or keeps.
		Files.writeString(THEMES.resolve("default/destroy_stage_0.png"), "edited");
		Files.writeString(THEMES.resolve("Star-1/destroy_stage_0.png"), "edited");
		Files.delete(THEMES.resolve("Star-2/destroy_stage_3.png"));

		MeldaVexTextureThemes.findThemeNames();
		try (InputStream bundled = getClass().getResourceAsStream("/assets/destroy-glow-next/textures/block/destroy_stage_0.png")) {
			assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(THEMES.resolve("default/destroy_stage_0.png")));
		}
		assertEquals("edited", Files.readString(THEMES.resolve("Star-1/destroy_stage_0.png")));
		assertTrue(Files.isRegularFile(THEMES.resolve("Star-2/destroy_stage_3.png")));
	}

	@Test
	void listsBuiltinsFirstThenUserFoldersSortedWithoutCase() throws IOException {
		// star-2 differs from Star-2 only in case and is not listed again; notes.txt is not a
		// folder and is skipped.
		for (String folder : List.of("beta", "Alpha", "star-2", "Zeta")) {
			Files.createDirectories(THEMES.resolve(folder));
		}
		Files.writeString(THEMES.resolve("notes.txt"), "not a theme");
		assertEquals(List.of("default", "Star-1", "Star-2", "Alpha", "beta", "Zeta"), MeldaVexTextureThemes.findThemeNames());
	}
}
