// Stand-in for Minecraft's StagedVertexBuffer: collects each draw's vertices in a frame, uploads them to one buffer; six indices per quad.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class StagedVertexBuffer {
    private final List<Draw> draws = new ArrayList<>();
    private GpuBuffer vertexBuffer;

    public StagedVertexBuffer(Supplier<String> label, int capacity) {
    }

    /**
     * Format and topology are ignored, and upload packs every vertex as three position floats,
     * unlike Minecraft, whose vertex layout follows the given format.
     */
    public Draw appendDraw(DefaultVertexFormat format, PrimitiveTopology topology) {
        Draw draw = new Draw();
        draws.add(draw);
        return draw;
    }

    public VertexConsumer getVertexBuilder(Draw draw) {
        return draw;
    }

    public void upload() {
        List<Vector3f> vertices = new ArrayList<>();
        for (Draw draw : draws) {
            draw.baseVertex = vertices.size();
            vertices.addAll(draw.vertices);
            draw.uploaded = true;
        }
        float[] data = new float[vertices.size() * 3];
        for (int index = 0; index < vertices.size(); index++) {
            Vector3f vertex = vertices.get(index);
            data[index * 3] = vertex.x;
            data[index * 3 + 1] = vertex.y;
            data[index * 3 + 2] = vertex.z;
        }
        vertexBuffer = new GpuBuffer(data);
    }

    /**
     * Null when the draw holds no vertex or was not uploaded.
     */
    public ExecuteInfo getExecuteInfo(Draw draw) {
        if (!draw.uploaded || draw.vertices.isEmpty()) {
            return null;
        }
        return new ExecuteInfo(vertexBuffer, new GpuBuffer(new float[0]), RenderPass.IndexType.INT, draw.vertices.size() / 4 * 6, 0, draw.baseVertex);
    }

    public void endFrame() {
        draws.clear();
        vertexBuffer = null;
    }

    public static final class Draw implements VertexConsumer {
        private final List<Vector3f> vertices = new ArrayList<>();
        private int baseVertex;
        private boolean uploaded;

        @Override
        public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
            vertices.add(pose.transformPosition(x, y, z, new Vector3f()));
            return this;
        }
    }

    public record ExecuteInfo(GpuBuffer vertexBuffer, GpuBuffer indexBuffer, RenderPass.IndexType indexType, int indexCount, int firstIndex, int baseVertex) {
    }
}
