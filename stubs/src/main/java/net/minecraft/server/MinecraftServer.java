// Stand-in for Minecraft (not the real class): the integrated server: overworld, players, ticks, commands, data packs, game dir.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList players = new PlayerList();
    private final Commands commands = new Commands();
    private final Map<UUID, Integer> permissions = new HashMap<>();
    private final CommandSourceStack console;
    private int tickCount;
    @Nullable
    private UUID owner;

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
        this.console = new CommandSourceStack(null, 4);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return players;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** isSingleplayerOwner: the integrated server belongs to the first player that joined. */
    public boolean m_7779_(GameProfile profile) {
        return profile.getId().equals(owner);
    }

    /** getProfilePermissions: the level the host gave this player (0 for unknown ones). */
    public int m_129944_(GameProfile profile) {
        return permissions.getOrDefault(profile.getId(), 0);
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the console, level 4. */
    public CommandSourceStack m_129893_() {
        return console;
    }

    /** Host: a player joins with a permission level; the first one owns the integrated server. */
    public void addPlayer(ServerPlayer player, int permissionLevel) {
        if (owner == null) owner = player.m_20148_();
        permissions.put(player.m_20148_(), permissionLevel);
        players.add(player);
        overworld.m_7967_(player);
    }

    /** Host: a player leaves; its logout event comes first. */
    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_9230_();
        player.m_146870_();
    }

    /** One server tick: START event, tick counter, the level's tick, END event. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        tickCount++;
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
