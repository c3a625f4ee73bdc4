// Stand-in for Forge (not the real class): game-dir relative paths; the host sets the game dir.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir;
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Host: the game dir every path resolves against. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public Path get() {
        if (gameDir == null) throw new IllegalStateException("No game dir: start the game through host.IntegratedGame");
        Path path = gameDir.resolve(relative);
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
