// Stand-in for NeoForge's FluidIngredient: the fluids a recipe accepts — a fluid id, "#tag" or a list of fluid ids.
package net.neoforged.neoforge.fluids.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

/**
 * This stub keeps only a list of fluid holders or a bare tag name, plus the codecs. The tag is
 * never resolved to fluids and there is no test method, unlike NeoForge's FluidIngredient, which
 * is a Predicate<FluidStack>.
 */
public final class FluidIngredient {
    private static final Codec<Holder<Fluid>> FLUID = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.FLUID.get(id).<DataResult<Holder<Fluid>>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown fluid " + id)),
            holder -> BuiltInRegistries.FLUID.getKey(holder.value()));
    private static final Codec<FluidIngredient> SINGLE = Codec.STRING.comapFlatMap(
            s -> s.startsWith("#") ? DataResult.success(new FluidIngredient(List.of(), s.substring(1)))
                    : FLUID.parse(com.mojang.serialization.JsonOps.INSTANCE, new com.google.gson.JsonPrimitive(s)).map(f -> new FluidIngredient(List.of(f), null)),
            i -> i.tag != null ? "#" + i.tag : BuiltInRegistries.FLUID.getKey(i.fluids.getFirst().value()).toString());
    public static final Codec<FluidIngredient> CODEC = Codec.of(
            new com.mojang.serialization.Encoder<>() {
                @Override
                public <T> DataResult<T> encode(FluidIngredient ingredient, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
                    return ingredient.tag == null && ingredient.fluids.size() > 1
                            ? FLUID.listOf().encode(ingredient.fluids, ops, prefix) : SINGLE.encode(ingredient, ops, prefix);
                }
            },
            new com.mojang.serialization.Decoder<>() {
                @Override
                public <T> DataResult<com.mojang.datafixers.util.Pair<FluidIngredient, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
                    DataResult<com.mojang.datafixers.util.Pair<FluidIngredient, T>> single = SINGLE.decode(ops, input);
                    if (single.isSuccess()) return single;
                    return FLUID.listOf().decode(ops, input).map(p -> p.mapFirst(list -> new FluidIngredient(list, null)));
                }
            });

    private final List<Holder<Fluid>> fluids;
    private final String tag;

    private FluidIngredient(List<Holder<Fluid>> fluids, String tag) {
        this.fluids = fluids;
        this.tag = tag;
    }

    public static FluidIngredient of(HolderSet<Fluid> fluids) {
        List<Holder<Fluid>> list = new ArrayList<>();
        fluids.forEach(list::add);
        return new FluidIngredient(List.copyOf(list), null);
    }
}
