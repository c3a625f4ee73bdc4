// Stand-in for Minecraft (not the real class): the client's player; it mirrors the server player of the same user.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_36316_());
        this.server = server;
    }

    public ServerPlayer server() { return server; }

    @Override public UUID m_20148_() { return server.m_20148_(); }
    @Override public boolean m_6144_() { return server.m_6144_(); }
    @Override public ItemStack m_21120_(InteractionHand hand) { return server.m_21120_(hand); }
    @Override public HitResult m_19907_(double reach, float partial, boolean fluids) { return server.m_19907_(reach, partial, fluids); }
    @Override public double getBlockReach() { return server.getBlockReach(); }
    // Messages shown on this client land in the same inbox as the server player's.
    @Override public void m_5661_(Component message, boolean actionBar) { server.m_5661_(message, actionBar); }
    @Override public void m_213846_(Component message) { server.m_213846_(message); }
}
