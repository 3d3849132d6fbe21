// Stand-in for Minecraft's BlockEntity: a block entity at a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    private final BlockPos worldPosition;

    public BlockEntity(BlockPos worldPosition) {
        this.worldPosition = worldPosition;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }
}
