package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ProcForce;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Full proc effect (Lingering Master): when the player throws a splash potion
 * there is a chance it becomes a lingering potion instead.
 *
 * The mechanic: cancel the original splash projectile and spawn a lingering one
 * with the same PotionContents component.
 */
public final class LingeringProc {

    private LingeringProc() {}

    public static void apply(ServerPlayer player, ServerLevel level, ThrownSplashPotion potion, EntityJoinLevelEvent event) {
        // Builds its own snapshot. Forcing the branch skips only the ownership check, not the
        // roll.
        AlchemyState bonus = AlchemyState.of(player);
        if (!bonus.has("alchemy_lingering") && !ProcForce.isForcingBranch("alchemy")) return;
        if (player.getRandom().nextFloat() >= bonus.specialPct("alchemy_lingering")) return;

        // Build the equivalent lingering stack from the splash's contents.
        ItemStack splash = potion.getItem();
        PotionContents contents = splash.get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
        // Checked before cancelling, so a splash without contents is left to fly normally.
        if (contents == null) return;
        ItemStack lingering = new ItemStack(Items.LINGERING_POTION);
        // Only the contents component is carried over. Other components of the splash stack are
        // not.
        lingering.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS, contents);

        // Replace the projectile. Cancel the original, then spawn fresh.
        event.setCanceled(true);
        // The original stays cancelled even when spawning here throws.
        try {
            ThrownLingeringPotion thrown = new ThrownLingeringPotion(level, player, lingering);
            // Position and velocity are copied so the lingering potion continues the same flight.
            // The player is set as its owner.
            thrown.setPos(potion.position());
            thrown.setDeltaMovement(potion.getDeltaMovement());
            level.addFreshEntity(thrown);
            BonusFx.pop(player);
        } catch (Exception ignored) {
            // Spawn failures are ignored.
        }
    }
}
