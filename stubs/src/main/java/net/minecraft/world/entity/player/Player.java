// Stand-in for Minecraft (not the real class): a player with a profile, an inventory whose selected slot is the main hand, and a message inbox.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return profile; }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.m_8020_(Inventory.OFFHAND_SLOT);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.OFFHAND_SLOT, stack);
    }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** isCreative */
    public boolean m_7500_() { return false; }

    /** Forge's block reach: 4.5, 5 in creative. */
    public double getBlockReach() { return m_7500_() ? 5.0D : 4.5D; }

    @Override
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    @Override
    public void m_213846_(Component message) { messages.add(message); }

    /** displayClientMessage: kept with the other messages (overlay or chat alike). */
    public void m_5661_(Component message, boolean overlay) { messages.add(message); }

    /** Every message this player received, oldest first. */
    public List<Component> messages() { return messages; }

    /** closeContainer: no menus are open here. */
    public void m_6915_() {
    }
}
