// Stand-in for Minecraft's Vec3Argument: three world coordinates, each absolute or "~"-relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    private final boolean centerCorrect;

    private Vec3Argument(boolean centerCorrect) {
        this.centerCorrect = centerCorrect;
    }

    /** Whole x and z numbers are moved to the block centre, as the host does. */
    public static Vec3Argument vec3() {
        return new Vec3Argument(true);
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, Coordinates.class).getPosition(ctx.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // Only absolute and ~ parts are read; Minecraft also accepts ^ local ones and reports a
        // missing part as argument.pos3d.incomplete.
        Part x = Part.read(reader, centerCorrect);
        reader.expect(' ');
        Part y = Part.read(reader, false);
        reader.expect(' ');
        Part z = Part.read(reader, centerCorrect);
        return new Coordinates(x, y, z);
    }

    public record Coordinates(Part x, Part y, Part z) {
        public Vec3 getPosition(CommandSourceStack source) {
            Vec3 at = source.getPosition();
            return new Vec3(x.get(at.x), y.get(at.y), z.get(at.z));
        }
    }

    record Part(boolean relative, double value) {
        double get(double origin) {
            return relative ? origin + value : value;
        }

        static Part read(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
            boolean relative = reader.canRead() && reader.peek() == '~';
            if (relative) reader.skip();
            if (relative && (!reader.canRead() || reader.peek() == ' ')) return new Part(true, 0);
            int start = reader.getCursor();
            double value = reader.readDouble();
            boolean whole = !reader.getString().substring(start, reader.getCursor()).contains(".");
            return new Part(relative, !relative && centerCorrect && whole ? value + 0.5 : value);
        }
    }
}
