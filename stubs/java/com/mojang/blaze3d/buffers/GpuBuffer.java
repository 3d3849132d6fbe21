// Stand-in for Blaze3D's GpuBuffer: the floats written to it.
package com.mojang.blaze3d.buffers;

public class GpuBuffer {
    public final float[] data;

    public GpuBuffer(float[] data) {
        this.data = data;
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this);
    }
}
