// Stand-in for Minecraft (not the real class): the profiler handed to reload listeners; nothing is measured.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
