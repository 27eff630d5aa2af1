/*
 * Reads a mining requirement from a skill-tree node and measures it against a player's per-block
 * mined counts. parse takes the first well-formed special effect whose key starts with the prefix,
 * keeping the target and a count of at least 1. have then either looks up a single block id
 * directly or, for a target starting with #, resolves that block tag through the level's registry
 * and sums the counts of its member blocks.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Requisito de mineração por nó: efeito {@code special} com chave {@code mine_gate:<bloco>:<qtd>} ou
 * {@code mine_gate:#<tag>:<qtd>}. {@code have} soma os blocos minerados que contam para o requisito.
 */
public record MineGate(String target, int count) {

    public static final String PREFIX = "mine_gate:";

    public static Optional<MineGate> parse(SkillTreeData.Node node) {
        if (node == null || node.effects == null) return Optional.empty();
        for (SkillTreeData.Effect ef : node.effects) {
            if (ef == null || !"special".equals(ef.type) || ef.key == null) continue;
            if (!ef.key.startsWith(PREFIX)) continue;
            // The key must split into exactly four parts: "mine_gate:minecraft:stone:32" gives
            // target "minecraft:stone" and count 32, while a tag keeps its # in the namespace
            // part, so "mine_gate:#minecraft:logs:5" gives "#minecraft:logs".
            String[] p = ef.key.split(":");
            if (p.length != 4) continue;
            try {
                // A count of zero or below becomes 1; a non-numeric count skips this effect and
                // the loop moves on to the next one.
                int count = Math.max(1, Integer.parseInt(p[3]));
                return Optional.of(new MineGate(p[1] + ":" + p[2], count));
            } catch (NumberFormatException ignored) { /* mal-formado → sem gate */ }
        }
        return Optional.empty();
    }

    public boolean isTag() {
        return target.startsWith("#");
    }

    /** Nome legível do alvo (bloco / #tag): último caminho, com _ virando espaço e capitalizado. */
    public static String targetName(String target) {
        String t = target.startsWith("#") ? target.substring(1) : target;
        String p = t.contains(":") ? t.substring(t.lastIndexOf(':') + 1) : t;
        // Guards an empty path such as "minecraft:", where charAt would fail; otherwise
        // "#minecraft:oak_logs" yields "Oak logs".
        if (p.isEmpty()) return target;
        return Character.toUpperCase(p.charAt(0)) + p.substring(1).replace('_', ' ');
    }

    /** Blocos minerados que contam para o gate (o bloco ou os blocos da tag), somados. */
    public static int have(Level level, Map<String, Integer> mines, MineGate gate) {
        if (!gate.isTag()) {
            return mines.getOrDefault(gate.target(), 0);
        }
        // Tag members come from the level's registries, so without a level a tag gate counts as
        // zero.
        if (level == null) return 0;
        Set<String> members = tagMembers(level, gate.target().substring(1));
        int total = 0;
        for (var e : mines.entrySet()) {
            if (members.contains(e.getKey())) total += e.getValue();
        }
        return total;
    }

    private static Set<String> tagMembers(Level level, String tagId) {
        Set<String> out = new HashSet<>();
        // Any exception, such as an unparsable tag id, returns whatever was collected so far, so a
        // bad tag matches fewer or no blocks.
        try {
            Optional<Registry<Block>> regOpt = level.registryAccess().lookup(Registries.BLOCK);
            if (regOpt.isEmpty()) return out;
            TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.parse(tagId));
            for (Holder<Block> h : regOpt.get().getTagOrEmpty(tag)) {
                out.add(BuiltInRegistries.BLOCK.getKey(h.value()).toString());
            }
        } catch (Exception ignored) {
        }
        return out;
    }
}
