// Stand-in for Brigadier's CommandDispatcher: not the real thing; parses a command line against the tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    // The names of the top-level commands.
    public java.util.Set<String> rootNames() {
        return java.util.Collections.unmodifiableSet(roots.keySet());
    }

    public void register(LiteralArgumentBuilder<S> command) {
        // A second registration under the same name replaces the first here, whereas Brigadier
        // merges the new node's children into the existing one.
        roots.put(command.getName(), command);
    }

    // Runs a command line (without the leading '/'); a syntax error or a command's own failure is thrown.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(new ArrayList<>(roots.values()), reader, source, arguments, true);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(List<ArgumentBuilder<S, ?>> children, StringReader reader, S source,
                             Map<String, Object> arguments, boolean root) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> child : ordered(children)) {
            if (!child.getRequirement().test(source)) continue;
            reader.setCursor(start);
            Map<String, Object> attempt = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (child instanceof RequiredArgumentBuilder) attempt.put(child.getName(), value);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                }
                Command<S> found;
                if (!reader.canRead()) {
                    if (child.getCommand() == null) {
                        throw new CommandSyntaxException("Unknown or incomplete command, see below for error", reader.getString(), reader.getCursor());
                    }
                    found = child.getCommand();
                } else {
                    reader.skip();
                    found = parse(child.getChildren(), reader, source, attempt, false);
                }
                arguments.putAll(attempt);
                return found;
            } catch (CommandSyntaxException e) {
                if (child instanceof LiteralArgumentBuilder && reader.getCursor() == start) continue; // literal did not match
                error = e;
                if (child instanceof LiteralArgumentBuilder) break; // a matching literal wins over arguments
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", reader.getString(), start);
    }

    private List<ArgumentBuilder<S, ?>> ordered(List<ArgumentBuilder<S, ?>> children) {
        List<ArgumentBuilder<S, ?>> out = new ArrayList<>();
        for (ArgumentBuilder<S, ?> c : children) if (c instanceof LiteralArgumentBuilder) out.add(c);
        for (ArgumentBuilder<S, ?> c : children) if (!(c instanceof LiteralArgumentBuilder)) out.add(c);
        return out;
    }

    @SuppressWarnings("unchecked")
    // Completions for the last word of a partly typed command line.
    public List<String> suggest(String input, S source) {
        List<ArgumentBuilder<S, ?>> nodes = new ArrayList<>(roots.values());
        // Each finished word is parsed on its own, split at single spaces, so an argument spanning
        // several words never matches here, unlike Brigadier, which reads the whole line.
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < words.length - 1 && nodes != null; i++) {
            List<ArgumentBuilder<S, ?>> next = null;
            for (ArgumentBuilder<S, ?> child : ordered(nodes)) {
                if (!child.getRequirement().test(source)) continue;
                try {
                    StringReader reader = new StringReader(words[i]);
                    Object value = child.parse(reader);
                    if (reader.canRead()) continue;
                    if (child instanceof RequiredArgumentBuilder) arguments.put(child.getName(), value);
                    next = child.getChildren();
                    break;
                } catch (CommandSyntaxException ignored) {
                }
            }
            nodes = next;
        }
        List<String> out = new ArrayList<>();
        if (nodes == null) return out;
        String last = words[words.length - 1];
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (ArgumentBuilder<S, ?> child : nodes) {
            if (!child.getRequirement().test(source)) continue;
            if (child instanceof LiteralArgumentBuilder) {
                // Literal names are matched case-sensitively here; Brigadier lowercases both
                // before comparing.
                if (child.getName().startsWith(last)) out.add(child.getName());
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                try {
                    out.addAll(((RequiredArgumentBuilder<S, ?>) argument).getSuggestionsProvider().getSuggestions(context, new SuggestionsBuilder(last)).join().getList());
                } catch (CommandSyntaxException ignored) {
                }
            }
        }
        return out;
    }
}
