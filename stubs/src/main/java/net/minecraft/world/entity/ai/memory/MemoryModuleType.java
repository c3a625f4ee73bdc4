// Stand-in for Minecraft (not the real class): the kinds of brain memory.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.level.pathfinder.Path;

public final class MemoryModuleType<U> {
    /** WALK_TARGET */
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>("walk_target");
    /** PATH */
    public static final MemoryModuleType<Path> f_26377_ = new MemoryModuleType<>("path");
    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
