// Stand-in for Minecraft (not the real class): an item type with its stack size and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    /** The item of each block (Block.m_5456_ asks it); BlockItem fills it. */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    /** byBlock: the block's item, or air. */
    public static Item m_41439_(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.f_41852_);
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** use: in the air; passes by default. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn: on a block; passes by default. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** getDescription: item.<namespace>.<path>, translated when shown. */
    public Component m_41466_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return Component.m_237115_(id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_());
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "unregistered_item" : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }
    }
}
