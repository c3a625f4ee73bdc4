// Stand-in for Minecraft (not the real class): the server's overworld; ticking advances time and ticks every entity.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false, null);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** One game tick: time +1, then each entity that is still in the level ticks. */
    public void tick() {
        advanceTime();
        for (Entity entity : java.util.List.copyOf(entities()))
            if (entities().contains(entity)) entity.m_8119_();
    }

    /** One growth step of the block at pos (vanilla does this at random; here the host chooses). */
    public void randomTick(BlockPos pos) {
        BlockState state = m_8055_(pos);
        state.m_60734_().randomTick(state, this, pos, random);
    }
}
