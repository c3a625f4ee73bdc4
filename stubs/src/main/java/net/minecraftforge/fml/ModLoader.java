// Stand-in for Forge (not the real class): finds the mods in the classpath roots holding META-INF/mods.toml, builds them and their mod buses.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
    private static List<Path> roots;
    private static List<Class<?>> classes;
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();

    private ModLoader() {
    }

    /** The mod files: classpath roots (folders or jars) that hold META-INF/mods.toml. */
    public static synchronized List<Path> roots() {
        if (roots != null) return roots;
        List<Path> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                String text = url.toString();
                if (text.startsWith("jar:")) {
                    Path jar = Path.of(new URI(text.substring(4, text.indexOf("!/"))));
                    found.add(FileSystems.newFileSystem(jar, (ClassLoader) null).getPath("/"));
                } else {
                    found.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots = List.copyOf(found);
    }

    /** Every class of the mod files (loaded, not initialized); classes that cannot link are skipped. */
    public static synchronized List<Class<?>> classes() {
        if (classes != null) return classes;
        List<Class<?>> found = new ArrayList<>();
        for (Path root : roots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(".class", "")
                            .replace(file.getFileSystem().getSeparator(), ".");
                    try {
                        // Each class is loaded here to read its annotations, and a class that
                        // fails to link silently drops out; Forge finds annotations by scanning
                        // class files without loading them.
                        found.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return classes = List.copyOf(found);
    }

    public static List<Class<?>> annotatedWith(Class<? extends Annotation> annotation) {
        return classes().stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    /** Builds each @Mod class with its mod bus, then registers its @EventBusSubscriber classes for this side. */
    public static synchronized void loadMods() {
        // Mods are built one after another on this thread, in class-file order; Forge constructs
        // mods on parallel worker threads.
        for (Class<?> type : annotatedWith(Mod.class)) {
            IEventBus bus = MOD_BUSES.computeIfAbsent(type.getAnnotation(Mod.class).value(), id -> new EventBus());
            FMLJavaModLoadingContext.set(bus);
            try {
                type.getConstructor().newInstance();
            } catch (InvocationTargetException e) {
                // The first failing constructor ends the load here; Forge gathers mod loading
                // errors and reports them together.
                throw new IllegalStateException("Mod " + type.getName() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                FMLJavaModLoadingContext.set(null);
            }
        }
        for (Class<?> type : annotatedWith(Mod.EventBusSubscriber.class)) {
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD
                    ? MOD_BUSES.computeIfAbsent(sub.modid(), id -> new EventBus()) : MinecraftForge.EVENT_BUS;
            bus.register(type);
        }
    }

    /** Posts an event on every mod bus. */
    public static void postModBuses(Event event) {
        MOD_BUSES.values().forEach(bus -> bus.post(event));
    }
}
