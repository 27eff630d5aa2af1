// Stand-in for Minecraft's EntityAnchorArgument: only the anchors this project looks from.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES;

        /** The point of the entity this anchor stands for. */
        public Vec3 apply(Entity entity) {
            return this == EYES ? entity.position().add(0, entity.getEyeHeight(), 0) : entity.position();
        }
    }
}
