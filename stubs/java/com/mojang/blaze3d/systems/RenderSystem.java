// Stand-in for Blaze3D's RenderSystem: the device that opens render passes, the dynamic uniforms and the model-view matrix.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class RenderSystem {
    private static final Device DEVICE = new Device();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();

    private RenderSystem() {
    }

    public static Device getDevice() {
        return DEVICE;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    public static Matrix4f getModelViewMatrixCopy() {
        return new Matrix4f();
    }

    public static void bindDefaultUniforms(RenderPass renderPass) {
    }

    /**
     * The GPU device, which is also its own command encoder.
     */
    public static final class Device {
        public Device createCommandEncoder() {
            return this;
        }

        public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, Optional<Integer> clearColor,
                GpuTextureView depthTexture, OptionalDouble clearDepth) {
            return new RenderPass(label.get());
        }
    }

    /**
     * Writes a draw's transform; the stand-in keeps its colour modulator.
     */
    public static final class DynamicUniforms {
        public GpuBufferSlice writeTransform(Matrix4f modelView, Vector4f colorModulator, Vector3f modelOffset, Matrix4f textureMatrix) {
            return new GpuBuffer(new float[] {colorModulator.x, colorModulator.y, colorModulator.z, colorModulator.w}).slice();
        }
    }
}
