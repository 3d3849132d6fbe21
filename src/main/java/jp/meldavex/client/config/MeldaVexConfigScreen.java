/*
 * Builds the Cloth Config screen that edits the shared settings object: each entry starts from the
 * current value and writes back through the matching setter when the user saves. Those setters
 * re-apply the config's normalizing and clamping, and the saving runnable then writes the instance
 * to disk with save(). The texture theme options are read from the themes directory every time the
 * screen is built.
 */
package jp.meldavex.client.config;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MeldaVexConfigScreen {
	private MeldaVexConfigScreen() {
	}

	public static Screen create(Screen parent) {
		// Fetched once here; every save consumer below updates this same object.
		MeldaVexConfig config = MeldaVexConfig.get();

		ConfigBuilder builder = ConfigBuilder.create()
				.setParentScreen(parent)
				.setTitle(Component.translatable("destroy_glow_next.config.title"));

		ConfigEntryBuilder entryBuilder = builder.entryBuilder();
		ConfigCategory general = builder.getOrCreateCategory(
				Component.translatable("destroy_glow_next.config.category.general"));

		general.addEntry(entryBuilder
				.startBooleanToggle(
						Component.translatable("destroy_glow_next.config.enabled"),
						config.isEnabled())
				.setDefaultValue(true)
				.setSaveConsumer(config::setEnabled)
				.build());

		// Only the two names that getRenderingBackend can return are offered, so the current value
		// always matches one of the options.
		general.addEntry(entryBuilder
				.startSelector(
						Component.translatable("destroy_glow_next.config.rendering_backend"),
						new String[] { "OpenGL", "Vulkan" },
						config.getRenderingBackend())
				.setDefaultValue("OpenGL")
				.setNameProvider(Component::literal)
				.setSaveConsumer(config::setRenderingBackend)
				.build());

		general.addEntry(entryBuilder
				.startBooleanToggle(
						Component.translatable("destroy_glow_next.config.rainbow_mode"),
						config.isRainbowMode())
				.setDefaultValue(false)
				.setSaveConsumer(config::setRainbowMode)
				.build());

		// Listing the themes also seeds the built-in theme folders and textures; a stored theme
		// whose folder no longer exists is shown as "default" rather than as a name missing from
		// the options.
		List<String> textureThemes = MeldaVexTextureThemes.findThemeNames();
		String selectedTextureTheme = textureThemes.contains(config.getSelectedTextureTheme())
				? config.getSelectedTextureTheme()
				: "default";

		general.addEntry(entryBuilder
				.startSelector(
						Component.translatable("destroy_glow_next.config.texture_theme"),
						textureThemes.toArray(String[]::new),
						selectedTextureTheme)
				.setDefaultValue("default")
				.setNameProvider(Component::literal)
				.setSaveConsumer(config::setSelectedTextureTheme)
				.build());

		// Uses the same 0 to 100 range that setTransparency clamps to, displayed as a percentage
		// such as "75%".
		general.addEntry(entryBuilder
				.startIntSlider(
						Component.translatable("destroy_glow_next.config.transparency"),
						config.getTransparency(),
						0,
						100)
				.setDefaultValue(100)
				.setTextGetter(value -> Component.literal(value + "%"))
				.setSaveConsumer(config::setTransparency)
				.build());

		// Edits the brightness field, also on a 0 to 100 percent scale.
		general.addEntry(entryBuilder
				.startIntSlider(
						Component.translatable("destroy_glow_next.config.black_transparency"),
						config.getBrightness(),
						0,
						100)
				.setDefaultValue(100)
				.setTextGetter(value -> Component.literal(value + "%"))
				.setSaveConsumer(config::setBrightness)
				.build());

		// Each tint slider spans 0 to 255 for one channel and defaults to 255, the same as the
		// config field initializers.
		general.addEntry(entryBuilder
				.startIntSlider(
						Component.translatable("destroy_glow_next.config.tint_red"),
						config.getTintRed(),
						0,
						255)
				.setDefaultValue(255)
				.setTextGetter(value -> Component.literal(Integer.toString(value)))
				.setSaveConsumer(config::setTintRed)
				.build());

		general.addEntry(entryBuilder
				.startIntSlider(
						Component.translatable("destroy_glow_next.config.tint_green"),
						config.getTintGreen(),
						0,
						255)
				.setDefaultValue(255)
				.setTextGetter(value -> Component.literal(Integer.toString(value)))
				.setSaveConsumer(config::setTintGreen)
				.build());

		general.addEntry(entryBuilder
				.startIntSlider(
						Component.translatable("destroy_glow_next.config.tint_blue"),
						config.getTintBlue(),
						0,
						255)
				.setDefaultValue(255)
				.setTextGetter(value -> Component.literal(Integer.toString(value)))
				.setSaveConsumer(config::setTintBlue)
				.build());

		// Writes the shared instance to the JSON file when the user saves the screen.
		builder.setSavingRunnable(MeldaVexConfig::save);
		return builder.build();
	}
}
