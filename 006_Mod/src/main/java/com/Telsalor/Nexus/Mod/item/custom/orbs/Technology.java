/*
 * Implements an orb item that stores teleport points in the stack's custom data component and
 * moves players or non-player mobs to them. use routes a right-click by sneak state, hand and
 * whether custom data exists: sneaking with no data saves a point, sneaking with data clears it,
 * the main hand jumps to the saved point and the off hand returns to a back point.
 * interactLivingEntity handles clicks on mobs and marks the player's UUID in a per-side set, so
 * the use call that follows the same click is swallowed. Positions are written and read as a
 * compound tag of dimension id and x, y, z by saveLocationWithKey and getSavedLocation, and
 * features are gated by getStage() tiers and a config flag.
 */
package com.Telsalor.Nexus.Mod.item.custom.orbs;

import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.item.custom.Orb;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class Technology extends Orb {
    private int stage;
    /**
     * One set per logical side, because client and server each run interactLivingEntity and use
     * for the same click; a UUID is added by interactLivingEntity and removed by the next use on
     * that side, so an entry lives only between those two calls.
     */
    private final Set<UUID> usedOnClient = new HashSet<>();
    private final Set<UUID> usedOnServer = new HashSet<>();

    public Technology(Item.Properties properties,  int stage) {
        super(properties, stage);
    }


    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        if (!ConfigUtils.enable_technology_orb)
            return InteractionResult.FAIL;

        // Skip the use call that follows an entity interaction in the same click
        if (usedSet(level).remove(player.getUUID())) {
            return InteractionResult.FAIL;
        }

        // Only the server changes the stack and teleports; on the client this block is skipped and
        // use just returns SUCCESS.
        if (!level.isClientSide() && level instanceof ServerLevel serverLevel) {

            ItemStack orbStack = player.getItemInHand(usedHand);


            // Any custom data counts, even a tag holding only back_location; in that case the
            // main-hand branch reports that no location is saved.
            if (orbStack.has(DataComponents.CUSTOM_DATA)) {

                if (player.isShiftKeyDown()) {
                    // Removing the whole component drops saved_location and back_location
                    // together.
                    orbStack.remove(DataComponents.CUSTOM_DATA);
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_location_cleared"));
                }

                else if (usedHand == InteractionHand.MAIN_HAND) {
                    teleportPlayerToSavedLocation(orbStack, player, serverLevel);
                }

                else {

                    // Off-hand return needs stage 1 or higher, the same tier at which
                    // teleportPlayerToSavedLocation starts recording back points.
                    if (getStage() < 1) {
                        player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_tier_too_low"));
                        return InteractionResult.FAIL;
                    }
                    returnTeleportPlayerToBackLocation(orbStack, player, serverLevel);
                }
            }

            else if (player.isShiftKeyDown()) {
                saveLocation(orbStack, serverLevel, player.blockPosition());
                player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_location_saved"));
                spawnSaveParticles(serverLevel, player.blockPosition());
            }
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity interactionTarget, InteractionHand usedHand) {
        if (!ConfigUtils.enable_technology_orb)
            return InteractionResult.FAIL;

        // Entity teleport needs stage 2. This check runs before the skip-set entry is added, so a
        // click rejected for low tier does not suppress the use call that follows.
        if (getStage() < 2) {
            player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_tier_too_low_entity"));
            return InteractionResult.FAIL;
        }

        // Added on both sides before the client returns below, so each side's next use finds and
        // removes its own entry.
        usedSet(player.level()).add(player.getUUID());

        Level level = player.level();
        if (level.isClientSide())
            return InteractionResult.PASS;


        // Players are refused here, so teleportEntityToSavedLocation only receives non-player
        // living entities from this path.
        if (!(interactionTarget instanceof Player)) {
            return teleportEntityToSavedLocation(stack, player, interactionTarget, usedHand);
        }

        player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_cannot_teleport_players"));

        return InteractionResult.PASS;
    }

    /**
     * Reads saved_location, resolves its dimension on the server, records the current position as
     * back_location when the stage is at least 1, then teleports a ServerPlayer to the block
     * centre.
     */
    private InteractionResult teleportPlayerToSavedLocation(ItemStack stack, Player player, ServerLevel currentLevel) {
        Optional<GlobalPos> savedLocation = getSavedLocation(stack, "saved_location");

        if (savedLocation.isPresent()) {
            GlobalPos globalPos = savedLocation.get();
            ResourceKey<Level> dimension = globalPos.dimension();
            BlockPos pos = globalPos.pos();

            ServerLevel targetLevel = currentLevel.getServer().getLevel(dimension);
            if (targetLevel == null) {
                player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_dimension_unavailable"));
                return InteractionResult.FAIL;
            }

            // The back point is written before the teleport so it holds the departure level and
            // block; each new jump overwrites the previous back point.
            if (getStage() >= 1) {
                saveBackLocation(stack, currentLevel, player.blockPosition());
            }

            if (player instanceof ServerPlayer serverPlayer) {
                // Captured before the teleport, since blockPosition reports the new spot
                // afterwards.
                BlockPos origin = player.blockPosition();
                // Targets the block centre: a saved (10, 64, -3) becomes (10.5, 64, -2.5).
                // Velocity is zero, the current yaw and pitch are kept, and DO_NOTHING adds no
                // post-teleport action.
                serverPlayer.teleport(new TeleportTransition(targetLevel, new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), Vec3.ZERO, serverPlayer.getYRot(), serverPlayer.getXRot(), TeleportTransition.DO_NOTHING));

                spawnTeleportParticles(currentLevel, origin);
                spawnTeleportParticles(targetLevel, pos);

                player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_teleported"));

                if (getStage() >= 1) {
                    player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_back_saved"));
                }

                return InteractionResult.SUCCESS;
            }
        } else {
            player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_no_location"));
        }

        return InteractionResult.FAIL;
    }

    /**
     * Mirrors teleportPlayerToSavedLocation using back_location, but records no new back point and
     * clears the old one after a successful jump, so each back point can be used once.
     */
    private InteractionResult returnTeleportPlayerToBackLocation(ItemStack stack, Player player, ServerLevel currentLevel) {
        Optional<GlobalPos> backLocation = getSavedLocation(stack, "back_location");
        if (backLocation.isPresent()) {
            GlobalPos globalPos = backLocation.get();
            ResourceKey<Level> dimension = globalPos.dimension();
            BlockPos pos = globalPos.pos();

            ServerLevel targetLevel = currentLevel.getServer().getLevel(dimension);
            if (targetLevel == null) {
                player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_dimension_unavailable"));
                return InteractionResult.FAIL;
            }

            if (player instanceof ServerPlayer serverPlayer) {
                BlockPos origin = player.blockPosition();
                serverPlayer.teleport(new TeleportTransition(targetLevel, new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), Vec3.ZERO, serverPlayer.getYRot(), serverPlayer.getXRot(), TeleportTransition.DO_NOTHING));

                spawnTeleportParticles(currentLevel, origin);
                spawnTeleportParticles(targetLevel, pos);

                removeBackLocation(stack);
                player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_returned"));
                return InteractionResult.SUCCESS;
            }
        } else {
            player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_no_back_location"));
        }

        return InteractionResult.FAIL;
    }

    /**
     * Moves a living entity to saved_location on the server. A target in the same level is moved
     * in place; a target in another level is recreated there.
     */
    private InteractionResult teleportEntityToSavedLocation(ItemStack stack, Player player, LivingEntity entity, InteractionHand usedHand) {
        Optional<GlobalPos> savedLocation = getSavedLocation(stack, "saved_location");

        if (savedLocation.isPresent()) {
            GlobalPos globalPos = savedLocation.get();
            ResourceKey<Level> dimension = globalPos.dimension();
            BlockPos pos = globalPos.pos();

            // The cast holds because interactLivingEntity returns on the client before calling
            // here.
            ServerLevel currentLevel = (ServerLevel) player.level();
            ServerLevel targetLevel = currentLevel.getServer().getLevel(dimension);

            if (targetLevel == null) {
                player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_dimension_unavailable"));
                return InteractionResult.FAIL;
            }

            BlockPos origin = entity.blockPosition();
            // Comparing the level objects by reference decides whether a plain teleportTo is
            // enough.
            if (entity.level() == targetLevel) {
                entity.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            } else {
                if (entity instanceof ServerPlayer serverPlayer) {
                    serverPlayer.teleport(new TeleportTransition(targetLevel, new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), Vec3.ZERO, serverPlayer.getYRot(), serverPlayer.getXRot(), TeleportTransition.DO_NOTHING));
                } else {
                    // Other dimensions: replace the entity with a fresh copy in the target level
                    Entity newEntity = entity.getType().create(targetLevel, EntitySpawnReason.TRIGGERED);
                    if (newEntity != null) {
                        // The copy takes the original's saved data, and setPos then replaces the
                        // position with the saved block centre.
                        newEntity.restoreFrom(entity);
                        newEntity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                        targetLevel.addFreshEntity(newEntity);
                        // The original is discarded only after the copy has been added, so a
                        // failed create leaves the entity where it was.
                        entity.discard();
                    } else {
                        player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_teleport_failed"));
                        return InteractionResult.FAIL;
                    }
                }
            }

            // origin is in the entity's starting level, which is the player's own level because
            // the player just clicked it.
            spawnTeleportParticles(currentLevel, origin);
            spawnTeleportParticles(targetLevel, pos);

            player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_entity_teleported", entity.getDisplayName().getString()));
            return InteractionResult.SUCCESS;
        } else {
            player.sendSystemMessage(Component.translatable("message.infinity_nexus.tech_orb_no_location"));
            return InteractionResult.FAIL;
        }
    }

    private void saveLocation(ItemStack stack, ServerLevel level, BlockPos pos) {
        saveLocationWithKey(stack, level, pos, "saved_location");
    }

    private void saveBackLocation(ItemStack stack, ServerLevel level, BlockPos pos) {
        saveLocationWithKey(stack, level, pos, "back_location");
    }

    /**
     * Copies the existing tag so other keys survive and replaces only the given key. For example,
     * key saved_location holds a compound with dimension minecraft:overworld, x 10, y 64, z -3,
     * and a new CustomData is then set on the stack.
     */
    private void saveLocationWithKey(ItemStack stack, ServerLevel level, BlockPos pos, String key) {
        GlobalPos.of(level.dimension(), pos);

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = customData != null ? customData.copyTag() : new CompoundTag();

        CompoundTag locationTag = new CompoundTag();
        locationTag.putString("dimension", level.dimension().identifier().toString());
        locationTag.putInt("x", pos.getX());
        locationTag.putInt("y", pos.getY());
        locationTag.putInt("z", pos.getZ());

        tag.put(key, locationTag);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Returns empty when the component is absent, the key is missing or not a compound, or the
     * dimension string is empty; missing coordinates fall back to 0.
     */
    private Optional<GlobalPos> getSavedLocation(ItemStack stack, String key) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return Optional.empty();
        }

        CompoundTag tag = customData.copyTag();

        if (!tag.contains(key)) {
            return Optional.empty();
        }

        CompoundTag locationTag = tag.getCompound(key).orElse(null);
        if (locationTag == null) {
            return Optional.empty();
        }

        // An identifier that Identifier.parse rejects throws, and the catch turns that into empty
        // so use and the tooltip just see no location.
        try {
            String dimId = locationTag.getString("dimension").orElse("");
            if (dimId.isEmpty()) {
                return Optional.empty();
            }

            ResourceKey<Level> dimension = ResourceKey.create(
                    Registries.DIMENSION,
                    Identifier.parse(dimId)
            );

            BlockPos pos = new BlockPos(
                    locationTag.getInt("x").orElse(0),
                    locationTag.getInt("y").orElse(0),
                    locationTag.getInt("z").orElse(0)
            );

            return Optional.of(GlobalPos.of(dimension, pos));

        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * When there is no back_location the component is left untouched, so saved_location stays as
     * it was.
     */
    private void removeBackLocation(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return;

        CompoundTag tag = customData.copyTag();
        if (tag.contains("back_location")) {
            tag.remove("back_location");
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /**
     * Picks the skip set that matches the level's side, keeping client and server entries apart.
     */
    private Set<UUID> usedSet(Level level) {
        return level.isClientSide() ? usedOnClient : usedOnServer;
    }

    /**
     * Ten electric sparks one block above the saved block centre, spread 0.5 on each axis with
     * speed 0.1.
     */
    private void spawnSaveParticles(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                10, 0.5, 0.5, 0.5, 0.1);
    }

    /**
     * Two bursts at the same spot, 20 portal and 10 reverse-portal particles; callers use it for
     * both the departure and arrival levels.
     */
    private void spawnTeleportParticles(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.PORTAL,
                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                20, 0.5, 1.0, 0.5, 0.05);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                10, 0.3, 0.5, 0.3, 0.02);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        if (ConfigUtils.enable_technology_orb) {
            consumer.accept(Component.translatable("tooltip.infinity_nexus_mod.orb.title"));
            consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.shift_click_save"));
            consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.main_hand_teleport"));

            if (getStage() >= 1) {
                consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.off_hand_return"));
            }

            consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.shift_clear"));

            if (getStage() >= 2) {
                consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.click_entity"));
            }

            // Only the dimension's path is shown, so minecraft:the_nether appears as the_nether.
            Optional<GlobalPos> savedLocation = getSavedLocation(stack, "saved_location");
            if (savedLocation.isPresent()) {
                GlobalPos pos = savedLocation.get();
                consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.saved_location",
                        pos.pos().getX(), pos.pos().getY(), pos.pos().getZ(),
                        pos.dimension().identifier().getPath()));
            } else {
                consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.no_location"));
            }

            // The back-location hint shares the stage 1 gate with off-hand return, so lower tiers
            // never show it.
            if (getStage() >= 1) {
                Optional<GlobalPos> backLocation = getSavedLocation(stack, "back_location");
                if (backLocation.isPresent()) {
                    consumer.accept(Component.translatable("tooltip.infinity_nexus.tech_orb.has_back_location"));
                }
            }
        }
        // Orb's own tooltip lines follow, and they are added even when the config flag is off.
        super.appendHoverText(stack, context, display, consumer, flag);
    }
}
