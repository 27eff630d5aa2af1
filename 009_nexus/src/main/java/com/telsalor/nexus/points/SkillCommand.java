/*
 * Registers /skill for any command source: the bare and status forms print a per-branch points
 * summary, charges prints elemental charge counts and exploration cap figures, and info lists one
 * branch's allocated nodes. Each handler gets the executor through self, which turns away
 * non-player sources, then calls a public report method and awards an advancement. The report
 * methods take the target apart from the source, so SkillAdminCommand's get can reuse sendStatus
 * and sendInfo for another player. Spent points are not stored but recomputed from unlock keys
 * against the server's current tree through allocated.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.points.exploration.ExplorationState;
import com.telsalor.nexus.points.exploration.ExplorationUtil;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The player-facing command: {@code /skill}.
 *
 * <p>Available to everyone (no permission) -- it only reads the executor's
 * own wallet, charges and allocated nodes. Reports are sent non-broadcast
 * ({@code false} to {@code sendSuccess}'s second arg).
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class SkillCommand {

    private SkillCommand() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("skill")
                .executes(ctx -> {
                    // Bare /skill behaves the same as status, and returns 1 even when the source
                    // is not a player.
                    ServerPlayer self = self(ctx.getSource());
                    if (self != null) {
                        sendStatus(ctx.getSource(), self);
                        ModAdvancements.award(self, "command_status");
                    }
                    return 1;
                })
                .then(Commands.literal("status").executes(ctx -> {
                    ServerPlayer self = self(ctx.getSource());
                    if (self != null) {
                        sendStatus(ctx.getSource(), self);
                        ModAdvancements.award(self, "command_status");
                    }
                    return 1;
                }))
                .then(Commands.literal("charges").executes(ctx -> {
                    ServerPlayer self = self(ctx.getSource());
                    if (self != null) {
                        sendCharges(ctx.getSource(), self);
                        ModAdvancements.award(self, "command_charges");
                    }
                    return 1;
                }))
                .then(Commands.literal("info")
                        .then(Commands.argument("ramo", StringArgumentType.word())
                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(branchIds(), b))
                                .executes(ctx -> {
                                    ServerPlayer self = self(ctx.getSource());
                                    // Unlike status and charges, info returns 0 for a non-player
                                    // source.
                                    if (self == null) return 0;
                                    String raw = StringArgumentType.getString(ctx, "ramo");
                                    sendInfo(ctx.getSource(), self, raw);
                                    // sendInfo prints the unknown-branch failure itself but
                                    // returns nothing, so the id is checked again here to award
                                    // the advancement only for a known branch.
                                    if (Branches.byId(raw) != null) {
                                        ModAdvancements.award(self, "command_info");
                                    }
                                    return 1;
                                }))));
    }

    /** The issuing player, or null (with a failure message) when the source is not a player. */
    private static ServerPlayer self(CommandSourceStack src) {
        // Console and command-block sources have no player entity, so they fall through to the
        // failure message.
        if (src.getEntity() instanceof ServerPlayer sp) {
            return sp;
        }
        src.sendFailure(Component.translatable("skill.cmd.players_only"));
        return null;
    }

    private static List<String> branchIds() {
        return Branches.all().stream().map(Branches.Def::id).toList();
    }

    /**
     * Sum of {@link SkillTreeData#costPoints} across a player's allocated keys
     * that resolve to the given branch. Keys missing from the current tree are
     * skipped.
     */
    static int allocated(SkillTreeData tree, List<String> keys, String branch) {
        int sum = 0;
        for (String k : keys) {
            SkillTreeData.Node n = tree.nodeByKey(k);
            // Nodes of other branches are skipped too: with keys a, b and c, where a is a node of
            // this branch costing 2, b a node of another branch and c unknown to the tree, the
            // result is 2.
            if (n != null && Branches.ofNode(n).id().equals(branch)) {
                sum += SkillTreeData.costPoints(n);
            }
        }
        return sum;
    }

    public static void sendStatus(CommandSourceStack src, ServerPlayer target) {
        if (target == null || src.getServer() == null) return;
        SkillTreeData tree = ServerTree.get(src.getServer());
        SkillPoints wallet = target.getData(ModAttachments.POINTS);
        List<String> keys = target.getData(ModAttachments.UNLOCKS).keys();
        src.sendSuccess(() -> Component.translatable("skill.cmd.status_title", target.getName().getString()), false);
        for (Branches.Def b : Branches.all()) {
            int avail = wallet.points(b.id());
            // Spent points are derived from allocated keys and current node costs rather than read
            // from the wallet.
            int spent = allocated(tree, keys, b.id());
            int ref = wallet.refund(b.id());
            // Branches with no available, spent or refund points are left out, so a player with
            // none at all sees only the title line.
            if (avail <= 0 && spent <= 0 && ref <= 0) continue;
            src.sendSuccess(() -> Component.translatable("skill.cmd.branch_line",
                    Branches.name(b.id()), avail, spent, ref), false);
        }
    }

    public static void sendCharges(CommandSourceStack src, ServerPlayer target) {
        if (target == null || src.getServer() == null) return;
        SkillTreeData tree = ServerTree.get(src.getServer());
        ChargeData charges = target.getData(ModAttachments.CHARGES);
        // Sum of the tree's "exploration_cap" special effects declared on
        // exploration-branch nodes, shown alongside the player's own value.
        double mine = 0;
        for (SkillTreeData.Node n : tree.nodes) {
            // Null nodes and nodes without effects are skipped, and only effects of type special
            // whose key is exploration_cap add their value.
            if (n == null || n.effects == null) continue;
            if (!"exploration".equals(Branches.ofNode(n).id())) continue;
            for (SkillTreeData.Effect ef : n.effects) {
                if (ef == null || !"special".equals(ef.type)) continue;
                if ("exploration_cap".equals(ef.key)) mine += ef.value;
            }
        }
        // The player's own figure comes from their exploration state, separate from the sum over
        // the tree.
        double yours = ExplorationState.of(target).specialRaw("exploration_cap");
        boolean trickle = ExplorationUtil.hasTrickle(target);
        int total = charges.totalNormal();
        int cap = ExplorationUtil.capFor(target);
        src.sendSuccess(() -> Component.translatable("skill.cmd.charges_title", target.getName().getString()), false);
        // The seven charge counts go to the message as arguments in this fixed order.
        src.sendSuccess(() -> Component.translatable("skill.cmd.charges_counts",
                charges.count("water"), charges.count("earth"), charges.count("air"),
                charges.count("fire"), charges.count("physical"), charges.count("void"),
                charges.count("rainbow")), false);
        // mine is reassigned in the loop, so the lambda needs an effectively-final copy.
        double mineTotal = mine;
        // The int casts truncate both doubles, so 2.9 shows as 2.
        src.sendSuccess(() -> Component.translatable("skill.cmd.charges_cap",
                total, cap, (int) yours, (int) mineTotal,
                Component.translatable(trickle ? "skill.cmd.on" : "skill.cmd.off")), false);
    }

    public static void sendInfo(CommandSourceStack src, ServerPlayer target, String raw) {
        if (target == null || src.getServer() == null) return;
        // Checked here as well because SkillAdminCommand's get passes the branch through without
        // validation.
        if (Branches.byId(raw) == null) {
            src.sendFailure(Component.translatable("skill.cmd.unknown_branch", raw));
            return;
        }
        SkillTreeData tree = ServerTree.get(src.getServer());
        SkillPoints wallet = target.getData(ModAttachments.POINTS);
        List<String> keys = target.getData(ModAttachments.UNLOCKS).keys();
        String branch = raw;
        // Same line format as sendStatus, but printed even when all three numbers are zero.
        src.sendSuccess(() -> Component.translatable("skill.cmd.branch_line",
                Branches.name(branch), wallet.points(branch), allocated(tree, keys, branch), wallet.refund(branch)), false);
        List<String> names = new ArrayList<>();
        // Nodes are listed in unlock-key order; keys missing from the tree or belonging to other
        // branches are skipped.
        for (String k : keys) {
            SkillTreeData.Node n = tree.nodeByKey(k);
            if (n == null || !Branches.ofNode(n).id().equals(branch)) continue;
            if (n.id == 0) continue; // node id 0 is not listed
            // A node with a null or blank name is shown by its key instead.
            names.add((n.name == null || n.name.isBlank()) ? n.key : n.name);
        }
        if (names.isEmpty()) {
            src.sendSuccess(() -> Component.translatable("skill.cmd.info_empty", Branches.name(branch)), false);
        } else {
            String joined = String.join(", ", names);
            src.sendSuccess(() -> Component.translatable("skill.cmd.info_nodes", names.size(), joined), false);
        }
    }
}
