/*
 * Tests the block at a fixed offset from a position against block patterns and a maturity check.
 * validate checks the offset, the patterns and the maturity object, which must not be null.
 * isSatisfied then resolves the target position and requires both checks to pass.
 */
package cn.pellenia.berryharvest.rule;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class NeighborCheck {
    /**
     * The default offset (0, 1, 0) points one step along y from the queried position.
     */
    int[] offset = {0, 1, 0};
    List<String> blocks = List.of("*");
    MaturityCheck maturity = MaturityCheck.always();

    public NeighborCheck() {
    }

    public NeighborCheck(final int[] offset, final List<String> blocks, final MaturityCheck maturity) {
        this.offset = offset;
        this.blocks = blocks;
        this.maturity = maturity;
    }

    public void validate() {
        HarvestRule.validateOffset(offset);
        HarvestRule.validatePatterns(blocks);
        if (maturity == null) {
            throw new IllegalArgumentException("Missing neighbor maturity");
        }
        maturity.validate();
    }

    public boolean isSatisfied(final Level level, final BlockPos pos) {
        final var target = pos.m_7918_(offset[0], offset[1], offset[2]);
        // Returns false when either level check on the target fails, so an unmet check ends the
        // test before the block state is read.
        if (!level.m_46805_(target) || !level.m_46739_(target)) {
            return false;
        }
        final var state = level.m_8055_(target);
        return HarvestRule.matchesState(blocks, state) && maturity.isMature(state, level, target);
    }
}
