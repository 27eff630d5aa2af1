// Stand-in for Minecraft's ThrowableProjectile: flies along its motion each tick (with gravity unless turned off) and stops at the first block in its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's ThrowableProjectile, this stub tests blocks only, never entities, counts any
 * non-air block, water included, as a hit, and applies no air or water drag.
 */
public abstract class ThrowableProjectile extends Projectile {
    private static final double STEP = 0.25;

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 start = position();
        Vec3 motion = getDeltaMovement();
        double length = motion.length();
        int steps = Math.max(1, (int) Math.ceil(length / STEP));
        for (int i = 1; i <= steps && !isRemoved(); i++) {
            Vec3 at = start.add(motion.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at);
            if (!level().getBlockState(pos).isAir()) {
                Direction face = Direction.getApproximateNearest(motion.x, motion.y, motion.z).getOpposite();
                setPos(at.x, at.y, at.z);
                onHitBlock(new BlockHitResult(at, face, pos, false));
                return;
            }
        }
        Vec3 end = start.add(motion);
        setPos(end.x, end.y, end.z);
        if (!isNoGravity()) setDeltaMovement(motion.add(0, -0.03, 0));
    }

    protected void onHitBlock(BlockHitResult hitResult) {
    }
}
