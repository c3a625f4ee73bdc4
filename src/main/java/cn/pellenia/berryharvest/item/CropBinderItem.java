/*
 * Item that opens the binder screen when used while the player's m_6144_ check holds, whether used
 * in the air or on a block. Opening happens only on the logical client, and DistExecutor keeps
 * ClientHooks from loading on a dedicated server. It also adds three translated tooltip lines.
 */
package cn.pellenia.berryharvest.item;

import cn.pellenia.berryharvest.client.ClientHooks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** Sneak-use opens the binder screen on the client. */
public class CropBinderItem extends Item {
    public CropBinderItem() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Without that check the stack comes back through m_19098_, so no screen opens.
        if (player.m_6144_()) {
            // The level flag limits the screen to the client-side call. The server-side call only
            // produces the result holder.
            if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::openBinderScreen);
            // The client-side flag is passed to the result holder, so the client and the server
            // can report different outcomes for the same use.
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // A use with no player, or without the sneak check, passes so the block's normal
        // interaction runs instead.
        if (context.m_43723_() == null || !context.m_43723_().m_6144_()) return InteractionResult.PASS;
        if (context.m_43725_().f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::openBinderScreen);
        }
        return InteractionResult.m_19078_(context.m_43725_().m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The first line is gray, and the two following lines are dark gray.
        tooltip.add(Component.m_237115_("tooltip.tlm_berry_harvest_compat.crop_binder.1")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.tlm_berry_harvest_compat.crop_binder.2")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.tlm_berry_harvest_compat.crop_binder.3")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
