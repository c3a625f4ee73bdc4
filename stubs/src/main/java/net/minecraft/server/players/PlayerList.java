// Stand-in for Minecraft (not the real class): the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayer by UUID */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return List.copyOf(players);
    }

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
