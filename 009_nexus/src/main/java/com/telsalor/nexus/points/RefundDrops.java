package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.Skill;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Drop chance-based do ORBE DE REFUND por ramo (skill tree).
 *
 * Chance: base do ramo × (1 + bônus de orbe do jogador no ramo / 100).
 */
public final class RefundDrops {
    private RefundDrops() {}

    /** Ramos já avisados por não terem orbe mapeado (registro incompleto). */
    private static final Set<String> warnedNoOrb = new HashSet<>();

    /** Sorteio do drop de refund resolvendo a chance-base por ramo via
     *  {@link Config#refundChanceFor} (0.5% se a leitura falhar). */
    public static void roll(ServerPlayer player, String branch, Vec3 pos) {
        double base;
        try {
            base = Config.refundChanceFor(branch);
        } catch (Exception e) {
            // 0.005 is 0.5%, used whenever reading the branch config throws.
            base = 0.005;
        }
        roll(player, branch, pos, base);
    }

    /** Sorteio do drop de refund com chance-BASE explícita (fração, ex: 0.005 = 0.5%).
     *  Com {@code /skilltest all} o orbe sempre cai. */
    public static void roll(ServerPlayer player, String branch, Vec3 pos, double baseChance) {
        if (player == null || branch == null || branch.isBlank() || pos == null) return;
        double chance = baseChance;
        // TESTE: /skilltest all força o item cair.
        if (ProcForce.isForceAll()) chance = 1.0;
        // Example: base 0.005 with bonus 50 gives 0.005 × 1.5 = 0.0075 (0.75%).
        if (!ProcForce.isForceAll()) chance *= 1.0 + MiningEvents.orbBonus(player, branch) / 100.0;
        // A zero or negative chance skips the roll entirely, e.g. base 0 or bonus -100.
        if (chance <= 0) return;
        // nextDouble() is in [0,1), so any chance ≥ 1 always drops.
        if (player.getRandom().nextDouble() >= chance) return;

        DeferredItem<Item> orb = Skill.REFUND_ORB_BY_BRANCH.get(branch);
        if (orb == null) {
            // Ramo sem orbe registrado: não dropa nada e avisa 1×/ramo pra não spammar.
            if (warnedNoOrb.add(branch)) {
                Skill.LOGGER.warn("Sem orbe de refund registrado pro ramo '{}' — adicione em Skill.java (REFUND_ORB_BY_BRANCH)", branch);
            }
            return;
        }
        ItemEntity drop = new ItemEntity(player.level(), pos.x(), pos.y(), pos.z(),
                new ItemStack((ItemLike) orb.get()));
        drop.setDefaultPickUpDelay();
        player.level().addFreshEntity(drop);
        player.sendOverlayMessage(
                Component.translatable("skill.msg.orb_drop", Branches.name(branch))); // actionbar
        BonusFx.chime(player);
    }
}
