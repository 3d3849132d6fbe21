/*
 * Client entry point that sets up the crack overlay. It loads the config, hooks the renderer onto
 * the end of the main level render, and registers a client-resource reload listener that empties
 * the crack texture cache.
 */
package jp.meldavex.client;

import jp.meldavex.MeldaVex;
import jp.meldavex.client.config.MeldaVexConfig;
import jp.meldavex.client.render.MeldaVexCrackTextures;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class MeldaVexClient implements ClientModInitializer {
    private static final Identifier CRACK_TEXTURE_RELOAD_LISTENER_ID = Identifier.fromNamespaceAndPath(
            MeldaVex.MOD_ID,
            "crack_texture_cache"
    );

    @Override
    public void onInitializeClient() {
        // Loaded before the render callback is registered, so onEndMain never reads settings before
        // they are loaded.
        MeldaVexConfig.load();
        LevelRenderEvents.END_MAIN.register(MeldaVexRenderer::onEndMain);
        // Ignores the resource manager and only drops the cached crack textures, so textures built
        // before a resource reload are not reused after it.
        ResourceManagerReloadListener crackTextureReloadListener = ignoredResourceManager -> MeldaVexCrackTextures.clearCache();
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
                CRACK_TEXTURE_RELOAD_LISTENER_ID,
                crackTextureReloadListener
        );
    }
}
