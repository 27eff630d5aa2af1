/*
 * Lenient recipe codecs that always encode in the standard format of their base codec but accept
 * several alternative JSON shapes when decoding. Each decoder tries the standard codec first, or a
 * nested layout in the sized-ingredient case, and then probes for keys such as item, tag,
 * components, count or amount to pick a fallback. The sized ingredient decoder delegates the
 * ingredient itself to LENIENT_INGREDIENT, so both layers of leniency apply there. When no
 * fallback shape matches, the error from the standard parse is returned.
 */
package com.Telsalor.Nexus.Mod.recipe;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStackTemplate;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class RecipeCodecs {
    /**
     * Accepts both the nested layout and the flat layout with the count beside the item or tag
     * keys. LENIENT_INGREDIENT is declared further down, but it is only read inside decode, which
     * runs after class initialization has assigned it.
     */
    public static final Codec<SizedIngredient> FLAT_SIZED_INGREDIENT = Codec.of(
            SizedIngredient.NESTED_CODEC,
            new Decoder<SizedIngredient>() {
                // Picks a layout by which keys are present, and the first match wins. For example,
                // {"ingredient": {"item": "x"}, "count": 3} yields a size of 3, and {"tag": "y",
                // "count": 2} yields a size of 2.
                @Override
                public <T> DataResult<Pair<SizedIngredient, T>> decode(DynamicOps<T> ops, T input) {
                    DataResult<T> nestedIngredient = ops.get(input, "ingredient");

                    if (nestedIngredient.isSuccess()) {
                        int count = readCount(ops, input);

                        // The count comes from the outer object, not from the nested ingredient.
                        return LENIENT_INGREDIENT.parse(ops, nestedIngredient.getOrThrow())
                                .map(ingredient -> Pair.of(new SizedIngredient(ingredient, count), input));
                    }

                    DataResult<String> item = ops.get(input, "item").flatMap(ops::getStringValue);
                    DataResult<String> tag = ops.get(input, "tag").flatMap(ops::getStringValue);

                    if (item.isSuccess() || tag.isSuccess()) {
                        int count = readCount(ops, input);

                        // The whole object, count key included, is handed to the ingredient
                        // decoder.
                        return LENIENT_INGREDIENT.parse(ops, input)
                                .map(ingredient -> Pair.of(new SizedIngredient(ingredient, count), input));
                    }

                    // Covers bare strings, arrays and objects without item or tag. A count key is
                    // not read on this path, so the size is always 1.
                    return LENIENT_INGREDIENT.parse(ops, input)
                            .map(ingredient -> Pair.of(new SizedIngredient(ingredient, 1), input));
                }

                // Falls back to 1 when count is missing or not a number. A fractional value is
                // truncated by intValue, so 2.7 becomes 2.
                private <T> int readCount(DynamicOps<T> ops, T input) {
                    return ops.get(input, "count")
                            .flatMap(ops::getNumberValue)
                            .result()
                            .map(Number::intValue)
                            .orElse(1);
                }

                @Override
                public String toString() {
                    return "FlatSizedIngredient";
                }
            }
    );

    /**
     * Decodes the standard ingredient format first, then component-matching objects, and then the
     * older item and tag objects.
     */
    public static final Codec<Ingredient> LENIENT_INGREDIENT = Codec.of(
            Ingredient.CODEC,
            new Decoder<Ingredient>() {
                @Override
                public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
                    DataResult<Pair<Ingredient, T>> vanilla = Ingredient.CODEC.parse(ops, input)
                            .map(ingredient -> Pair.of(ingredient, input));

                    if (vanilla.isSuccess()) {
                        return vanilla;
                    }

                    // A components key selects the component path only when items or item is also
                    // present. Otherwise decoding continues to the plain item and tag checks.
                    DataResult<T> components = ops.get(input, "components");

                    if (components.isSuccess()) {
                        DataResult<T> items = ops.get(input, "items");

                        if (items.isSuccess()) {
                            // An items key goes through the NeoForge component ingredient codec as
                            // a whole, and the result is converted to a vanilla ingredient.
                            return DataComponentIngredient.CODEC.codec()
                                    .parse(ops, input)
                                    .map(ingredient -> Pair.of(ingredient.toVanilla(), input));
                        }

                        DataResult<T> item = ops.get(input, "item");

                        if (item.isSuccess()) {
                            // If this branch fails, its error is returned directly and the plain
                            // item fallback below is not tried.
                            return decodeComponentItem(ops, input, item.getOrThrow(), components.getOrThrow());
                        }
                    }

                    DataResult<String> item = ops.get(input, "item").flatMap(ops::getStringValue);

                    if (item.isSuccess()) {
                        // The item id is re-wrapped as a bare string so the standard codec parses
                        // it as a single item.
                        return Ingredient.CODEC.parse(ops, ops.createString(item.getOrThrow()))
                                .map(ingredient -> Pair.of(ingredient, input));
                    }

                    DataResult<String> tag = ops.get(input, "tag").flatMap(ops::getStringValue);

                    if (tag.isSuccess()) {
                        // The tag name gets a "#" prefix so the standard codec reads it as a tag,
                        // e.g. "c:ingots" becomes "#c:ingots".
                        return Ingredient.CODEC.parse(ops, ops.createString("#" + tag.getOrThrow()))
                                .map(ingredient -> Pair.of(ingredient, input));
                    }

                    return vanilla;
                }

                // Builds a component ingredient that matches exactly one item. strict defaults to
                // false when the key is missing or not a boolean. An error from either the item or
                // the patch parse short-circuits the chain.
                private <T> DataResult<Pair<Ingredient, T>> decodeComponentItem(DynamicOps<T> ops, T input, T item, T components) {
                    boolean strict = ops.get(input, "strict")
                            .flatMap(ops::getBooleanValue)
                            .result()
                            .orElse(false);

                    return Item.CODEC.parse(ops, item)
                            .flatMap(itemHolder -> DataComponentPatch.CODEC.parse(ops, components)
                                    .map(patch -> new DataComponentIngredient(
                                            net.minecraft.core.HolderSet.direct(itemHolder),
                                            patch,
                                            strict
                                    ).toVanilla()))
                            .map(ingredient -> Pair.of(ingredient, input));
                }

                @Override
                public String toString() {
                    return "LenientIngredient";
                }
            }
    );

    /**
     * Accepts the standard sized fluid format, a tag object with an optional amount, or a fluid
     * stack template.
     */
    public static final Codec<SizedFluidIngredient> LENIENT_SIZED_FLUID_INGREDIENT = Codec.of(
            SizedFluidIngredient.CODEC,
            new Decoder<SizedFluidIngredient>() {
                @Override
                public <T> DataResult<Pair<SizedFluidIngredient, T>> decode(DynamicOps<T> ops, T input) {
                    DataResult<Pair<SizedFluidIngredient, T>> vanilla = SizedFluidIngredient.CODEC.parse(ops, input)
                            .map(ingredient -> Pair.of(ingredient, input));

                    if (vanilla.isSuccess()) {
                        return vanilla;
                    }

                    DataResult<String> tag = ops.get(input, "tag").flatMap(ops::getStringValue);

                    if (tag.isSuccess()) {
                        String loaderTag = tag.getOrThrow();
                        // Accepts the tag with or without the leading "#", so "c:water" and
                        // "#c:water" decode the same way.
                        String normalizedTag = loaderTag.startsWith("#") ? loaderTag : "#" + loaderTag;

                        // With no amount key the size is 1000. An amount that is present but zero
                        // or negative fails the whole decode instead of falling back to another
                        // shape.
                        return readAmount(ops, input, 1000)
                                .flatMap(amount -> FluidIngredient.CODEC.parse(ops, ops.createString(normalizedTag))
                                        .map(ingredient -> Pair.of(new SizedFluidIngredient(ingredient, amount), input)));
                    }

                    // The whole input is parsed as a fluid stack template, and its fluid and
                    // amount become a single-fluid ingredient.
                    DataResult<Pair<FluidStackTemplate, T>> fluidTemplate = FluidStackTemplate.CODEC.parse(ops, input)
                            .map(pair -> Pair.of(pair, input));

                    if (fluidTemplate.isSuccess()) {
                        FluidStackTemplate fluidStack = fluidTemplate.getOrThrow().getFirst();
                        FluidIngredient ingredient = FluidIngredient.of(
                                net.minecraft.core.HolderSet.direct(fluidStack.fluid())
                        );

                        return DataResult.success(Pair.of(
                                new SizedFluidIngredient(ingredient, fluidStack.amount()),
                                input
                        ));
                    }

                    return vanilla;
                }

                // Returns defaultAmount only when the key is absent. A present value that is not a
                // number yields the number parse error. The value is truncated by intValue before
                // the positivity check, so 0.5 becomes 0 and is rejected.
                private <T> DataResult<Integer> readAmount(DynamicOps<T> ops, T input, int defaultAmount) {
                    DataResult<T> amount = ops.get(input, "amount");

                    if (!amount.isSuccess()) {
                        return DataResult.success(defaultAmount);
                    }

                    return ops.getNumberValue(amount.getOrThrow())
                            .flatMap(number -> {
                                int value = number.intValue();
                                return value > 0
                                        ? DataResult.success(value)
                                        : DataResult.error(() -> "amount must be positive");
                            });
                }

                @Override
                public String toString() {
                    return "LenientSizedFluidIngredient";
                }
            }
    );

    /**
     * Falls back to building the template from separate item, count and components keys when the
     * standard template codec rejects the input.
     */
    public static final Codec<ItemStackTemplate> LENIENT_ITEM_STACK_TEMPLATE = Codec.of(
            ItemStackTemplate.CODEC,
            new Decoder<ItemStackTemplate>() {
                @Override
                public <T> DataResult<Pair<ItemStackTemplate, T>> decode(DynamicOps<T> ops, T input) {
                    DataResult<Pair<ItemStackTemplate, T>> vanilla = ItemStackTemplate.CODEC.parse(ops, input)
                            .map(template -> Pair.of(template, input));

                    if (vanilla.isSuccess()) {
                        return vanilla;
                    }

                    DataResult<T> item = ops.get(input, "item");

                    // Without an item key there is nothing to build from, so the standard codec's
                    // error is reported.
                    if (!item.isSuccess()) {
                        return vanilla;
                    }

                    // Item, count and components are parsed in sequence, and the first failure
                    // becomes the result.
                    return Item.CODEC.parse(ops, item.getOrThrow())
                            .flatMap(itemHolder -> readCount(ops, input)
                                    .flatMap(count -> readComponents(ops, input)
                                            .map(components -> new ItemStackTemplate(
                                                    itemHolder,
                                                    count,
                                                    components
                                            ))))
                            .map(template -> Pair.of(template, input));
                }

                // A missing count gives 1. A present count must lie between 1 and 99, so 100 or 0
                // produces an error rather than the default.
                private <T> DataResult<Integer> readCount(DynamicOps<T> ops, T input) {
                    return ops.get(input, "count")
                            .map(count -> ExtraCodecs.intRange(1, 99).parse(ops, count))
                            .result()
                            .orElseGet(() -> DataResult.success(1));
                }

                // A missing components key gives an empty patch. A present but malformed value
                // yields the patch codec's error.
                private <T> DataResult<DataComponentPatch> readComponents(DynamicOps<T> ops, T input) {
                    return ops.get(input, "components")
                            .map(components -> DataComponentPatch.CODEC.parse(ops, components))
                            .result()
                            .orElseGet(() -> DataResult.success(DataComponentPatch.EMPTY));
                }

                @Override
                public String toString() {
                    return "LenientItemStackTemplate";
                }
            }
    );
}
