/*
 * Draws the block-breaking crack overlay after the main level render each frame. onEndMain checks
 * the config and that the player is breaking the block under the crosshair, then passes that
 * stage's crack texture to drawCracks. drawCracks builds a slightly enlarged camera-relative cube
 * in one shared staged vertex buffer. finishDraw uploads the buffer, fetches a tinted texture from
 * MeldaVexCrackTextures and issues one indexed draw, plus a second, dimmed glow draw on the Vulkan
 * backend, and it ends the buffer's frame on each of its exits. shouldHideVanillaCracks lets other
 * code hide the vanilla overlay while this one is enabled.
 */
package jp.meldavex.client;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;
import java.util.OptionalDouble;

import jp.meldavex.client.config.MeldaVexConfig;
import jp.meldavex.client.render.MeldaVexCrackTextures;
import jp.meldavex.client.render.MeldaVexRenderPipelines;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.BlockHitResult;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class MeldaVexRenderer {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    /**
     * One buffer is reused for every crack cube, and each appendDraw in drawCracks is matched by
     * an endFrame call in finishDraw.
     */
    private static final StagedVertexBuffer CRACK_BUFFER = new StagedVertexBuffer(() -> "Destroy Glow Next cracks", 786_432);

    private MeldaVexRenderer() {
    }

    /**
     * Called by the END_MAIN event on each level render. It draws nothing when the mod is off,
     * when there is no world, player or game mode, when no block is being broken, or when the
     * crosshair is not on a block.
     */
    public static void onEndMain(LevelRenderContext context) {
        MeldaVexConfig config = MeldaVexConfig.get();
        if (!config.isEnabled()) {
            return;
        }

        if (MINECRAFT.level == null
                || MINECRAFT.player == null
                || MINECRAFT.gameMode == null
                || !MINECRAFT.gameMode.isDestroying()
                || !(MINECRAFT.hitResult instanceof BlockHitResult blockHitResult)) {
            return;
        }

        // The stage indexes the crack texture list directly, so only 0 to size-1 can be drawn. For
        // example, if the list holds ten textures, stages -1 and 10 are skipped instead of making
        // the get call throw.
        int destroyStage = MINECRAFT.gameMode.getDestroyStage();
        if (destroyStage < 0 || destroyStage >= ModelBakery.BREAKING_LOCATIONS.size()) {
            return;
        }

        // The stage is used twice: it picks the crack texture and is passed on so the texture can
        // be coloured per stage.
        drawCracks(context.poseStack(), blockHitResult.getBlockPos(), ModelBakery.BREAKING_LOCATIONS.get(destroyStage), destroyStage);
    }

    /**
     * Reads the same enabled flag that onEndMain checks, so vanilla cracks are hidden only while
     * this mod's cracks can be drawn.
     */
    public static boolean shouldHideVanillaCracks() {
        return MeldaVexConfig.get().isEnabled();
    }

    private static void drawCracks(PoseStack poseStack, BlockPos blockPos, Identifier crackTexture, int destroyStage) {
        // The push keeps the camera offset and expansion below out of the caller's pose stack, and
        // the popPose at the end restores it.
        poseStack.pushPose();
        // Puts the origin at the block's minimum corner relative to the camera. For example, block
        // x 100 with camera x 98.5 gives an offset of 1.5.
        poseStack.translate(
                blockPos.getX() - MINECRAFT.gameRenderer.mainCamera().position().x,
                blockPos.getY() - MINECRAFT.gameRenderer.mainCamera().position().y,
                blockPos.getZ() - MINECRAFT.gameRenderer.mainCamera().position().z
        );
        // Slightly enlarge the cube so it sits just outside the block faces.
        float expansion = 0.002F;
        // Shifting back by the expansion and widening each edge by twice the expansion centres the
        // cube on the block. It spans -0.002 to 1.002 on each axis, so its size is 1.004.
        poseStack.translate(-expansion, -expansion, -expansion);
        float size = 1.0F + expansion * 2.0F;
        // Opens a quad draw in the BLOCK vertex format, and the vertices written through the
        // builder below belong to it.
        StagedVertexBuffer.Draw draw = CRACK_BUFFER.appendDraw(DefaultVertexFormat.BLOCK, PrimitiveTopology.QUADS);
        VertexConsumer vertices = CRACK_BUFFER.getVertexBuilder(draw);
        emitCube(poseStack, vertices, size);
        finishDraw(draw, crackTexture, destroyStage);
        poseStack.popPose();
    }

    /**
     * The pose-stack transform is already baked into each vertex by addVertex, so the passes here
     * only add the RenderSystem model-view matrix.
     */
    private static void finishDraw(StagedVertexBuffer.Draw draw, Identifier crackTexture, int destroyStage) {
        CRACK_BUFFER.upload();
        StagedVertexBuffer.ExecuteInfo info = CRACK_BUFFER.getExecuteInfo(draw);
        // With no execute info nothing is drawn, but the frame is still ended so this exit also
        // pairs the earlier appendDraw with endFrame.
        if (info == null) {
            CRACK_BUFFER.endFrame();
            return;
        }

        // The full-white colour modulator lets the main pass show the prepared texture unscaled.
        // The zero vector and identity matrix fill the remaining transform inputs neutrally.
        GpuBufferSlice dynamicTransforms = RenderSystem.getDynamicUniforms().writeTransform(
                RenderSystem.getModelViewMatrixCopy(),
                new Vector4f(1.0F, 1.0F, 1.0F, 1.0F),
                new Vector3f(),
                new Matrix4f()
        );
        // The same transform at 0.55 colour is only bound by the Vulkan glow pass, though it is
        // written on every call whatever the backend.
        GpuBufferSlice vulkanGlowTransforms = RenderSystem.getDynamicUniforms().writeTransform(
                RenderSystem.getModelViewMatrixCopy(),
                new Vector4f(0.55F, 0.55F, 0.55F, 1.0F),
                new Vector3f(),
                new Matrix4f()
        );
        RenderTarget mainTarget = MINECRAFT.gameRenderer.mainRenderTarget();
        GpuTextureView colorTexture = mainTarget.getColorTextureView();
        // Without a colour view there is nothing to draw into, so the frame is ended and the
        // method returns.
        if (colorTexture == null) {
            CRACK_BUFFER.endFrame();
            return;
        }

        MeldaVexConfig config = MeldaVexConfig.get();
        boolean irisShaderPackInUse = isIrisShaderPackInUse();
        // Rainbow mode takes one of three routes. With Iris active on the non-Vulkan backend, the
        // texture is requested with per-stage rainbow. On Vulkan, it is requested animated by the
        // game time. Otherwise, the colour comes from the CRUMBLING_RAINBOW pipeline chosen below.
        boolean useStageRainbow = config.isRainbowMode() && irisShaderPackInUse && !config.isVulkanBackend();
        boolean useVulkanAnimatedRainbow = config.isRainbowMode() && config.isVulkanBackend();
        // All colour settings are read again on each draw and handed to the texture cache together
        // with the source crack texture.
        AbstractTexture texture = MeldaVexCrackTextures.getTexture(
                crackTexture,
                config.getTransparency(),
                config.getBrightness(),
                config.getTintRed(),
                config.getTintGreen(),
                config.getTintBlue(),
                useStageRainbow,
                destroyStage,
                useVulkanAnimatedRainbow,
                getCurrentShaderGameTime()
        );
        // The pass targets the main colour and depth views and clears neither, so the cracks are
        // drawn over what the level render left.
        try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "Destroy Glow Next crack pass",
                colorTexture,
                Optional.empty(),
                mainTarget.getDepthTextureView(),
                OptionalDouble.empty()
        )) {
            // Vulkan always uses its own pipeline. For example, rainbow mode with Iris active on
            // the default backend gets CRUMBLING_NO_BLOCK_COLOR and relies on the per-stage
            // texture for its colour instead.
            if (config.isVulkanBackend()) {
                renderPass.setPipeline(MeldaVexRenderPipelines.CRUMBLING_VULKAN);
            } else {
                renderPass.setPipeline(
                        config.isRainbowMode() && !irisShaderPackInUse
                                ? MeldaVexRenderPipelines.CRUMBLING_RAINBOW
                                : MeldaVexRenderPipelines.CRUMBLING_NO_BLOCK_COLOR
                );
            }
            RenderSystem.bindDefaultUniforms(renderPass);
            renderPass.setUniform("DynamicTransforms", dynamicTransforms);
            renderPass.bindTexture("Sampler0", texture.getTextureView(), texture.getSampler());
            renderPass.setVertexBuffer(0, info.vertexBuffer().slice());
            renderPass.setIndexBuffer(info.indexBuffer(), info.indexType());
            // Draws the cube once, using the index range and base vertex that the buffer assigned
            // to this draw.
            renderPass.drawIndexed(info.indexCount(), 1, info.firstIndex(), info.baseVertex(), 0);
        }

        // On Vulkan the same cube is drawn again with the glow pipeline and the 0.55 modulator,
        // reusing the same texture and buffer ranges.
        if (config.isVulkanBackend()) {
            try (RenderPass glowPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                    () -> "Destroy Glow Next Vulkan glow pass",
                    colorTexture,
                    Optional.empty(),
                    mainTarget.getDepthTextureView(),
                    OptionalDouble.empty()
            )) {
                glowPass.setPipeline(MeldaVexRenderPipelines.CRUMBLING_VULKAN_GLOW);
                RenderSystem.bindDefaultUniforms(glowPass);
                glowPass.setUniform("DynamicTransforms", vulkanGlowTransforms);
                glowPass.bindTexture("Sampler0", texture.getTextureView(), texture.getSampler());
                glowPass.setVertexBuffer(0, info.vertexBuffer().slice());
                glowPass.setIndexBuffer(info.indexBuffer(), info.indexType());
                glowPass.drawIndexed(info.indexCount(), 1, info.firstIndex(), info.baseVertex(), 0);
            }
        }
        // The frame is ended only after every pass has recorded its draw from the buffer.
        CRACK_BUFFER.endFrame();
    }

    /**
     * Returns the position within a 24000-tick cycle as a fraction from 0 up to 1, advanced by the
     * partial tick. For example, game time 30000 with partial tick 0.5 gives (6000 + 0.5) / 24000,
     * about 0.25. floorMod keeps a negative game time from producing a negative result.
     */
    private static float getCurrentShaderGameTime() {
        // Without a world the time is 0.
        if (MINECRAFT.level == null) {
            return 0.0F;
        }

        long dayTime = Math.floorMod(MINECRAFT.level.getGameTime(), 24_000L);
        float partialTick = MINECRAFT.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        return (dayTime + partialTick) / 24_000.0F;
    }

    // Iris is optional, so its API is looked up reflectively.
    private static boolean isIrisShaderPackInUse() {
        // Any reflective failure, including the class being absent when Iris is not installed,
        // counts as no shader pack in use.
        try {
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object irisApi = irisApiClass.getMethod("getInstance").invoke(null);
            return (Boolean) irisApiClass.getMethod("isShaderPackInUse").invoke(irisApi);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Emits six faces as quads with opaque white vertex colour, so the vertex colour adds no tint.
     * Each face carries its outward normal, in the order -Z, +Z, -X, +X, -Y, +Y.
     */
    private static void emitCube(PoseStack poseStack, VertexConsumer vertices, float size) {
        Matrix4f matrix = poseStack.last().pose();
        int red = 255;
        int green = 255;
        int blue = 255;
        int alpha = 255;
        // Full block and sky light.
        int light = 15728880;

        quad(vertices, matrix, size, size, 0.0F, size, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, size, 0.0F, red, green, blue, alpha, light, 0.0F, 0.0F, -1.0F);
        quad(vertices, matrix, 0.0F, size, size, 0.0F, 0.0F, size, size, 0.0F, size, size, size, size, red, green, blue, alpha, light, 0.0F, 0.0F, 1.0F);
        // The two X faces use quadFlippedU, so their texture is mirrored left to right.
        quadFlippedU(vertices, matrix, 0.0F, size, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, size, 0.0F, size, size, red, green, blue, alpha, light, -1.0F, 0.0F, 0.0F);
        quadFlippedU(vertices, matrix, size, size, size, size, 0.0F, size, size, 0.0F, 0.0F, size, size, 0.0F, red, green, blue, alpha, light, 1.0F, 0.0F, 0.0F);
        quad(vertices, matrix, 0.0F, 0.0F, size, 0.0F, 0.0F, 0.0F, size, 0.0F, 0.0F, size, 0.0F, size, red, green, blue, alpha, light, 0.0F, -1.0F, 0.0F);
        quad(vertices, matrix, 0.0F, size, 0.0F, 0.0F, size, size, size, size, size, size, size, 0.0F, red, green, blue, alpha, light, 0.0F, 1.0F, 0.0F);
    }

    /**
     * Writes the four corners in the given order with UVs (0,0), (0,1), (1,1), (1,0), so the whole
     * crack texture covers the face once. All four corners get the same colour, light and normal.
     */
    private static void quad(
            VertexConsumer vertices,
            Matrix4f matrix,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float x3,
            float y3,
            float z3,
            float x4,
            float y4,
            float z4,
            int red,
            int green,
            int blue,
            int alpha,
            int light,
            float normalX,
            float normalY,
            float normalZ
    ) {
        vertex(vertices, matrix, x1, y1, z1, 0.0F, 0.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
        vertex(vertices, matrix, x2, y2, z2, 0.0F, 1.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
        vertex(vertices, matrix, x3, y3, z3, 1.0F, 1.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
        vertex(vertices, matrix, x4, y4, z4, 1.0F, 0.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
    }

    /**
     * Like quad, but U runs 1, 1, 0, 0 instead of 0, 0, 1, 1, which mirrors the texture
     * horizontally.
     */
    private static void quadFlippedU(
            VertexConsumer vertices,
            Matrix4f matrix,
            float x1,
            float y1,
            float z1,
            float x2,
            float y2,
            float z2,
            float x3,
            float y3,
            float z3,
            float x4,
            float y4,
            float z4,
            int red,
            int green,
            int blue,
            int alpha,
            int light,
            float normalX,
            float normalY,
            float normalZ
    ) {
        vertex(vertices, matrix, x1, y1, z1, 1.0F, 0.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
        vertex(vertices, matrix, x2, y2, z2, 1.0F, 1.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
        vertex(vertices, matrix, x3, y3, z3, 0.0F, 1.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
        vertex(vertices, matrix, x4, y4, z4, 0.0F, 0.0F, red, green, blue, alpha, light, normalX, normalY, normalZ);
    }

    /**
     * The position is transformed by the pose matrix as it is added, and UV1 is set to 0, 0 for
     * every vertex.
     */
    private static void vertex(
            VertexConsumer vertices,
            Matrix4f matrix,
            float x,
            float y,
            float z,
            float u,
            float v,
            int red,
            int green,
            int blue,
            int alpha,
            int light,
            float normalX,
            float normalY,
            float normalZ
    ) {
        vertices.addVertex(matrix, x, y, z)
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setUv1(0, 0)
                .setLight(light)
                .setNormal(normalX, normalY, normalZ);
    }
}
