// Stand-in for Mojang's brigadier CommandDispatcher: only what this project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree, parses input lines against it and runs the command found. Words are
 * separated by a single space. Nodes whose requirement fails for the source are invisible.
 */
public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Adds the command to the tree and returns its node in the tree. A literal with a name that is
     * already registered is merged into the existing node (see CommandNode.addChild).
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        if (root.getChild(built.getName()) instanceof LiteralCommandNode<S> inTree) {
            return inTree;
        }
        return built;
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, root);
        return parseNodes(root, command, context);
    }

    /**
     * Tries every usable child of {@code node} at the reader's cursor (literals first, then
     * arguments), goes on down each one that fits, and keeps the branch that read the most.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader,
            CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();

        for (CommandNode<S> child : literalsFirst(node.getChildren())) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                // A literal that does not match is just another branch; only argument errors are reported.
                if (!(child instanceof LiteralCommandNode)) {
                    errors.put(child, e);
                }
                continue;
            }

            context.withCommand(child.getCommand());
            // Go down only if a separator is followed by something to read.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Collections.emptyMap()));
            }
        }

        if (potentials.isEmpty()) {
            return new ParseResults<>(contextSoFar, originalReader, errors);
        }
        // Best first: the branch that read the most input. Between branches that stopped at the same
        // place short of the end, one that recorded an argument error wins, so that error is the one
        // reported (e.g. "pet lvl 11" reports the bound, not a sibling word argument that read "lvl").
        // The sort is stable, so otherwise the earlier child (literals before arguments, then
        // registration order) wins.
        potentials.sort(Comparator
                .comparing((ParseResults<S> p) -> -p.getReader().getCursor())
                .thenComparing(p -> p.getExceptions().isEmpty()));
        return potentials.get(0);
    }

    private static <S> List<CommandNode<S>> literalsFirst(Iterable<CommandNode<S>> children) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : children) {
            if (child instanceof LiteralCommandNode) {
                literals.add(child);
            } else {
                others.add(child);
            }
        }
        literals.addAll(others);
        return literals;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs the parsed command. Fails if input was left over (with the one argument error if there
     * was exactly one, else unknown command / incorrect argument), or if the last node has no command.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().getNodes().isEmpty()) {
                throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
            }
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        Command<S> command = context.getCommand();
        if (command == null) {
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        }
        return command.run(context);
    }
}
