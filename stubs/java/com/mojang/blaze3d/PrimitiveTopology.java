// Stand-in for Blaze3D's PrimitiveTopology: how vertices form shapes.
package com.mojang.blaze3d;

public enum PrimitiveTopology {
    QUADS
}
