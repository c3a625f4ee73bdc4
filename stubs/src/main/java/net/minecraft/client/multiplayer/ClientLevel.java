// Stand-in for Minecraft (not the real class): the client's view of a level; it shares the server level's blocks and entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel server) { super(true, server); }
}
