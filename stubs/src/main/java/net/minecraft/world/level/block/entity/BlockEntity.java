// Stand-in for Minecraft (not the real class): data kept at one block position; subclasses write it in saveAdditional.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos getBlockPos() { return pos; }

    public BlockState getBlockState() { return state; }

    public void setBlockState(BlockState state) { this.state = state; }

    protected void saveAdditional(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the entity's data as a tag. */
    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }
}
