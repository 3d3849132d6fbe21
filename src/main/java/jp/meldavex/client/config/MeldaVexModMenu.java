/*
 * Gives Mod Menu the config screen builder, which receives the parent screen to return to.
 */
package jp.meldavex.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class MeldaVexModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return MeldaVexConfigScreen::create;
	}
}
