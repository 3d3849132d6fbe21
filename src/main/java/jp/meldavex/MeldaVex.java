/*
 * Supplies the mod's namespace string, a logger named after it, and a helper that builds
 * identifiers in that namespace; common initialization does nothing.
 */
package jp.meldavex;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeldaVex implements ModInitializer {
    public static final String MOD_ID = "destroy-glow-next";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
