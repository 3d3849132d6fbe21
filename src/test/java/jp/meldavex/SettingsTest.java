/*
 * Checks the settings on disk and on screen. Loading clamps out-of-range numbers, normalises the
 * backend name and trims the theme, and saving writes indented JSON. An empty or broken file falls
 * back to defaults. The Mod Menu entry opens a Cloth Config screen whose entries write back
 * through the same config. Each test works on CONFIG_FILE after TestGame.reset.
 */
package jp.meldavex;

import static jp.meldavex.TestGame.CONFIG_FILE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import jp.meldavex.client.config.MeldaVexConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder.ConfigScreen;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsTest {
	@BeforeEach
	void reset() throws IOException {
		TestGame.reset();
	}

	private static ConfigScreen openScreen() {
		// Reaches the screen the way Mod Menu does, through the modmenu entrypoint; the parent
		// screen passed is null.
		ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
		return (ConfigScreen) modMenu.getModConfigScreenFactory().create(null);
	}

	@Test
	void loadClampsAndNormalisesThenSavesPrettyJson() throws IOException {
		Files.writeString(CONFIG_FILE, """
				{"enabled": false, "renderingBackend": "vULKAN", "selectedTextureTheme": "  Mine ", "transparency": 150,
				"brightness": -3, "tintRed": -5, "tintGreen": 300}""");
		MeldaVexConfig.load();
		MeldaVexConfig config = MeldaVexConfig.get();
		// vULKAN becomes Vulkan regardless of case, and "  Mine " is trimmed. 150 clamps to 100,
		// -3 and -5 to 0, and 300 to 255. The absent tintBlue keeps 255.
		assertEquals(List.of(false, "Vulkan", "Mine", 100, 0, 0, 255, 255),
				List.of(config.isEnabled(), config.getRenderingBackend(), config.getSelectedTextureTheme(), config.getTransparency(),
						config.getBrightness(), config.getTintRed(), config.getTintGreen(), config.getTintBlue()));

		// An unknown backend saves as OpenGL and a blank theme as default. The expected text also
		// fixes the two-space indentation and the key order.
		config.setRenderingBackend("Metal");
		config.setSelectedTextureTheme(" ");
		MeldaVexConfig.save();
		String saved = Files.readString(CONFIG_FILE);
		assertTrue(saved.contains("\n  \"renderingBackend\": \"OpenGL\",\n  \"rainbowMode\": false,\n  \"selectedTextureTheme\": \"default\""), saved);
	}

	@Test
	void emptyOrMalformedFileGivesDefaults() throws IOException {
		// An empty file and one cut off mid-value both give defaults. Transparency is set to 5
		// first, so a leftover value would show.
		for (String content : List.of("", "{\"transparency\": ")) {
			MeldaVexConfig.get().setTransparency(5);
			Files.writeString(CONFIG_FILE, content);
			MeldaVexConfig.load();
			assertEquals(100, MeldaVexConfig.get().getTransparency(), content);
			assertTrue(MeldaVexConfig.get().isEnabled());
		}
	}

	@Test
	void screenFromModMenuSavesEveryEntryToTheFile() throws IOException {
		ConfigScreen screen = openScreen();
		assertEquals("MeldaVex Settings", screen.getTitle().getString());
		// Nine entries, one per setting, in the same order as the values written below.
		assertEquals(9, screen.entries.size());
		assertEquals("Black Transparency: 100%", screen.entries.get(5).toString());
		String[] values = {"false", "Vulkan", "true", "Star-2", "40", "30", "20", "10", "0"};
		for (int index = 0; index < values.length; index++) {
			// No entry shows a raw translation key, so every label resolved to text.
			assertFalse(screen.entries.get(index).toString().contains("destroy_glow_next."));
			screen.entries.get(index).setValue(values[index]);
		}
		// saveAll writes the file and also updates the live config, as the last assertion shows.
		screen.saveAll();

		assertEquals(JsonParser.parseString("""
				{"enabled": false, "renderingBackend": "Vulkan", "rainbowMode": true, "selectedTextureTheme": "Star-2",
				"transparency": 40, "brightness": 30, "tintRed": 20, "tintGreen": 10, "tintBlue": 0}"""),
				JsonParser.parseString(Files.readString(CONFIG_FILE)));
		assertEquals(40, MeldaVexConfig.get().getTransparency());
	}

	@Test
	void savedThemeThatIsNotListedShowsAsDefault() {
		MeldaVexConfig.get().setSelectedTextureTheme("Gone");
		ConfigEntryBuilder.Entry<?> theme = openScreen().entries.get(3);
		// Gone has no theme folder, so the chooser shows default instead.
		assertEquals("Texture Theme: default", theme.toString());
	}
}
