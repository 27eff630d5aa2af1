/*
 * Gives an orb item three server-side actions. Sneak-using it on a block swaps that block for
 * another, sneak-using it in the air grows crops and saplings around the player, and using it on a
 * mob replaces the mob with another type. getTransformations and getMobConversion rebuild their
 * lookup maps on every call, adding entries in tiers for stage 0, 1 and 2. A higher stage keeps
 * the lower entries unless it puts the same key again. The range field sets the size of the growth
 * area and appears in the tooltip. ConfigUtils.enable_magic_orb gates every action and the extra
 * tooltip lines.
 */
package com.Telsalor.Nexus.Mod.item.custom.orbs;

import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.custom.Orb;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Magic extends Orb {

    /**
     * Half-width of the square that fertilizePlants scans around the player, in blocks; the scan
     * covers -range to +range on x and z, so a value of 0 still checks the player's own column.
     */
    private final int range;
    /**
     * Tier that decides which map entries get added; the checks are cumulative (>= 0, >= 1, >= 2),
     * so stage 2 sees all three tiers and any negative stage sees none.
     */
    private final int stage;

    /**
     * Stores stage here as well as passing it to Orb, because the lookup methods below read this
     * field directly.
     */
    public Magic(Item.Properties properties, int stage, int range) {
        super(properties, stage);
        this.range = range;
        this.stage = stage;
    }

    /**
     * Block swap on right-click, taken before the block's own use handling; it only acts when the
     * player is sneaking, so a normal click keeps the parent's behaviour.
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // The config check comes before anything else, so a disabled orb returns FAIL even on the
        // client or without sneaking, and never reaches super.
        if (!ConfigUtils.enable_magic_orb) {
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        Level level = context.getLevel();

        // All four conditions must hold; a null player, a client call, a non-sneaking player or a
        // non-ServerPlayer all fall to super at the bottom instead.
        if (player != null && !level.isClientSide() && player.isShiftKeyDown() && player instanceof ServerPlayer) {
            ServerLevel serverLevel = (ServerLevel) level;
            BlockPos pos = context.getClickedPos();
            BlockState state = serverLevel.getBlockState(pos);
            // Built fresh on each click, so the current stage value always decides the result.
            Map<Block, Block> transformations = getTransformations();

            if (transformations.containsKey(state.getBlock())) {
                Block newBlock = transformations.get(state.getBlock());
                // Only the target's default state is placed, so no property of the old state
                // (facing, axis and so on) is carried over; flag 3 both notifies neighbours and
                // sends the change to clients.
                serverLevel.setBlock(pos, newBlock.defaultBlockState(), 3);
                spawnTransformationParticles(serverLevel, pos);
                player.sendSystemMessage(Component.translatable("message.infinity_nexus.block_transformed"));
                return InteractionResult.SUCCESS;
            }
            // A sneaking click on a block with no entry returns PASS here rather than calling
            // super, so unmapped blocks get no parent behaviour while sneaking.
            return InteractionResult.PASS;
        }

        return super.onItemUseFirst(stack, context);
    }

    /**
     * Mob conversion on right-click; unlike the block and air actions it needs no sneak.
     */
    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player,
                                                  LivingEntity interactionTarget, InteractionHand usedHand) {
        // When disabled this defers to super rather than returning FAIL as the other two actions
        // do.
        if (!ConfigUtils.enable_magic_orb) {
            return super.interactLivingEntity(stack, player, interactionTarget, usedHand);
        }

        Level level = player.level();

        // On the client the method returns PASS at the end, so all conversion work happens only on
        // the server.
        if (!level.isClientSide() && player instanceof ServerPlayer) {
            ServerLevel serverLevel = (ServerLevel) level;
            // Null when the target's type has no entry at this stage, which sends the
            // no_conversion message below.
            EntityType<?> newType = getMobConversion(interactionTarget.getType());

            if (newType != null) {
                // Crear la entidad convertida
                Entity newEntity = newType.create(serverLevel, EntitySpawnReason.CONVERSION);
                // The instanceof test is false both when create returns null and when the new
                // entity is not a LivingEntity; either way control drops to the no_conversion
                // message.
                if (newEntity instanceof LivingEntity) {
                    LivingEntity newMob = (LivingEntity) newEntity;
                    // The replacement is positioned at the old mob's location before it is added,
                    // so it appears in place rather than at the origin.
                    newMob.copyPosition(interactionTarget);
                    // Health is reset to the new type's maximum rather than copied, so converting
                    // a wounded mob heals it.
                    newMob.setHealth(newMob.getMaxHealth());

                    // Mantener nombre personalizado si existe
                    if (interactionTarget.getCustomName() != null) {
                        newMob.setCustomName(interactionTarget.getCustomName());
                    }

                    // The new mob is added before the old one is discarded; only position, full
                    // health and the custom name come across from the old mob.
                    serverLevel.addFreshEntity(newMob);
                    interactionTarget.discard();

                    // The discarded entity's block position is still readable here, so the
                    // particles appear where the old mob stood; hearts spawn one block above its
                    // feet.
                    spawnConversionParticles(serverLevel, interactionTarget.blockPosition());
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus.mob_converted"));
                    return InteractionResult.SUCCESS;
                }
            }

            // Reached both when there is no mapping and when the created entity is unusable;
            // either way the player gets the same message.
            player.sendSystemMessage(Component.translatable("message.infinity_nexus.no_conversion"));
            return InteractionResult.PASS;
        }

        return InteractionResult.PASS;
    }

    /**
     * Air use, meaning right-click without a block target: sneaking on the server triggers the
     * area growth pass, anything else defers to super.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        if (!ConfigUtils.enable_magic_orb) {
            return InteractionResult.FAIL;
        }

        // Non-sneaking use, or use on the client, goes to super.use instead of fertilizing.
        if (!level.isClientSide() && player.isShiftKeyDown() && player instanceof ServerPlayer) {
            ServerLevel serverLevel = (ServerLevel) level;
            return fertilizePlants(player, serverLevel, usedHand);
        }

        return super.use(level, player, usedHand);
    }

    /**
     * Scans a box of (2*range+1) by (2*range+1) columns, six blocks tall, around the player's
     * block position. With range 2 that is 5*5*6 = 150 positions. Each position is counted at most
     * once per use. Returns SUCCESS when at least one plant grew, and PASS otherwise. A negative
     * range makes the loops run zero times, so the no_plants message is sent.
     */
    private InteractionResult fertilizePlants(Player player, ServerLevel level, InteractionHand hand) {
        BlockPos playerPos = player.blockPosition();
        int plantsFertilized = 0;

        for (int x = -range; x <= range; x++) {
            for (int z = -range; z <= range; z++) {
                // Vertical span is fixed at two blocks below the player's feet to three above,
                // whatever the range.
                for (int y = -2; y <= 3; y++) {
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    BlockState state = level.getBlockState(checkPos);

                    if (isCrop(state)) {
                        // Para cultivos: aplicar harina de hueso
                        if (state.getBlock() instanceof BonemealableBlock) {
                            BonemealableBlock growable = (BonemealableBlock) state.getBlock();
                            // Both checks must pass: the plant must accept bonemeal in its current
                            // state, and the success roll must hit; only then is growth applied
                            // and the position counted.
                            if (growable.isValidBonemealTarget(level, checkPos, state) &&
                                growable.isBonemealSuccess(level, level.getRandom(), checkPos, state)) {
                                growable.performBonemeal(level, level.getRandom(), checkPos, state);
                                // Counted per grown position, so the number in the message is
                                // positions advanced, not growth stages gained.
                                plantsFertilized++;
                                spawnGrowthParticles(level, checkPos);
                            }
                        }
                    } else if (isSapling(state)) {
                        // Para saplings: acceso directo al bloque
                        if (state.getBlock() instanceof SaplingBlock) {
                            SaplingBlock sapling = (SaplingBlock) state.getBlock();
                            if (level.getRandom().nextInt(3) == 0) { // 33% de probabilidad
                                // No isValidBonemealTarget check is made for saplings; whenever
                                // the roll hits, the sapling is advanced and counted.
                                sapling.advanceTree(level, checkPos, state, level.getRandom());
                                plantsFertilized++;
                                spawnGrowthParticles(level, checkPos);
                            }
                        }
                    } else if (state.getBlock() instanceof StemBlock) {
                        // Para tallos: acelerar crecimiento
                        if (level.getRandom().nextInt(2) == 0) { // 50% de probabilidad
                            // Forzar ticks de crecimiento
                            state.randomTick(level, checkPos, level.getRandom());
                            plantsFertilized++;
                            spawnGrowthParticles(level, checkPos);
                        }
                    }
                }
            }
        }

        // Any grown position yields SUCCESS with the count passed into the translatable message;
        // zero yields PASS and a different message.
        if (plantsFertilized > 0) {
            player.sendSystemMessage(Component.translatable("message.infinity_nexus.plants_fertilized", plantsFertilized));
            return InteractionResult.SUCCESS;
        }

        player.sendSystemMessage(Component.translatable("message.infinity_nexus.no_plants"));
        return InteractionResult.PASS;
    }

    private Map<Block, Block> getTransformations() {
        // The map is rebuilt on every call, and the stage blocks run from lowest to highest. A put
        // for a key that already exists replaces the earlier target, so the last put for a block
        // wins: at stage 1 and up, MOSSY_COBBLESTONE ends on INFESTED_STONE and OAK_LOG on
        // STRIPPED_OAK_LOG. Blocks with no key are left alone.
        Map<Block, Block> transformations = new HashMap<>();

        // Nivel 0 - Básico
        if (stage >= 0) {
            // With only stage 0 these two keys swap stone and cobblestone back and forth. The dirt
            // group below forms a four-block loop: DIRT to GRASS_BLOCK to COARSE_DIRT to
            // ROOTED_DIRT and back to DIRT.
            transformations.put(Blocks.COBBLESTONE, Blocks.STONE);
            transformations.put(Blocks.STONE, Blocks.COBBLESTONE);
            transformations.put(Blocks.DEEPSLATE, Blocks.COBBLED_DEEPSLATE);
            transformations.put(Blocks.COBBLED_DEEPSLATE, Blocks.DEEPSLATE);
            transformations.put(Blocks.DIRT, Blocks.GRASS_BLOCK);
            transformations.put(Blocks.GRASS_BLOCK, Blocks.COARSE_DIRT);
            transformations.put(Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT);
            transformations.put(Blocks.ROOTED_DIRT, Blocks.DIRT);
            transformations.put(Blocks.SAND, Blocks.SANDSTONE);
            transformations.put(Blocks.SANDSTONE, Blocks.SAND);
            transformations.put(Blocks.GRAVEL, Blocks.CLAY);
            transformations.put(Blocks.CLAY, Blocks.GRAVEL);

            // Maderas
            transformations.put(Blocks.OAK_PLANKS, Blocks.SPRUCE_PLANKS);
            transformations.put(Blocks.SPRUCE_PLANKS, Blocks.BIRCH_PLANKS);
            transformations.put(Blocks.BIRCH_PLANKS, Blocks.JUNGLE_PLANKS);
            transformations.put(Blocks.JUNGLE_PLANKS, Blocks.ACACIA_PLANKS);
            transformations.put(Blocks.ACACIA_PLANKS, Blocks.DARK_OAK_PLANKS);
            transformations.put(Blocks.DARK_OAK_PLANKS, Blocks.OAK_PLANKS);

            transformations.put(Blocks.OAK_LOG, Blocks.SPRUCE_LOG);
            transformations.put(Blocks.SPRUCE_LOG, Blocks.BIRCH_LOG);
            transformations.put(Blocks.BIRCH_LOG, Blocks.JUNGLE_LOG);
            transformations.put(Blocks.JUNGLE_LOG, Blocks.ACACIA_LOG);
            transformations.put(Blocks.ACACIA_LOG, Blocks.DARK_OAK_LOG);
            transformations.put(Blocks.DARK_OAK_LOG, Blocks.OAK_LOG);

            // Saplings
            transformations.put(Blocks.OAK_SAPLING, Blocks.SPRUCE_SAPLING);
            transformations.put(Blocks.SPRUCE_SAPLING, Blocks.BIRCH_SAPLING);
            transformations.put(Blocks.BIRCH_SAPLING, Blocks.JUNGLE_SAPLING);
            transformations.put(Blocks.JUNGLE_SAPLING, Blocks.ACACIA_SAPLING);
            transformations.put(Blocks.ACACIA_SAPLING, Blocks.DARK_OAK_SAPLING);
            transformations.put(Blocks.DARK_OAK_SAPLING, Blocks.OAK_SAPLING);

            // Leaves
            transformations.put(Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES);
            transformations.put(Blocks.SPRUCE_LEAVES, Blocks.BIRCH_LEAVES);
            transformations.put(Blocks.BIRCH_LEAVES, Blocks.JUNGLE_LEAVES);
            transformations.put(Blocks.JUNGLE_LEAVES, Blocks.ACACIA_LEAVES);
            transformations.put(Blocks.ACACIA_LEAVES, Blocks.DARK_OAK_LEAVES);
            transformations.put(Blocks.DARK_OAK_LEAVES, Blocks.OAK_LEAVES);
        }

        // Nivel 1 - Piedra pulida y cambios avanzados
        if (stage >= 1) {
            transformations.put(Blocks.GRANITE, Blocks.POLISHED_GRANITE);
            transformations.put(Blocks.POLISHED_GRANITE, Blocks.GRANITE);
            transformations.put(Blocks.DIORITE, Blocks.POLISHED_DIORITE);
            transformations.put(Blocks.POLISHED_DIORITE, Blocks.DIORITE);
            transformations.put(Blocks.ANDESITE, Blocks.POLISHED_ANDESITE);
            transformations.put(Blocks.POLISHED_ANDESITE, Blocks.ANDESITE);

            // Piedra musgosa
            transformations.put(Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE);
            transformations.put(Blocks.MOSSY_COBBLESTONE, Blocks.COBBLESTONE);
            transformations.put(Blocks.STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS);
            transformations.put(Blocks.MOSSY_STONE_BRICKS, Blocks.STONE_BRICKS);

            // Bloques infestados
            transformations.put(Blocks.MOSSY_COBBLESTONE, Blocks.INFESTED_STONE);
            transformations.put(Blocks.INFESTED_STONE, Blocks.STONE);
            transformations.put(Blocks.MOSSY_STONE_BRICKS, Blocks.INFESTED_STONE_BRICKS);
            transformations.put(Blocks.INFESTED_STONE_BRICKS, Blocks.STONE_BRICKS);

            // Maderas cortadas
            transformations.put(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG);
            transformations.put(Blocks.STRIPPED_OAK_LOG, Blocks.OAK_LOG);
            transformations.put(Blocks.SPRUCE_LOG, Blocks.STRIPPED_SPRUCE_LOG);
            transformations.put(Blocks.STRIPPED_SPRUCE_LOG, Blocks.SPRUCE_LOG);
            transformations.put(Blocks.BIRCH_LOG, Blocks.STRIPPED_BIRCH_LOG);
            transformations.put(Blocks.STRIPPED_BIRCH_LOG, Blocks.BIRCH_LOG);
        }

        // Nivel 2 - Materiales raros y avanzados
        if (stage >= 2) {
            // Del Nether
            transformations.put(Blocks.NETHERRACK, Blocks.NETHER_BRICKS);
            transformations.put(Blocks.NETHER_BRICKS, Blocks.NETHERRACK);

            // Del End
            transformations.put(Blocks.END_STONE, Blocks.PURPUR_BLOCK);
            transformations.put(Blocks.PURPUR_BLOCK, Blocks.END_STONE);

            // Basalto
            transformations.put(Blocks.BASALT, Blocks.POLISHED_BASALT);
            transformations.put(Blocks.POLISHED_BASALT, Blocks.BASALT);

            // Blackstone
            transformations.put(Blocks.BLACKSTONE, Blocks.POLISHED_BLACKSTONE);
            transformations.put(Blocks.POLISHED_BLACKSTONE, Blocks.BLACKSTONE);

            // Cuarzo
            transformations.put(Blocks.QUARTZ_BLOCK, Blocks.SMOOTH_QUARTZ);
            transformations.put(Blocks.SMOOTH_QUARTZ, Blocks.QUARTZ_BLOCK);

            // Arenisca
            transformations.put(Blocks.SANDSTONE, Blocks.SMOOTH_SANDSTONE);
            transformations.put(Blocks.SMOOTH_SANDSTONE, Blocks.SANDSTONE);
            transformations.put(Blocks.RED_SANDSTONE, Blocks.SMOOTH_RED_SANDSTONE);
            transformations.put(Blocks.SMOOTH_RED_SANDSTONE, Blocks.RED_SANDSTONE);

            // Prismarina
            transformations.put(Blocks.PRISMARINE, Blocks.DARK_PRISMARINE);
            transformations.put(Blocks.DARK_PRISMARINE, Blocks.PRISMARINE);

            // Terracota de colores
            transformations.put(Blocks.TERRACOTTA, Blocks.WHITE_TERRACOTTA);
            transformations.put(Blocks.WHITE_TERRACOTTA, Blocks.ORANGE_TERRACOTTA);
            transformations.put(Blocks.ORANGE_TERRACOTTA, Blocks.MAGENTA_TERRACOTTA);
            transformations.put(Blocks.MAGENTA_TERRACOTTA, Blocks.LIGHT_BLUE_TERRACOTTA);
            transformations.put(Blocks.LIGHT_BLUE_TERRACOTTA, Blocks.YELLOW_TERRACOTTA);
            transformations.put(Blocks.YELLOW_TERRACOTTA, Blocks.LIME_TERRACOTTA);
            transformations.put(Blocks.LIME_TERRACOTTA, Blocks.PINK_TERRACOTTA);
            transformations.put(Blocks.PINK_TERRACOTTA, Blocks.GRAY_TERRACOTTA);
            transformations.put(Blocks.GRAY_TERRACOTTA, Blocks.LIGHT_GRAY_TERRACOTTA);
            transformations.put(Blocks.LIGHT_GRAY_TERRACOTTA, Blocks.CYAN_TERRACOTTA);
            transformations.put(Blocks.CYAN_TERRACOTTA, Blocks.PURPLE_TERRACOTTA);
            transformations.put(Blocks.PURPLE_TERRACOTTA, Blocks.BLUE_TERRACOTTA);
            transformations.put(Blocks.BLUE_TERRACOTTA, Blocks.BROWN_TERRACOTTA);
            transformations.put(Blocks.BROWN_TERRACOTTA, Blocks.GREEN_TERRACOTTA);
            transformations.put(Blocks.GREEN_TERRACOTTA, Blocks.RED_TERRACOTTA);
            transformations.put(Blocks.RED_TERRACOTTA, Blocks.BLACK_TERRACOTTA);
            transformations.put(Blocks.BLACK_TERRACOTTA, Blocks.TERRACOTTA);

            // Vidrio de colores
            transformations.put(Blocks.GLASS, Blocks.WHITE_STAINED_GLASS);
            transformations.put(Blocks.WHITE_STAINED_GLASS, Blocks.ORANGE_STAINED_GLASS);
            transformations.put(Blocks.ORANGE_STAINED_GLASS, Blocks.MAGENTA_STAINED_GLASS);
            transformations.put(Blocks.MAGENTA_STAINED_GLASS, Blocks.LIGHT_BLUE_STAINED_GLASS);
            transformations.put(Blocks.LIGHT_BLUE_STAINED_GLASS, Blocks.YELLOW_STAINED_GLASS);
            transformations.put(Blocks.YELLOW_STAINED_GLASS, Blocks.LIME_STAINED_GLASS);
            transformations.put(Blocks.LIME_STAINED_GLASS, Blocks.PINK_STAINED_GLASS);
            transformations.put(Blocks.PINK_STAINED_GLASS, Blocks.GRAY_STAINED_GLASS);
            transformations.put(Blocks.GRAY_STAINED_GLASS, Blocks.LIGHT_GRAY_STAINED_GLASS);
            transformations.put(Blocks.LIGHT_GRAY_STAINED_GLASS, Blocks.CYAN_STAINED_GLASS);
            transformations.put(Blocks.CYAN_STAINED_GLASS, Blocks.PURPLE_STAINED_GLASS);
            transformations.put(Blocks.PURPLE_STAINED_GLASS, Blocks.BLUE_STAINED_GLASS);
            transformations.put(Blocks.BLUE_STAINED_GLASS, Blocks.BROWN_STAINED_GLASS);
            transformations.put(Blocks.BROWN_STAINED_GLASS, Blocks.GREEN_STAINED_GLASS);
            transformations.put(Blocks.GREEN_STAINED_GLASS, Blocks.RED_STAINED_GLASS);
            transformations.put(Blocks.RED_STAINED_GLASS, Blocks.BLACK_STAINED_GLASS);
            transformations.put(Blocks.BLACK_STAINED_GLASS, Blocks.GLASS);

            // Lana de colores
            transformations.put(Blocks.WHITE_WOOL, Blocks.ORANGE_WOOL);
            transformations.put(Blocks.ORANGE_WOOL, Blocks.MAGENTA_WOOL);
            transformations.put(Blocks.MAGENTA_WOOL, Blocks.LIGHT_BLUE_WOOL);
            transformations.put(Blocks.LIGHT_BLUE_WOOL, Blocks.YELLOW_WOOL);
            transformations.put(Blocks.YELLOW_WOOL, Blocks.LIME_WOOL);
            transformations.put(Blocks.LIME_WOOL, Blocks.PINK_WOOL);
            transformations.put(Blocks.PINK_WOOL, Blocks.GRAY_WOOL);
            transformations.put(Blocks.GRAY_WOOL, Blocks.LIGHT_GRAY_WOOL);
            transformations.put(Blocks.LIGHT_GRAY_WOOL, Blocks.CYAN_WOOL);
            transformations.put(Blocks.CYAN_WOOL, Blocks.PURPLE_WOOL);
            transformations.put(Blocks.PURPLE_WOOL, Blocks.BLUE_WOOL);
            transformations.put(Blocks.BLUE_WOOL, Blocks.BROWN_WOOL);
            transformations.put(Blocks.BROWN_WOOL, Blocks.GREEN_WOOL);
            transformations.put(Blocks.GREEN_WOOL, Blocks.RED_WOOL);
            transformations.put(Blocks.RED_WOOL, Blocks.BLACK_WOOL);
            transformations.put(Blocks.BLACK_WOOL, Blocks.WHITE_WOOL);
        }

        // For a negative stage no tier is added and the map is empty, so every click on a block
        // returns PASS.
        return transformations;
    }

    /**
     * Rebuilt on every call, with the same cumulative tiers and last-put-wins rule as the block
     * map; returns null for any type without an entry.
     */
    private EntityType<?> getMobConversion(EntityType<?> original) {
        Map<EntityType<?>, EntityType<?>> conversions = new HashMap<>();

        // Nivel 0 - Conversiones básicas
        if (stage >= 0) {
            conversions.put(EntityType.ZOMBIE, EntityType.HUSK);
            conversions.put(EntityType.HUSK, EntityType.ZOMBIE);
            conversions.put(EntityType.SKELETON, EntityType.STRAY);
            conversions.put(EntityType.STRAY, EntityType.SKELETON);
            conversions.put(EntityType.SPIDER, EntityType.CAVE_SPIDER);
            conversions.put(EntityType.CAVE_SPIDER, EntityType.SPIDER);
            conversions.put(EntityType.CHICKEN, EntityType.BAT);
            conversions.put(EntityType.BAT, EntityType.CHICKEN);
        }

        // Nivel 1 - Conversiones intermedias
        if (stage >= 1) {
            // At stage 1 each entry is a two-way swap, for example PIG and PIGLIN.
            conversions.put(EntityType.PIG, EntityType.PIGLIN);
            conversions.put(EntityType.PIGLIN, EntityType.PIG);
            conversions.put(EntityType.VILLAGER, EntityType.WITCH);
            conversions.put(EntityType.WITCH, EntityType.VILLAGER);
            conversions.put(EntityType.MOOSHROOM, EntityType.COW);
            conversions.put(EntityType.COW, EntityType.MOOSHROOM);
            conversions.put(EntityType.SHEEP, EntityType.GOAT);
            conversions.put(EntityType.GOAT, EntityType.SHEEP);
        }

        // Nivel 2 - Conversiones avanzadas
        if (stage >= 2) {
            // Aldeanos
            conversions.put(EntityType.VILLAGER, EntityType.WANDERING_TRADER);
            conversions.put(EntityType.WANDERING_TRADER, EntityType.WITCH);
            conversions.put(EntityType.WITCH, EntityType.VILLAGER);

            // Piglin
            conversions.put(EntityType.PIGLIN, EntityType.PIGLIN_BRUTE);
            conversions.put(EntityType.PIGLIN_BRUTE, EntityType.ZOMBIFIED_PIGLIN);
            conversions.put(EntityType.ZOMBIFIED_PIGLIN, EntityType.PIGLIN);

            // Animales especiales
            conversions.put(EntityType.GOAT, EntityType.CAMEL);
            conversions.put(EntityType.CAMEL, EntityType.SHEEP);
            conversions.put(EntityType.SHEEP, EntityType.GOAT);

            // Transformaciones especiales
            conversions.put(EntityType.PIG, EntityType.HOGLIN);
            conversions.put(EntityType.HOGLIN, EntityType.ZOGLIN);
            conversions.put(EntityType.ZOGLIN, EntityType.PIG);

            // Del End
            conversions.put(EntityType.ENDERMAN, EntityType.ENDERMITE);
            conversions.put(EntityType.ENDERMITE, EntityType.SHULKER);
            conversions.put(EntityType.SHULKER, EntityType.ENDERMAN);
        }

        // HashMap.get yields null for a missing key, which interactLivingEntity treats as no
        // conversion.
        return conversions.get(original);
    }

    /**
     * Crop test used first in the fertilize loop; any block that matches here takes the bonemeal
     * branch and skips the later branches.
     */
    private boolean isCrop(BlockState state) {
        return state.getBlock() instanceof CropBlock ||
                state.getBlock() instanceof StemBlock ||
                state.getBlock() instanceof SweetBerryBushBlock ||
                state.getBlock() instanceof CocoaBlock;
    }

    private boolean isSapling(BlockState state) {
        return state.getBlock() instanceof SaplingBlock;
    }

    /**
     * Sends five enchant particles centred on the swapped block, spread 0.3 on each axis.
     */
    private void spawnTransformationParticles(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.ENCHANT,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                5, 0.3, 0.3, 0.3, 0.1);
    }

    /**
     * Sends eight heart particles; the +1 on y lifts them above the block the mob stood in.
     */
    private void spawnConversionParticles(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.HEART,
                pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                8, 0.5, 0.5, 0.5, 0.05);
    }

    /**
     * Sends three small particles centred on each grown block, so a large pass produces one burst
     * per counted position.
     */
    private void spawnGrowthParticles(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                3, 0.2, 0.2, 0.2, 0.02);
    }

    /**
     * Adds the orb's own lines only while the feature is enabled; super runs afterwards either
     * way, so the parent's lines always follow.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        if(ConfigUtils.enable_magic_orb) {
            tooltipComponents.accept(Component.translatable("tooltip.infinity_nexus_mod.orb.title"));
            tooltipComponents.accept(Component.translatable("tooltip.infinity_nexus.magic_orb.click_block"));
            tooltipComponents.accept(Component.translatable("tooltip.infinity_nexus.magic_orb.click_air"));
            tooltipComponents.accept(Component.translatable("tooltip.infinity_nexus.magic_orb.click_mob"));
            // The range is appended as literal text after a space, so a range of 4 shows the
            // translated label followed by " 4".
            tooltipComponents.accept(Component.translatable("tooltip.infinity_nexus.orb_range").append(Component.literal(" " + range)));
        }
        super.appendHoverText(stack, context, display, tooltipComponents, tooltipFlag);
    }
}
