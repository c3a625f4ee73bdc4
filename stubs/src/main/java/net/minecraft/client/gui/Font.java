// Stand-in for Minecraft (not the real class): measures text plainly, 6 px per character, 9 px per line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9; // line height

    private int width(String text) { return 6 * text.codePointCount(0, text.length()); }

    public int m_92852_(Component text) { return width(text.getString()); }

    /** Longest prefix of text that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, text.offsetByCodePoints(end, 1))) <= maxWidth)
            end = text.offsetByCodePoints(end, 1);
        return text.substring(0, end);
    }

    /** Splits at newlines, then wraps words to maxWidth (a word longer than a line is cut). */
    public List<String> m_92923_(Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (line.isEmpty() || width(joined) <= maxWidth) line = joined;
                else { lines.add(line); line = word; }
                while (width(line) > maxWidth && maxWidth >= 6) {
                    String head = m_92834_(line, maxWidth);
                    lines.add(head);
                    line = line.substring(head.length());
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
