/*
 * Turns a value into JSON with the shared rule Gson, then writes it as UTF-8 text after making
 * sure the parent folder exists.
 */
package cn.pellenia.berryharvest.rule;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Writes the rule files, creating their folder first. */
public final class JsonFiles {
    private JsonFiles() {
    }

    public static void write(Path file, Object value) throws IOException {
        writeText(file, RuleJson.GSON.toJson(value));
    }

    public static void writeText(Path file, String text) throws IOException {
        // A bare file name has no parent, so no folder is created; an existing file is
        // overwritten.
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        Files.writeString(file, text, StandardCharsets.UTF_8);
    }
}
