package com.telsalor.nexus.points.alchemy;

import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

/** Potion and effect helpers shared by the Alchemy events and procs. */
public final class AlchemyUtil {
    private AlchemyUtil() {}

    /** Effect ids ("minecraft:speed") of a bottle's potion and custom effects, each once, in order. */
    public static List<String> effectsOf(ItemStack stack) {
        List<String> out = new ArrayList<>();
        if (stack.isEmpty()) return out;
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return out;
        for (MobEffectInstance inst : contents.getAllEffects()) {
            String id = inst.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("");
            if (!id.isEmpty() && !out.contains(id)) out.add(id);
        }
        return out;
    }

    /** Only a drinkable potion bottle counts; splash and lingering bottles are thrown. */
    public static boolean isDrinkable(ItemStack stack) {
        return !stack.isEmpty() && stack.is(Items.POTION);
    }

    /**
     * The player credited for a kill: a ServerPlayer killer, or the owner of a tamed mob. Null
     * for everything else.
     */
    public static ServerPlayer resolvePlayer(Entity killer, Level level) {
        if (killer instanceof ServerPlayer sp) return sp;
        if (killer instanceof TamableAnimal pet && pet.isTame()) {
            LivingEntity owner = EntityReference.getLivingEntity(pet.getOwnerReference(), level);
            if (owner instanceof ServerPlayer sp) return sp;
        }
        return null;
    }

    /**
     * Instant effects (healing, harming) act once: any still listed on the player is applied and
     * removed, 4 health healed or 6 damage dealt, doubled per amplifier level.
     */
    public static void instantTick(ServerPlayer player) {
        for (MobEffectInstance inst : List.copyOf(player.getActiveEffects())) {
            String id = inst.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("");
            int amp = Math.max(0, Math.min(inst.getAmplifier(), 30));
            if (id.equals("minecraft:instant_health")) {
                player.removeEffect(inst.getEffect());
                player.heal((float) (4 << amp));
            } else if (id.equals("minecraft:instant_damage")) {
                player.removeEffect(inst.getEffect());
                player.hurt(player.damageSources().magic(), (float) (6 << amp));
            }
        }
    }

    /** Reports a bonus item to the player's bonus log and pops the spot. */
    public static void logDrop(ServerPlayer player, ServerLevel level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) return;
        PacketDistributor.sendToPlayer(player,
                new BonusLogPacket(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), 0, stack.getCount()));
        BonusFx.pop(level, pos);
    }

    /** The entity's own loot, rolled without killing it, dropped at its feet and logged. */
    public static void giftDrops(ServerPlayer player, ServerLevel level, LivingEntity entity) {
        Optional<ResourceKey<LootTable>> key = entity.getLootTable();
        if (key.isEmpty()) return;
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key.get());
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, entity)
                .withParameter(LootContextParams.ORIGIN, entity.position())
                .create(LootContextParamSets.ENTITY);
        for (ItemStack stack : table.getRandomItems(params)) {
            Block.popResource(level, entity.blockPosition(), stack);
            logDrop(player, level, entity.blockPosition(), stack);
        }
    }

    public static boolean isBeneficial(Holder<MobEffect> effect) {
        return effect.value().isBeneficial();
    }

    /** The first registered potion whose effects include the given effect id, or null. */
    public static Holder<Potion> potionForEffect(String effectId) {
        for (Identifier id : BuiltInRegistries.POTION.keySet()) {
            Holder<Potion> potion = BuiltInRegistries.POTION.get(id).orElse(null);
            if (potion == null) continue;
            for (MobEffectInstance inst : potion.value().getEffects()) {
                if (inst.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("").equals(effectId)) return potion;
            }
        }
        return null;
    }

    /** The potion in a bottle, or null when it carries none. */
    public static Holder<Potion> potionBaseOf(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return contents == null ? null : contents.potion().orElse(null);
    }

    /**
     * The "strong_" form of a potion ("long_" forms count as their base), or the potion itself when
     * it has none.
     */
    public static Holder<Potion> strongerPotion(Holder<Potion> base) {
        Identifier id = base.unwrapKey().map(ResourceKey::identifier).orElse(null);
        if (id == null) return base;
        String path = id.getPath();
        if (path.startsWith("strong_")) return base;
        if (path.startsWith("long_")) path = path.substring("long_".length());
        Optional<? extends Holder<Potion>> strong = BuiltInRegistries.POTION.get(
                Identifier.fromNamespaceAndPath(id.getNamespace(), "strong_" + path));
        return strong.isPresent() ? strong.get() : base;
    }

    /** The player's active harmful effects. */
    public static List<MobEffectInstance> harmfulOf(ServerPlayer player) {
        List<MobEffectInstance> out = new ArrayList<>();
        for (MobEffectInstance inst : player.getActiveEffects()) {
            if (!isBeneficial(inst.getEffect())) out.add(inst);
        }
        return out;
    }

    /** Living hostile mobs within radius blocks of pos. */
    public static List<LivingEntity> hostilesAround(ServerLevel level, BlockPos pos, double radius) {
        return level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(radius),
                e -> e.isAlive() && e instanceof Enemy);
    }

    /** True while the player has at least one beneficial effect. */
    public static boolean hasPositive(ServerPlayer player) {
        for (MobEffectInstance inst : player.getActiveEffects()) {
            if (isBeneficial(inst.getEffect())) return true;
        }
        return false;
    }
}
