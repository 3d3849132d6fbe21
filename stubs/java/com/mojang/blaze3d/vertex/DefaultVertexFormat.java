// Stand-in for Blaze3D's DefaultVertexFormat: the vertex layouts the mod uses.
package com.mojang.blaze3d.vertex;

public enum DefaultVertexFormat {
    BLOCK
}
