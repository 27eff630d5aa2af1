// Stand-in for NeoForge's FluidStackTemplate: a fluid and an amount, as recipes save them; only what this project calls.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public record FluidStackTemplate(Holder<Fluid> fluid, int amount) {
    static final Codec<Holder<Fluid>> FLUID_CODEC = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.FLUID.get(id).<DataResult<Holder<Fluid>>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown fluid " + id)),
            holder -> BuiltInRegistries.FLUID.getKey(holder.value()));
    public static final Codec<FluidStackTemplate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            FLUID_CODEC.fieldOf("id").forGetter(FluidStackTemplate::fluid),
            Codec.INT.fieldOf("amount").forGetter(FluidStackTemplate::amount)
    ).apply(instance, FluidStackTemplate::new));
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, FluidStackTemplate> STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.of((buf, template) -> {
                buf.writeIdentifier(BuiltInRegistries.FLUID.getKey(template.fluid().value()));
                buf.writeVarInt(template.amount());
            }, buf -> new FluidStackTemplate(BuiltInRegistries.FLUID.wrapAsHolder(BuiltInRegistries.FLUID.getValue(buf.readIdentifier())), buf.readVarInt()));

    public static FluidStackTemplate fromNonEmptyStack(FluidStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty fluid stack");
        return new FluidStackTemplate(BuiltInRegistries.FLUID.wrapAsHolder(stack.getFluid()), stack.getAmount());
    }

    public FluidStackTemplate withAmount(int amount) {
        return new FluidStackTemplate(fluid, amount);
    }

    public FluidStack create() {
        return new FluidStack(fluid.value(), amount);
    }
}
