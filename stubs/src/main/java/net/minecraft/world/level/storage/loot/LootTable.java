// Stand-in for Minecraft's LootTable: pools of weighted item entries read from data/<ns>/loot_table/**.json
// (rolls, item/empty entries with weight and quality, set_count, copy_components from the block entity, and the
// block_state_property and random_chance conditions).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());
    private final JsonObject json;

    public LootTable(JsonObject json) {
        this.json = json;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        if (!json.has("pools")) return out;
        RandomSource random = params.getLevel().getRandom();
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditionsPass(pool, params, random)) continue;
            // bonus_rolls is ignored here; Minecraft adds it, times luck and floored, to the
            // rolls.
            int rolls = number(pool.get("rolls"), random);
            for (int i = 0; i < rolls; i++) rollPool(pool, params, random, out);
        }
        return out;
    }

    private static void rollPool(JsonObject pool, LootParams params, RandomSource random, List<ItemStack> out) {
        List<JsonObject> entries = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (JsonElement e : pool.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            if (!conditionsPass(entry, params, random)) continue;
            int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
            int quality = entry.has("quality") ? entry.get("quality").getAsInt() : 0;
            weight = Math.max(0, (int) Math.floor(weight + quality * params.getLuck()));
            if (weight == 0) continue;
            entries.add(entry);
            weights.add(weight);
            total += weight;
        }
        if (total == 0) return;
        int r = random.nextInt(total);
        for (int i = 0; i < entries.size(); i++) {
            r -= weights.get(i);
            if (r >= 0) continue;
            JsonObject entry = entries.get(i);
            // A chosen entry that is not an item drops nothing here; in Minecraft, types such as
            // tag or loot_table can yield items.
            if (!"minecraft:item".equals(entry.get("type").getAsString())) return;
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
            ItemStack stack = new ItemStack(item);
            if (entry.has("functions")) {
                for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject fn = f.getAsJsonObject();
                    // Functions other than these two are skipped, and set_count's add flag is not
                    // read, unlike Minecraft.
                    String function = fn.get("function").getAsString();
                    if ("minecraft:set_count".equals(function)) stack.setCount(number(fn.get("count"), random));
                    if ("minecraft:copy_components".equals(function)) copyComponents(fn, params, stack);
                }
            }
            // Stacks above the item's maximum size stay whole here, where Minecraft splits them.
            if (!stack.isEmpty()) out.add(stack);
            return;
        }
    }

    /** The included components that the broken block's block entity collects go onto the stack. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copyComponents(JsonObject fn, LootParams params, ItemStack stack) {
        BlockEntity blockEntity = params.getParameter(LootContextParams.BLOCK_ENTITY);
        if (blockEntity == null || !"block_entity".equals(fn.get("source").getAsString())) return;
        DataComponentMap components = blockEntity.collectComponents();
        for (JsonElement id : fn.getAsJsonArray("include")) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(id.getAsString()));
            Object value = type == null ? null : components.get(type);
            if (value != null) stack.set(type, value);
        }
    }

    private static boolean conditionsPass(JsonObject obj, LootParams params, RandomSource random) {
        if (!obj.has("conditions")) return true;
        for (JsonElement c : obj.getAsJsonArray("conditions")) {
            JsonObject cond = c.getAsJsonObject();
            // Only random_chance and block_state_property are tested; any other condition passes
            // here, where Minecraft evaluates it.
            String type = cond.get("condition").getAsString();
            if ("minecraft:random_chance".equals(type) && random.nextFloat() >= cond.get("chance").getAsFloat()) return false;
            if ("minecraft:block_state_property".equals(type)) {
                BlockState state = params.getParameter(LootContextParams.BLOCK_STATE);
                if (state == null) return false;
                for (Map.Entry<String, JsonElement> want : cond.getAsJsonObject("properties").entrySet()) {
                    Property<?> prop = state.getBlock().getStateDefinition().getProperty(want.getKey());
                    if (prop == null || !String.valueOf(state.getValues().get(prop)).equals(want.getValue().getAsString())) return false;
                }
            }
        }
        return true;
    }

    private static int number(JsonElement e, RandomSource random) {
        if (e == null) return 1;
        if (e.isJsonPrimitive()) return (int) e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        int min = (int) o.get("min").getAsFloat();
        int max = (int) o.get("max").getAsFloat();
        return min + random.nextInt(max - min + 1);
    }
}
