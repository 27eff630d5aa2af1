package com.telsalor.nexus.points;

import com.telsalor.nexus.client.SkillTreeData;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Parses + evaluates {@code brew_gate:<kind>:<target>:<count>} node effects.
 *
 * <p>Kinds:
 * <ul>
 *   <li>{@code effect} — looks up {@code effect/<target>} in the supplied
 *       brew map.</li>
 *   <li>{@code item_enchanted} — inventory stacks of the item that carry any
 *       enchantment.</li>
 *   <li>{@code item_enchant} — target {@code <item-id>|<enchantment-id>}:
 *       inventory stacks of the item carrying that specific enchantment.</li>
 *   <li>{@code gear} — current equipment checked live:
 *       {@code full_enchanted_armor}, {@code shield_netherite_sword},
 *       {@code ench5x6}; counts as 1 when satisfied.</li>
 *   <li>anything else — inventory stacks of the target item id.</li>
 * </ul>
 */
public record BrewGate(String kind, String target, int count) {

    /**
     * Effect keys must start with this, including the trailing colon.
     */
    public static final String PREFIX = "brew_gate:";

    /** The node's brew gate, or empty when it has none. */
    public static Optional<BrewGate> parse(SkillTreeData.Node node) {
        if (node == null || node.effects == null) return Optional.empty();
        for (SkillTreeData.Effect ef : node.effects) {
            if (ef == null || !"special".equals(ef.type)
                    || ef.key == null || !ef.key.startsWith(PREFIX)) continue;
            // Splitting on ':' also splits namespaced ids inside the target; the loop below
            // rejoins the middle parts. Example: "brew_gate:item_enchanted:minecraft:bow:3" gives
            // kind "item_enchanted", target "minecraft:bow", count 3.
            String[] p = ef.key.split(":");
            // At least the prefix, kind, one target part and the count are needed.
            if (p.length < 4) continue;
            try {
                // Counts of zero or below become 1. A non-numeric last part throws, and that
                // effect is skipped in favour of the next one.
                int count = Math.max(1, Integer.parseInt(p[p.length - 1]));
                String kind = p[1];
                StringBuilder target = new StringBuilder();
                for (int i = 2; i < p.length - 1; i++) {
                    if (target.length() > 0) target.append(':');
                    target.append(p[i]);
                }
                // The first well-formed gate effect on the node is used; any later ones are
                // ignored.
                return Optional.of(new BrewGate(kind, target.toString(), count));
            } catch (NumberFormatException ignored) {}
        }
        return Optional.empty();
    }

    /** The player's progress toward this gate. {@code brews} is consulted for effect gates ({@code effect/<target>} → count). */
    public static int have(Player player, Map<String, Integer> brews, BrewGate gate) {
        if (player == null) return 0;
        return switch (gate.kind()) {
            // brews is read only here, so other kinds ignore it.
            case "effect" -> brews.getOrDefault("effect/" + gate.target(), 0);
            case "gear" -> gearDone(player, gate.target()) ? 1 : 0;
            case "item_enchanted" -> countEnchanted(player, gate.target(), null);
            case "item_enchant" -> {
                // Limit 2 keeps any further '|' inside the enchantment part. A target with no '|'
                // yields 0.
                String[] parts = gate.target().split("\\|", 2);
                yield parts.length == 2 ? countEnchanted(player, parts[0], parts[1]) : 0;
            }
            default -> countItem(player, gate.target());
        };
    }

    /**
     * A human-readable name for the gate's target: the last path segment with
     * its first letter capitalised and underscores turned into spaces
     * ({@code minecraft:enchanted_golden_apple} → "Enchanted golden apple").
     */
    public static String targetName(BrewGate gate) {
        String t = gate.target();
        // Example: "minecraft:diamond_sword|minecraft:sharpness" passes through to
        // "minecraft:diamond_sword", then to "diamond_sword", and becomes "Diamond sword".
        String last = t.contains("/") ? t.substring(t.lastIndexOf('/') + 1) : t;
        // Targets carry optional qualifiers after the id — "<item>|<enchant>"
        // for enchant gates — that are metadata, not part of the name.
        if (last.contains("|")) last = last.substring(0, last.indexOf('|'));
        String p = last.contains(":") ? last.substring(last.lastIndexOf(':') + 1) : last;
        // For instance a target ending in ':' leaves nothing to name, so the raw target is shown.
        if (p.isEmpty()) return gate.target();
        return Character.toUpperCase(p.charAt(0)) + p.substring(1).replace('_', ' ');
    }

    /** Total stack sizes of every inventory slot holding the item id. */
    private static int countItem(Player player, String id) {
        int total = 0;
        try {
            Inventory inv = player.getInventory();
            // Walks every slot the inventory container exposes and sums stack sizes, not stack
            // counts.
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem())
                        .toString().equals(id)) total += s.getCount();
            }
        } catch (Exception ignored) {}
        return total;
    }

    /**
     * Counts stacks of an item carrying enchantments — any of them, or (with a
     * non-null {@code enchantId}) that exact enchantment.
     */
    private static int countEnchanted(Player player, String id, String enchantId) {
        int total = 0;
        try {
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                if (s.isEmpty() || !BuiltInRegistries.ITEM.getKey(s.getItem())
                        .toString().equals(id)) continue;
                // Enchanted books count by their stored enchantments.
                ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(s);
                if (enchants.isEmpty()) continue;
                if (enchantId != null) {
                    boolean match = false;
                    for (Holder<Enchantment> h : enchants.keySet()) {
                        String eid = h.unwrapKey()
                                .map(k -> k.identifier().toString()).orElse("");
                        if (eid.equals(enchantId)) { match = true; break; }
                    }
                    if (!match) continue;
                }
                total += s.getCount();
            }
        } catch (Exception ignored) {}
        return total;
    }

    /** Checks a live loadout composite. Unknown ids never complete. */
    private static boolean gearDone(Player player, String spec) {
        try {
            return switch (spec) {
                case "full_enchanted_armor" -> {
                    for (EquipmentSlot slot : new EquipmentSlot[]{
                            EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                            EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                        ItemStack s = player.getItemBySlot(slot);
                        if (s.isEmpty()
                                || EnchantmentHelper.getEnchantmentsForCrafting(s).isEmpty()) {
                            // Any empty or unenchanted armour slot ends the check at once.
                            yield false;
                        }
                    }
                    yield true;
                }
                case "shield_netherite_sword" -> {
                    ItemStack off = player.getItemBySlot(EquipmentSlot.OFFHAND);
                    ItemStack main = player.getItemBySlot(EquipmentSlot.MAINHAND);
                    // The sword is matched by path suffix in any namespace and must carry at least
                    // one enchantment.
                    yield off.getItem() instanceof ShieldItem
                            && BuiltInRegistries.ITEM.getKey(main.getItem()).getPath()
                                    .endsWith("netherite_sword")
                            && !EnchantmentHelper.getEnchantmentsForCrafting(main)
                                    .isEmpty();
                }
                case "ench5x6" -> {
                    // At least six enchantment entries at level 5 or above,
                    // counted across armour, main hand and off hand.
                    int n = 0;
                    ItemStack[] gear = new ItemStack[]{
                            player.getItemBySlot(EquipmentSlot.HEAD),
                            player.getItemBySlot(EquipmentSlot.CHEST),
                            player.getItemBySlot(EquipmentSlot.LEGS),
                            player.getItemBySlot(EquipmentSlot.FEET),
                            player.getItemBySlot(EquipmentSlot.MAINHAND),
                            player.getItemBySlot(EquipmentSlot.OFFHAND)};
                    for (ItemStack s : gear) {
                        if (s.isEmpty()) continue;
                        ItemEnchantments enchants =
                                EnchantmentHelper.getEnchantmentsForCrafting(s);
                        for (Holder<Enchantment> h : enchants.keySet()) {
                            // Entries are counted, not items. Two pieces with three level-5
                            // enchantments each reach 6.
                            if (enchants.getLevel(h) >= 5) n++;
                        }
                    }
                    yield n >= 6;
                }
                default -> false;
            };
        } catch (Exception e) {
            return false;
        }
    }
}
