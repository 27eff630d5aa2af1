package com.telsalor.nexus.client;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.net.MutePacket;
import com.telsalor.nexus.net.RequestRefundAllPacket;
import com.telsalor.nexus.net.RequestRefundPacket;
import com.telsalor.nexus.net.RequestUnlockPacket;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.BonusStats;
import com.telsalor.nexus.points.Branches;
import com.telsalor.nexus.points.BrewGate;
import com.telsalor.nexus.points.DigGate;
import com.telsalor.nexus.points.FishGate;
import com.telsalor.nexus.points.FishPoints;
import com.telsalor.nexus.points.HarvestGate;
import com.telsalor.nexus.points.HarvestPoints;
import com.telsalor.nexus.points.KillGate;
import com.telsalor.nexus.points.MineGate;
import com.telsalor.nexus.points.MobPoints;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.OrePoints;
import com.telsalor.nexus.points.PointRules;
import com.telsalor.nexus.points.ServerTree;
import com.telsalor.nexus.points.SkillPoints;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Skill tree GUI: draggable, zoomable, nodes and REAL lines.
 */
public class SkillTreeScreen extends Screen {

    private final SkillTreeData tree;
    private double camX, camY;
    private double zoom = 0.9;
	/** Primer centrado realizado; evita re-centrar cuando init() se repite. */
    private boolean centered = false;
    private boolean panning = false;
    private double lastMouseX, lastMouseY;
    private SkillTreeData.Node hovered;
    private List<Integer> hoverPath = List.of();
    private String flash = "";
    private long flashUntil = 0;
	/**
	 * Selección de nodos a desbloquear o reembolsar: se construye tocando nodos (se iluminan) y luego
	 * se aplican todos con "Aplicar" o "Reembolsar".
	 */
    private final java.util.LinkedHashSet<String> selection = new java.util.LinkedHashSet<>();
	/**
	 * Confirmación de 2 pasos para acciones irreversibles (aplicar, reembolsar,
	 * reembolsar todo): el jugador debe volver a pulsar dentro de
	 * {@link #CONFIRM_MS} para confirmar, evitando pérdidas por misclick.
	 */
    private String confirmArmed = null;
    private long confirmUntil = 0;
    private static final long CONFIRM_MS = 5000L;

	/** Arma la confirmación; devuelve true solo si era el segundo clic dentro de la ventana. */
    private boolean consumeConfirm(String which) {
        // Only one confirmation can be armed at a time. Arming a different action replaces the
        // previous one. Confirming needs a second click on the same action within 5000 ms.
        long now = System.currentTimeMillis();
		if (which.equals(confirmArmed) && now < confirmUntil) {
            confirmArmed = null;
            return true;
        }
        confirmArmed = which;
        confirmUntil = now + CONFIRM_MS;
        flash(Component.translatable("skill.gui.confirm_hint"));
        return false;
    }

    /** ¿Hay una confirmación pendiente para esta acción (para pintar el botón en rojo)? */
    private boolean isArmed(String which) {
        return which.equals(confirmArmed) && System.currentTimeMillis() < confirmUntil;
    }

    /** Añade un nodo por su key a la selección y desarma cualquier confirmación pendiente. */
	private void selectAdd(String key) {
        selection.add(key);
        // Any change to the selection disarms a pending confirmation, so a second click cannot
        // apply a selection different from the one the first click armed.
        confirmArmed = null;
        flash(Component.translatable("skill.gui.in_selection", selection.size()));
    }

    /** Quita un nodo marcado de la selección (clic de nuevo = des-marcar). */
	private boolean selectRemove(String key, SkillTreeData.Node hit) {
        if (key != null && selection.remove(key)) {
            confirmArmed = null;
            flash(Component.translatable("skill.gui.out_of_selection", displayName(hit)));
            return true;
        }
        return false;
    }

    /** Borra toda la selección (clic derecho en el lienzo). */
    private void selectClear() {
        selection.clear();
        confirmArmed = null;
    }

    /** Texto del buscador (cliente). Vacío = sin filtro. */
    private String searchQuery = "";
    /** Caja de búsqueda (widget). */
    private net.minecraft.client.gui.components.EditBox searchBox;
	/** ids que casan con la búsqueda (se actualiza por frame). */
	private final java.util.Set<Integer> searchMatches = new java.util.HashSet<>();
    /** Cursor para saltar entre coincidencias con Enter. */
    private int searchIndex = 0;

    public SkillTreeScreen() {
        super(Component.translatable("gui.skill.tree_title"));
		this.tree = SkillTreeData.load(Minecraft.getInstance().getResourceManager());
    }

    /** Abre la pantalla del árbol. */
    public static void open() {
        Minecraft.getInstance().setScreen(new SkillTreeScreen());
    }

    /** Rama seleccionada en el panel derecho. */
    private String selectedBranch = "combat";

    // ---------- layout declarativo de UI (alguna se oculta al colapsar) ----------
	/** Botón clicable del sidebar (se arma en render, se resuelve en click). */
    private record UiBtn(int x, int y, int w, int h, String label, int color, Runnable action) {
        /**
         * The rectangle is half-open: the right and bottom edges are outside, so adjacent buttons
         * never share a pixel.
         */
        boolean contains(double mx, double my) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    }
    private final List<UiBtn> uiBtns = new ArrayList<>();
    private int mouseX, mouseY;          // última posición de cursor (para tooltips de UI)
    private final int[] leftRect  = new int[4];
    private final int[] rightRect = new int[4];
	// ---------- botón de feedback (icono de sobre en la esquina inferior derecha) ----------
    private final int[] feedbackRect = new int[4];
	private static final String FEEDBACK_URL =
            "https://feedback.example/skill-tree/comments";

    private void openFeedback() {
        try {
            clickUrlAction(minecraft, this, new java.net.URI(FEEDBACK_URL));
        } catch (Exception ignored) {
	            flash(Component.translatable("skill.gui.feedback_error"));
        }
    }

	    /** Sobre minimalista hecho con fill, sin recursos externos. */
	    private void drawFeedbackIcon(GuiGraphicsExtractor gfx) {
        int fx = feedbackRect[0], fy = feedbackRect[1], fw = feedbackRect[2], fh = feedbackRect[3];
        int ew = 12, eh = 8;
        // A 12×8 envelope is centred in the button. The two 5-step diagonals meet near the middle
        // to form the flap.
        int ex = fx + (fw - ew) / 2, ey = fy + (fh - eh) / 2;
        boolean hover = mouseX >= fx && mouseX < fx + fw && mouseY >= fy && mouseY < fy + fh;
        int c = hover ? 0xFFFFFFFF : 0xFF9CCFFF; // azul claro; blanco al pasar
        // sobre = rectángulo + dos diagonales desde las esquinas superiores (la solapa)
        border(gfx, ex, ey, ew, eh, c);
        for (int i = 0; i < 5; i++) {
            gfx.fill(ex + 1 + i, ey + 1 + i, ex + 2 + i, ey + 2 + i, c); // solapa: diagonal izquierda
            gfx.fill(ex + ew - 2 - i, ey + 1 + i, ex + ew - 1 - i, ey + 2 + i, c); // solapa: diagonal derecha
        }
        if (hover) {
            var tip = new java.util.ArrayList<Component>();
	            tip.add(Component.translatable("skill.gui.feedback_l1"));
	            tip.add(Component.translatable("skill.gui.feedback_l2"));
            gfx.setTooltipForNextFrame(font, tip, java.util.Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
        }
    }

    @Override
    protected void init() {
        // init() runs again on every resize, so the camera is centred only the first time. After
        // that, panning and zoom are kept.
        if (!centered) { center(); centered = true; }
        // Buscador centrado arriba (cliente, no persiste). Conserva la búsqueda si ya existía.
        String q = searchBox != null ? searchBox.getValue() : searchQuery;
        // The box is a quarter of the screen width minus 22, at least 60. It is centred together
        // with the gap and the X button. For example, a width of 960 gives boxW 218, group 236,
        // and x 362.
        int boxW = Math.max(60, (this.width / 4) - 22);
        int groupW = boxW + SEARCH_GAP + SEARCH_CLEAR_W;
        int boxX = (this.width - groupW) / 2;
        searchBox = new net.minecraft.client.gui.components.EditBox(this.font, boxX, 8, boxW, 20,
	                Component.translatable("skill.gui.search_hint"));
        searchBox.setMaxLength(32);
	        searchBox.setHint(Component.translatable("skill.gui.search_hint"));
        searchBox.setResponder(v -> { searchQuery = v; searchIndex = 0; });
        searchBox.setValue(q);
        addRenderableWidget(searchBox);
    }

    /** Centra la vista en el centro del rectángulo que ocupa el árbol. */
    private void center() {
        // An empty tree just places world origin at the screen centre with the default zoom.
        if (tree.nodes.isEmpty()) { camX = width / 2.0; camY = height / 2.0; zoom = 0.9; return; }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (SkillTreeData.Node n : tree.nodes) {
            minX = Math.min(minX, n.x); minY = Math.min(minY, n.y);
            maxX = Math.max(maxX, n.x); maxY = Math.max(maxY, n.y);
        }
        double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        double w = Math.max(200, maxX - minX + 200);
        double h = Math.max(200, maxY - minY + 200);
        // The tree's bounding box plus 200 world units of padding is fitted to the screen, and the
        // zoom is clamped to 0.30–1.2. For example, a 800×400 spread on a 960×540 screen gives a
        // box of 1000×600, and min(0.96, 0.9) = 0.9.
        zoom = Math.max(0.30, Math.min(1.2, Math.min(width / w, height / h)));
        camX = width / 2.0 - cx * zoom;
        camY = height / 2.0 - cy * zoom;
    }

    // ---------- projection ----------
    private double toScreenX(double wx) { return camX + wx * zoom; }
    private double toScreenY(double wy) { return camY + wy * zoom; }

    private SkillTreeData.Node nodeAt(double mouseX, double mouseY) {
        SkillTreeData.Node best = null;
        double bestDist = Double.MAX_VALUE;
        for (SkillTreeData.Node n : tree.nodes) {
            double sx = toScreenX(n.x), sy = toScreenY(n.y);
            // Hit testing uses a circle of radius (on-screen half side + 5) × 1.3. For example, a
            // side of 20 at zoom 1 gives a radius of 19.5. When circles overlap, the nearest
            // centre wins.
            double half = SkillTreeData.nodeSide(n) * zoom / 2 + 5;
            double d = Math.hypot(mouseX - sx, mouseY - sy);
            if (d <= half * 1.3 && d < bestDist) { best = n; bestDist = d; }
        }
        return best;
    }

    /** Path BFS desde cualquier nodo desbloqueado hasta target (para resaltar). */
    private List<Integer> shortestPathTo(int target) {
        if (tree.unlocked.contains(target)) return List.of(target);
        Deque<Integer> queue = new ArrayDeque<>(tree.unlocked);
        Map<Integer, Integer> prev = new HashMap<>();
        Set<Integer> visited = new HashSet<>(tree.unlocked);
        while (!queue.isEmpty()) {
            int cur = queue.poll();
            for (int nxt : tree.adjacency.getOrDefault(cur, List.of())) {
                if (visited.contains(nxt)) continue;
                visited.add(nxt);
                prev.put(nxt, cur);
                if (nxt == target) {
                    List<Integer> path = new ArrayList<>();
                    int c = target;
                    path.add(c);
                    // Start nodes never get a prev entry, so walking back stops at the unlocked
                    // node the path came from. Inserting at index 0 keeps the path in
                    // source-to-target order.
                    while (prev.containsKey(c)) { c = prev.get(c); path.add(0, c); }
                    return path;
                }
                queue.add(nxt);
            }
        }
        return List.of();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets such as the search box get the click first. Anything they consume never reaches
        // the tree.
        if (super.mouseClicked(event, doubleClick)) return true;
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
		// 1) Clic derecho sobre un nodo: si estaba en la selección la quita;
		//    si no, reembolsa ese nodo al momento
        SkillTreeData.Node hit0 = nodeAt(mouseX, mouseY);
        if (hit0 != null && button == 1
                && !inRect(leftRect, mouseX, mouseY) && !inRect(rightRect, mouseX, mouseY)
                && uiBtns.stream().noneMatch(b -> b.contains(mouseX, mouseY))
                && (searchBox == null || !searchBox.isMouseOver(mouseX, mouseY))) {
            // A right-click on a marked node only removes the mark. It never refunds in the same
            // click.
            if (selectRemove(hit0.key, hit0)) return true; // canceló una marca: ya avisó
            String rb = Branches.ofNode(hit0).id();
            if (!tree.unlocked.contains(hit0.id)) {
                flash(Component.translatable("skill.gui.node_locked_click"));
            } else if (hit0.id == 0) {
                flash(Component.translatable("skill.gui.no_base"));
            } else if (hit0.noRefund) {
                flash(Component.translatable("skill.gui.no_refund_node"));
            } else if (clientPoints().refund(rb) < 1) {
                flash(Component.translatable("skill.gui.no_refund_branch_click", Branches.name(rb), Branches.hint(rb)));
            } else {
                ClientPacketDistributor.sendToServer(new RequestRefundPacket(hit0.key));
                flash(Component.translatable("skill.gui.refunding", displayName(hit0)));
            }
            return true;
        }
		// Clic derecho sobre el lienzo con selección pendiente: cancela toda la selección
		// (el arrastre con botón derecho no existe en este GUI, así que no estorba)
        if (button == 1) {
            if (!selection.isEmpty()) {
                selectClear();
                flash(Component.translatable("skill.gui.selection_canceled"));
                return true;
            }
            return super.mouseClicked(event, doubleClick);
        }
        // 1) botones de la UI lateral tienen prioridad
        if (button == 0) {
            // Buttons are tested in the order they were added in the last frame, and the first one
            // containing the point wins.
            for (UiBtn b : uiBtns) {
                if (b.contains(mouseX, mouseY)) { b.action().run(); return true; }
            }
			// El resto del panel lateral bloquea el click (no cae en el lienzo)
            if (inRect(leftRect, mouseX, mouseY) || inRect(rightRect, mouseX, mouseY)) return true;
        }
        // 2) nodo bajo el cursor
        SkillTreeData.Node hit = nodeAt(mouseX, mouseY);
        if (hit != null && button == 0) {
			// Clic sobre un nodo ya seleccionado = lo des-marca
            if (selectRemove(hit.key, hit)) return true;
            if (tree.unlocked.contains(hit.id)) {
                if (hit.id == 0) flash(Component.translatable("skill.gui.no_base"));
                else if (hit.noRefund) flash(Component.translatable("skill.gui.no_refund_node"));
                else if (hit.key == null || hit.key.isBlank()) flash(Component.translatable("skill.gui.no_key"));
                else if (!refundSelectionStaysConnected(hit.key)) {
                    flash(Component.translatable("skill.gui.no_path_refund"));
                } else {
					selectAdd(hit.key);
                }
            } else {
                // nodo bloqueado: entra en la selección solo si es alcanzable a través de
                // lo desbloqueado más lo ya seleccionado
                if (hit.key == null || hit.key.isBlank()) {
                    flash(Component.translatable("skill.gui.no_key"));
                } else if (!reachableThroughSelection(hit.id).contains(hit.id)) {
					flash(Component.translatable("skill.gui.no_path_unlock")); // muestra la ruta más corta
                    // The shortest path is shown after a rejected unlock mark. The next mouse move
                    // recomputes hoverPath and replaces it.
                    hoverPath = shortestPathTo(hit.id);
                } else {
					selectAdd(hit.key);
                }
            }
            return true;
        }
        // 3) arrastre del lienzo
        if (button == 0 || button == 2) {
            panning = true; lastMouseX = mouseX; lastMouseY = mouseY;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (panning) {
            double mouseX = event.x();
            double mouseY = event.y();
            camX += mouseX - lastMouseX;
            camY += mouseY - lastMouseY;
            lastMouseX = mouseX; lastMouseY = mouseY;
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing any button ends panning.
        panning = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double old = zoom;
        // Each notch multiplies zoom by 0.9 or 1.12. Any event whose scrollY is not negative,
        // including a purely horizontal one, takes the zoom-in branch.
        zoom *= (scrollY < 0 ? 0.9 : 1.12);
        // Manual zoom is clamped to 0.30–2.5. Auto-centring caps at 1.2, so scrolling can go
        // closer than the fitted view.
        zoom = Math.max(0.30, Math.min(2.5, zoom));
        // Zoom is anchored at the cursor so the world point under it stays in place. For example,
        // with camX 100, mouse at 500, and zoom 1→1.12: new camX = 500 − 400·1.12 = 52, and world
        // x 400 still lands at 52 + 400·1.12 = 500.
        camX = mouseX - (mouseX - camX) * (zoom / old);
        camY = mouseY - (mouseY - camY) * (zoom / old);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // ESC con el buscador pulsado: limpia (como la X) en vez de cerrar el árbol entero
        if (searchBox != null && searchBox.isFocused() && event.key() == 256) {
            searchBox.setValue("");
            searchBox.setFocused(false);
            return true;
        }
        // Super runs first so the focused EditBox receives the key. After that, every key is
        // swallowed while the box has focus, so typing never triggers tree shortcuts.
        boolean handled = super.keyPressed(event);
        // Buscador enfocado: Enter salta entre coincidencias y el resto de teclas no llega al árbol.
        if (searchBox != null && searchBox.isFocused()) {
            // 257 and 335 are the main and keypad Enter keys.
            if (event.key() == 257 || event.key() == 335) { cycleSearchMatch(); }
            return true;
        }
        // The open key also closes the tree. Like key 70 below, it is reached only when the search
        // box is not focused.
        if (ModKeyBindings.OPEN_TREE.matches(event)) { onClose(); return true; }
        // Key 70 re-centres the view. It is reached only when the search box is not focused.
        if (event.key() == 70) { center(); return true; }
        return handled;
    }

	/** ¿Se usa el buscador? (pulsado o con texto) */
    public boolean isSearchActive() {
        return searchBox != null && (searchBox.isFocused() || !searchBox.getValue().isEmpty());
    }

	/** Salta la vista a la siguiente coincidencia sin filtrar nada (Enter). */
    private void cycleSearchMatch() {
        if (searchMatches.isEmpty()) return;
        // Matches live in a HashSet with no defined order. Sorting by id gives a stable cycling
        // order. The index wraps with modulo and is reset to 0 by the search responder whenever
        // the query changes.
        var ordered = new java.util.ArrayList<Integer>(searchMatches);
        java.util.Collections.sort(ordered);
        SkillTreeData.Node n = tree.byId.get(ordered.get(searchIndex % ordered.size()));
        searchIndex++;
        // The matched node is moved to the screen centre at the current zoom.
        if (n != null) { camX = width / 2.0 - n.x * zoom; camY = height / 2.0 - n.y * zoom; }
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        super.mouseMoved(mouseX, mouseY);
        this.mouseX = (int) mouseX;
        this.mouseY = (int) mouseY;
        // sobre los paneles laterales no hay hover de nodos
        if (inRect(leftRect, mouseX, mouseY) || inRect(rightRect, mouseX, mouseY)) {
            hovered = null;
            hoverPath = List.of();
            return;
        }
        hovered = nodeAt(mouseX, mouseY);
        hoverPath = hovered != null ? shortestPathTo(hovered.id) : List.of();
    }

    private static boolean inRect(int[] r, double mx, double my) {
        return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    @Override // no pausa el juego
    public boolean isPauseScreen() { return false; }

    private void flash(String msg) {
        flash = msg;
        // Each new message replaces the current one and restarts its 1800 ms window.
        flashUntil = System.currentTimeMillis() + 1800;
    }

    private void flash(Component msg) { flash(msg.getString()); }

	/** Texto traducido como String. */
	private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

	/**
	 * Title of a node for the GUI: its ORIGINAL name from the file when it has one;
	 * otherwise a generic calculated from the branch and size (Basic/Intermediate/Advanced/Legendary).
	 */
	private static String displayName(SkillTreeData.Node n) {
        // The base node (id 0) gets its own name. A size of 0 or less counts as 3, which is basic.
        // Sizes 9 and up are legendary, 7–8 advanced, 5–6 intermediate, and the rest basic.
        if (isRealName(n.name)) return n.name;
        if (n.id == 0) return tr("skill.gui.base_name");
        var branch = Branches.name(Branches.ofNode(n).id());
        int s = Math.max(1, n.size <= 0 ? 3 : n.size);
		if (s >= 9) return tr("skill.gui.node_legendary", branch);
		if (s >= 7) return tr("skill.gui.node_advanced", branch);
		if (s >= 5) return tr("skill.gui.node_intermediate", branch);
		return tr("skill.gui.node_basic", branch);
    }

	// ---------- BUSCADOR ----------
	private static final int SIDE_PANEL_W = 150; // ancho de los paneles laterales
	private static final int SEARCH_CLEAR_W = 14; // botón X junto al buscador
	private static final int SEARCH_GAP = 4; // hueco entre el buscador y la X

	/** Variante búsqueda: minúsculas + sin tildes (así "nivel" casa con "Nivel"). */
	private static String norm(String s) {
        if (s == null) return "";
        String n = java.text.Normalizer.normalize(s.toLowerCase(java.util.Locale.ROOT),
                java.text.Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "");
    }

	/**
	 * Texto en el que buscar (nombre calculado, nombre original, key, descripción, rama, estado:
	 * unlocked/available/locked).
	 */
    private String searchHaystack(SkillTreeData.Node n) {
        StringBuilder sb = new StringBuilder();
        sb.append(displayName(n)).append(' ');
        if (n.name != null) sb.append(n.name).append(' ');
        if (n.key != null) sb.append(n.key).append(' ');
        if (n.desc != null) sb.append(n.desc).append(' ');
        // nombre de la rama en texto (como lo ve el jugador)
        sb.append(branchLabel(Branches.ofNode(n).id())).append(' ');
        // The state words are appended as plain English regardless of language, so typing
        // "available" or "locked" filters by state.
        if (tree.unlocked.contains(n.id)) sb.append("unlocked ");
        else if (tree.isAdjacentToUnlocked(n.id)) sb.append("available ");
        else sb.append("locked ");
        return norm(sb.toString());
    }

    /** Recalcula qué nodos casan con la búsqueda (AND por palabras, ignora tildes/mayúsculas). */
    private void updateSearchMatches() {
        searchMatches.clear();
        String q = norm(searchQuery).trim();
        if (q.isEmpty()) return;
        String[] terms = q.split("\\s+");
        for (SkillTreeData.Node n : tree.nodes) {
            String hay = searchHaystack(n);
            boolean ok = true;
            // All terms must appear (AND). Each term is matched as a substring anywhere in the
            // haystack.
            for (String t : terms) if (!hay.contains(t)) { ok = false; break; }
            if (ok) searchMatches.add(n.id);
        }
    }

	/** ¿Hay un nombre real (no un "Nº 177" sintético)? Entonces se muestra tal cual. */
	private static boolean isRealName(String name) {
        if (name == null || name.isBlank()) return false;
        // The whole trimmed name is matched case-insensitively. Names like "No 12" or "nó12" count
        // as generated. Anything with other text around them is shown as written.
        return !name.trim().matches("(?i)n[oó]\\s*\\d+");
    }

	/**
	 * Flavor text displayed per node: the ORIGINAL desc when it has it (formatted),
	 * otherwise a calculated one per size (small/large) for nodes without desc.
	 */
    private static Component combatDesc(SkillTreeData.Node n) {
		// el nodo de goteo de exploración muestra su texto con los valores de la config
		if (isExplorationTrickle(n)) {
            return Component.literal("§f" + Component.translatable(
                    "skill.gui.desc_exploration_trickle",
                    explorationChanceLabel(),
                    explorationIntervalLabel(),
                    explorationBaseCap()
            ).getString());
        }
        if (n.desc != null && !n.desc.isBlank()) return Component.literal("§f" + n.desc);
		if (n.id == 0) return Component.translatable("skill.gui.desc_base");
		var branch = Branches.name(Branches.ofNode(n).id());
        int s = Math.max(1, n.size <= 0 ? 3 : n.size);
		if (s >= 5) return Component.translatable("skill.gui.desc_big", branch);
		return Component.translatable("skill.gui.desc_small", branch);
    }

    // ---------- wallet (client-side from attachment) ----------
    private SkillPoints clientPoints() {
        Player p = Minecraft.getInstance().player;
        if (p == null) return SkillPoints.empty();
        return p.getData(ModAttachments.POINTS);
    }

    /** Último estado de keys que vimos del server (compara por contenido). */
    private List<String> lastServerKeys = List.of();

	/** Refleja en la vista los desbloqueos del servidor cuando cambian; sin ninguno
	 * reconocido, solo queda la base desbloqueada. */
    private void syncUnlocksFromServer() {
        Player p = Minecraft.getInstance().player;
        if (p == null) return;
        List<String> keys = p.getData(ModAttachments.UNLOCKS).keys();
        // The comparison is by content, so the tree is rebuilt only when the server's key list
        // really changes. The stored copy is a snapshot for the next frame's comparison.
        if (keys.equals(lastServerKeys)) return;
        lastServerKeys = List.copyOf(keys);
        tree.unlocked.clear();
        boolean mappedAny = false;
        for (String k : keys) {
            SkillTreeData.Node n = tree.nodeByKey(k);
            if (n != null) {
                tree.unlocked.add(n.id);
                mappedAny = true;
            }
        }
        // Server keys with no matching node are ignored. If none match, only the base stays
        // unlocked.
        if (!mappedAny) {
            SkillTreeData.Node root = tree.byId.get(0);
            if (root != null) tree.unlocked.add(root.id);
        }
        // Hover state is cleared because a path computed from the old unlocked set can be wrong.
        hovered = null;
        hoverPath = List.of();
    }

    // ---------- rendering ----------
    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        syncUnlocksFromServer(); // refleja cambios del servidor
        updateSearchMatches(); // buscador: qué nodos casan (cliente, por query)
        // Fondo del canvas, más oscuro que los paneles laterales
        gfx.fill(0, 0, width, height, 0xFF090C11);

        // camino resaltado (el más corto desde nodos desbloqueados hasta el nodo bajo el cursor)
        Set<String> pathEdges = new HashSet<>();
        // Edge keys are written smallest id first, so a path step 9→4 and an edge stored as (4, 9)
        // both become "4-9".
        for (int i = 0; i + 1 < hoverPath.size(); i++) {
            int a = hoverPath.get(i), b = hoverPath.get(i + 1);
            pathEdges.add(Math.min(a, b) + "-" + Math.max(a, b));
        }

        // --- líneas en codo (horizontal, vertical, horizontal) con la curvatura guardada del árbol ---
        for (SkillTreeData.Edge e : tree.edges) {
            SkillTreeData.Node n1 = tree.byId.get(e.a), n2 = tree.byId.get(e.b);
            if (n1 == null || n2 == null) continue;
            double ax = toScreenX(n1.x), ay = toScreenY(n1.y);
            double bx = toScreenX(n2.x), by = toScreenY(n2.y);
            // fuera de vista
            if ((ax < -60 && bx < -60) || (ay < -60 && by < -60)
                    || (ax > width + 60 && bx > width + 60) || (ay > height + 60 && by > height + 60)) continue;

            boolean u1 = tree.unlocked.contains(e.a), u2 = tree.unlocked.contains(e.b);
            int color = 0xFF2A3340, baseW = 2;
			String key = Math.min(e.a, e.b) + "-" + Math.max(e.a, e.b);
            if (pathEdges.contains(key)) { color = 0xFF44FF88; baseW = 3; }
            else if (u1 && u2) { color = 0xFFD5AE4B; baseW = 3; }
            else if (u1 || u2) { color = 0xFF8A99AD; baseW = 2; }
            // Line thickness scales with zoom but never drops below 1 px. At zoom 0.3 a thickness
            // of 3 gives 0.9, which truncates to 0 and is raised to 1.
            int w = Math.max(1, (int) (baseW * zoom));

			// ruta: horizontal desde n1 → vertical en el punto medio desplazado (off1+off2)/2 → horizontal hasta n2
			double dx = n2.x - n1.x, dy = n2.y - n1.y, len = Math.max(1, Math.hypot(dx, dy));
			double nx = -dy / len; // normal unitaria
			double bend = (e.off1 + e.off2) / 2.0;
			double cx = toScreenX((n1.x + n2.x) / 2.0 + nx * bend);
			hBar(gfx, ax, cx, ay, w, color);  // tramo desde n1
			vBar(gfx, cx, ay, by, w, color);  // tramo vertical
			hBar(gfx, cx, bx, by, w, color);  // tramo hasta n2
        }

        // --- nodos: cuadrados sólidos oscuros; desbloqueados DORADOS ---
        for (SkillTreeData.Node n : tree.nodes) {
            double sx = toScreenX(n.x), sy = toScreenY(n.y);
            if (sx < -60 || sy < -60 || sx > width + 60 || sy > height + 60) continue;
            double side = SkillTreeData.nodeSide(n) * zoom;
            boolean unlocked = tree.unlocked.contains(n.id);
            boolean available = !unlocked && tree.isAdjacentToUnlocked(n.id);
            boolean isHover = hovered != null && hovered.id == n.id;
            // borde por estado: gris azulado bloqueado / gris claro disponible / amarillo pálido desbloqueado.
            // la selección pinta CIAN por encima
            int border = 0xFF596575; // bloqueado
            if (unlocked) border = 0xFFFFE9A0;       // desbloqueado: amarillo pálido
            else if (available) border = 0xFFAAB8C8; // disponible: gris claro
            if (n.key != null && selection.contains(n.key)) border = 0xFF7CFCFF; // seleccionado
            // buscador: nodos que coinciden quedan morados
            if (!searchMatches.isEmpty() && searchMatches.contains(n.id)) {
                border = 0xFFCC66FF; // morado = casa con la búsqueda
            }
            if (isHover) {
                border = 0xFFFFFFFF; // hover: blanco, para que se vea siempre
                // rojo = nodo que la selección no acepta
                if (hovered != null && hovered.id == n.id
                        && (isInvalidUnlock(hovered) || isInvalidRefund(hovered))) {
                    border = 0xFFFF5555;
                }
            }
            // The last element of hoverPath is the hovered or clicked target, so it is always
            // painted green when a path exists.
            if (!hoverPath.isEmpty() && hoverPath.get(hoverPath.size() - 1) == n.id) border = 0xFF44FF88; // destino
            // The border is 7% of the on-screen side, at least 1 px. For example, a 40 px square
            // gets a 2 px ring. The outer fill is drawn first and the inner fill over it, so only
            // the ring shows.
            int b = Math.max(1, (int) (side * 0.07));
			int x0 = (int) (sx - side / 2), y0 = (int) (sy - side / 2),
					x1 = (int) (sx + side / 2), y1 = (int) (sy + side / 2);
			gfx.fill(x0 - b, y0 - b, x1 + b, y1 + b, border);
			gfx.fill(x0, y0, x1, y1,
                    unlocked ? 0xFFD6B04F : 0xFF11161E); // relleno: dorado desbloqueado, oscuro bloqueado

			// --- sprites por nodo: icono + marco ---
            drawNodeSprites(gfx, n, x0, y0, x1, y1);
        }

        // --- UI: botones de control ---
        uiBtns.clear();
        branchRows.clear();
        drawLeftPanel(gfx);
        drawRightPanel(gfx);
        drawSearchBox(gfx);
        int cw = 110, ch = 14; // botón Centrar, abajo al centro
        uiBtns.add(new UiBtn(width / 2 - cw / 2, height - 24, cw, ch, tr("skill.gui.center"),
                0xFF8A99AD, this::center));
        // Botón de feedback: esquina inferior derecha, sin etiqueta (el icono se dibuja aparte).
        int fw = 22, fh = 14;
        feedbackRect[0] = width - fw - 10; feedbackRect[1] = height - 24; feedbackRect[2] = fw; feedbackRect[3] = fh;
        uiBtns.add(new UiBtn(feedbackRect[0], feedbackRect[1], fw, fh, "", 0xFF8A99AD, this::openFeedback));

        // Row text is drawn after the buttons, so it sits on top of the invisible row buttons'
        // hover background. The envelope icon likewise covers its blank button.
        drawUiBtns(gfx);
        drawFeedbackIcon(gfx); // sobre: blanco al hover
        drawBranchRows(gfx);

        // hint + feedback
        gfx.text(font, tr("skill.gui.hint"), 10, height - 14, 0xFF5A6A7A);
        // A flash message stays on screen for 1800 ms after it is set.
        if (System.currentTimeMillis() < flashUntil && !flash.isEmpty()) {
            gfx.centeredText(font, flash, width / 2, height - 44, 0xFF9CCFFF);
        }

        // The default render runs after the custom drawing, so the search box appears above the
        // canvas and panels.
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);

        // tooltip del nodo bajo el cursor
        if (hovered != null) {
			// Tooltip partido en tandas con raya gris entre ellas:
			//  título | bonos | descripción + cómo | estado/coste
			java.util.List<Component> part1 = new java.util.ArrayList<>();
			java.util.List<Component> part2 = new java.util.ArrayList<>();
			java.util.List<Component> part3 = new java.util.ArrayList<>();
			java.util.List<Component> part4 = new java.util.ArrayList<>(); // estado/progreso
			part1.add(Component.literal("§6§l" + displayName(hovered)));
            // los gates (kill/harvest/mine/fish/dig/brew) no aparecen ni como bono ni con su "cómo"
			for (SkillTreeData.Effect ef : hovered.effects) {
                // The gate prefixes here must match the list in effectHow. Gates show as progress
                // in part4, never as bonuses.
                if (ef != null && "special".equals(ef.type) && ef.key != null
                        && (ef.key.startsWith("kill_gate:") || ef.key.startsWith("harvest_gate:")
                            || ef.key.startsWith("mine_gate:") || ef.key.startsWith("fish_gate:")
                            || ef.key.startsWith("dig_gate:") || ef.key.startsWith("brew_gate:"))) continue;
                part2.add(describeEffect(ef));
                var how = effectHow(ef);
                if (how != null) part3.add(how);
			}
			String flavor = combatDesc(hovered).getString();
			// The flavour text leads the description part, ahead of the "how" lines.
			if (flavor != null && !flavor.isBlank()) part3.add(0, Component.literal("§6§o" + flavor));
			// --- gate de kills: progreso del jugador vs requisito ---
			java.util.Optional<KillGate> g = KillGate.parse(hovered);
			if (g.isPresent()) {
				Player pl = Minecraft.getInstance().player;
				boolean creative = pl != null && pl.isCreative();
				if (creative) {
					part4.add(Component.translatable("skill.gui.tip_creative_gate"));
				} else {
                    int have = clientPoints().kills().getOrDefault(g.get().mobId(), 0);
					boolean ok = have >= g.get().count();
                    // Displayed progress is capped at the requirement. For example, 14 kills
                    // against a count of 10 shows 10/10.
                    part4.add(Component.translatable(ok ? "skill.gui.tip_gate_ok" : "skill.gui.tip_gate_no",
                            g.get().count(), KillGate.mobName(g.get().mobId()), Math.min(have, g.get().count()), g.get().count()));
				}
			}
			// --- gate de harvest: progreso del jugador vs requisito ---
			java.util.Optional<HarvestGate> hg = HarvestGate.parse(hovered);
			if (hg.isPresent()) {
				Player pl = Minecraft.getInstance().player;
				boolean creative = pl != null && pl.isCreative();
				if (creative) {
					part4.add(Component.translatable("skill.gui.tip_hgate_creative"));
				} else {
                    int have = clientPoints().harvests().getOrDefault(hg.get().blockId(), 0);
					boolean ok = have >= hg.get().count();
                    part4.add(Component.translatable(ok ? "skill.gui.tip_hgate_ok" : "skill.gui.tip_hgate_no",
                            hg.get().count(), HarvestGate.blockName(hg.get().blockId()), Math.min(have, hg.get().count()), hg.get().count()));
				}
			}
			// --- gate de minas: progreso ---
			java.util.Optional<MineGate> mg = MineGate.parse(hovered);
			if (mg.isPresent()) {
				Player pl = Minecraft.getInstance().player;
				boolean creative = pl != null && pl.isCreative();
				if (creative) {
					part4.add(Component.translatable("skill.gui.tip_mgate_creative"));
				} else {
					int have = sumMines(mg.get());
					boolean ok = have >= mg.get().count();
                    part4.add(Component.translatable(ok ? "skill.gui.tip_mgate_ok" : "skill.gui.tip_mgate_no",
                            mg.get().count(), MineGate.targetName(mg.get().target()), Math.min(have, mg.get().count()), mg.get().count()));
				}
			}
			// --- gate de cavar: progreso ---
			java.util.Optional<DigGate> dg = DigGate.parse(hovered);
			if (dg.isPresent()) {
				Player pl = Minecraft.getInstance().player;
				boolean creative = pl != null && pl.isCreative();
				if (creative) {
					part4.add(Component.translatable("skill.gui.tip_dgate_creative"));
				} else {
					// With no player, the level passed is null.
					int have = DigGate.have(pl != null ? pl.level() : null, clientPoints().mines(), dg.get());
					boolean ok = have >= dg.get().count();
                    part4.add(Component.translatable(ok ? "skill.gui.tip_dgate_ok" : "skill.gui.tip_dgate_no",
                            dg.get().count(), DigGate.targetName(dg.get().target()), Math.min(have, dg.get().count()), dg.get().count()));
				}
			}
			// --- gate de brewing: progreso de pociones terminadas ---
			java.util.Optional<BrewGate> bg = BrewGate.parse(hovered);
			if (bg.isPresent()) {
				Player pl = Minecraft.getInstance().player;
				boolean creative = pl != null && pl.isCreative();
				if (creative) {
					part4.add(Component.translatable("skill.gui.tip_bgate_creative"));
				} else {
					// With no player, brewing progress counts as 0.
					int have = pl != null ? BrewGate.have(pl, clientPoints().brews(), bg.get()) : 0;
					boolean ok = have >= bg.get().count();
                    part4.add(Component.translatable(ok ? "skill.gui.tip_bgate_ok" : "skill.gui.tip_bgate_no",
                            bg.get().count(), BrewGate.targetName(bg.get()), Math.min(have, bg.get().count()), bg.get().count()));
				}
			}
			// --- gate de pesca: progreso por ítem pescado ---
			java.util.Optional<FishGate> fg = FishGate.parse(hovered);
			if (fg.isPresent()) {
				Player pl = Minecraft.getInstance().player;
				boolean creative = pl != null && pl.isCreative();
				if (creative) {
					part4.add(Component.translatable("skill.gui.tip_fgate_creative"));
				} else {
                    int have = clientPoints().fishes().getOrDefault(fg.get().itemId(), 0);
					boolean ok = have >= fg.get().count();
                    part4.add(Component.translatable(ok ? "skill.gui.tip_fgate_ok" : "skill.gui.tip_fgate_no",
                            fg.get().count(), FishGate.itemName(fg.get().itemId()), Math.min(have, fg.get().count()), fg.get().count()));
				}
			}
			if (tree.unlocked.contains(hovered.id)) {
				part4.add(Component.translatable("skill.gui.tip_unlocked"));
				if (hovered.id != 0 && !hovered.noRefund) {
					String hb = Branches.ofNode(hovered).id();
					int rp = clientPoints().refund(hb);
                    part4.add(rp > 0 ? Component.translatable("skill.gui.tip_refund_rmb", Branches.name(hb))
                            : Component.translatable("skill.gui.tip_refund_none", Branches.name(hb), Branches.hint(hb)));
					if (hovered.key != null && selection.contains(hovered.key)) {
						part4.add(Component.translatable("skill.gui.tip_in_selection"));
					} else if (isInvalidRefund(hovered)) {
						part4.add(Component.translatable("skill.gui.no_path_refund"));
					} else {
						part4.add(Component.translatable("skill.gui.tip_select_refund"));
					}
				}
			} else if (tree.isAdjacentToUnlocked(hovered.id)) {
				part4.add(Component.translatable("skill.gui.tip_cost", SkillTreeData.costPoints(hovered)));
				part4.add(Component.translatable(hovered.key != null && selection.contains(hovered.key)
						? "skill.gui.tip_in_selection" : "skill.gui.tip_select"));
			} else {
				part4.add(Component.translatable("skill.gui.blocked"));
				if (hovered.key != null && !hovered.key.isBlank() && !selection.contains(hovered.key)) {
					part4.add(Component.translatable(isInvalidUnlock(hovered)
							? "skill.gui.tip_no_path_unlock" : "skill.gui.tip_select"));
				}
			}
			// Montamos las tandas con separador gris entre las que tengan contenido
			java.util.List<Component> tip = new java.util.ArrayList<>();
			tip.addAll(part1);
			boolean needSep = false;
			// Separators go only between parts that have content. The title part always has one
			// line and never gets a separator before it.
			for (java.util.List<Component> part : java.util.List.of(part2, part3, part4)) {
				if (part.isEmpty()) continue;
				if (needSep) tip.add(Component.literal("§8§m------------------------"));
				tip.addAll(part);
				needSep = true;
			}
            gfx.setTooltipForNextFrame(font, tip, java.util.Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
        }
    }

	// "special" effect key -> translatable key of its display name (the GUI shows the name,
	// never the raw technical key).
	private static final java.util.Map<String, String> SPECIAL_NAMES = java.util.Map.ofEntries(
            java.util.Map.entry("mining_haste", "skill.special.mining_haste"),
            java.util.Map.entry("mining_torch", "skill.special.mining_torch"),
            java.util.Map.entry("mining_replant", "skill.special.mining_replant"),
            java.util.Map.entry("mining_gem", "skill.special.mining_gem"),
            java.util.Map.entry("mining_smelt", "skill.special.mining_smelt"),
            java.util.Map.entry("mining_mend", "skill.special.mining_mend"),
            java.util.Map.entry("mining_repair", "skill.special.mining_repair"),
            java.util.Map.entry("mining_chest", "skill.special.mining_chest"),
            java.util.Map.entry("mining_xray", "skill.special.mining_xray"),
            java.util.Map.entry("mining_enchant", "skill.special.mining_enchant"),
            java.util.Map.entry("mining_vein", "skill.special.mining_vein"),
            java.util.Map.entry("mining_hammer", "skill.special.mining_hammer"),
            java.util.Map.entry("combat_vex_allies", "skill.special.combat_vex_allies"),
            java.util.Map.entry("combat_aura", "skill.special.combat_aura"),
            java.util.Map.entry("combat_evoker_fangs", "skill.special.combat_evoker_fangs"),
            java.util.Map.entry("combat_dodge", "skill.special.combat_dodge"),
            java.util.Map.entry("combat_bleed", "skill.special.combat_bleed"),
            java.util.Map.entry("combat_poison", "skill.special.combat_poison"),
            java.util.Map.entry("combat_strength", "skill.special.combat_strength"),
            java.util.Map.entry("combat_launch", "skill.special.combat_launch"),
            java.util.Map.entry("combat_regen", "skill.special.combat_regen"),
            java.util.Map.entry("combat_glow", "skill.special.combat_glow"),
            java.util.Map.entry("combat_culling", "skill.special.combat_culling"),
            java.util.Map.entry("farming_reseed", "skill.special.farming_reseed"),
            java.util.Map.entry("farming_firm", "skill.special.farming_firm"),
            java.util.Map.entry("farming_till", "skill.special.farming_till"),
            java.util.Map.entry("farming_twin", "skill.special.farming_twin"),
            java.util.Map.entry("farming_bonesaver", "skill.special.farming_bonesaver"),
            java.util.Map.entry("farming_double", "skill.special.farming_double"),
            java.util.Map.entry("farming_seeds", "skill.special.farming_seeds"),
            java.util.Map.entry("farming_transmute", "skill.special.farming_transmute"),
            java.util.Map.entry("farming_reaper", "skill.special.farming_reaper"),
            java.util.Map.entry("farming_upkeep", "skill.special.farming_upkeep"),
            java.util.Map.entry("farming_enchant", "skill.special.farming_enchant"),
            java.util.Map.entry("farming_sow", "skill.special.farming_sow"),
            java.util.Map.entry("farming_repair", "skill.special.farming_repair"),
            java.util.Map.entry("farming_flash", "skill.special.farming_flash"),
            java.util.Map.entry("farming_feast", "skill.special.farming_feast"),
            java.util.Map.entry("fishing_biome", "skill.special.fishing_biome"),
            java.util.Map.entry("fishing_treasure_dupe", "skill.special.fishing_treasure_dupe"),
            java.util.Map.entry("fishing_squid", "skill.special.fishing_squid"),
            java.util.Map.entry("fishing_glow_squid", "skill.special.fishing_glow_squid"),
            java.util.Map.entry("fishing_marine", "skill.special.fishing_marine"),
            java.util.Map.entry("fishing_boat_lure", "skill.special.fishing_boat_lure"),
            java.util.Map.entry("fishing_boat_luck", "skill.special.fishing_boat_luck"),
            java.util.Map.entry("fishing_boat_speed", "skill.special.fishing_boat_speed"),
            java.util.Map.entry("fishing_repair", "skill.special.fishing_repair"),
            java.util.Map.entry("fishing_extra", "skill.special.fishing_extra"),
            java.util.Map.entry("fishing_omni_dupe", "skill.special.fishing_omni_dupe"),
            java.util.Map.entry("fishing_streak_fish", "skill.special.fishing_streak_fish"),
            java.util.Map.entry("fishing_streak_treasure", "skill.special.fishing_streak_treasure"),
            java.util.Map.entry("fishing_streak_xp", "skill.special.fishing_streak_xp"),
            java.util.Map.entry("fishing_orb_convert", "skill.special.fishing_orb_convert"),
            java.util.Map.entry("fishing_fish_xp", "skill.special.fishing_fish_xp"),
            java.util.Map.entry("fishing_treasure_xp", "skill.special.fishing_treasure_xp"),
            java.util.Map.entry("fishing_guardian", "skill.special.fishing_guardian"),
            java.util.Map.entry("fishing_elder_guardian", "skill.special.fishing_elder_guardian"),
            java.util.Map.entry("exploration_trickle", "skill.special.exploration_trickle"),
            java.util.Map.entry("exploration_cap", "skill.special.exploration_cap"),
            java.util.Map.entry("exploration_chance", "skill.special.exploration_chance"),
            java.util.Map.entry("exploration_cooldown", "skill.special.exploration_cooldown"),
            java.util.Map.entry("exploration_elemental", "skill.special.exploration_elemental"),
            java.util.Map.entry("exploration_dark", "skill.special.exploration_dark"),
            java.util.Map.entry("exploration_double", "skill.special.exploration_double"),
            java.util.Map.entry("exploration_preserve", "skill.special.exploration_preserve"),
            java.util.Map.entry("exploration_keystone", "skill.special.exploration_keystone"),
            java.util.Map.entry("exploration_rainbow", "skill.special.exploration_rainbow"));

	// "special" keys whose value is a CHANCE (rendered together with the name)
	private static final java.util.Set<String> CHANCE_SPECIALS = java.util.Set.of(
            "mining_torch", "mining_replant", "mining_gem", "mining_smelt", "mining_mend",
            "mining_repair", "mining_chest", "mining_enchant", "mining_vein",
            "combat_vex_allies", "combat_aura", "combat_evoker_fangs", "combat_dodge",
            "combat_bleed", "combat_poison", "combat_strength", "combat_launch", "combat_regen",
            "combat_glow",
            "farming_reseed", "farming_twin", "farming_bonesaver", "farming_double",
            "farming_seeds", "farming_transmute", "farming_upkeep", "farming_enchant",
            "farming_repair", "farming_flash", "farming_feast",
            "fishing_treasure_dupe", "fishing_squid", "fishing_glow_squid", "fishing_marine",
            "fishing_boat_speed", "fishing_repair", "fishing_extra", "fishing_omni_dupe",
            "fishing_streak_fish", "fishing_streak_treasure", "fishing_streak_xp",
            "fishing_orb_convert", "fishing_guardian", "fishing_elder_guardian",
            "exploration_trickle", "exploration_chance", "exploration_elemental", "exploration_dark",
            "exploration_double", "exploration_preserve", "exploration_rainbow");

	// paneles laterales plegados
	private boolean collapseL, collapseR;

	// One line of the "Bonuses" block: stats in blue, conversions in gold,
	// specials by their translated name.
    private static Component describeEffect(SkillTreeData.Effect ef) {
        if (ef == null || ef.type == null) return Component.literal("?");
		// A conversion line reads "from → to xvalue" in gold.
		if ("convert".equals(ef.type)) return Component.literal("§6• " + ef.from + " → " + ef.to + " x" + ef.value);
        if ("special".equals(ef.type)) {
            String nameKey = SPECIAL_NAMES.get(ef.key);
            if (nameKey != null) {
                if (CHANCE_SPECIALS.contains(ef.key)) {
                    return Component.translatable("skill.gui.talent_chance",Component.translatable(nameKey),  BonusStats.fmtNum(ef.value));
                }
                return Component.translatable("skill.gui.talent",Component.translatable(nameKey));
            }
            // An unmapped special key is shown with underscores turned into spaces and the first
            // letter capitalised. For example, "foo_bar" becomes "Foo bar".
            String key = ef.key == null ? "" : ef.key.replace('_', ' ').trim();
            if (!key.isEmpty()) key = Character.toUpperCase(key.charAt(0)) + key.substring(1);
            return Component.translatable("skill.gui.talent",key);
        }
        if (ef.stat == null || ef.stat.isBlank()) return Component.literal("?");
        // Stats known to BonusStats are formatted by it. Unknown stats print the raw name and
        // value.
        if (BonusStats.get(ef.stat) != null) return Component.literal("§9• " + BonusStats.format(ef.stat, ef.value));
        return Component.literal("§9• " + ef.stat + " " + ef.value);
    }

	// The "how does it work" line inside the hover tooltip: for stats it
	// takes howKey from the stat definition; for mechanics, the "how" entry of its translation;
	// gates → null (no text).
    private static Component effectHow(SkillTreeData.Effect ef) {
        if (ef == null || ef.type == null) return null;
        if ("special".equals(ef.type)) {
            if (ef.key == null || ef.key.isBlank()) return null;
            if (ef.key.startsWith("kill_gate:") || ef.key.startsWith("harvest_gate:")
                    || ef.key.startsWith("mine_gate:") || ef.key.startsWith("fish_gate:")
                    || ef.key.startsWith("dig_gate:") || ef.key.startsWith("brew_gate:")) return null;
			if ("exploration_trickle".equals(ef.key))
				return Component.literal("§b" + Component.translatable("skill.special.exploration_trickle.how", explorationChanceLabel(), explorationIntervalLabel(), explorationBaseCap()).getString());
            String howKey = "skill.special." + ef.key + ".how";
            String resolved = Component.translatable(howKey).getString();
			// A missing translation resolves to the key text itself, so equality with howKey means
			// there is no entry, and no line is shown.
			if (resolved == null || resolved.isBlank() || resolved.equals(howKey)) return null; // sin entrada HOW => sin línea
            return Component.literal("§b" + resolved);
        }
        if (ef.stat == null || ef.stat.isBlank()) return null;
        var def = BonusStats.get(ef.stat);
        if (def == null || def.howKey() == null || def.howKey().isBlank()) return null;
        return Component.literal("§b" + BonusStats.text(def.howKey()));
    }

	/** ¿El nodo tiene el efecto especial exploration_trickle? Su texto usa los valores base de la config. */
	private static boolean isExplorationTrickle(SkillTreeData.Node n) {
        if (n == null || n.effects == null) return false;
        for (SkillTreeData.Effect ef : n.effects) {
            if (ef != null && "special".equals(ef.type) && "exploration_trickle".equals(ef.key)) return true;
        }
        return false;
    }

	private static String explorationChanceLabel() {
        double chance = 0.90D;
        // The fallback is 0.90 if the config cannot be read. The value is clamped to 0–1 and then
        // scaled to percent, so 0.9 is passed to fmtNum as 90.
        try { chance = Config.EXPLORATION_BASE_CHANCE.get(); } catch (Exception ignored) {}
        chance = Math.max(0.0D, Math.min(1.0D, chance));
        return BonusStats.fmtNum(chance * 100.0D) + "%";
    }

	private static int explorationBaseCap() {
        // The cap is clamped to 1–24, with 4 as the fallback.
        try { return Math.max(1, Math.min(24, Config.EXPLORATION_BASE_CAP.get())); } catch (Exception ignored) {}
        return 4;
    }

	private static int explorationBaseIntervalSec() {
        // The interval is clamped to 5–600 seconds, with 300 as the fallback.
        try { return Math.max(5, Math.min(600, Config.EXPLORATION_BASE_INTERVAL_SEC.get())); } catch (Exception ignored) {}
        return 300;
    }

	private static String explorationIntervalLabel() {
        int sec = explorationBaseIntervalSec();
        // Whole minutes print as minutes, other values over a minute as fractional minutes, and
        // the rest as seconds. For example, 300 → "5 min", 90 → 1.5 formatted by fmtNum, 45 →
        // "45s".
        if (sec % 60 == 0) return (sec / 60) + " min";
        if (sec > 60) return BonusStats.fmtNum(sec / 60.0D) + " min";
        return sec + "s";
    }

	private record Line(String text, int color) {}

	/** Dibuja la botonera armada en el render (hits en uiBtns para el click). */
    private void drawUiBtns(GuiGraphicsExtractor gfx) {
        for (UiBtn b : uiBtns) {
            boolean hover = b.contains(mouseX, mouseY);
            gfx.fill(b.x(), b.y(), b.x() + b.w(), b.y() + b.h(), hover ? 0xFF2A3548 : 0xFF1A2230);
            border(gfx, b.x(), b.y(), b.w(), b.h(), 0xFF2A3340);
            gfx.centeredText(font, b.label(), b.x() + b.w() / 2, b.y() + 3, b.color());
        }
    }

    private void border(GuiGraphicsExtractor gfx, int x, int y, int w, int h, int color) {
        gfx.fill(x, y, x + w, y + 1, color);
        gfx.fill(x, y + h - 1, x + w, y + h, color);
        gfx.fill(x, y, x + 1, y + h, color);
        gfx.fill(x + w - 1, y, x + w, y + h, color);
    }

    /** Fondo semitransparente del panel con borde. */
    private void panelBox(GuiGraphicsExtractor gfx, int x, int y, int w, int h) {
        gfx.fill(x, y, x + w, y + h, 0xDD10151C);
        border(gfx, x, y, w, h, 0xFF2A3340);
    }

    // ---------- panel izquierdo: progreso + interruptores + Reembolsar todo + Aplicar/Reembolsar selección ----------
    private void drawLeftPanel(GuiGraphicsExtractor gfx) {
		int w = SIDE_PANEL_W, x = 10, y = 10;
        uiBtns.add(new UiBtn(x + 4, y + 3, w - 8, 14, tr("skill.gui.status") + (collapseL ? " +" : " –"), 0xFF8A99AD,
                () -> collapseL = !collapseL));
        List<Line> lines = new ArrayList<>();
        Player me = Minecraft.getInstance().player;
        boolean creative = me != null && me.isCreative();
        int h;
        if (!collapseL) {
            SkillPoints wallet = clientPoints();
			// progreso en vivo de las reglas de puntos (mobs, minerales, cultivos, pesca);
			// solo las que ya tienen progreso, hasta 7 líneas.
            int shown = 0;
            List<PointRules.Rule> allRules = new ArrayList<>();
            allRules.addAll(MobPoints.rules());
            allRules.addAll(OrePoints.rules());
            allRules.addAll(HarvestPoints.rules()); // cultivo en vivo
            allRules.addAll(FishPoints.rules());    // pesca en vivo
            for (PointRules.Rule r : allRules) {
                // At most 7 progress lines are shown. Rules with no progress are skipped and do
                // not count toward the limit.
                if (shown >= 7) break;
                int have = wallet.progress().getOrDefault(r.id(), 0);
				if (have <= 0) continue; // todavía no la tocaste
                lines.add(new Line(capMob(r.target()) + " " + have + "/" + r.need(), 0xFFDCE3EB));
                shown++;
            }
			// Height is the 22 px header, plus 11 px per progress line, plus 36 px in creative,
			// plus four 15 px toggles, plus three 16 px action rows, plus a 6 px bottom margin.
			// For example, 3 lines outside creative gives 22+33+60+48+6 = 169.
			h = 22 + lines.size() * 11 + (creative ? 36 : 0) + 15 + 15 + 15 + 15 + 16 + 16 + 16 + 6;
        } else h = 22;
        leftRect[0] = x; leftRect[1] = y; leftRect[2] = w; leftRect[3] = h;
        panelBox(gfx, x, y, w, h);
        if (collapseL) return;
        // textos estado
        for (int i = 0; i < lines.size(); i++) {
            gfx.text(font, lines.get(i).text(), x + 8, y + 8 + 14 + i * 11, lines.get(i).color());
        }
		// Botones anclados al fondo del panel; en creativo quedan 36 px debajo para los dos
		// botones dorados.
		int yy = y + h - 6 - (creative ? 36 : 0) - 16 - 16 - 16 - 15 - 15 - 15 - 15;
        uiBtns.add(new UiBtn(x + 8, yy, w - 16, 13, tr("skill.gui.btn_log"), BonusLog.enabled ? 0xFFDCE3EB : 0xFF8A99AD,
                () -> BonusLog.enabled = !BonusLog.enabled));
        yy += 15;
        uiBtns.add(new UiBtn(x + 8, yy, w - 16, 13, tr("skill.gui.btn_orbit"), ChargeOrbit.visible ? 0xFFDCE3EB : 0xFF8A99AD,
                () -> ChargeOrbit.visible = !ChargeOrbit.visible));
        yy += 15;
        uiBtns.add(new UiBtn(x + 8, yy, w - 16, 13, tr("skill.gui.btn_charges"), BonusLog.chargesVisible ? 0xFFDCE3EB : 0xFF8A99AD,
                () -> BonusLog.chargesVisible = !BonusLog.chargesVisible));
        yy += 15;
        uiBtns.add(new UiBtn(x + 8, yy, w - 16, 13, tr("skill.gui.btn_sound"), BonusFx.soundOn ? 0xFFDCE3EB : 0xFF8A99AD,
                () -> {
                    BonusFx.soundOn = !BonusFx.soundOn;
                    // The local sound flag flips and a MutePacket is sent in the same click.
                    ClientPacketDistributor.sendToServer(new MutePacket());
                }));
        yy += 15;
		// Reembolsar TODO: modo 2 clics con el total reembolsable. 5s para confirmar.
        SkillPoints refundWallet = clientPoints();
        java.util.Map<String, Integer> refundableByBranch = new java.util.HashMap<>();
        // The label total is, per branch, the smaller of its refund credit and its refundable
        // owned nodes (not the base, not noRefund). For example, combat has 5 nodes and 2 credits,
        // giving 2, and mining has 1 node and 3 credits, giving 1, for a total of 3.
        for (Integer idBoxed : tree.unlocked) {
            int id = idBoxed;
            SkillTreeData.Node n = tree.byId.get(id);
            if (n != null && id != 0 && !n.noRefund) refundableByBranch.merge(Branches.ofNode(n).id(), 1, Integer::sum);
        }
        int canRefund = 0;
        for (var e : refundableByBranch.entrySet()) canRefund += Math.min(refundWallet.refund(e.getKey()), e.getValue());
        uiBtns.add(new UiBtn(x + 8, yy, w - 16, 14,
                isArmed("refundall") ? tr("skill.gui.confirm")
                        : (canRefund > 0 ? tr("skill.gui.refund_all_n", canRefund) : tr("skill.gui.refund_all")),
                isArmed("refundall") ? 0xFFFF5555 : 0xFF8A99AD, () -> {
                    if (consumeConfirm("refundall")) {
                        ClientPacketDistributor.sendToServer(new RequestRefundAllPacket());
                        flash(Component.translatable("skill.gui.refunding_all"));
                    }
                }));
        yy += 16;
		// Aplicar y Reembolsar selección: azul = hay algo que enviar, gris = vacío.
        int unlockCount = countUnlockSel();
        int refundCount = countRefundSel();
        uiBtns.add(new UiBtn(x + 8, yy, w - 16, 14,
                isArmed("apply") ? tr("skill.gui.confirm")
                        : (unlockCount > 0 ? tr("skill.gui.apply", unlockCount) : tr("skill.gui.apply_idle")),
                isArmed("apply") ? 0xFFFF5555 : (unlockCount > 0 ? 0xFF9CCFFF : 0xFF5A6A7A), () -> {
                    // unlockCount is captured when this frame's buttons are built. Buttons are
                    // rebuilt every frame, so the count matches what the label showed.
                    if (unlockCount <= 0) { flash(Component.translatable("skill.gui.apply_empty")); return; }
                    if (consumeConfirm("apply")) applyUnlock();
                }));
        yy += 16;
        uiBtns.add(new UiBtn(x + 8, yy, w - 16, 14,
                isArmed("refund") ? tr("skill.gui.confirm")
                        : (refundCount > 0 ? tr("skill.gui.refund_n", refundCount) : tr("skill.gui.refund_btn")),
                isArmed("refund") ? 0xFFFF5555 : (refundCount > 0 ? 0xFF9CCFFF : 0xFF5A6A7A), () -> {
                    if (refundCount <= 0) { flash(Component.translatable("skill.gui.apply_empty")); return; }
                    if (consumeConfirm("refund")) applyRefund();
                }));
		yy += 16;
		// botones dorados = herramienta de creativo
		if (creative) {
            // The creative grants go to the branch selected in the right panel.
            int cy = yy;
            uiBtns.add(new UiBtn(x + 8, cy, w - 16, 14, tr("skill.gui.creative_point"), 0xFFF1CC68,
                    () -> grantCreative("points")));
            uiBtns.add(new UiBtn(x + 8, cy + 16, w - 16, 14, tr("skill.gui.creative_refund"), 0xFFF1CC68,
                    () -> grantCreative("refund")));
        }
    }

	/** Pide al servidor +1 punto o +1 reembolso en la rama seleccionada (creativo). */
	private void grantCreative(String kind) {
        ClientPacketDistributor.sendToServer(new com.telsalor.nexus.net.CreativeGrantPacket(selectedBranch, kind));
		flash("refund".equals(kind) ? Component.translatable("skill.gui.creative_gain_refund", Branches.name(selectedBranch))
				: Component.translatable("skill.gui.creative_gain_point", Branches.name(selectedBranch)));
    }

    private void applyUnlock() {
        if (selection.isEmpty()) { flash(Component.translatable("skill.gui.apply_empty")); return; }
		// Orden válido (por cascada desde los ya desbloqueados); se salta lo que no cabe
		// en los puntos disponibles de su rama
        List<String> ordered = orderUnlockSelection();
		SkillPoints wallet = clientPoints();
		java.util.Map<String, Integer> spent = new java.util.HashMap<>();
		List<String> affordable = new ArrayList<>();
		java.util.Set<Integer> have = new java.util.HashSet<>(tree.unlocked);
		for (String k : ordered) {
			SkillTreeData.Node n = tree.nodeByKey(k);
			if (n == null) continue;
			// A node whose every path runs through a skipped node cannot be unlocked yet.
			if (tree.adjacency.getOrDefault(n.id, List.of()).stream().noneMatch(have::contains)) continue;
			String b = Branches.ofNode(n).id();
			int c = SkillTreeData.costPoints(n);
			int s = spent.getOrDefault(b, 0);
			// Costs add up per branch across the ordered list. A node that does not fit is
			// skipped, but cheaper nodes after it can still be bought. For example, with 4 points
			// and costs 2, 3, 1: the 2 is taken, 2+3=5 is skipped, and 2+1=3 is taken.
			if (s + c > wallet.points(b)) continue;
			spent.put(b, s + c);
			affordable.add(k);
			have.add(n.id);
		}
		// Se envían todas las compras en orden
        for (String k : affordable) {
            ClientPacketDistributor.sendToServer(new RequestUnlockPacket(k));
        }
		// omitidos: nodos bloqueados de la selección que no se enviaron
		int skipped = (int) selection.stream().filter(sk -> {
			SkillTreeData.Node node = tree.nodeByKey(sk); return node != null && !tree.unlocked.contains(node.id);
		}).count() - affordable.size();
        flash(skipped > 0 ? Component.translatable("skill.gui.applying_skipped", affordable.size(), skipped)
            : Component.translatable("skill.gui.applying", affordable.size()));
        // Only the keys actually sent leave the selection. Skipped nodes stay marked so they can
        // be applied again once points arrive.
        selection.removeAll(affordable);
        confirmArmed = null;
    }

	/** Encola el reembolso de los nodos seleccionados en orden seguro (hojas primero: cada nodo
	 * sigue conectado al resto una vez que los anteriores se reembolsaron). Se salta el que no calce. */
	private void applyRefund() {
        if (selection.isEmpty()) { flash(Component.translatable("skill.gui.apply_empty")); return; }
        // The skipped count is the number of selected owned nodes minus those queued for refund.
        // Unqueued ones stay selected.
        List<String> refunded = orderRefundSelection();
        for (String k : refunded) ClientPacketDistributor.sendToServer(new RequestRefundPacket(k));
		// omitidos: nodos desbloqueados de la selección que no se enviaron
		int skipped = (int) selection.stream().filter(sk -> { SkillTreeData.Node n = tree.nodeByKey(sk); return n != null && tree.unlocked.contains(n.id); }).count() - refunded.size();
        flash(skipped > 0 ? Component.translatable("skill.gui.refunding_skipped", refunded.size(), skipped)
            : Component.translatable("skill.gui.refunding", refunded.size()));
        selection.removeAll(refunded);
        confirmArmed = null;
    }

	private int countUnlockSel() { int c = 0; for (String k : selection) { var n = tree.nodeByKey(k); if (n != null && !tree.unlocked.contains(n.id)) c++; } return c; }
	private int countRefundSel() { int c = 0; for (String k : selection) { var n = tree.nodeByKey(k); if (n != null && tree.unlocked.contains(n.id)) c++; } return c; }

	/** Orden para encolar la compra de la selección: recorrido BFS desde lo ya desbloqueado,
	 * así cada nodo seleccionado aparece en el orden en que se alcanza. Nodos inalcanzables
	 * quedan fuera. */
	private List<String> orderUnlockSelection() {
			// The breadth-first search expands only through selected locked nodes, starting
			// from all unlocked nodes at once. So each selected node comes after a neighbour that
			// is owned or listed earlier. With nothing unlocked the result is empty.
			java.util.Set<String> sel = new java.util.HashSet<>(selection);
		java.util.Set<Integer> reached = new java.util.HashSet<>(tree.unlocked);
		List<String> ordered = new ArrayList<>();
		java.util.ArrayDeque<Integer> q = new java.util.ArrayDeque<>(tree.unlocked);
			while (!q.isEmpty()) {
			int cur = q.poll();
				for (int nb : tree.adjacency.getOrDefault(cur, List.of())) {
				SkillTreeData.Node n = tree.byId.get(nb);
					// Only selected nodes that are still locked are listed and walked through.
					// Selected unlocked nodes are refund marks and are handled by applyRefund.
					if (n == null || n.key == null || !sel.contains(n.key) || tree.unlocked.contains(nb)) continue;
				// Set.add returns false for a node already reached, so each node is queued and
				// listed at most once.
				if (!reached.add(nb)) continue;
				q.add(nb);
						ordered.add(n.key);
				}
			}
		return ordered;
	}

	/** Orden seguro para reembolsar la selección: en cada paso se elige, entre los
	 * candidatos con crédito de reembolso en su rama, el de menor grado que se puede quitar
	 * sin cortar el árbol; se simula sobre una copia de los desbloqueos. */
	private List<String> orderRefundSelection() {
		java.util.Set<String> working = unlockedKeys();
		// crédito de reembolsos por rama
		java.util.Map<String, Integer> budget = new java.util.HashMap<>(clientPoints().refunds());
		// Branches with zero or negative credit are dropped at the start, so the check "credit
		// greater than 0" works the same for a missing branch and an empty one.
		budget.values().removeIf(v -> v == null || v <= 0);
		java.util.Set<String> sel = new java.util.HashSet<>(selection);
		List<String> ordered = new ArrayList<>();
		// Refunds are simulated greedily on a copy of the unlocked keys. Each pass picks one node,
		// removes it, and charges one refund credit to its branch. The loop ends when the
		// selection is used up or no candidate can be removed. Anything left over stays in the
		// selection.
		while (!sel.isEmpty()) {
			List<String> cands = new ArrayList<>();
			for (String k : sel) {
				SkillTreeData.Node n = tree.nodeByKey(k);
				// The base node (id 0), nodes marked noRefund, and nodes already removed in this
				// simulation are never candidates.
				if (n == null || n.id == 0 || n.noRefund || !working.contains(k)) continue;
				if (budget.getOrDefault(Branches.ofNode(n).id(), 0) > 0) cands.add(k);
            }
			// Candidates are sorted by how many neighbours they still have in the working set, so
			// leaves are tried first. A node with one remaining link can usually go without
			// splitting anything. An unknown key gets the largest degree and is tried last.
			cands.sort(java.util.Comparator.comparingInt(sk -> workingDegree(working, sk)));
			String pick = null;
			// Only the first candidate in degree order that ServerTree.canRemove accepts for the
			// current working set is taken. Removing it changes the degrees, so the sort is redone
			// on the next pass.
			for (String k : cands) if (ServerTree.canRemove(tree, working, k)) { pick = k; break; }
			// Without this break the loop would never end when every remaining node is blocked or
			// has no credit left in its branch.
			if (pick == null) break; // el resto no tiene salida segura
			SkillTreeData.Node n = tree.nodeByKey(pick);
			String branch = Branches.ofNode(n).id();
			working.remove(pick);
			sel.remove(pick);
			// descuento VIRTUAL: uno por rama hasta agotarla; el resto de esa rama ya no entra
			budget.merge(branch, -1, Integer::sum);
			if (budget.getOrDefault(branch, 0) <= 0) budget.remove(branch);
			ordered.add(pick);
		}
		return ordered;
	}

    /** Puntos propios gastados en una rama: {desbloqueados, puntos}. */
	private int[] branchUse(String branchId) {
        int count = 0, sum = 0;
        for (int id : tree.unlocked) {
            SkillTreeData.Node n = tree.byId.get(id);
            // The base node is never counted as spent.
            if (n != null && id != 0 && Branches.ofNode(n).id().equals(branchId)) {
                count++;
                sum += SkillTreeData.costPoints(n);
            }
        }
        return new int[]{ count, sum };
    }

	/** Keys desbloqueadas de una rama (alimentan la suma de bonos en vivo del panel). */
    private List<String> branchKeys(String branchId) {
        List<String> out = new ArrayList<>();
        for (int id : tree.unlocked) {
            SkillTreeData.Node n = tree.byId.get(id);
            if (n != null && n.key != null && !n.key.isBlank()
                    && Branches.ofNode(n).id().equals(branchId)) out.add(n.key);
        }
        return out;
    }

	/** Suma en vivo los bonos por stat de las keys desbloqueadas de una rama. */
    private java.util.Map<String, Double> branchSums(String branchId) {
        return com.telsalor.nexus.points.CombatBonus.sumRaw(tree, branchKeys(branchId));
    }

    /** Progreso de un gate de minas (client map). */
	private int sumMines(MineGate g) {
        return MineGate.have(Minecraft.getInstance().level, clientPoints().mines(), g);
    }

	/** Keys desbloqueadas (cliente; solo las marcadas en el árbol tienen key). */
    private java.util.Set<String> unlockedKeys() {
        java.util.Set<String> out = new java.util.HashSet<>();
        for (int id : tree.unlocked) {
            var n = tree.byId.get(id);
            if (n != null && n.key != null && !n.key.isBlank()) out.add(n.key);
        }
        return out;
    }

	/** Ids alcanzables desbloqueando todo lo seleccionado (+extra). */
	private java.util.Set<Integer> reachableThroughSelection(Integer extraId) {
		java.util.Set<Integer> selIds = new java.util.HashSet<>();
		for (String k : selection) {
			var n = tree.nodeByKey(k);
			if (n != null) selIds.add(n.id);
		}
		if (extraId != null) selIds.add(extraId);
		java.util.Set<Integer> reached = new java.util.HashSet<>(tree.unlocked);
		java.util.ArrayDeque<Integer> q = new java.util.ArrayDeque<>(tree.unlocked);
		while (!q.isEmpty()) {
			int cur = q.poll();
			for (int nb : tree.adjacency.getOrDefault(cur, List.of())) {
				if (reached.contains(nb)) continue;
				// Locked nodes that are not selected block the walk, which is what separates this
				// check from the wider search in orderUnlockSelection.
				if (tree.unlocked.contains(nb) || selIds.contains(nb)) {
					reached.add(nb);
					q.add(nb);
				}
			}
		}
		return reached;
	}

	/** ¿Quitar el nodo de esta key + el resto de la selección deja todo conectado a la raíz? */
	private boolean refundSelectionStaysConnected(String extraKey) {
		java.util.Set<String> working = unlockedKeys();
		// Unlocked keys already marked for refund are removed together with the new one. The check
		// covers the whole pending refund, not just this node. Locked selected keys are not in
		// working, so removing them has no effect.
		working.removeAll(selection);
		if (extraKey != null) working.remove(extraKey);
		SkillTreeData.Node root = tree.byId.get(0);
		// If the base is missing, has no key, or would itself be removed, the answer is always
		// false. Every refund mark is then refused.
		if (root == null || root.key == null || !working.contains(root.key)) return false;
		java.util.Map<String, java.util.List<String>> adj = new java.util.HashMap<>();
		for (String k : working) adj.put(k, new java.util.ArrayList<>());
		for (SkillTreeData.Edge e : tree.edges) {
			SkillTreeData.Node a = tree.byId.get(e.a), b = tree.byId.get(e.b);
			if (a != null && b != null && a.key != null && b.key != null
					&& working.contains(a.key) && working.contains(b.key)) {
				adj.get(a.key).add(b.key);
				adj.get(b.key).add(a.key);
			}
		}
		java.util.Set<String> seen = new java.util.HashSet<>();
		java.util.ArrayDeque<String> q = new java.util.ArrayDeque<>();
		q.add(root.key);
		seen.add(root.key);
		while (!q.isEmpty()) {
			String cur = q.poll();
			for (String nxt : adj.getOrDefault(cur, List.of())) if (seen.add(nxt)) q.add(nxt);
		}
		// The base is always in working at this point, so this is true exactly when nothing left
		// over is cut off from it.
		return seen.containsAll(working);
	}

	/** Agregar este nodo a la selección no tiene camino válido desde lo desbloqueado. */
	private boolean isInvalidUnlock(SkillTreeData.Node n) {
		// Owned or already-selected nodes are never flagged, so the red border only warns about
		// new marks.
		if (n == null || n.key == null || n.key.isBlank() || tree.unlocked.contains(n.id)) return false;
		return !reachableThroughSelection(n.id).contains(n.id);
	}

	/** Reembolsar este nodo dejaría algún nodo tuyo desconectado de la Base. */
	private boolean isInvalidRefund(SkillTreeData.Node n) {
		// Nodes already marked return false here. Their refund was validated when they were
		// marked.
		if (n == null || n.key == null || n.key.isBlank() || !tree.unlocked.contains(n.id)
				|| n.id == 0 || n.noRefund || selection.contains(n.key)) return false;
		return !refundSelectionStaysConnected(n.key);
	}

    /** Grado en el conjunto que queda (working) — para quitar hojas primero. */
    private int workingDegree(java.util.Set<String> working, String key) {
        var node = tree.nodeByKey(key);
        if (node == null) return Integer.MAX_VALUE;
        int d = 0;
        for (var e : tree.edges) {
            var o = e.a == node.id ? tree.byId.get(e.b) : (e.b == node.id ? tree.byId.get(e.a) : null);
            if (o != null && o.key != null && working.contains(o.key)) d++;
        }
        return d;
    }

	/** "minecraft:zombie" -> "Zombie": el nombre legible para el UI. */
	private static String capMob(String mobId) {
        // The namespace before ':' is dropped and the first letter capitalised. For example,
        // "minecraft:cave_spider" becomes "Cave_spider". An id ending in ':' is returned
        // unchanged.
        String p = mobId.contains(":") ? mobId.substring(mobId.indexOf(':') + 1) : mobId;
        return p.isEmpty() ? mobId : Character.toUpperCase(p.charAt(0)) + p.substring(1);
    }

	/** Nombre traducido de una rama (tabla de {@link Branches}); el id tal cual si no existe. */
	private static String branchLabel(String branchId) {
        var d = Branches.byId(branchId);
        return d == null ? branchId : Component.translatable(Branches.langKey(d.id())).getString();
    }

    // ---------- panel derecho: ramas + bonos de la rama seleccionada ----------
    private void drawRightPanel(GuiGraphicsExtractor gfx) {
		Player player = Minecraft.getInstance().player;
		boolean creative = player != null && player.isCreative();
		// En creativo aparecen TODAS las categorías aunque el árbol no tenga nodos de ellas
		List<Branches.Def> present = creative ? Branches.all() : Branches.presentIn(tree);
		// mantener seleccionada una rama que sigue presente (si no, caer a la primera)
        boolean haveSel = false;
        for (var d : present) if (d.id().equals(selectedBranch)) { haveSel = true; break; }
        // If the selected branch has no nodes in this tree, the first present branch is used, or
        // "combat" when none are present.
        if (!haveSel) selectedBranch = present.isEmpty() ? "combat" : present.get(0).id();

        int w = SIDE_PANEL_W, x = width - w - 10, y = 10;
        uiBtns.add(new UiBtn(x + 4, y + 3, w - 8, 14, tr("skill.gui.bonus") + (collapseR ? " +" : " –"), 0xFF8A99AD,
                () -> collapseR = !collapseR));
        List<String> statLines = new ArrayList<>();
        java.util.Map<String, Double> sums = new java.util.LinkedHashMap<>();
        int h;
        if (!collapseR) {
            sums = branchSums(selectedBranch);
            for (var e : BonusStats.all().entrySet()) {
                double v = sums.getOrDefault(e.getKey(), 0.0);
                if (v != 0) statLines.add(BonusStats.format(e.getKey(), v));
            }
            // Height is the header, plus 15 px per branch row, plus a separator gap, plus at least
            // one 11 px bonus line, so "no bonus" still has room.
            h = 22 + present.size() * 15 + 8 + Math.max(statLines.size(), 1) * 11 + 8;
        } else h = 22;
        rightRect[0] = x; rightRect[1] = y; rightRect[2] = w; rightRect[3] = h;
        panelBox(gfx, x, y, w, h);
        if (collapseR) return;

        // lista de ramas clicable (nombre izq + números der; clic = seleccionar)
        int ry = y + 8 + 14;
		for (Branches.Def d : present) {
            boolean sel = d.id().equals(selectedBranch);
            String id = d.id();
            // The row's button has no label and only handles clicks. The row's text and numbers
            // are drawn later from branchRows.
            uiBtns.add(new UiBtn(x + 4, ry, w - 8, 15, "", 0xFF8A99AD, () -> selectedBranch = id));
            branchRows.add(new BranchRow(x + 4, ry, w - 8, 15, id, sel, d.accent()));
            ry += 15;
        }

        // separador
        gfx.fill(x + 8, ry + 2, x + w - 8, ry + 3, 0xFF2A3340);
        ry += 8;
        // bonos de la rama seleccionada (tooltip con el "cómo" al pasar el ratón)
        if (statLines.isEmpty()) {
        gfx.text(font, tr("skill.gui.no_bonus"), x + 8, ry, 0xFF8A99AD);
        } else {
            for (var e : BonusStats.all().entrySet()) {
                double v = sums.getOrDefault(e.getKey(), 0.0);
                if (v == 0) continue;
                String s = BonusStats.format(e.getKey(), v);
                gfx.text(font, s, x + 8, ry, 0xFFDCE3EB);
                int lw = font.width(s);
                if (mouseX >= x + 8 && mouseX < x + 8 + lw && mouseY >= ry && mouseY < ry + 11) {
                    java.util.List<Component> tip = new java.util.ArrayList<>();
                    tip.add(Component.literal(s));
                    tip.add(Component.literal("§7" + BonusStats.text(e.getValue().howKey())));
                    gfx.setTooltipForNextFrame(font, tip, java.util.Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
                }
                ry += 11;
            }
        }
    }

    /** Fila de rama del panel derecho: clic la selecciona. */
    private record BranchRow(int x, int y, int w, int h, String branch, boolean selected, int accent) {}
    private final List<BranchRow> branchRows = new ArrayList<>();

    /** Dibuja las filas de rama con sus números (disponibles/gastados/total/reembolsos) y su tooltip. */
    private void drawBranchRows(GuiGraphicsExtractor gfx) {
        SkillPoints wallet = clientPoints();
        for (BranchRow r : branchRows) {
            String title = (r.selected() ? "▸ " : "  ") + branchLabel(r.branch());
            gfx.text(font, title, r.x() + 4, r.y() + 3, r.selected() ? r.accent() : 0xFF8A99AD);
            int[] use = branchUse(r.branch());
            // The numbers are available / spent / total (available + spent) / refund credits. For
            // example, 3 available and 7 spent shows "3/7/10/1" with one credit.
            String nums = wallet.points(r.branch()) + "/" + use[1] + "/" + (wallet.points(r.branch()) + use[1]) + "/" + wallet.refund(r.branch());
            int nw = font.width(nums);
            gfx.text(font, nums, r.x() + r.w() - 4 - nw, r.y() + 3, 0xFF8A99AD);
			if (mouseX >= r.x() && mouseX < r.x() + r.w() && mouseY >= r.y() && mouseY < r.y() + r.h()) {
                java.util.List<Component> tip = new java.util.ArrayList<>();
                tip.add(Component.literal(branchLabel(r.branch())));
				tip.add(Component.translatable("skill.gui.tip_pts_avail", wallet.points(r.branch()), Branches.name(r.branch())));
				tip.add(Component.translatable("skill.gui.tip_pts_aloc", use[1], use[0]));
				tip.add(Component.translatable("skill.gui.tip_pts_tot", wallet.points(r.branch()) + use[1]));
				tip.add(Component.translatable("skill.gui.tip_pts_ref", wallet.refund(r.branch())));
                gfx.setTooltipForNextFrame(font, tip, java.util.Optional.empty(), ItemStack.EMPTY, mouseX, mouseY);
            }
        }
    }

	/** Botón X de limpiar junto al buscador + contador de coincidencias (solo con texto escrito). */
    private void drawSearchBox(GuiGraphicsExtractor gfx) {
        if (searchBox == null) return;
        int xx = searchBox.getX() + searchBox.getWidth() + SEARCH_GAP;
        int sy = searchBox.getY() + 2;
        uiBtns.add(new UiBtn(xx, sy, 14, 14, "X", 0xFF8A99AD, () -> {
            searchBox.setValue(""); searchBox.setFocused(false); searchIndex = 0;
        }));
        // contador solo con texto escrito: rojo = sin coincidencias
        if (!searchQuery.isEmpty()) {
            boolean noMatch = searchMatches.isEmpty();
            gfx.text(font, tr("skill.gui.search_count", searchMatches.size()),
					xx + 14 + SEARCH_GAP, sy + 2, noMatch ? 0xFFFF8888 : 0xFF8A99AD);
        }
    }

    // ---------- drawing primitives ----------
    /** Barra horizontal de grosor thickPx entre x0 y x1. */
    private static void hBar(GuiGraphicsExtractor gfx, double x0, double x1, double y, int thickPx, int color) {
        // Ends are truncated to int and the thickness is centred with integer halving. For
        // example, a thickness of 3 at y = 10.7 fills rows 9 to 12.
        int xa = (int) Math.min(x0, x1), xb = (int) Math.max(x0, x1);
        int ya = (int) (y - thickPx / 2);
        gfx.fill(xa, ya, xb, ya + thickPx, color);
    }

    /** Barra vertical de grosor thickPx entre y0 e y1. */
    private static void vBar(GuiGraphicsExtractor gfx, double x, double y0, double y1, int thickPx, int color) {
        int ya = (int) Math.min(y0, y1), yb = (int) Math.max(y0, y1);
        int xa = (int) (x - thickPx / 2);
        gfx.fill(xa, ya, xa + thickPx, yb, color);
    }

	/** Dibuja los 2 sprites de un nodo ocupando TODO el cuadrado: icono y, encima, el marco. */
    private static void drawNodeSprites(GuiGraphicsExtractor gfx, SkillTreeData.Node n, int x0, int y0, int x1, int y1) {
        try {
            int w = x1 - x0, h = y1 - y0;
            // At low zoom a square can shrink to zero size, and then nothing is blitted.
            if (w <= 0 || h <= 0) return;
            // ICONO del nodo
            net.minecraft.resources.Identifier icon = NodeIcons.iconFor(n);
            // The full texture (UV 0–1) is stretched over the node square. The frame is drawn
            // after the icon so it sits on top.
            if (icon != null) gfx.blit(icon, x0, y0, x1, y1, 0f, 1f, 0f, 1f);
            // MARCO encima, mismo tamaño exacto que el cuadro
            net.minecraft.resources.Identifier frame = NodeIcons.frameFor(n);
            if (frame != null) gfx.blit(frame, x0, y0, x1, y1, 0f, 1f, 0f, 1f);
        } catch (Exception ignored) {
            // sin assets: el cuadro queda sólido sin romper el render
        }
    }
}
