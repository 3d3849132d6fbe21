// Stand-in for Minecraft's game client: the one instance holding the level, the player, the renderers, textures and resources.
package net.minecraft.client;

import java.nio.file.Path;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final Path gameDirectory;
    /**
     * Level and player always exist here; in Minecraft both are null until a world is joined.
     */
    public final ClientLevel level = new ClientLevel();
    public final LocalPlayer player = new LocalPlayer();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public HitResult hitResult;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final TextureManager textureManager = new TextureManager();
    private ResourceManager resourceManager;

    public Minecraft(Path gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        resourceManager = new ResourceManager(gameDirectory.resolve("resourcepacks"));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Reads the resource packs folder again, then runs every reload listener.
     */
    public void reloadResourcePacks() {
        // Runs synchronously here, while Minecraft reloads resources asynchronously and returns a
        // future.
        resourceManager = new ResourceManager(gameDirectory.resolve("resourcepacks"));
        ResourceLoader.get(PackType.CLIENT_RESOURCES).reload(resourceManager);
    }
}
