// Stand-in for Mod Menu's API: a mod's "modmenu" entrypoint, which hands over its settings screen factory.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
