// Stand-in for Blaze3D's RenderPipeline: a pipeline's location and shader defines; the other settings are taken and not kept.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final Map<String, String> shaderDefines;

    private RenderPipeline(Identifier location, Map<String, String> shaderDefines) {
        this.location = location;
        this.shaderDefines = shaderDefines;
    }

    /**
     * The snippets are ignored here, so a pipeline holds only what the builder is given; the real
     * builder starts from the snippets' combined settings.
     */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public Identifier getLocation() {
        return location;
    }

    public Map<String, String> getShaderDefines() {
        return shaderDefines;
    }

    public record Snippet() {
    }

    public static final class Builder {
        private final Map<String, String> shaderDefines = new LinkedHashMap<>();
        private Identifier location;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withShaderDefine(String name, float value) {
            shaderDefines.put(name, Float.toString(value));
            return this;
        }

        public Builder withShaderDefine(String name, int value) {
            shaderDefines.put(name, Integer.toString(value));
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayouts layout) {
            return this;
        }

        public Builder withVertexShader(String shader) {
            return this;
        }

        public Builder withFragmentShader(String shader) {
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public Builder withVertexBinding(int slot, DefaultVertexFormat format) {
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, Map.copyOf(shaderDefines));
        }
    }
}
