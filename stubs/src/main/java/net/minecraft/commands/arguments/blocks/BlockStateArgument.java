// Stand-in for Minecraft's BlockStateArgument: parses "namespace:block[property=value,...]".
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_BLOCK =
            new DynamicCommandExceptionType(id -> Component.translatable("argument.block.id.invalid", id));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_PROPERTY =
            new DynamicCommandExceptionType(p -> Component.translatable("argument.block.property.unknown", p));
    private static final DynamicCommandExceptionType ERROR_INVALID_VALUE =
            new DynamicCommandExceptionType(v -> Component.translatable("argument.block.property.invalid", v));
    private final Registry<Block> blocks;

    public BlockStateArgument(CommandBuildContext context) {
        this.blocks = context.lookupOrThrow(Registries.BLOCK);
    }

    public static BlockStateArgument block(CommandBuildContext context) {
        return new BlockStateArgument(context);
    }

    public static BlockInput getBlock(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, BlockInput.class);
    }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isIdChar(reader.peek())) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        Identifier id = Identifier.tryParse(text);
        if (id == null || !blocks.containsKey(id)) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_BLOCK.createWithContext(reader, text);
        }
        Block block = blocks.getValue(id);
        BlockState state = block.defaultBlockState();
        Set<Property<?>> defined = new HashSet<>();
        // Only [key=value,...] without spaces is read; unlike Minecraft, no {block-entity data}
        // may follow, and a repeated property overrides the earlier one instead of failing.
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                String key = reader.readUnquotedString();
                Property<?> property = block.getStateDefinition().getProperty(key);
                // This error and the invalid-value one below carry only the key or the value,
                // whereas Minecraft's also name the block, and for a value the property.
                if (property == null) throw ERROR_UNKNOWN_PROPERTY.createWithContext(reader, key);
                reader.expect('=');
                String value = reader.readUnquotedString();
                state = with(state, property, value, reader);
                defined.add(property);
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            reader.expect(']');
        }
        return new BlockInput(state, defined);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value, StringReader reader)
            throws CommandSyntaxException {
        T parsed = property.getValue(value).orElse(null);
        if (parsed == null) throw ERROR_INVALID_VALUE.createWithContext(reader, value);
        return state.setValue(property, parsed);
    }

    private static boolean isIdChar(char c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }
}
