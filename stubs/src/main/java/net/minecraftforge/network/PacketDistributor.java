// Stand-in for Forge (not the real class): picks the receivers of a server-to-client message (one player here).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<ServerPlayer> player) {
        return new PacketTarget(player.get());
    }

    public record PacketTarget(ServerPlayer player) {
    }
}
