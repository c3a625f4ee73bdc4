// Stand-in for Forge (not the real class): common setup, posted on each mod bus after registration.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /** Work that must run on the main thread; the loader is single-threaded, so it runs now. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
