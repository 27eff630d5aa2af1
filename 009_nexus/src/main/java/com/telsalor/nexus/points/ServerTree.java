package com.telsalor.nexus.points;

import com.telsalor.nexus.Skill;
import com.telsalor.nexus.client.SkillTreeData;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Carrega a árvore de skills no servidor (do resource skill_tree.json, ou demo)
 * e DEFINE as regras: de onde o jogador pode destravar um nó (conectividade),
 * os barriers e o custo em pontos.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class ServerTree {
    private ServerTree() {}

    private static SkillTreeData cached;
    /** JSON da árvore para sincronizar com os clientes. */
    private static String cachedJson;

    /**
     * Resets both caches first, so a reload whose resource is missing, unreadable or has no nodes
     * falls back to the demo tree instead of keeping the previous tree.
     */
    public static void load(MinecraftServer server) {
        cached = null;
        cachedJson = null;
        // Fonte da verdade = resource skill_tree.json no namespace infinity_nexus_skill.
        try {
            net.minecraft.resources.Identifier id =
                    net.minecraft.resources.Identifier.fromNamespaceAndPath(
                            "infinity_nexus_skill", "skill_tree.json");
            java.util.Optional<net.minecraft.server.packs.resources.Resource> opt =
                    server.getResourceManager().getResource(id);
            if (opt.isPresent()) try (java.io.InputStream in = opt.get().open()) {
                String json = new String(in.readAllBytes(),
                        java.nio.charset.StandardCharsets.UTF_8);
                SkillTreeData data = SkillTreeData.parseJson(json);
                // A tree with no nodes is treated like a missing file. The JSON is kept only
                // together with the parsed tree, so clients receive the same tree the server
                // enforces.
                if (!data.nodes.isEmpty()) { cached = data; cachedJson = json; }
            }
        } catch (Exception e) {
            // Catches any read or parse failure and leaves cached null, which selects the demo
            // tree below.
            Skill.LOGGER.warn("Falha ao ler skill_tree.json no servidor, usando demo: {}", e.toString());
        }
        if (cached == null) {
            cached = SkillTreeData.demo();
            // Builds a sync JSON for the demo tree with the same top-level fields: version 2, only
            // node 0 unlocked, and nextId equal to the node count. For example, a demo with 5
            // nodes gets nextId 5.
            cachedJson = new com.google.gson.Gson().toJson(
                    java.util.Map.of("version", 2, "nodes", cached.nodes,
                            "edges", cached.edges,
                            "unlocked", java.util.List.of(0),
                            "nextId", cached.nodes.size()));
        }
        Skill.LOGGER.info("Árvore de skills carregada no servidor: {} nós, {} arestas",
                cached.nodes.size(), cached.edges.size());
    }

    public static SkillTreeData get(MinecraftServer server) {
        // Loads lazily, so approve and refund work even if nothing has called load yet.
        if (cached == null) load(server);
        return cached;
    }

    /** Manda a árvore comprimida ao cliente quando entra. */
    @SubscribeEvent
    public static void onPlayerLogin(
            net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        // Checks the JSON rather than the tree, so a login before any load still has something to
        // send.
        if (cachedJson == null) load(sp.level().getServer());
        byte[] zip = com.telsalor.nexus.net.SkillTreeSyncPacket.compress(cachedJson);
        // compress may return null. In that case nothing is sent and this player gets no tree
        // sync.
        if (zip != null) PacketDistributor.sendToPlayer(sp,
                new com.telsalor.nexus.net.SkillTreeSyncPacket(zip));
    }

    // ===== aprovar / refazer =====

    /**
     * Destrava o nó {@code key} para o jogador se as suas regras forem cumpridas:
     * o JOGADOR JÁ DESTRAVADO é a área alcançável → a pedra precisa ter uma ligação
     * com ela (não dá pra atravessar uma parede de pedras). Depois valida os barriers
     * e gasta os pontos da especialidade. O primeiro nó (base) é o início de tudo.
     */
    public static void approve(net.minecraft.server.level.ServerPlayer player, String key) {
        SkillTreeData tree = get(player.level().getServer());
        if (tree.nodes.isEmpty() || key == null || key.isBlank()) return;
        SkillTreeData.Node node = tree.nodeByKey(key);
        if (node == null) return;

        // Works on a copy. The player's unlocks change only through the setData call at the end,
        // after every check has passed.
        java.util.List<String> keys = new java.util.ArrayList<>(
                player.getData(ModAttachments.UNLOCKS).keys());
        // poda destravados que não existem mais neste save
        keys.removeIf(k -> tree.nodeByKey(k) == null);
        // Bootstrap: um save novo (ou com keys velhas/renomeadas) não tem nenhum nó
        // destravado desta árvore — semeia a raiz para a árvore nunca nascer trancada.
        if (keys.isEmpty()) {
            SkillTreeData.Node root = tree.byId.get(0);
            // The seeded root is saved only if this unlock succeeds, because it is written
            // together with the new key.
            if (root != null && root.key != null && !root.key.isBlank()) keys.add(root.key);
        }
        if (keys.contains(key)) return; // já destravado

        // A pedra precisa estar ligada ao que o jogador já destravou.
        boolean adjacent = false;
        for (SkillTreeData.Edge e : tree.edges) {
            // -1 marks an edge that does not touch this node. This relies on node ids never being
            // negative.
            int other = e.a == node.id ? e.b : (e.b == node.id ? e.a : -1);
            if (other < 0) continue;
            SkillTreeData.Node nb = tree.byId.get(other);
            if (nb != null && nb.key != null && keys.contains(nb.key)) { adjacent = true; break; }
        }
        // Reachability is checked before any barrier or cost, so a stone cut off from the unlocked
        // area is refused even when the player could afford it.
        if (!adjacent) {
            player.sendOverlayMessage(
                    net.minecraft.network.chat.Component.translatable("skill.msg.node_locked"));
            ModAdvancements.award(player, "gate_denied");
            return;
        }

        String branch = Branches.ofNode(node).id();
        SkillPoints wallet = player.getData(ModAttachments.POINTS);
        java.util.Optional<KillGate> gate = KillGate.parse(node);
        // Gates are skipped only for a creative player with the config flag on. The adjacency and
        // point cost rules still apply.
        boolean skipGate = player.isCreative()
                && com.telsalor.nexus.config.Config.CREATIVE_IGNORES_GATES.get();
        // Each barrier denies on its own, in order: kill, harvest, mine, dig, fish, brew. The
        // player only sees the first one that fails.
        if (!skipGate && gate.isPresent()) {
            int have = wallet.kills().getOrDefault(gate.get().mobId(), 0);
            if (have < gate.get().count()) {
                // Arguments are required count, target name, current count, required count. The
                // other gate messages use the same order.
                player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                        "skill.msg.gate_need", gate.get().count(),
                        KillGate.mobName(gate.get().mobId()), have, gate.get().count()));
                ModAdvancements.award(player, "gate_denied");
                return;
            }
        }
        // Barrier de coleta por bloco: se o nó tem gate "harvest", exige ter
        // coletado o bloco alvo ≥ count vezes.
        java.util.Optional<HarvestGate> hgate = HarvestGate.parse(node);
        if (!skipGate && hgate.isPresent()) {
            int have = wallet.harvests().getOrDefault(hgate.get().blockId(), 0);
            if (have < hgate.get().count()) {
                player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                        "skill.msg.gate_need_harvest", hgate.get().count(),
                        HarvestGate.blockName(hgate.get().blockId()),
                        have, hgate.get().count()));
                ModAdvancements.award(player, "gate_denied");
                return;
            }
        }
        // Barrier de mineração: se o nó tem gate "mine", exige ter minerado o alvo ≥ count.
        java.util.Optional<MineGate> mgate = MineGate.parse(node);
        if (!skipGate && mgate.isPresent()) {
            int have = MineGate.have(player.level(), wallet.mines(), mgate.get());
            if (have < mgate.get().count()) {
                player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                        "skill.msg.gate_need_mine", mgate.get().count(),
                        MineGate.targetName(mgate.get().target()),
                        have, mgate.get().count()));
                ModAdvancements.award(player, "gate_denied");
                return;
            }
        }
        // Barrier de escavação: se o nó tem gate "dig", exige ter escavado o alvo ≥ count.
        java.util.Optional<DigGate> dgate = DigGate.parse(node);
        if (!skipGate && dgate.isPresent()) {
            int have = DigGate.have(player.level(), wallet.mines(), dgate.get());
            if (have < dgate.get().count()) {
                player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                        "skill.msg.gate_need_dig", dgate.get().count(),
                        DigGate.targetName(dgate.get().target()),
                        have, dgate.get().count()));
                ModAdvancements.award(player, "gate_denied");
                return;
            }
        }
        // Barrier de PESCA: se o nó tem gate "fish", exige ter pescado o item
        // alvo ≥ count vezes.
        java.util.Optional<FishGate> fgate = FishGate.parse(node);
        if (!skipGate && fgate.isPresent()) {
            int have = wallet.fishes().getOrDefault(fgate.get().itemId(), 0);
            if (have < fgate.get().count()) {
                player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                        "skill.msg.gate_need_fish", fgate.get().count(),
                        FishGate.itemName(fgate.get().itemId()),
                        have, fgate.get().count()));
                ModAdvancements.award(player, "gate_denied");
                return;
            }
        }
        // Barrier de POÇÕES: se o nó tem gate "brew", exige ter preparado o alvo ≥ count.
        java.util.Optional<BrewGate> bgate = BrewGate.parse(node);
        if (!skipGate && bgate.isPresent()) {
            int have = BrewGate.have(player, wallet.brews(), bgate.get());
            if (have < bgate.get().count()) {
                player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                        "skill.msg.gate_need_brew", bgate.get().count(),
                        BrewGate.targetName(bgate.get()),
                        have, bgate.get().count()));
                ModAdvancements.award(player, "gate_denied");
                return;
            }
        }
        // Points are checked only after every barrier has passed. Nothing is spent on a denied
        // attempt.
        if (wallet.points(branch) < SkillTreeData.costPoints(node)) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.no_points_branch", Branches.name(branch)));
            ModAdvancements.award(player, "gate_denied");
            return;
        }

        // The cost is taken from the node's own branch, so points from other branches cannot pay
        // for it.
        player.setData(ModAttachments.POINTS,
                wallet.spend(branch, SkillTreeData.costPoints(node)));
        keys.add(key);
        player.setData(ModAttachments.UNLOCKS, new SkillUnlocks(keys));
        String name = node.name == null || node.name.isBlank() ? key : node.name;
        player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                "skill.msg.unlocked", name));
        BonusFx.fanfare(player);
        ModAdvancements.award(player, "first_unlock");
        ModAdvancements.checkBranchMastery(player, branch);
    }

    /**
     * Refaz (desaprova) o nó se: for um nó refazível, tiver refazimento sobrando para
     * a sua especialidade, e a remoção não deixar os outros nós destravados
     * desconectados (não deixa "decolar" um pedaço da árvore). Devolve o custo em
     * pontos. O nó inicial nunca pode ser refeito.
     */
    public static void refund(net.minecraft.server.level.ServerPlayer player, String key) {
        SkillTreeData tree = get(player.level().getServer());
        if (tree.nodes.isEmpty() || key == null || key.isBlank()) return;
        SkillTreeData.Node node = tree.nodeByKey(key);
        if (node == null) return;

        java.util.List<String> keys = new java.util.ArrayList<>(
                player.getData(ModAttachments.UNLOCKS).keys());
        // Stale keys are pruned as in approve. Unlike approve, the root is not seeded here, so a
        // save with no valid keys refunds nothing.
        keys.removeIf(k -> tree.nodeByKey(k) == null);
        if (!keys.contains(key)) return; // não está destravado

        // Node id 0 is the root that canRemove measures connectivity from, so it can never be
        // removed.
        if (node.id == 0) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.no_base_refund"));
            return;
        }
        if (node.noRefund) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.no_refund_node"));
            return;
        }

        String branch = Branches.ofNode(node).id();
        SkillPoints wallet = player.getData(ModAttachments.POINTS);
        // One refund charge per branch is required. This check comes before the connectivity test,
        // so a player without charges never pays for the BFS.
        if (wallet.refund(branch) < 1) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.no_refund_branch", Branches.name(branch),
                    Branches.hint(branch)));
            return;
        }
        if (!canRemove(tree, keys, key)) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.refund_edge"));
            return;
        }
        keys.remove(key);
        // Costs one refund charge and returns the node's full point cost to the same branch.
        SkillPoints after = wallet.spendRefund(branch)
                .addPoints(branch, SkillTreeData.costPoints(node));
        player.setData(ModAttachments.POINTS, after);
        player.setData(ModAttachments.UNLOCKS, new SkillUnlocks(keys));
        String name = node.name == null || node.name.isBlank() ? key : node.name;
        player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                "skill.msg.refund_one", name, Branches.name(branch),
                after.refund(branch)));
        ModAdvancements.award(player, "first_refund");
    }

    /** Refaz TUDO possível: devolve os refundáveis que não deixam nada
     * desconectado, um por vez, até não dar mais. */
    public static void refundAll(net.minecraft.server.level.ServerPlayer player) {
        SkillTreeData tree = get(player.level().getServer());
        if (tree.nodes.isEmpty()) return;
        java.util.List<String> keys = new java.util.ArrayList<>(
                player.getData(ModAttachments.UNLOCKS).keys());
        keys.removeIf(key -> tree.nodeByKey(key) == null);
        SkillPoints wallet = player.getData(ModAttachments.POINTS);
        // Orçamento LOCAL por especialidade (cópia dos refunds), consumido a cada nó removido.
        java.util.Map<String, Integer> budget = new java.util.HashMap<>(wallet.refunds());
        budget.values().removeIf(v -> v == null || v <= 0);
        if (budget.isEmpty()) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.no_refunds"));
            return;
        }
        // This count only chooses between two messages. The loop below can still remove nothing if
        // every candidate would disconnect the tree, which leads to nothing_safe.
        int refundable = 0;
        for (String k : keys) {
            SkillTreeData.Node n = tree.nodeByKey(k);
            if (n != null && n.id != 0 && !n.noRefund) refundable++;
        }
        if (refundable <= 0) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.nothing_refund"));
            return;
        }
        int done = 0;
        java.util.Map<String, Integer> backByBranch = new java.util.HashMap<>();
        java.util.Set<String> working = new java.util.HashSet<>(keys);
        // Removes one node per pass and recomputes candidates each time. Taking out one leaf can
        // turn its neighbour into a new leaf.
        while (true) {
            String leaf = pickLeaf(tree, working, budget);
            if (leaf == null) break;
            SkillTreeData.Node n = tree.nodeByKey(leaf);
            String branch = Branches.ofNode(n).id();
            working.remove(leaf);
            budget.merge(branch, -1, Integer::sum);
            // Drops a branch once its budget is spent, so pickLeaf skips that branch's nodes.
            if (budget.getOrDefault(branch, 0) <= 0) budget.remove(branch);
            backByBranch.merge(branch, SkillTreeData.costPoints(n), Integer::sum);
            done++;
        }
        if (done <= 0) {
            player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                    "skill.msg.nothing_safe"));
            return;
        }
        int pointsBack = 0;
        SkillPoints after = wallet;
        for (var e : backByBranch.entrySet()) {
            pointsBack += e.getValue();
            after = after.addPoints(e.getKey(), e.getValue());
        }
        // Gasta um refazimento da especialidade para cada nó removido.
        java.util.Set<String> removed = new java.util.HashSet<>(keys);
        removed.removeAll(working);
        for (String k : removed) {
            var n = tree.nodeByKey(k);
            if (n != null) after = after.spendRefund(Branches.ofNode(n).id());
        }
        player.setData(ModAttachments.POINTS, after);
        player.setData(ModAttachments.UNLOCKS, new SkillUnlocks(new java.util.ArrayList<>(working)));
        player.sendOverlayMessage(net.minecraft.network.chat.Component.translatable(
                "skill.msg.refund_all_result", done, pointsBack));
        ModAdvancements.award(player, "refund_all");
    }

    /** Escolhe um nó refazível (com orçamento) cuja remoção mantém a árvore conectada,
     * reusando {@link #canRemove}. Prefere o nó com menos vizinhos destravados. */
    private static String pickLeaf(SkillTreeData tree, java.util.Set<String> keys,
            java.util.Map<String, Integer> budget) {
        java.util.List<String> candidates = new java.util.ArrayList<>();
        for (String k : keys) {
            SkillTreeData.Node n = tree.nodeByKey(k);
            if (n == null || n.id == 0 || n.noRefund) continue;
            if (budget.getOrDefault(Branches.ofNode(n).id(), 0) <= 0) continue;
            candidates.add(k);
        }
        // Nodes with the fewest unlocked neighbours are tried first. These are usually leaves,
        // which is where canRemove most likely succeeds, so fewer BFS runs are wasted.
        candidates.sort(java.util.Comparator.comparingInt(
                k -> unlockedDegree(tree, keys, k)));
        for (String k : candidates) if (canRemove(tree, keys, k)) return k;
        return null;
    }

    /** Nº de vizinhos destravados do nó. */
    private static int unlockedDegree(SkillTreeData tree, java.util.Set<String> keys,
            String key) {
        SkillTreeData.Node node = tree.nodeByKey(key);
        // An unknown key sorts last.
        if (node == null) return Integer.MAX_VALUE;
        int d = 0;
        for (var e : tree.edges) {
            SkillTreeData.Node other = e.a == node.id ? tree.byId.get(e.b)
                    : (e.b == node.id ? tree.byId.get(e.a) : null);
            if (other != null && other.key != null && keys.contains(other.key)) d++;
        }
        return d;
    }

    /** A árvore restante (sem o nó) continuaria conectada à raiz? Senão, não pode remover. */
    public static boolean canRemove(SkillTreeData tree, java.util.Collection<String> keys,
            String excludeKey) {
        SkillTreeData.Node root = tree.byId.get(0);
        // With no usable root, nothing can be shown to stay connected, so every removal is
        // refused.
        if (root == null || root.key == null || root.key.isBlank()) return false;
        if (excludeKey != null && excludeKey.equals(root.key)) return false; // a base nunca cai
        java.util.Set<String> remaining = new java.util.HashSet<>(keys);
        remaining.remove(excludeKey);
        // If the remaining set lacks the root, no node could be reached from it, so removal is
        // refused.
        if (!remaining.contains(root.key)) return false;
        // BFS pelas arestas só entre os nós restantes (e a raiz).
        java.util.Map<String, java.util.List<String>> adj = new java.util.HashMap<>();
        // Only remaining nodes get adjacency lists. Edges touching the removed node or a locked
        // node are ignored, so paths cannot pass through them.
        for (String k : remaining) adj.put(k, new java.util.ArrayList<>());
        for (var e : tree.edges) {
            SkillTreeData.Node a = tree.byId.get(e.a);
            SkillTreeData.Node b = tree.byId.get(e.b);
            if (a == null || b == null || a.key == null || b.key == null) continue;
            if (remaining.contains(a.key) && remaining.contains(b.key)) {
                adj.get(a.key).add(b.key);
                adj.get(b.key).add(a.key);
            }
        }
        java.util.Set<String> seen = new java.util.HashSet<>();
        java.util.Deque<String> queue = new java.util.ArrayDeque<>();
        queue.add(root.key); seen.add(root.key);
        while (!queue.isEmpty()) {
            String cur = queue.poll();
            for (String nxt : adj.getOrDefault(cur, java.util.List.of())) {
                if (seen.add(nxt)) queue.add(nxt);
            }
        }
        // Every remaining unlocked node must be reachable from the root. For example, with a chain
        // root–A–B, removing A leaves B unreachable, so A cannot be removed.
        return seen.containsAll(remaining);
    }
}
