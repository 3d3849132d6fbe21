// Stand-in for Blaze3D's GpuBufferSlice: a view of a whole buffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer) {
}
