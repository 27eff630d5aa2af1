// Stand-in for Mojang's brigadier LiteralCommandNode: only what this project calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

/** A node matched by one fixed word (case-sensitive, the whole word). */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        boolean wordMatches = reader.canRead(literal.length())
                && reader.getString().startsWith(literal, start)
                && (end == reader.getTotalLength() || reader.getString().charAt(end) == ' ');
        if (!wordMatches) {
            throw BuiltInExceptions.LITERAL_INCORRECT.createWithContext(reader, literal);
        }
        reader.setCursor(end);
        // Brigadier records the node together with the range it read (start to end); this stub
        // records only the node.
        contextBuilder.withNode(this);
    }

    @Override
    public String toString() {
        return "<literal " + literal + ">";
    }
}
