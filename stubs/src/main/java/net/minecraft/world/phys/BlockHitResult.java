// Stand-in for Minecraft (not the real class): a ray's hit on a block face, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    /** inside: the ray started in the block (kept for the signature; not used here). */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(false, location, direction, pos);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos pos) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.pos = pos;
    }

    /** miss */
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos);
    }

    /** getBlockPos */
    public BlockPos m_82425_() { return pos; }

    /** getDirection */
    public Direction m_82434_() { return direction; }

    @Override
    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
