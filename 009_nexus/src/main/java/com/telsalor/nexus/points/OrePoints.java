/*
 * Turns block breaks into skill points: each rule counts breaks of its target under its own
 * progress key, and once that count reaches the rule's need it resets the key to zero and grants
 * the rule's points through the branch cap.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

/**
 * Mineração → pontos: regras de {@link com.telsalor.nexus.config.Config#ORE_POINTS}
 * ("alvo:contagem:pontos" ou "alvo:ramo:contagem:pontos"). Por padrão pontua o ramo Mineração.
 */
public final class OrePoints {
    private OrePoints() {}

    private static List<PointRules.Rule> cachedRules = List.of();
    private static List<? extends String> cachedSource;
    private static final Set<String> warnedBad = new HashSet<>();

    /** Regras de {@link com.telsalor.nexus.config.Config#ORE_POINTS} parseadas (em cache), default "mining"/"mine_". */
    public static List<PointRules.Rule> rules() {
        List<? extends String> src = com.telsalor.nexus.config.Config.ORE_POINTS.get();
        // Rules are parsed again when the config returns a different list object, or when the last
        // parse produced nothing, so an all-invalid config is reparsed on every call.
        if (src != cachedSource || cachedRules.isEmpty()) {
            cachedSource = src;
            cachedRules = PointRules.parse(src, "mining", "mine_", warnedBad);
        }
        return cachedRules;
    }

    /** Pontua o bloco quebrado pelo jogador (server-side). */
    public static void onBreak(ServerPlayer player, String blockId) {
        SkillPoints cur = player.getData(ModAttachments.POINTS);
        for (PointRules.Rule r : rules()) {
            if (!r.target().equals(blockId)) continue;
            // With need 3 and stored progress 2 this gives 3, so the rule fires and its progress
            // goes back to 0.
            int count = cur.progress().getOrDefault(r.id(), 0) + 1;
            if (count >= r.need()) {
                SkillPoints next = com.telsalor.nexus.points.PointCap.grant(player, cur.withProgress(r.id(), 0), r.branch(), r.points());
                // Storing the wallet after each rule and carrying it in cur lets a later rule for
                // the same block build on what was already written.
                player.setData(ModAttachments.POINTS, next);
                cur = next;
            } else {
                cur = cur.withProgress(r.id(), count);
                player.setData(ModAttachments.POINTS, cur);
            }
        }
    }
}
