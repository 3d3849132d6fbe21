// Stand-in for Blaze3D's RenderPass: records what one pass draws and, once closed, joins the frame's passes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

public class RenderPass implements AutoCloseable {
    /** The passes of the frame being drawn, in order. */
    public static final List<RenderPass> FRAME = new ArrayList<>();

    public final String label;
    public RenderPipeline pipeline;
    public float[] colorModulator;
    public GpuTextureView sampler0;
    public int indexCount;
    public final Vector3f min = new Vector3f(Float.MAX_VALUE);
    public final Vector3f max = new Vector3f(-Float.MAX_VALUE);
    private float[] vertices;

    RenderPass(String label) {
        this.label = label;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * Only DynamicTransforms is kept, as its colour modulator floats; the real pass binds any
     * uniform it is given.
     */
    public void setUniform(String name, GpuBufferSlice slice) {
        if (name.equals("DynamicTransforms")) {
            colorModulator = slice.buffer().data;
        }
    }

    public void bindTexture(String name, GpuTextureView textureView, GpuSampler sampler) {
        if (name.equals("Sampler0")) {
            sampler0 = textureView;
        }
    }

    public void setVertexBuffer(int slot, GpuBufferSlice slice) {
        vertices = slice.buffer().data;
    }

    /**
     * The index buffer is dropped here, where the real pass binds it for drawIndexed.
     */
    public void setIndexBuffer(GpuBuffer indexBuffer, IndexType indexType) {
    }

    /**
     * Quads take six indices over four vertices, so the drawn vertices run from baseVertex for
     * indexCount / 6 * 4.
     */
    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        this.indexCount = indexCount;
        for (int vertex = baseVertex; vertex < baseVertex + indexCount / 6 * 4; vertex++) {
            Vector3f position = new Vector3f(vertices[vertex * 3], vertices[vertex * 3 + 1], vertices[vertex * 3 + 2]);
            min.min(position);
            max.max(position);
        }
    }

    @Override
    public void close() {
        FRAME.add(this);
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "pass \"%s\" pipeline %s colour %.2f texture %s indices %d box (%.3f, %.3f, %.3f) to (%.3f, %.3f, %.3f)",
                label, pipeline.getLocation(), colorModulator[0], sampler0, indexCount, min.x, min.y, min.z, max.x, max.y, max.z);
    }

    public enum IndexType {
        INT
    }
}
