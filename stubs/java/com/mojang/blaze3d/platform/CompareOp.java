// Stand-in for Blaze3D's CompareOp: the depth comparisons the mod uses.
package com.mojang.blaze3d.platform;

public enum CompareOp {
    GREATER_THAN_OR_EQUAL
}
