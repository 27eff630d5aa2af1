/*
 * Holds a player's per-branch skill points, refunds, requirement progress, per-id activity
 * counters and loot pity credits. Each mutator returns a new record built from fresh copies of
 * every map, or the same instance when its guard rejects the input. CODEC reads and writes saved
 * data and converts the older single-integer points layout through migrate. STREAM_CODEC sends the
 * same nine maps over the network with no migration step. Points and refunds drop out of their
 * maps at zero, and progress and pity entries drop out when set to zero or less.
 */
package com.telsalor.nexus.points;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Fachada dos dados do skill por jogador.
 *
 * <p>{@link #points} é um mapa {@code branch → pontos disponíveis}.</p>
 *
 * <p><b>Migração do formato legado:</b><br>
 * Vários campos usam {@code optionalFieldOf} com valor default vazio;
 * {@code progress}, {@code kills} e {@code lootPity} usam {@code fieldOf}.
 * O campo legado {@code points} (inteiro) vira {@code "combat"} via
 * {@link #migrate} quando não há {@code branchPoints}.</p>
 */
public record SkillPoints(
        /** Pontos disponíveis por branch. */
        Map<String, Integer> points,
        /** Pontos devolvidos por resets, separados por especialização. */
        Map<String, Integer> refunds,
        /** Progresso por requisito: id do requisito -> contagem acumulada. */
        Map<String, Integer> progress,
        /** Mortes por mob (chave = id do mob). */
        Map<String, Integer> kills,
        /** Colheitas por tipo de bloco. */
        Map<String, Integer> harvests,
        /** Minerações por tipo de bloco. */
        Map<String, Integer> mines,
        /** Pescas por tipo de item. */
        Map<String, Integer> fishes,
        /** Poções por tipo. */
        Map<String, Integer> brews,
        /** Créditos de pity por item. Chave: id do item; valor: crédito acumulado. */
        Map<String, Double> lootPity
) {
    /** Migração do formato legado: {@code "points"} single → {@code {"combat": N}}. */
    private static SkillPoints migrate(
            Map<String, Integer> branchPoints, int legacy,
            Map<String, Integer> refunds, Map<String, Integer> progress,
            Map<String, Integer> kills, Map<String, Integer> harvests,
            Map<String, Integer> mines, Map<String, Integer> fishes,
            Map<String, Integer> brews, Map<String, Double> lootPity
    ) {
        // Copies branchPoints into a HashMap, so the result can be changed even when the decoder
        // supplied the immutable Map.of() default.
        Map<String, Integer> p = new HashMap<>(branchPoints);
        // The legacy integer is used only when no branch map was stored and the integer is
        // positive. Saved data with points 5 and no branchPoints becomes {combat=5}, while any
        // non-empty branchPoints makes the legacy value ignored.
        if (p.isEmpty() && legacy > 0) {
            p.put("combat", legacy);
        }
        // The other maps are passed through as decoded, and every mutator copies them before
        // changing anything.
        return new SkillPoints(p, refunds, progress, kills, harvests, mines, fishes, brews, lootPity);
    }

    /**
     * Field order in this group must match migrate's parameter order, because the decoded values
     * are passed to it by position. The points getter always yields 0, so the legacy value is not
     * carried forward on save. progress, kills and lootPity use fieldOf, so data missing any of
     * them fails to decode instead of defaulting to an empty map.
     */
    public static final MapCodec<SkillPoints> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT)
                    .optionalFieldOf("branchPoints", Map.of()).forGetter(SkillPoints::points),
            Codec.INT.optionalFieldOf("points", 0).forGetter(s -> 0), // migração: não persiste mais
            Codec.unboundedMap(Codec.STRING, Codec.INT)
                    .optionalFieldOf("refunds", Map.of()).forGetter(SkillPoints::refunds),
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("progress").forGetter(SkillPoints::progress),
            Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("kills").forGetter(SkillPoints::kills),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("harvests", Map.of()).forGetter(SkillPoints::harvests),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("mines", Map.of()).forGetter(SkillPoints::mines),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("fishes", Map.of()).forGetter(SkillPoints::fishes),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("brews", Map.of()).forGetter(SkillPoints::brews),
            Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).fieldOf("lootPity").forGetter(SkillPoints::lootPity)
    ).apply(i, SkillPoints::migrate));

    /**
     * The nine maps are written in declaration order as UTF-8 keys with variable-length int
     * values, or double values for lootPity. They are rebuilt as HashMaps through the canonical
     * constructor, so no legacy conversion happens on this path.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkillPoints> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::points,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::refunds,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::progress,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::kills,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::harvests,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::mines,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::fishes,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SkillPoints::brews,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.DOUBLE), SkillPoints::lootPity,
            SkillPoints::new
    );

    /**
     * Starting state for a player with no data; each map is a separate mutable HashMap.
     */
    public static SkillPoints empty() {
        return new SkillPoints(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(),
                new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
    }

    // ── acessos de leitura ────────────────────────────

    /** Pontos disponíveis de um branch específico. */
    public int points(String branch) { return branch == null ? 0 : points.getOrDefault(branch, 0); }

    // ── mutações imutáveis ────────────────────────────

    public SkillPoints addPoints(String branch, int n) {
        // A null or blank branch, or an amount of zero or less, returns this same instance
        // unchanged, so a negative n cannot lower the balance here.
        if (branch == null || branch.isBlank() || n <= 0) return this;
        Map<String, Integer> p = new HashMap<>(points);
        // Adds to the current balance, treating a missing branch as 0: 2 points plus 3 gives 5.
        p.put(branch, p.getOrDefault(branch, 0) + n);
        // Every other map is copied as well, so the new record shares no map with this one.
        return copy(p, new HashMap<>(refunds), new HashMap<>(progress), new HashMap<>(kills),
                new HashMap<>(harvests), new HashMap<>(mines), new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    public SkillPoints spend(String branch, int n) {
        if (branch == null || branch.isBlank() || n <= 0) return this;
        Map<String, Integer> p = new HashMap<>(points);
        // Clamps at zero instead of going negative: 5 minus 2 leaves 3, while 3 minus 5 leaves 0.
        int left = Math.max(0, p.getOrDefault(branch, 0) - n);
        // A branch that reaches zero is removed rather than stored as 0; points(branch) still
        // reports 0 through its default.
        if (left <= 0) p.remove(branch); else p.put(branch, left);
        return copy(p, new HashMap<>(refunds), new HashMap<>(progress), new HashMap<>(kills),
                new HashMap<>(harvests), new HashMap<>(mines), new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    // ── refunds (por especialização) ──────────────────

    /** Pontos devolvidos acumulados para uma especialização. */
    public int refund(String branch) { return branch == null ? 0 : refunds.getOrDefault(branch, 0); }
    /** Soma de todos os refunds. */
    public int refundTotal() { int t = 0; for (int v : refunds.values()) t += v; return t; }

    public SkillPoints addRefund(String branch, int n) {
        // Same guard as addPoints: an invalid branch or non-positive amount returns this instance.
        if (branch == null || branch.isBlank() || n <= 0) return this;
        Map<String, Integer> r = new HashMap<>(refunds);
        // Accumulates refunds per branch from a missing value of 0, so adding 2 and then 3 gives
        // 5.
        r.put(branch, r.getOrDefault(branch, 0) + n);
        return copy(new HashMap<>(points), r, new HashMap<>(progress), new HashMap<>(kills),
                new HashMap<>(harvests), new HashMap<>(mines), new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    /** Consome um ponto de refund de uma especialização. */
    public SkillPoints spendRefund(String branch) {
        if (branch == null || branch.isBlank()) return this;
        Map<String, Integer> r = new HashMap<>(refunds);
        // Removes exactly one point, floored at zero, so a branch with no refunds stays absent
        // rather than reaching -1.
        int left = Math.max(0, r.getOrDefault(branch, 0) - 1);
        // Empty entries are removed, just as spend does for points.
        if (left <= 0) r.remove(branch); else r.put(branch, left);
        return copy(new HashMap<>(points), r, new HashMap<>(progress), new HashMap<>(kills),
                new HashMap<>(harvests), new HashMap<>(mines), new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    public SkillPoints withProgress(String reqId, int count) {
        Map<String, Integer> p = new HashMap<>(progress);
        // Stores an absolute count rather than an increment, so callers pass the new total. A
        // count of 0 or less deletes the requirement's entry.
        if (count <= 0) p.remove(reqId); else p.put(reqId, count);
        return copy(new HashMap<>(points), new HashMap<>(refunds), p, new HashMap<>(kills),
                new HashMap<>(harvests), new HashMap<>(mines), new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    public SkillPoints withKill(String mobId) {
        // Raises the mob's kill count by one from a default of 0, so the first call for a mob
        // stores 1.
        Map<String, Integer> k = new HashMap<>(kills); k.put(mobId, k.getOrDefault(mobId, 0) + 1);
        return copy(new HashMap<>(points), new HashMap<>(refunds), new HashMap<>(progress), k,
                new HashMap<>(harvests), new HashMap<>(mines), new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    public SkillPoints withHarvest(String blockId) {
        // Same one-step counter as withKill, kept per block id in harvests.
        Map<String, Integer> h = new HashMap<>(harvests); h.put(blockId, h.getOrDefault(blockId, 0) + 1);
        return copy(new HashMap<>(points), new HashMap<>(refunds), new HashMap<>(progress),
                new HashMap<>(kills), h, new HashMap<>(mines), new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    public SkillPoints withMine(String blockId) {
        // One-step counter per block id in mines.
        Map<String, Integer> m = new HashMap<>(mines); m.put(blockId, m.getOrDefault(blockId, 0) + 1);
        return copy(new HashMap<>(points), new HashMap<>(refunds), new HashMap<>(progress),
                new HashMap<>(kills), new HashMap<>(harvests), m, new HashMap<>(fishes),
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    public SkillPoints withFish(String itemId) {
        // One-step counter per item id in fishes.
        Map<String, Integer> f = new HashMap<>(fishes); f.put(itemId, f.getOrDefault(itemId, 0) + 1);
        return copy(new HashMap<>(points), new HashMap<>(refunds), new HashMap<>(progress),
                new HashMap<>(kills), new HashMap<>(harvests), new HashMap<>(mines), f,
                new HashMap<>(brews), new HashMap<>(lootPity));
    }

    public SkillPoints withBrew(String brewId) {
        // One-step counter per brew id in brews.
        Map<String, Integer> b = new HashMap<>(brews); b.put(brewId, b.getOrDefault(brewId, 0) + 1);
        return copy(new HashMap<>(points), new HashMap<>(refunds), new HashMap<>(progress),
                new HashMap<>(kills), new HashMap<>(harvests), new HashMap<>(mines),
                new HashMap<>(fishes), b, new HashMap<>(lootPity));
    }

    public SkillPoints withLootPity(String itemId, double credit) {
        Map<String, Double> l = new HashMap<>(lootPity);
        // Replaces the stored credit instead of adding to it. A credit of 0.0 or less removes the
        // item, so the map keeps only positive credits.
        if (credit <= 0.0) l.remove(itemId); else l.put(itemId, credit);
        return copy(new HashMap<>(points), new HashMap<>(refunds), new HashMap<>(progress),
                new HashMap<>(kills), new HashMap<>(harvests), new HashMap<>(mines),
                new HashMap<>(fishes), new HashMap<>(brews), l);
    }

    /** Cria uma nova instância com os mapas dados, para cópias internas. */
    private SkillPoints copy(Map<String, Integer> p, Map<String, Integer> r,
                             Map<String, Integer> prog, Map<String, Integer> k,
                             Map<String, Integer> h, Map<String, Integer> mn,
                             Map<String, Integer> f, Map<String, Integer> b,
                             Map<String, Double> lp) {
        // Callers pass freshly copied maps, so the new record owns them; this call does not copy
        // them itself.
        return new SkillPoints(p, r, prog, k, h, mn, f, b, lp);
    }
}
