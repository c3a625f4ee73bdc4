// Stand-in for Minecraft (not the real class): who uses which hand's item on which block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft's UseOnContext, this stub has no click-location, inside-check, secondary-use,
 * rotation or horizontal-direction accessors.
 */
public class UseOnContext {
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;
    private final Level level;
    private final ItemStack stack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hit);
    }

    protected UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    protected BlockHitResult hit() { return hit; }

    /** getClickedPos */
    public BlockPos m_8083_() { return hit.m_82425_(); }

    /** getClickedFace */
    public Direction m_43719_() { return hit.m_82434_(); }

    /** getItemInHand */
    public ItemStack m_43722_() { return stack; }

    /** getPlayer */
    @Nullable
    public Player m_43723_() { return player; }

    /** getHand */
    public InteractionHand m_43724_() { return hand; }

    /** getLevel */
    public Level m_43725_() { return level; }
}
