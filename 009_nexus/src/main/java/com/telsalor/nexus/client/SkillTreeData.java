/*
 * Builds the client's skill tree from JSON and answers layout and unlock queries over it. onSync
 * caches decompressed server JSON in a shared static field. load tries that cache first, then the
 * skill:skill_tree.json resource, then a built-in demo, and keeps the first source that yields at
 * least one node. Both parse and demo fill the node and edge lists, index nodes by id and key,
 * seed the unlocked set and finish with rebuildAdjacency, whose map isAdjacentToUnlocked reads.
 */
package com.telsalor.nexus.client;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.Skill;
import com.telsalor.nexus.net.SkillTreeSyncPacket;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * View over the skill-tree definition: node/edge layout plus the gameplay fields
 * (key, branch, effects, noRefund).
 */
public final class SkillTreeData {

    private SkillTreeData() {
    }

    public static final class Effect {
        public String type = "stat";
        public String stat = "";
        public String op = "add";
        public double value = 0;
        public String from = "";
        public String to = "";
        public String key = "";
        public String condition = "";
    }

    /**
     * Gson builds nodes through the no-arg constructor, so fields absent from the JSON keep these
     * defaults. An explicit JSON null still overwrites them, which is why parse repairs a null
     * effects list.
     */
    public static final class Node {
        public int id;
        public double x;
        public double y;
        public int size = 3;
        /** String id used for lookups in {@code byKey}. */
        public String key = "";
        /** Optional branch label. */
        public String branch = "";
        public String name = "";
        public String desc = "";
        /** Optional icon id. */
        public String icon = "";
        public boolean noRefund = false;
        public List<Effect> effects = new ArrayList<>();
    }

    /**
     * rebuildAdjacency treats an edge as undirected and skips it when a or b names no node.
     */
    public static final class Edge {
        public int a;
        public int b;
        public double off1 = 0;
        public double off2 = 0;
    }

    /** JSON shape of skill_tree.json. */
    private static final class Raw {
        int version;
        List<Node> nodes;
        List<Edge> edges;
        List<Integer> unlocked;
        int nextId;
    }

    /**
     * These are filled only by parse or demo. byId, byKey and adjacency are derived from nodes and
     * edges at that time and do not follow later edits to these public collections.
     */
    public final List<Node> nodes = new ArrayList<>();
    public final List<Edge> edges = new ArrayList<>();
    /**
     * parse seeds this with 0 when the JSON lists no unlocked ids, even if no node has id 0.
     */
    public final Set<Integer> unlocked = new HashSet<>();
    public final Map<Integer, Node> byId = new HashMap<>();
    public final Map<String, Node> byKey = new HashMap<>();
    /**
     * A node without edges maps to an empty list, and a repeated edge lists the neighbour twice.
     */
    public final Map<Integer, List<Integer>> adjacency = new HashMap<>();

    /**
     * Most recent JSON received from the server. Set by {@link #onSync}, used as the
     * primary source of the tree (the file in assets is only a fallback).
     */
    private static volatile String serverJson = null;

    public static void setServerJson(String json) {
        // Null or blank input clears the cache, so the next load falls back to the asset.
        serverJson = (json == null || json.isBlank()) ? null : json;
    }

    /** Entry point used by the packet handler; decompresses and caches the tree. */
    public static void onSync(SkillTreeSyncPacket pkt) {
        if (pkt == null) return;
        // decompress returns null on empty or corrupt data, so a bad packet also clears a
        // previously cached tree.
        setServerJson(SkillTreeSyncPacket.decompress(pkt.data()));
    }

    /**
     * Load tree definition. Priority:
     * 1. JSON received from the server (SkillTreeSyncPacket).
     * 2. skill:skill_tree.json from the resource manager.
     * 3. Hardcoded demo — never show an empty screen.
     */
    public static SkillTreeData load(ResourceManager rm) {
        if (serverJson != null) {
            try {
                SkillTreeData data = parseJson(serverJson);
                // A tree with no nodes counts as a failure and drops the cache below; JSON that
                // lacks an edges array is one example.
                if (!data.nodes.isEmpty()) return data;
            } catch (JsonSyntaxException | IllegalStateException e) {
                Skill.LOGGER.warn("JSON do servidor inválido, usando assets: {}", e.toString());
            }
            // Cached server JSON is unusable — drop it.
            serverJson = null;
        }
        try {
            Identifier id = Identifier.fromNamespaceAndPath("skill", "skill_tree.json");
            Optional<Resource> opt = rm.getResource(id);
            if (opt.isPresent()) {
                try (InputStreamReader r = new InputStreamReader(opt.get().open(), StandardCharsets.UTF_8)) {
                    SkillTreeData data = parseJson(readAll(r));
                    if (!data.nodes.isEmpty()) return data;
                }
            }
        } catch (JsonSyntaxException | IllegalStateException | IOException e) {
            Skill.LOGGER.warn("Falha ao ler skill_tree.json, usando demo: {}", e.toString());
        }
        return demo();
    }

    /** Построить дерево из сырой JSON-строки. */
    public static SkillTreeData parseJson(String json) {
        return parse(new Gson().fromJson(json, Raw.class));
    }

    /**
     * Drains the reader in 8192-char chunks until read returns -1 at end of stream.
     */
    private static String readAll(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = r.read(buf)) >= 0) sb.append(buf, 0, n);
        return sb.toString();
    }

    public Node nodeByKey(String key) {
        if (key == null) return null;
        return byKey.get(key);
    }

    /**
     * Custo absoluto de pontos de habilidade para desbloquear UM nó — fixo e igual
     * pra todos (Config.NODE_POINT_COST, mínimo 1).
     */
    public static int costPoints(Node n) {
        // Any exception while reading the setting yields 1, and values below 1 are raised to 1: a
        // setting of 0 gives 1, while 5 gives 5.
        try { return Math.max(1, Config.NODE_POINT_COST.get()); } catch (Exception e) { return 1; }
    }

    private static SkillTreeData parse(Raw raw) {
        SkillTreeData data = new SkillTreeData();
        // If either list is missing, the result is an empty tree, which load treats as an unusable
        // source.
        if (raw == null || raw.nodes == null || raw.edges == null) return data;
        for (Node n : raw.nodes) {
            if (n.effects == null) n.effects = new ArrayList<>();
            data.nodes.add(n);
            // A repeated id or key overwrites the earlier entry in byId or byKey, while both nodes
            // stay in the list.
            data.byId.put(n.id, n);
            if (n.key != null && !n.key.isBlank()) data.byKey.put(n.key, n);
        }
        for (Edge e : raw.edges) {
            data.edges.add(e);
        }
        if (raw.unlocked != null) data.unlocked.addAll(raw.unlocked);
        if (data.unlocked.isEmpty()) data.unlocked.add(0);
        data.rebuildAdjacency();
        return data;
    }

    private void rebuildAdjacency() {
        adjacency.clear();
        // Each node gets its list first, so the containsKey test below can drop edges to unknown
        // ids.
        for (Node n : nodes) adjacency.put(n.id, new ArrayList<>());
        for (Edge e : edges) {
            if (adjacency.containsKey(e.a) && adjacency.containsKey(e.b)) {
                // Both directions are stored: edge {0,1} makes 1 a neighbour of 0 and 0 a
                // neighbour of 1.
                adjacency.get(e.a).add(e.b);
                adjacency.get(e.b).add(e.a);
            }
        }
    }

    public static SkillTreeData demo() {
        SkillTreeData data = new SkillTreeData();
        // The root sits at the origin, with nodes 1-4 at 140 units and nodes 5-8 at 280 units
        // along the same four directions.
        double[][] pos = {
                {0,0},{140,0},{-140,0},{0,-140},{0,140},
                {280,0},{-280,0},{0,-280},{0,280}
        };
        String[] keys = {"root","lamina","placa","foco","sangue","cyclone","aegis","mente","fome"};
        String[] names = {"Núcleo","Lâmina","Placa","Foco","Sangue","Cyclone","Aegis","Mente","Fome"};
        int[] sizes = {6,3,3,3,3,5,5,4,4};
        for (int i=0;i<pos.length;i++) {
            Node n = new Node();
            n.id = i; n.x = pos[i][0]; n.y = pos[i][1];
            n.key = keys[i]; n.name = names[i]; n.size = sizes[i];
            n.desc = "Nó de demonstração. Exporte o tree-creator.html para substituir.";
            data.nodes.add(n);
            data.byId.put(n.id, n);
            if (n.key != null && !n.key.isBlank()) data.byKey.put(n.key, n);
        }
        // Each inner node links the root to the outer node beyond it; for example, 1 at (140,0)
        // joins 0 and also 5 at (280,0).
        int[][] links = {{0,1},{0,2},{0,3},{0,4},{1,5},{2,6},{3,7},{4,8}};
        for (int[] l : links) {
            Edge e = new Edge(); e.a=l[0]; e.b=l[1];
            data.edges.add(e);
        }
        data.unlocked.add(0);
        data.rebuildAdjacency();
        return data;
    }

    /** Returns true если хотя бы один сосед узла id открыт. */
    public boolean isAdjacentToUnlocked(int id) {
        // An id without an entry yields false, and the node's own unlocked state is not checked.
        List<Integer> nb = adjacency.get(id);
        if (nb == null) return false;
        for (int n : nb) if (unlocked.contains(n)) return true;
        return false;
    }

    public static double nodeSide(Node n) {
        // Sizes of 0 or less become 3, and the result is then clamped to 1..10. side = 10 +
        // (s-1)*5, so size 3 gives 20 and size 12 gives 55.
        int s = Math.max(1, Math.min(10, n.size <= 0 ? 3 : n.size));
        return 10 + (s - 1) * 5.0;
    }
}
