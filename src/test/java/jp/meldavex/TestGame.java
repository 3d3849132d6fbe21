package jp.meldavex;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderPass;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import jp.meldavex.client.config.MeldaVexConfig;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Starts the mod once through the stand-in loader, as Main does, in a game folder under target/,
 * and before each test sets the game back: default settings, no theme of the user's, no resource
 * pack, nothing being broken, camera at 0 64 0.
 */
final class TestGame {
	static final Path DIR = Path.of("target", "test-game");
	static final Path CONFIG_FILE = DIR.resolve("config/destroy-glow-next.json");
	static final Path THEMES = DIR.resolve("config/destroy-glow-next/themes");
	static String configAtStart;
	static Minecraft minecraft;

	private TestGame() {
	}

	static void reset() throws IOException {
		if (minecraft == null) {
			deleteTree(DIR);
			minecraft = Main.start(DIR);
			configAtStart = Files.readString(CONFIG_FILE);
		}
		deleteTree(DIR.resolve("config"));
		deleteTree(DIR.resolve("resourcepacks"));
		MeldaVexConfig.load();
		minecraft.reloadResourcePacks();
		minecraft.gameMode.stopDestroyBlock();
		minecraft.level.blockEntities.clear();
		minecraft.level.setGameTime(0);
		minecraft.gameRenderer.mainCamera().setPosition(new Vec3(0, 64, 0));
		IrisApi.getInstance().setShaderPackInUse(false);
	}

	/** The player breaks the block at x y z with its crack at stage; the game draws a frame. */
	static List<RenderPass> breakBlock(int x, int y, int z, int stage) {
		minecraft.hitResult = new BlockHitResult(new BlockPos(x, y, z));
		minecraft.gameMode.startDestroyBlock(stage);
		minecraft.levelRenderer.renderLevel();
		return List.copyOf(RenderPass.FRAME);
	}

	/** The pixels of the crack texture drawn while breaking a block at stage. */
	static NativeImage drawnTexture(int stage) {
		return breakBlock(0, 64, 0, stage).getFirst().sampler0.image;
	}

	/** Writes a PNG one pixel high with the given ARGB pixels. */
	static void writePng(Path file, int... argb) throws IOException {
		Files.createDirectories(file.getParent());
		BufferedImage image = new BufferedImage(argb.length, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, argb.length, 1, argb, 0, argb.length);
		ImageIO.write(image, "png", file.toFile());
	}

	static void deleteTree(Path root) throws IOException {
		if (Files.exists(root)) {
			try (Stream<Path> paths = Files.walk(root)) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
