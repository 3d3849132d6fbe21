// Stand-in for Minecraft's client start: starts the stand-in loader and game, then plays one command a line from standard input.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.clothconfig2.api.ConfigBuilder.ConfigScreen;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Main {
    private static ConfigScreen screen;
    private static int screenshots;

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Only a lone --gameDir pair is read; any other arguments leave the game directory as the
        // empty path, which resolves against the working directory.
        Minecraft minecraft = start(Path.of(args.length == 2 && args[0].equals("--gameDir") ? args[1] : ""));
        System.out.println("Ready. Commands: break X Y Z STAGE, stop, frame, camera X Y Z, time TICKS, blockentity X Y Z, "
                + "iris on|off, reload, screenshot, config, set N VALUE, reset N, save, cancel, quit");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            // A malformed command, such as break with too few numbers, throws
            // ArrayIndexOutOfBoundsException or NumberFormatException; it is printed and the loop
            // goes on.
            try {
                play(minecraft, line.trim());
            } catch (RuntimeException exception) {
                System.out.println("Not done: " + exception);
            }
        }
    }

    /**
     * Weaves the mixins before any game class loads, then creates the game and runs the mods'
     * main and client entrypoints.
     */
    public static Minecraft start(Path gameDir) throws IOException {
        FabricLoader.getInstance().load(gameDir);
        Minecraft minecraft = new Minecraft(gameDir);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        return minecraft;
    }

    private static void play(Minecraft minecraft, String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "break" -> {
                minecraft.hitResult = new BlockHitResult(blockPos(words));
                minecraft.gameMode.startDestroyBlock(Integer.parseInt(words[4]));
                frame(minecraft);
            }
            case "stop" -> {
                minecraft.gameMode.stopDestroyBlock();
                frame(minecraft);
            }
            case "frame" -> frame(minecraft);
            case "camera" -> minecraft.gameRenderer.mainCamera().setPosition(
                    new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            case "time" -> minecraft.level.setGameTime(Long.parseLong(words[1]));
            case "blockentity" -> minecraft.level.blockEntities.add(new BlockEntity(blockPos(words)));
            case "iris" -> IrisApi.getInstance().setShaderPackInUse(words[1].equals("on"));
            case "reload" -> minecraft.reloadResourcePacks();
            case "screenshot" -> screenshot(minecraft.gameDirectory.resolve("screenshots"));
            case "config" -> {
                ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
                screen = (ConfigScreen) modMenu.getModConfigScreenFactory().create(null);
                listScreen();
            }
            case "set" -> {
                // The value is the rest of the line, so a theme name may hold spaces.
                entry(words[1]).setValue(line.split("\\s+", 3)[2]);
                listScreen();
            }
            case "reset" -> {
                entry(words[1]).reset();
                listScreen();
            }
            case "save" -> {
                openScreen().saveAll();
                screen = null;
                System.out.println("Saved.");
            }
            case "cancel" -> {
                screen = null;
                System.out.println("Closed without saving.");
            }
            default -> System.out.println("Unknown command: " + words[0]);
        }
    }

    private static BlockPos blockPos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private static void frame(Minecraft minecraft) {
        minecraft.levelRenderer.renderLevel();
        System.out.println("vanilla crumbling: " + (minecraft.levelRenderer.submitNodeCollector.crumbling.isEmpty()
                ? "none" : minecraft.levelRenderer.submitNodeCollector.crumbling));
        minecraft.levelRenderer.levelRenderState.blockEntityRenderStates.forEach(state ->
                System.out.println("block entity " + state.blockPos + " breakProgress " + state.breakProgress));
        System.out.println(RenderPass.FRAME.size() + " render pass(es)");
        RenderPass.FRAME.forEach(System.out::println);
    }

    private static void screenshot(Path folder) {
        try {
            Files.createDirectories(folder);
            screenshots++;
            // Files are named by screenshot count and pass, so the second screenshot's first pass
            // writes 2-pass-1.png; passes without an image are skipped.
            for (int index = 0; index < RenderPass.FRAME.size(); index++) {
                GpuTextureView texture = RenderPass.FRAME.get(index).sampler0;
                if (texture.image != null) {
                    Path file = folder.resolve(screenshots + "-pass-" + (index + 1) + ".png");
                    texture.image.writeToFile(file);
                    System.out.println("Wrote " + file + " (" + texture + ")");
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static ConfigScreen openScreen() {
        if (screen == null) {
            throw new IllegalStateException("no settings screen is open; type config");
        }
        return screen;
    }

    private static ConfigEntryBuilder.Entry<?> entry(String number) {
        // Entries are numbered from 1 as listScreen prints them, so "set 2 VALUE" reaches index 1.
        return openScreen().entries.get(Integer.parseInt(number) - 1);
    }

    private static void listScreen() {
        System.out.println(openScreen().getTitle().getString());
        for (int index = 0; index < screen.entries.size(); index++) {
            System.out.println((index + 1) + ". " + screen.entries.get(index));
        }
    }
}
