/*
 * Grants the mod's custom advancements from game code and decides when the branch-mastery,
 * count-milestone and Completionist advancements are due. Every grant goes through award, which
 * resolves the id under the infinity_nexus_skill namespace and skips fake players and unknown ids.
 * After each successful grant, award rechecks Completionist, so one grant can cascade into
 * another. The enabled flag is shared state: onConfigChanged refreshes it, and isEnabled falls
 * back to it only when the live config read throws. The check methods read the player's unlock and
 * point attachments and can be called repeatedly, relying on award returning false for
 * advancements already granted.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.Skill;
import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.config.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Concede os advancements customizados da árvore via código. Cada concessão é protegida por try/catch e nunca
 * derruba o servidor; o toggle global é Config.ENABLE_ADVANCEMENTS.
 */
public final class ModAdvancements {
    /**
     * Static holder only; it is never instantiated.
     */
    private ModAdvancements() {}

    // ---- GLOBAIS ----
    public static final String ROOT              = "root";
    /**
     * Each constant is the path part of an advancement id; award prefixes it with the
     * infinity_nexus_skill namespace, so it must match an advancement loaded on the server or
     * award returns false.
     */
    public static final String FIRST_POINT       = "first_point";
    public static final String FIRST_UNLOCK      = "first_unlock";
    public static final String FIRST_REFUND      = "first_refund";
    public static final String REFUND_ALL        = "refund_all";
    public static final String ORB_USE           = "orb_use";
    public static final String BULK_ORB          = "bulk_orb";
    public static final String RETURN_HOME       = "return_home";
    public static final String COMMAND_STATUS    = "command_status";
    public static final String COMMAND_INFO      = "command_info";
    public static final String COMMAND_CHARGES   = "command_charges";
    /**
     * GATE_DENIED, like ROOT, is left out of REQUIRED, so Completionist never waits on it.
     */
    public static final String GATE_DENIED       = "gate_denied";
    // ---- FINAIS ----
    public static final String COMPLETIONIST     = "completionist";

    // ---- COMBATE ----
    public static final String COMBAT_FIRST      = "combat_first";
    /**
     * The _first and _master ids in each section are also reached by concatenation in
     * onPointGranted and checkBranchMastery, so a branch id combat yields combat_first and
     * combat_master; renaming either breaks that link.
     */
    public static final String COMBAT_CRIT       = "combat_crit";
    public static final String COMBAT_DODGE      = "combat_dodge";
    public static final String COMBAT_BLEED      = "combat_bleed";
    public static final String COMBAT_CULLING    = "combat_culling";
    public static final String COMBAT_MASTER     = "combat_master";
    /**
     * The numeric suffix matches the threshold in checkMilestones: 100 summed kills.
     */
    public static final String SLAYER_100        = "slayer_100";

    // ---- MINERAÇÃO ----
    public static final String MINING_FIRST      = "mining_first";
    public static final String MINING_XRAY       = "mining_xray";
    public static final String MINING_HAMMER     = "mining_hammer";
    public static final String MINING_DIAMOND    = "mining_diamond";
    public static final String MINING_MASTER     = "mining_master";
    /**
     * Checked as 500 summed counts over the OrePoints rule targets in the shared mines map.
     */
    public static final String MINER_500         = "miner_500";

    // ---- AGRICULTURA ----
    public static final String FARMING_FIRST     = "farming_first";
    public static final String FARMING_MASS_SOW  = "farming_mass_sow";
    public static final String FARMING_REAPER    = "farming_reaper";
    public static final String FARMING_TWIN      = "farming_twin";
    public static final String FARMING_MASTER    = "farming_master";
    public static final String HARVESTER_250     = "harvester_250";

    // ---- PESCA ----
    public static final String FISHING_FIRST     = "fishing_first";
    public static final String FISHING_TREASURE  = "fishing_treasure";
    public static final String FISHING_TIDAL     = "fishing_tidal";
    public static final String FISHING_STREAK    = "fishing_streak";
    public static final String FISHING_MASTER    = "fishing_master";
    public static final String ANGLER_100        = "angler_100";

    // ---- ESCAVAÇÃO ----
    public static final String EXCAVATION_FIRST  = "excavation_first";
    public static final String EXCAVATION_MOLTEN = "excavation_molten";
    public static final String EXCAVATION_SHAPER = "excavation_shaper";
    public static final String EXCAVATION_RELIC  = "excavation_relic";
    public static final String EXCAVATION_MASTER = "excavation_master";
    public static final String EXCAVATOR_250     = "excavator_250";

    // ---- EXPLORAÇÃO ----
    public static final String EXPLORATION_FIRST   = "exploration_first";
    public static final String EXPLORATION_CHARGE  = "exploration_charge";
    public static final String EXPLORATION_RAINBOW = "exploration_rainbow";
    public static final String EXPLORATION_WARD    = "exploration_ward";
    public static final String EXPLORATION_CHEST   = "exploration_chest";
    /**
     * Exploration has no count milestone in checkMilestones.
     */
    public static final String EXPLORATION_MASTER  = "exploration_master";

    // ---- ALQUIMIA ----
    public static final String ALCHEMY_FIRST     = "alchemy_first";
    public static final String ALCHEMY_BREW      = "alchemy_brew";
    public static final String ALCHEMY_DOUBLE    = "alchemy_double";
    public static final String ALCHEMY_PINATA    = "alchemy_pinata";
    public static final String ALCHEMY_RED_FLAG  = "alchemy_red_flag";
    public static final String ALCHEMY_MASTER    = "alchemy_master";
    public static final String ALCHEMIST_50      = "alchemist_50";

    // ---- WOODCUTTING ----
    public static final String CHOP_FIRST        = "chop_first";
    /**
     * Woodcutting ids use the chop prefix, so chop_first and chop_master are reached only when the
     * branch id passed in is chop.
     */
    public static final String CHOP_GOLDEN_TIDE  = "chop_golden_tide";
    public static final String CHOP_BARKSTRIP    = "chop_barkstrip";
    public static final String CHOP_HORDE        = "chop_horde";
    public static final String CHOP_MULCH        = "chop_mulch";
    public static final String CHOP_MASTER       = "chop_master";
    public static final String WOODCUTTER_250    = "woodcutter_250";

    /** Todos os advancements necessários para o Completionist. */
    private static final List<String> REQUIRED = List.of(
            FIRST_POINT, FIRST_UNLOCK, FIRST_REFUND, REFUND_ALL, ORB_USE, BULK_ORB, RETURN_HOME, COMMAND_STATUS, COMMAND_INFO, COMMAND_CHARGES,
            COMBAT_FIRST, COMBAT_CRIT, COMBAT_DODGE, COMBAT_BLEED, COMBAT_CULLING, COMBAT_MASTER, SLAYER_100,
            MINING_FIRST, MINING_XRAY, MINING_HAMMER, MINING_DIAMOND, MINING_MASTER, MINER_500,
            FARMING_FIRST, FARMING_MASS_SOW, FARMING_REAPER, FARMING_TWIN, FARMING_MASTER, HARVESTER_250,
            FISHING_FIRST, FISHING_TREASURE, FISHING_TIDAL, FISHING_STREAK, FISHING_MASTER, ANGLER_100,
            EXCAVATION_FIRST, EXCAVATION_MOLTEN, EXCAVATION_SHAPER, EXCAVATION_RELIC, EXCAVATION_MASTER, EXCAVATOR_250,
            EXPLORATION_FIRST, EXPLORATION_CHARGE, EXPLORATION_RAINBOW, EXPLORATION_WARD, EXPLORATION_CHEST, EXPLORATION_MASTER,
            ALCHEMY_FIRST, ALCHEMY_BREW, ALCHEMY_DOUBLE, ALCHEMY_PINATA, ALCHEMY_RED_FLAG, ALCHEMY_MASTER, ALCHEMIST_50,
            CHOP_FIRST, CHOP_GOLDEN_TIDE, CHOP_BARKSTRIP, CHOP_HORDE, CHOP_MULCH, CHOP_MASTER, WOODCUTTER_250);

    // Último valor conhecido do config, atualizado quando o config muda; usado quando o config não pode ser lido.
    private static volatile boolean enabled = true;

    public static void onConfigChanged(ModConfigEvent event) {
        // The spec identity check ignores load or reload events for other config specs; any
        // exception leaves the previous cached value in place.
        try { if (event.getConfig().getSpec() == Config.SPEC) enabled = Config.ENABLE_ADVANCEMENTS.get(); }
        catch (Exception ignored) {}
    }

    /** Jogador entrou: reavalia o Completionist caso ele já tenha todos os marcos. */
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Catches players who already hold every required advancement but lack Completionist, for
        // example because grants were skipped while the toggle was off.
        if (event.getEntity() instanceof ServerPlayer sp) checkCompletionist(sp);
    }

    /**
     * Prefers the live config value; the cached flag is used only when the read throws.
     */
    public static boolean isEnabled() {
        // Lê o config; se não puder ser lido, usa o último valor em cache.
        try { return Config.ENABLE_ADVANCEMENTS.get(); } catch (Exception e) { return enabled; }
    }

    // ===================== GLOBAIS =====================

    public static void onPointGranted(ServerPlayer player, String branch) {
        // FIRST_POINT is attempted on every call; after the first success award just returns
        // false.
        award(player, FIRST_POINT);
        // A null or blank branch grants only FIRST_POINT.
        if (branch != null && !branch.isBlank()) award(player, branch + "_first");
    }

    /** Ramo cheio = TODOS os seus nós desbloqueados (nós de id 0 excluídos). Sai em silêncio se não houver
     *  árvore no servidor. Idempotente via award (já concedido é no-op). */
    public static void checkBranchMastery(ServerPlayer player, String branch) {
        // Cheap guards run before the tree lookup; an unknown branch simply finds no nodes and
        // awards nothing.
        if (!isEnabled() || player == null || branch == null || branch.isBlank()) return;
        try {
            SkillTreeData tree = ServerTree.get(player.level().getServer());
            if (tree == null || tree.nodes.isEmpty()) return;
            // The unlocked keys are copied into a HashSet so each per-node contains check is a
            // hash lookup.
            Set<String> owned = new HashSet<>(player.getData(ModAttachments.UNLOCKS).keys());
            int total = 0, got = 0;
            for (SkillTreeData.Node n : tree.nodes) {
                // Nodes with id 0, or with no usable key, are skipped and count neither toward the
                // total nor toward the owned count.
                if (n == null || n.id == 0 || n.key == null || n.key.isBlank()) continue;
                if (!branch.equals(Branches.ofNode(n).id())) continue;
                total++;
                if (owned.contains(n.key)) got++;
            }
            // Example: a branch with 12 counted nodes and all 12 keys owned gets branch_master.
            // The total > 0 guard stops a branch with no nodes from being mastered trivially.
            if (total > 0 && got >= total) award(player, branch + "_master");
        } catch (Exception e) { Skill.LOGGER.debug("Falha ao checar maestria de {}: {}", branch, e.toString()); }
    }

    /**
     * Marcos de contagem por ramo, lidos da carteira atual do jogador. Idempotente via award.
     */
    public static void checkMilestones(ServerPlayer player) {
        if (!isEnabled() || player == null) return;
        try {
            SkillPoints s = player.getData(ModAttachments.POINTS);
            // Each check sums a whole count map with negatives clamped to zero, so 60 kills of one
            // mob plus 40 of another reach 100.
            if (sum(s.kills()) >= 100) award(player, SLAYER_100);
            if (sum(s.harvests()) >= 250) award(player, HARVESTER_250);
            if (sum(s.fishes()) >= 100) award(player, ANGLER_100);
            if (sum(s.brews()) >= 50) award(player, ALCHEMIST_50);
            // 500 blocos minerados = soma das contagens sobre os alvos das regras de mineração (OrePoints).
            if (countTargets(s.mines(), OrePoints.rules()) >= 500) award(player, MINER_500);
            // 250 escavações = mesma soma sobre as regras da Escavação (DigPoints).
            if (countTargets(s.mines(), DigPoints.rules()) >= 250) award(player, EXCAVATOR_250);
            // Same sum over the ChopPoints rule targets with a 250 threshold; all three block
            // milestones share the mines map and differ only in which targets they count.
            if (countTargets(s.mines(), ChopPoints.rules()) >= 250) award(player, WOODCUTTER_250);
        } catch (Exception e) { Skill.LOGGER.debug("Falha ao checar milestones: {}", e.toString()); }
    }

    /**
     * Completionist: tem todos os advancements de REQUIRED. Advancements ausentes contam como não concluídos.
     */
    public static void checkCompletionist(ServerPlayer player) {
        if (!isEnabled() || player == null) return;
        // Skips the REQUIRED scan once Completionist is held.
        if (isDone(player, COMPLETIONIST)) return;
        // Stops at the first missing id; an id with no loaded advancement also counts as missing,
        // which blocks Completionist.
        for (String id : REQUIRED) if (!isDone(player, id)) return;
        award(player, COMPLETIONIST);
    }

    /** Concede um advancement customizado pelo id. Seguro: ignora null/inexistente/já-concluído/erro. */
    public static boolean award(ServerPlayer player, String id) {
        if (!isEnabled() || player == null || id == null || id.isBlank()) return false;
        // Fake players never receive advancements, even when code acting for them triggers a
        // grant.
        if (player instanceof FakePlayer) return false;
        MinecraftServer server = player.level().getServer();
        if (server == null) return false;
        AdvancementHolder holder = server.getAdvancements().get(
                Identifier.fromNamespaceAndPath("infinity_nexus_skill", id));
        // Unknown ids are ignored instead of throwing.
        if (holder == null) return false;
        try {
            // The grant targets a criterion named code, so each advancement must define a
            // criterion with that name for the grant to take effect.
            boolean ok = player.getAdvancements().award(holder, "code");
            // Concedido agora: reavalia o Completionist na hora.
            if (ok) checkCompletionist(player);
            return ok;
        } catch (Exception e) {
            Skill.LOGGER.warn("Falha ao conceder advancement {}: {}", id, e.toString());
            return false;
        }
    }

    /**
     * Mirrors award's id resolution; a missing server or advancement reads as not done.
     */
    private static boolean isDone(ServerPlayer player, String id) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return false;
        AdvancementHolder holder = server.getAdvancements().get(
                Identifier.fromNamespaceAndPath("infinity_nexus_skill", id));
        // getOrStartProgress creates a progress entry for advancements the player has never
        // started instead of returning null.
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /** Soma os valores do mapa, contando negativos como 0. */
    private static int sum(Map<String, Integer> m) {
        // Example: values 3, -2 and 5 sum to 8, not 6.
        int t = 0; for (int v : m.values()) t += Math.max(0, v); return t;
    }

    /** Soma as contagens só dos alvos (target) das regras desta lista, sem repetir alvos. */
    private static int countTargets(Map<String, Integer> m, List<PointRules.Rule> rules) {
        // An empty count map or rule list yields 0 without building the target set.
        if (m.isEmpty() || rules.isEmpty()) return 0;
        Set<String> targets = new HashSet<>();
        // Collecting targets into a set means two rules with the same target count its blocks
        // once: 40 mined counts as 40, not 80.
        for (PointRules.Rule r : rules) targets.add(r.target());
        int t = 0;
        // Targets the player never mined count as 0.
        for (String id : targets) t += Math.max(0, m.getOrDefault(id, 0));
        return t;
    }
}
