// Stand-in for Minecraft (not the real class): a player on the server, with no connection; messages stay in its inbox.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    private final MinecraftServer server;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** hasPermissions: the level the server gives this profile. */
    @Override
    public boolean m_20310_(int level) { return server.m_129944_(m_36316_()) >= level; }

    @Override
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }

    /** hasDisconnected */
    public boolean m_9232_() { return disconnected; }

    /** disconnect: marks the player as gone (the host also takes it off the player list). */
    public void m_9230_() { disconnected = true; }
}
