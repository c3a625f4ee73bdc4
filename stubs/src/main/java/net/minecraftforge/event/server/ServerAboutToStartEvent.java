// Stand-in for Forge (not the real class): posted when the server is about to start.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerAboutToStartEvent extends Event {
    public ServerAboutToStartEvent(MinecraftServer server) {
    }
}
