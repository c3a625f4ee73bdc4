// Stand-in for Minecraft (not the real class): a server player's game mode and its block clicks and breaks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** getGameModeForPlayer */
    public GameType m_9290_() { return gameType; }

    /** changeGameModeForPlayer: false when it was already that mode. */
    public boolean m_143473_(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        return true;
    }

    /**
     * useItemOn: posts RightClickBlock (cancelling ends the click), then lets the block act unless
     * the player sneaks with something in hand, then lets the held stack act on the block.
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameType == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = ForgeHooks.onRightClickBlock(player, hand, pos, hit);
        if (event.isCanceled()) return event.getCancellationResult();
        boolean bypass = player.m_6144_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        if (event.getUseBlock() == Event.Result.ALLOW || event.getUseBlock() != Event.Result.DENY && !bypass) {
            InteractionResult result = level.m_8055_(pos).m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (event.getUseItem() == Event.Result.DENY || stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41661_(new UseOnContext(player, hand, hit));
    }

    /**
     * destroyBlock: posts BreakEvent (cancelling keeps the block), removes the block and, outside
     * creative, lets it drop its items for the held tool.
     */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (gameType == GameType.SPECTATOR || state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!level.removeBlock(pos)) return false;
        if (!player.m_7500_()) state.m_60734_().playerDestroy(level, player, pos, state, blockEntity, player.m_21205_());
        return true;
    }
}
