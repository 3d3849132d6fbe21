// Stand-in for Blaze3D's ColorTargetState: a pipeline's blending.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
