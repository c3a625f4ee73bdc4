/*
 * An item whose two use handlers pass work to FarmService only when the acting player is a
 * ServerPlayer, so the service runs on the server while both sides still return a result chosen
 * from the level's f_46443_ flag; a third method appends one help component to the supplied list.
 */
package cn.pellenia.berryharvest.item;

import cn.pellenia.berryharvest.farm.FarmService;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class FarmPlannerItem extends Item {
    public FarmPlannerItem() {
        super(new Properties().m_41487_(1));
    }

    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43723_() instanceof ServerPlayer player) {
            FarmService.useBlock(player, context);
        }
        // The result ignores whether FarmService ran; it depends only on the context level's
        // f_46443_ flag.
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer server) FarmService.open(server, player.m_21120_(hand));
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237115_("farm.pellenia.tool_help"));
    }
}
