// Stand-in for Forge (not the real class): knows the running server.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Host: set at server start, cleared (null) when it has stopped. */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
