package com.telsalor.nexus.points;

import com.telsalor.nexus.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Parser e validador das regras de pontos da config.
 * 4 partes = "ns:alvo:contagem:pontos" (ramo padrão), 5 partes = "ns:alvo:ramo:contagem:pontos".
 * Alvo com "/" no primeiro campo = id bruto: "alvo...:contagem:pontos". Regras inválidas = aviso 1x e são ignoradas.
 */
public final class PointRules {
    /** Regra parseada: id estável (chave de progresso), alvo, ramo, contagem e pontos. */
    public record Rule(String id, String target, String branch, int need, int points) {}

    private PointRules() {}

    /** true = 4 ou 5 partes, ou id bruto (primeiro campo com "/") com pelo menos 3 partes. */
    public static boolean validRule(Object line) {
        if (!(line instanceof String rule)) return false;
        String[] p = rule.split(":");
        // Only part counts are checked here. parse() can still reject a line for bad numbers or
        // points below 1.
        if (p.length == 4 || p.length == 5) return true;
        // id bruto: 3+ partes e primeiro campo com "/"
        return p.length >= 3 && p[0].contains("/");
    }

    /**
     * Parseia as regras; o ramo vem da 5ª coluna ou do {@code defaultBranch} deste subsistema.
     * O id é {@code idPrefix} + alvo + "_" + contagem.
     */
    public static List<Rule> parse(List<? extends String> source, String defaultBranch, String idPrefix, Set<String> warnedBad) {
        List<Rule> out = new ArrayList<>();
        // Bad lines are skipped with a warning, so one broken line does not drop the rest.
        for (String raw : source) {
            try { // número inválido = aviso 1x em vez de crash
                String[] p = raw.split(":");
                // Raw form example: "ns/x:y:8:3" → target "ns/x:y", need 8, points 3, id
                // prefix+"ns_x_y_8". This form has no branch column.
                if (p[0].contains("/")) { // id bruto: as duas últimas partes são contagem e pontos
                    if (p.length < 3) { warnBad(warnedBad, raw); continue; }
                    StringBuilder t = new StringBuilder(p[0]);
                    for (int i = 1; i < p.length - 2; i++) t.append(':').append(p[i]);
                    String target = t.toString();
                    String branch = defaultBranch;
                    // The count is clamped up to 1. Points below 1 reject the line instead of
                    // being clamped.
                    int need = Math.max(1, Integer.parseInt(p[p.length - 2]));
                    int pts = Integer.parseInt(p[p.length - 1].trim());
                    if (pts < 1 || branch.isBlank()) { warnBad(warnedBad, raw); continue; }
                    String id = idPrefix + target.replace('/', '_').replace(':', '_') + "_" + need;
                    out.add(new Rule(id, target, branch, need, pts));
                    continue;
                }
                String target, branch; int need, pts;
                // Example: "minecraft:zombie:combat:10:2" → branch "combat", need 10, points 2.
                if (p.length == 5) { // ramo explícito na 3ª coluna
                    target = p[0] + ":" + p[1];
                    branch = p[2].trim();
                    // Only the points column is trimmed; a count with spaces fails parseInt and
                    // the line is rejected.
                    need = Math.max(1, Integer.parseInt(p[3]));
                    pts = Integer.parseInt(p[4].trim());
                } else if (p.length == 4) { // ramo padrão
                    target = p[0] + ":" + p[1];
                    branch = defaultBranch;
                    need = Math.max(1, Integer.parseInt(p[2]));
                    pts = Integer.parseInt(p[3].trim());
                } else { warnBad(warnedBad, raw); continue; }
                if (pts < 1 || branch.isBlank()) { warnBad(warnedBad, raw); continue; }
                // The id uses only p[1], without the namespace. "a:zombie:10:2" and
                // "b:zombie:10:2" therefore share the progress key "kill_zombie_10".
                String id = idPrefix + p[1] + "_" + need;
                out.add(new Rule(id, target, branch, need, pts));
            } catch (NumberFormatException ex) {
                warnBad(warnedBad, raw);
            }
        }
        return out;
    }

    private static void warnBad(Set<String> warnedBad, String raw) {
        // Warns once per distinct line for each caller's set. Each subsystem keeps its set for the
        // life of its class.
        if (warnedBad.add(raw)) {
            Skill.LOGGER.warn("Regra de pontos inválida (use alvo:kills:pontos ou alvo:ramo:kills:pontos): {}", raw);
        }
    }
}
