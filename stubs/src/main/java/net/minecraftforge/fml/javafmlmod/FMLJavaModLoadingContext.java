// Stand-in for Forge (not the real class): gives the mod being constructed its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();
    private final IEventBus modBus;

    private FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    /** The context of the mod whose constructor runs now. */
    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext context = CURRENT.get();
        if (context == null) throw new IllegalStateException("No mod is being constructed");
        return context;
    }

    /** Loader: sets (or, with null, clears) the context around a mod's construction. */
    public static void set(IEventBus modBus) {
        if (modBus == null) CURRENT.remove();
        else CURRENT.set(new FMLJavaModLoadingContext(modBus));
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
