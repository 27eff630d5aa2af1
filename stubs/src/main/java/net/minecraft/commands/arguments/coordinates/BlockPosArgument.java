// Stand-in for Minecraft's BlockPosArgument: a block position typed as three whole numbers (~ relative to the source is accepted).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public final class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private static final SimpleCommandExceptionType NOT_LOADED = new SimpleCommandExceptionType(Component.translatable("argument.pos.unloaded"));
    private static final SimpleCommandExceptionType OUT_OF_WORLD = new SimpleCommandExceptionType(Component.translatable("argument.pos.outofworld"));

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The typed position; fails when it lies outside the source level's build height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
        if (!context.getSource().getLevel().isLoaded(pos)) throw NOT_LOADED.create();
        if (!context.getSource().getLevel().isInWorldBounds(pos)) throw OUT_OF_WORLD.create();
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // Only absolute and ~ coordinates are read; Minecraft also accepts ^ local coordinates.
        Part x = Part.read(reader);
        // A missing part fails here with Brigadier's expected-space error, whereas Minecraft
        // reports argument.pos3d.incomplete.
        reader.expect(' ');
        Part y = Part.read(reader);
        reader.expect(' ');
        Part z = Part.read(reader);
        return new Coordinates(x, y, z);
    }

    record Part(boolean relative, int value) {
        static Part read(StringReader reader) throws CommandSyntaxException {
            boolean relative = reader.canRead() && reader.peek() == '~';
            if (relative) reader.skip();
            int value = relative && (!reader.canRead() || reader.peek() == ' ') ? 0 : reader.readInt();
            return new Part(relative, value);
        }

        int resolve(double origin) {
            return relative ? (int) Math.floor(origin) + value : value;
        }
    }

    public record Coordinates(Part x, Part y, Part z) {
        BlockPos resolve(Vec3 origin) {
            return new BlockPos(x.resolve(origin.x), y.resolve(origin.y), z.resolve(origin.z));
        }
    }
}
