// Stand-in for Brigadier (not the real class): holds the command trees; parses typed text against them and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Parses the text (no leading '/') for this source and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(roots, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    /** The first node the source may use whose branch parses to the end of the text wins. */
    private Command<S> parse(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, S source,
                             Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> branch = new HashMap<>(arguments);
            try {
                if (!node.parseNode(reader, branch)) continue;
                Command<S> command;
                if (!reader.canRead()) {
                    command = node.getCommand();
                    if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
                } else if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument at position " + reader.getCursor());
                } else {
                    reader.setCursor(reader.getCursor() + 1);
                    command = parse(node.getChildren(), reader, source, branch);
                }
                arguments.putAll(branch);
                return command;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        reader.setCursor(start);
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at position " + start + ": " + reader.getRemaining());
    }
}
