package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.client.SkillTreeData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Teto de pontos por ramo, somando o custo dos nós: impede farm infinito. */
public final class PointCap {
    private PointCap() {}

    /** Soma o custo dos nós do ramo (exceto a raiz, id 0). */
    public static int capFor(SkillTreeData tree, String branch) {
        // With no tree or no branch the cap is 0, so while the cap is enabled nothing can be
        // granted.
        if (tree == null || branch == null || branch.isBlank()) return 0;
        int cap = 0;
        for (SkillTreeData.Node n : tree.nodes) {
            // The cap is recomputed on every call by scanning all nodes.
            if (n.id == 0) continue; // raiz não entra no teto
            if (Branches.ofNode(n).id().equals(branch)) cap += SkillTreeData.costPoints(n);
        }
        return cap;
    }

    /** Soma até n pontos ao ramo sem passar do teto (teto desligado na config = soma tudo). */
    public static SkillPoints clamp(SkillPoints wallet, SkillTreeData tree, String branch, int n) {
        if (n <= 0) return wallet;
        // With the cap disabled the full n is added, with no limit.
        try { if (!(boolean) com.telsalor.nexus.config.Config.ENABLE_POINT_CAP.get()) return wallet.addPoints(branch, n); }
        catch (Exception ignored) { /* config ilegível = aplica o teto */ }
        // A wallet already above the cap gets room 0; it is not reduced. Example: cap 30, 25 held,
        // n=10 → 5 added.
        int room = Math.max(0, capFor(tree, branch) - wallet.points(branch));
        int add = Math.min(n, room);
        return add > 0 ? wallet.addPoints(branch, add) : wallet;
    }

    /** Adiciona pontos ao ramo e avisa na actionbar: ganho ou teto atingido. */
    public static SkillPoints grant(ServerPlayer player, SkillPoints wallet, String branch, int n) {
        if (n <= 0) return wallet;
        SkillTreeData tree = ServerTree.get(player.level().getServer());
        int before = wallet.points(branch);
        SkillPoints next = clamp(wallet, tree, branch, n);
        // The message reports the amount actually added, which may be less than n.
        int got = next.points(branch) - before;
        if (got > 0) {
            player.sendOverlayMessage(Component.translatable("skill.msg.point_gain",
                    got, Branches.name(branch)));
            BonusFx.chime(player); // som só quando houve ganho
            ModAdvancements.onPointGranted(player, branch);
        } else {
            player.sendOverlayMessage(Component.translatable("skill.msg.cap_reached",
                    Branches.name(branch), before, capFor(tree, branch)));
        }
        // The counts behind the milestones grow at the cap too.
        ModAdvancements.checkMilestones(player);
        return next;
    }
}
