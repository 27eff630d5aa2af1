package com.telsalor.nexus.client;

import com.telsalor.nexus.points.Branches;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/** Resolves art for a skill node in two layers:
 *   - the BRANCH FRAME ({@code frameFor}): the per-branch textured frame.
 *   - the ICON ({@code iconFor}): the branch's own glyph.
 *
 * art is looked up at {@code assets/skill/textures/tree/<kind>_<branch>.png}
 * ({@code frame_<b>.png}, {@code icon_<b>.png}). {@code icon} may carry an explicit
 * {@code tex:<ref>} (full png path, or bare name -> {@code skill:textures/<ref>.png}) which
 * wins. Returns {@code null} if no texture has been dropped in yet. */
public final class NodeIcons {
    private NodeIcons() {}

    public static final String TEX_PREFIX = "tex:";

    /**
     * shared by branch and tex lookups; null results are cached too, so a missing texture is
     * checked once per key.
     */
    private static final Map<String, Identifier> CACHE = new HashMap<>();

    /** background frame for a node, or {@code null} if the node is null or has no frame texture. */
    public static Identifier frameFor(SkillTreeData.Node n) {
        if (n == null) return null;
        return branchTexture(Branches.ofNode(n).id(), "frame");
    }

    /** icon for a node (explicit tex, else branch glyph), or {@code null} if none exists. */
    public static Identifier iconFor(SkillTreeData.Node n) {
        if (n == null) return null;
        Identifier explicit = parseTex(n.icon);
        if (explicit != null) return explicit;
        return branchTexture(Branches.ofNode(n).id(), "icon");
    }

    /** {@code skill:textures/tree/<kind>_<branch>.png}, or {@code null} if not dropped in. */
    private static Identifier branchTexture(String branchId, String kind) {
        // kind prefixes the file ("frame_<b>" / "icon_<b>"); cache key is kind-qualified.
        String key = kind + ":" + (branchId == null ? "general" : branchId);
        // check and put are separate locks; two threads may both resolve the same key, which just
        // stores the same result twice.
        synchronized (CACHE) {
            if (CACHE.containsKey(key)) return CACHE.get(key);
        }
        Identifier id = resolve("skill", "textures/tree/" + kind + "_" + branchId + ".png");
        synchronized (CACHE) {
            CACHE.put(key, id);
        }
        return id;
    }

    /** parses a {@code tex:<ref>} icon string -> {@code ns:textures/<ref>.png}.
     * accepts a full path or a bare icon name; rejects traversal / bad chars. */
    public static Identifier parseTex(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String t = raw.trim();
        if (!t.startsWith(TEX_PREFIX)) return null;
        // "tex:"-doubled key can't collide with the "frame:" / "icon:" branch keys.
        String key = TEX_PREFIX + t;
        synchronized (CACHE) {
            if (CACHE.containsKey(key)) return CACHE.get(key);
        }
        Identifier id = null;
        String p = t.substring(TEX_PREFIX.length()).trim();
        if (!p.isEmpty()) {
            String namespace = "skill";
            int colon = p.indexOf(':');
            // colon > 0 so a leading colon isn't taken as an empty namespace; "tex:gem" ->
            // skill:textures/gem.png, "tex:ns:items/gem" -> ns:textures/items/gem.png.
            if (colon > 0) {
                namespace = p.substring(0, colon);
                p = p.substring(colon + 1);
            }
            while (p.startsWith("/")) p = p.substring(1);
            // only lowercase, digits and _ / . - pass, and ".." is refused; the namespace is
            // checked by fromNamespaceAndPath in resolve.
            if (!p.isEmpty() && !p.contains("..") && p.matches("[a-z0-9_/.-]+")) {
                if (!p.endsWith(".png")) p = p + ".png";
                if (!p.startsWith("textures/")) p = "textures/" + p;
                id = resolve(namespace, p);
            }
        }
        synchronized (CACHE) {
            CACHE.put(key, id);
        }
        return id;
    }

    /** a ready path -> texture id, or null if the id is invalid or the resource doesn't exist;
     * failures never throw. */
    private static Identifier resolve(String namespace, String path) {
        Identifier id;
        try {
            id = Identifier.fromNamespaceAndPath(namespace, path);
        } catch (Exception ignored) {
            return null;
        }
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc == null) return null;
            // ids that parse but have no backing resource give null, so callers can fall back.
            if (mc.getResourceManager().getResource(id).isEmpty()) return null;
        } catch (Exception ignored) {
            return null;
        }
        return id;
    }
}
