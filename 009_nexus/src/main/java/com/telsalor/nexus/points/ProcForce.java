package com.telsalor.nexus.points;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forçador de procs pra TESTE. Server-side, em memória, desligado por padrão.
 *
 * {@link #shouldForce(String)} diz se um special deve procar garantido (100%)
 * enquanto a forçagem está ligada.
 *
 * Três modos:
 *  - desligado: comportamento normal (roll por chance).
 *  - {@link #forceAll()}: TODOS os procs a 100%.
 *  - {@link #force(String)}: só os specials travados a 100% (e nada mais) — isola o teste.
 *
 * Não persiste: volta a desligado no restart.
 */
public final class ProcForce {
    private ProcForce() {}

    // forceAll: todos os procs a 100%. "forced": specials isolados (vazio em FORÇAR TODOS).
    private static volatile boolean forceAll = false;
    /**
     * ConcurrentHashMap key sets reject null, so every write path below filters out null and blank
     * keys before adding.
     */
    private static final Set<String> forced = ConcurrentHashMap.newKeySet();

    /** Verdadeiro enquanto a forçagem está ligada (FORÇAR TODOS ou isolamento). */
    public static boolean isForcing() {
        return forceAll || !forced.isEmpty();
    }

    /** {@code true} → proc garantido pra ESTE special. Em isolamento, só o(s) travado(s) passa(m). */
    public static boolean shouldForce(String special) {
        if (special == null || special.isBlank()) return false;
        return forceAll || forced.contains(special);
    }

    /** {@code true} no modo FORÇAR TODOS (sem isolamento). */
    public static boolean isForceAll() { return forceAll; }

    /** Snapshot (cópia) dos procs travados no isolamento — vazio em FORÇAR TODOS. */
    public static Set<String> forcedView() { return Set.copyOf(forced); }

    /** Liga o modo FORÇAR TODOS (limpa o conjunto isolado). */
    public static void forceAll() { forced.clear(); forceAll = true; }

    /** Trava um proc a 100% (soma aos já travados). Sai do FORÇAR TODOS
     *  se ele estiver ligado (não faz sentido os dois ao mesmo tempo). */
    public static void force(String special) {
        if (special == null || special.isBlank()) return;
        if (forceAll) { forceAll = false; forced.clear(); }
        forced.add(special);
    }

    /** Limpa tudo e desliga. */
    public static void clear() { forceAll = false; forced.clear(); }

    /** Envia o estado atual a todos os jogadores; falhas de envio são ignoradas. */
    public static void broadcast(net.minecraft.server.MinecraftServer server) {
        if (server == null) return;
        com.telsalor.nexus.net.ForceSyncPacket pkt =
                new com.telsalor.nexus.net.ForceSyncPacket(forceAll, java.util.List.copyOf(forced));
        // A failed send only skips the client sync. The server-side state has already changed and
        // stays changed.
        try {
            net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(pkt);
        } catch (Exception ignored) {
        }
    }

    // ---------- Resolução centralizada da árvore (servidor) ----------

    /**
     * Resultado da resolução de um token: {@code message} pra mostrar, {@code keys} forçadas
     * e {@code howKeys} (chaves {@code skill.special.<key>.how}). {@code ok=false}
     * = token rejeitado (uso inválido, gate, nó sem proc).
     */
    public record ResolveResult(boolean ok, String message, java.util.List<String> keys,
                                java.util.List<String> howKeys) {}

    /** {@code true} se há procs isolados travados. Não vale pro FORÇAR TODOS. */
    public static boolean isIsolating() {
        return !forceAll && !forced.isEmpty();
    }

    /**
     * {@code true} se alguma chave isolada pertence ao ramo {@code prefix}
     * (convenção {@code mining_xray} → ramo {@code mining}). FORÇAR TODOS bate em qualquer ramo.
     */
    public static boolean isForcingBranch(String prefix) {
        if (forceAll) return true;
        if (prefix == null || prefix.isBlank() || forced.isEmpty()) return false;
        // The trailing "_" makes the match a whole branch prefix. "mining" matches "mining_xray"
        // but not "miningfoo_x".
        String p = prefix + "_";
        for (String s : forced) {
            if (s.startsWith(p)) return true;
        }
        return false;
    }

    /** {@code true} se {@code key} é chave de GATE (kill/harvest/mine/fish/dig/brew) — não é proc
     *  testável, é requisito de desbloqueio. */
    public static boolean isGateKey(String key) {
        // Gate keys are recognised by prefix only. They are excluded from forcing hints, how-keys,
        // suggestions and known-special checks.
        return key != null && (key.startsWith("kill_gate:") || key.startsWith("harvest_gate:")
                || key.startsWith("mine_gate:") || key.startsWith("fish_gate:")
                || key.startsWith("dig_gate:") || key.startsWith("brew_gate:"));
    }

    /**
     * Resolve o token (nó, special ou "all"/"tudo") na árvore do servidor e aplica a forçagem.
     * Substitui o alvo anterior.
     */
    public static ResolveResult resolveAndForce(net.minecraft.server.MinecraftServer server,
                                                String alvo) {
        if (alvo == null || alvo.isBlank())
            return new ResolveResult(false, "Uso: /skilltest <nó|special|all|status|off>",
                    java.util.List.of(), java.util.List.of());
        // Trocar de alvo substitui o anterior (não acumula): limpa antes de decidir.
        forceAll = false;
        forced.clear();
        // "all" and "tudo" match case-insensitively. Node and special keys below are matched
        // exactly.
        if (alvo.equalsIgnoreCase("all") || alvo.equalsIgnoreCase("tudo")) {
            forceAll = true;
            return new ResolveResult(true,
                    "[skilltest] FORÇANDO TODOS os procs a 100%. Interaja (minerar/bater/matar/"
                    + "colher) e veja o efeito. Desliga com /skilltest off.",
                    java.util.List.of("all"), java.util.List.of());
        }
        // A null server gives no tree, so the token falls through to the manual-special path and
        // is reported as unknown.
        com.telsalor.nexus.client.SkillTreeData tree = server != null
                ? com.telsalor.nexus.points.ServerTree.get(server) : null;
        if (tree != null) {
            // Node keys are tried before the gate check and the manual path. A token that is both
            // a node key and a special resolves as the node.
            com.telsalor.nexus.client.SkillTreeData.Node node = tree.nodeByKey(alvo);
            if (node != null) {
                java.util.List<String> specials = new java.util.ArrayList<>();
                if (node.effects != null) {
                    for (com.telsalor.nexus.client.SkillTreeData.Effect ef : node.effects) {
                        // This is the same special filter used by howKeysOf and suggestions: type
                        // "special", non-blank key, not a gate.
                        if (ef != null && "special".equals(ef.type) && ef.key != null
                                && !ef.key.isBlank() && !isGateKey(ef.key)) specials.add(ef.key);
                    }
                }
                if (specials.isEmpty()) {
                    String name = (node.name != null && !node.name.isBlank()) ? node.name : alvo;
                    return new ResolveResult(false,
                            "[skilltest] Nó '" + name + "' (" + alvo + ") não tem proc (só stat passivo)"
                                    + " — ele já funciona sem sorteio, sem precisar de force.",
                            java.util.List.of(), java.util.List.of());
                }
                // The set was just cleared and forceAll is false, so each force() adds to the same
                // isolated set. The result is exactly this node's specials.
                for (String s : specials) force(s);
                String name = (node.name != null && !node.name.isBlank()) ? node.name : alvo;
                java.util.List<String> nodeHowKeys = new java.util.ArrayList<>();
                for (String s : specials) nodeHowKeys.add("skill.special." + s + ".how");
                return new ResolveResult(true,
                        "[skilltest] Nó '" + name + "' forçado a 100%: " + String.join(", ", specials)
                        + ". " + triggerHint(specials.get(0)) + " Desliga com /skilltest off.",
                        java.util.List.copyOf(specials), java.util.List.copyOf(nodeHowKeys));
            }
        }
        // gate (kill/harvest/mine/fish/dig/brew_gate:) é requisito de desbloqueio, não proc testável → rejeita.
        if (isGateKey(alvo))
            return new ResolveResult(false, "[skilltest] '" + alvo + "' é requisito de desbloqueio"
                    + " (gate), não proc testável — escolha um special de efeito (TAB).",
                    java.util.List.of(), java.util.List.of());
        // Special manual: trava a chave como vem. Se conhecida na árvore, dá a dica de teste;
        // se desconhecida, força igual e avisa.
        force(alvo);
        boolean known = isKnownSpecial(tree, alvo);
        String extra = known ? triggerHint(alvo)
                : "Chave desconhecida na árvore atual — mesmo assim forçando (vale pra ramo"
                  + " futuro/custom). ";
        java.util.List<String> howKeys = known
                ? java.util.List.of("skill.special." + alvo + ".how")
                : java.util.List.of();
        return new ResolveResult(true,
                "[skilltest] Proc '" + alvo + "' forçado a 100%. " + extra + "Desliga com /skilltest off.",
                java.util.List.of(alvo), howKeys);
    }

    /** Chaves {@code skill.special.<key>.how} dos specials (sem gates) de um nó. */
    public static java.util.List<String> howKeysOf(com.telsalor.nexus.client.SkillTreeData.Node node) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (node == null || node.effects == null) return out;
        for (com.telsalor.nexus.client.SkillTreeData.Effect ef : node.effects) {
            if (ef != null && "special".equals(ef.type) && ef.key != null && !ef.key.isBlank()
                    && !isGateKey(ef.key)) out.add("skill.special." + ef.key + ".how");
        }
        return out;
    }

    /** {@code true} se a chave é um special conhecido em algum nó da árvore. */
    private static boolean isKnownSpecial(com.telsalor.nexus.client.SkillTreeData tree, String key) {
        // A gate key is never reported as known, even if a node lists it as a special.
        if (key == null || key.isBlank() || isGateKey(key) || tree == null
                || tree.nodes.isEmpty()) return false;
        for (com.telsalor.nexus.client.SkillTreeData.Node n : tree.nodes) {
            if (n.effects == null) continue;
            for (com.telsalor.nexus.client.SkillTreeData.Effect ef : n.effects) {
                if (ef != null && "special".equals(ef.type) && key.equals(ef.key)) return true;
            }
        }
        return false;
    }

    /** Dica curta de como testar o special forçado. */
    public static String triggerHint(String special) {
        // A null special falls through to the prefix hint with an empty prefix.
        if (special == null) special = "";
        // Specials com gatilho próprio; o resto cai na dica por prefixo (ramo), com fallback genérico.
        switch (special) {
            case "mining_xray":
                return "Teste: botão direito num minério raro com picareta. ";
            case "mining_hammer":
                return "Teste: botão direito em pedra base com picareta. ";
            case "farming_till":
                return "Teste: are terra/grama com a enxada. ";
            case "farming_firm":
                return "Teste: pule em cima da cultura (farmland não vira terra). ";
            case "farming_sow":
                return "Teste: shift+botão direito com sementes na mão em farmland. ";
            case "farming_reaper":
                return "Teste: shift+quebre uma cultura madura com enxada. ";
            case "farming_flash":
                return "Teste: plante uma semente. ";
            case "farming_feast":
            case "farming_bonesaver":
            case "farming_double":
                return "Teste: use farinha de osso numa cultura em crescimento. ";
            case "combat_culling":
                return "Teste: bata num mob hostil com menos de 10% da vida. ";
        }
        String p = special;
        int cut = p.indexOf('_');
        // cut > 0 means a key with no "_" or a leading "_" uses the whole key as prefix.
        // "fishing_lure" gives "fishing", "xray" stays "xray".
        String prefix = cut > 0 ? p.substring(0, cut) : p;
        String s;
        switch (prefix) {
            case "mining":
                s = "Teste: quebre um minério/bloco com picareta. ";
                break;
            case "combat":
                s = "Teste: bata em / mate um mob hostil. ";
                break;
            case "farming":
                s = "Teste: colha uma cultura madura com enxada. ";
                break;
            case "fishing":
                s = "Teste: lance a isca, espere fisgar e recolha. ";
                break;
            default:
                s = "Teste: use o trigger do ramo (" + prefix + "). ";
                break;
        }
        return s;
    }

    /** Sugestões do /skilltest derivadas da ÁRVORE DO SERVIDOR: "all"/"off"/"status",
     *  as chaves dos nós com proc e os specials (effects type="special", sem gates) de cada um.
     *  Nós só passivos (sem proc) ficam de fora. */
    public static java.util.List<String> suggestions(net.minecraft.server.MinecraftServer server) {
        // LinkedHashSet keeps the fixed words first and drops duplicates. Duplicates include a
        // special shared by several nodes or a node key equal to a special key.
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        out.add("all");
        out.add("off");
        out.add("status");
        // Without a server only "all", "off" and "status" are offered.
        if (server == null) return new java.util.ArrayList<>(out);
        com.telsalor.nexus.client.SkillTreeData tree = com.telsalor.nexus.points.ServerTree.get(server);
        for (com.telsalor.nexus.client.SkillTreeData.Node n : tree.nodes) {
            java.util.List<String> nodeSpecials = new java.util.ArrayList<>();
            if (n.effects != null) {
                for (com.telsalor.nexus.client.SkillTreeData.Effect ef : n.effects) {
                    if (ef != null && "special".equals(ef.type)
                            && ef.key != null && !ef.key.isBlank()
                            && !isGateKey(ef.key)) nodeSpecials.add(ef.key);
                }
            }
            if (nodeSpecials.isEmpty()) continue;
            // A node with a blank key still contributes its specials, just not itself.
            if (n.key != null && !n.key.isBlank()) out.add(n.key);
            out.addAll(nodeSpecials);
        }
        return new java.util.ArrayList<>(out);
    }
}
