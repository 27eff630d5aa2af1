/*
 * Keeps a companion animal seated beside its owner and gives it a level, experience, pet type,
 * consumed skins, a custom name and a module inventory. Every tick on both sides it is snapped to
 * a point beside or in front of the owner's body. The server also freezes its AI and motion,
 * periodically follows the owner across dimensions or when more than 10 blocks away, and runs the
 * module manager. Clients get the synced owner, type, level and in-front flag and play idle,
 * attack or passive animations, triggered by packets sent from the server. The pet data is saved
 * into a compound that must contain the owner UUID, and loading applies the owner first because
 * the rest is skipped without one.
 */
package com.telsalor.nexus.companion.entities.custom;

import com.telsalor.nexus.companion.InfinityNexusCompanion;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.ModEntities;
import com.telsalor.nexus.companion.modules.ModuleManager;
import com.telsalor.nexus.companion.networking.ModMessages;
import com.telsalor.nexus.companion.networking.packet.PetAnimationPacket;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Pet entity that rides on its owner's shoulder
 */
public class Pet extends Animal {

    /**
     * Sideways distance from the owner's body when riding the shoulder, and the upward lift when
     * riding in front.
     */
    private static final float SHOULDER_OFFSET = 0.5f;
    /**
     * Height above the owner's feet on the shoulder, and the forward distance when riding in
     * front.
     */
    private static final float SHOULDER_HEIGHT = 1.5f;
    /**
     * In server ticks, so with twenty ticks a second the dimension and distance check runs about
     * once a second and the owner lookup about every five seconds.
     */
    private static final int DIMENSION_CHECK_INTERVAL = 20;
    private static final int OWNER_CHECK_INTERVAL = 100;
    /**
     * Read from the config once per entity, so a later config change only affects pets constructed
     * after it; every level write clamps to the range 0 to this value.
     */
    private final int MAX_LEVEL;

    // Synchronized data
    private static final EntityDataAccessor<Boolean> ATTACKING =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.BOOLEAN);
    /**
     * Defined and defaulted to false but not read anywhere in this class.
     */
    private static final EntityDataAccessor<Boolean> IDLE =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.BOOLEAN);
    /**
     * Owner UUID as a string so clients can find the owner player; an empty string means no owner
     * and is never parsed.
     */
    private static final EntityDataAccessor<String> OWNER_UUID =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.STRING);
    /**
     * Server-written copy of the in-front choice; clients copy it into the local field each tick
     * because only that field drives positioning.
     */
    private static final EntityDataAccessor<Boolean> IN_FRONT =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> LEVEL =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> XP =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<String> PET_TYPE =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Boolean> ACTIVE =
            SynchedEntityData.defineId(Pet.class, EntityDataSerializers.BOOLEAN);

    // Core components
    private final List<String> consumedSkins = new ArrayList<>();
    /**
     * Both helpers receive this pet in the constructor, so they exist on client and server alike
     * and live as long as the entity.
     */
    private final PetInventory petInventory;
    private final ModuleManager moduleManager;

    /**
     * Name without the leading level number; updatePetName rebuilds the displayed name as level, a
     * space, then this value.
     */
    private String baseName = null;
    public final AnimationState idleAnimationState = new AnimationState();
    public final AnimationState attackAnimationState = new AnimationState();
    public final AnimationState passiveAnimationState = new AnimationState();
    /**
     * Remaining client ticks of the attack animation; trigger methods set it to 20 and
     * handleAttackAnimation counts it down.
     */
    public int attackAnimationTimeout = 0;
    public int passiveAnimationTimeout = 0;

    /**
     * Server-side cache of the owner; it can go stale when the player respawns or relogs, which is
     * why getOwnerPlayer refreshes it from ownerUUID.
     */
    private Player ownerPlayer;
    /**
     * Authoritative owner id on the server; a pet that is active and has none is discarded on its
     * next server tick.
     */
    private UUID ownerUUID;
    /**
     * Tick counters for the periodic checks, each reset to zero when it reaches its interval.
     */
    private int dimensionCheckTimer = 0;
    private int ownerCheckTimer = 0;
    /**
     * Local in-front flag that calculateShoulderPosition reads; it is reset to false on load and
     * is always saved as false.
     */
    private boolean inFront = false;

    public Pet(EntityType<? extends Animal> entityType, Level level) {
        super(entityType, level);
        // MAX_LEVEL is final, so it has to be assigned here before any level logic can clamp
        // against it.
        MAX_LEVEL = ModPetConfig.ModConfigBuilder.MAX_PET_LEVEL.get();
        
        // Initialize core components
        this.petInventory = new PetInventory(this);
        this.moduleManager = new ModuleManager(this);
        
        // Client-side initialization
        if (this.level().isClientSide()) {
            // Idle starts at construction on clients so the pet is animated before the first tick
            // runs setupAnimationStates.
            this.idleAnimationState.start(this.tickCount);
        }
    }

    /**
     * Besides setting the name, records the base name by stripping a leading number and
     * whitespace, so "12 Fluffy" stores "Fluffy" while "Fluffy" and "12Fluffy" are kept as they
     * are; a null name leaves baseName unchanged.
     */
    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        
        // Keep base name without level prefix
        if (name != null) {
            String nameString = name.getString();
            if (nameString.matches("^\\d+\\s+.*")) {
                this.baseName = nameString.replaceFirst("^\\d+\\s+", "");
            } else {
                this.baseName = nameString;
            }
        }
    }

    // ========== ENTITY SYNC DATA ==========

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Every accessor used by this class needs a default here, or entityData reads would fail;
        // a new pet starts active, at level 0 with 0 XP, the default type and an empty owner
        // string.
        super.defineSynchedData(builder);
        builder.define(ATTACKING, false);
        builder.define(IDLE, false);
        builder.define(OWNER_UUID, "");
        builder.define(IN_FRONT, false);
        builder.define(LEVEL, 0);
        builder.define(XP, 0);
        builder.define(PET_TYPE, PetType.DEFAULT.getName());
        builder.define(ACTIVE, true);
    }

    /**
     * The hitbox is the base dimensions scaled by the current pet type's factor, so a type with
     * scale 0.5 halves width and height.
     */
    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        float scale = this.getPetType().getScale();
        return super.getDefaultDimensions(pose).scale(scale);
    }

    // ========== ATTRIBUTES ==========

    public static AttributeSupplier.Builder createAttributes() {
        // Very high health and knockback resistance with zero attack stats; damage is also refused
        // entirely by the hurt and invulnerability overrides below.
        return Animal.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 3500.0)
                .add(Attributes.MOVEMENT_SPEED, 1.0)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ARMOR_TOUGHNESS, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.ATTACK_KNOCKBACK, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 22.0);
    }

    // ========== PET CONFIGURATION METHODS ==========

    public void setPetType(PetType type) {
        // Stored by name, so getPetType reparses it on each read through PetType.fromString.
        this.entityData.set(PET_TYPE, type.getName());
    }

    public PetType getPetType() {
        return PetType.fromString(this.entityData.get(PET_TYPE));
    }

    public void setPetType(String typeName) {
        this.setPetType(PetType.fromString(typeName));
    }

    public void setActive(boolean active) {
        this.entityData.set(ACTIVE, active);
    }

    public boolean isActive() {
        return this.entityData.get(ACTIVE);
    }

    /**
     * Keeps the list free of duplicates; adding the same skin twice leaves one entry.
     */
    public void addConsumedSkin(String skinType) {
        if (!this.consumedSkins.contains(skinType)) {
            this.consumedSkins.add(skinType);
        }
    }

    public void removeConsumedSkin(String skinType) {
        this.consumedSkins.remove(skinType);
    }

    /**
     * Returns a copy, so callers cannot change the pet's own list.
     */
    public List<String> getConsumedSkins() {
        return new ArrayList<>(this.consumedSkins);
    }

    public boolean hasAnyConsumedSkin() {
        return !this.consumedSkins.isEmpty();
    }

    // ========== OWNER MANAGEMENT ==========

    public void setOwnerPlayer(Player player) {
        // A null player clears the cached owner but leaves ownerUUID and the synced string as they
        // were.
        this.ownerPlayer = player;
        if (player != null) {
            this.setOwnerUUID(player.getUUID());
        }
    }

    /**
     * On the client the owner comes from the synced string; an empty string means no owner. On the
     * server the cached Player is used, refilled from the UUID when it is null or removed.
     */
    public Player getOwnerPlayer() {
        if (this.level().isClientSide()) {
            String uuidStr = this.entityData.get(OWNER_UUID);
            if (!uuidStr.isEmpty()) {
                return this.level().getPlayerByUUID(UUID.fromString(uuidStr));
            }
            return null;
        }
        
        // Recovery only runs with a known UUID; if the player is offline the stale or null cache
        // is returned unchanged.
        if ((this.ownerPlayer == null || this.ownerPlayer.isRemoved()) && this.ownerUUID != null) {
            // Try to recover owner from UUID (a respawn or relog makes a new player object)
            this.recoverOwnerFromUUID();
        }
        return this.ownerPlayer;
    }
    
    /**
     * Looks the player up on the whole server, not just this level, so an owner in another
     * dimension is still found; a miss keeps the old cached value.
     */
    private void recoverOwnerFromUUID() {
        if (this.level() instanceof ServerLevel serverLevel) {
            Player player = serverLevel.getServer().getPlayerList().getPlayer(this.ownerUUID);
            if (player != null) {
                this.ownerPlayer = player;
            }
        }
    }

    /**
     * Clients never hold the raw UUID field and get null here; client code has to use
     * getOwnerPlayer, which reads the synced string.
     */
    public UUID getOwnerUUID() {
        if (this.level().isClientSide()) {
            return null;
        }
        return this.ownerUUID;
    }

    /**
     * A null UUID clears the field but leaves the synced string as it was.
     */
    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
        if (uuid != null) {
            this.entityData.set(OWNER_UUID, uuid.toString());
        }
    }

    // ========== MODULE SYSTEM ==========

    public PetInventory getPetInventory() {
        return this.petInventory;
    }

    public ModuleManager getModuleManager() {
        return this.moduleManager;
    }

    // ========== MOVEMENT AND PHYSICS ==========

    @Override
    public void travel(Vec3 travelVector) {
        // The server sets NoAi on every tick, so in practice the pet's own movement input is
        // replaced by a zero vector.
        if (this.isNoAi()) {
            super.travel(Vec3.ZERO);
            return;
        }
        super.travel(travelVector);
    }

    /**
     * Same condition as aiStep: an active pet whose owner can be resolved.
     */
    protected boolean isLocalClientAuthoritative() {
        return this.isActive() && this.getOwnerPlayer() != null;
    }

    @Override
    public void aiStep() {
        // Motion is zeroed before the base AI step so physics cannot drift the pet between the
        // shoulder snaps done in tick.
        if (this.isActive() && this.getOwnerPlayer() != null) {
            this.setDeltaMovement(Vec3.ZERO);
        }
        super.aiStep();
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    // ========== CORE TICK LOGIC ==========

    @Override
    public void tick() {
        // The base tick runs first so the shoulder snap at the end overrides any position change
        // it made.
        super.tick();
        
        // An inactive pet skips all of this, so it is neither positioned on the owner nor animated
        // nor ticking modules.
        if (!this.isActive()) {
            return;
        }

        // Check for orphaned pet
        if (this.ownerUUID == null && !this.level().isClientSide()) {
            // Discarding happens only on the server; clients never hold ownerUUID, so this check
            // there would remove every pet.
            this.remove(RemovalReason.DISCARDED);
            return;
        }

        if (this.level().isClientSide()) {
            this.setupAnimationStates();
            // Update inFront state from EntityData
            this.inFront = this.entityData.get(IN_FRONT);
        } else {
            this.maintainPetState();
            this.performPeriodicChecks();
            this.moduleManager.tick();
        }

        // Runs on both sides so the client shows the pet on the owner without waiting for server
        // position updates.
        positionOnShoulder();
    }

    /**
     * Reapplied every tick so that NoAi, zero motion and no pending velocity sync hold even if
     * something else changed them.
     */
    private void maintainPetState() {
        this.setNoAi(true);
        this.setDeltaMovement(Vec3.ZERO);
        this.hurtMarked = false;
    }

    private void performPeriodicChecks() {
        if (!this.level().isClientSide()) {
            // Dimension check
            if (++this.dimensionCheckTimer >= DIMENSION_CHECK_INTERVAL) {
                this.dimensionCheckTimer = 0;
                if (this.ownerUUID != null) {
                    checkDimension();
                }
            }

            // Owner validation
            if (++this.ownerCheckTimer >= OWNER_CHECK_INTERVAL) {
                this.ownerCheckTimer = 0;
                if (this.ownerUUID != null) {
                    checkOwner();
                }
            }
            
            // Update module effects
            this.moduleManager.updateModulesFromInventory();
        }
    }

    // ========== POSITIONING AND MOVEMENT ==========

    private void positionOnShoulder() {
        // With no resolvable owner the pet keeps its last position.
        Player owner = getOwnerPlayer();
        if (owner == null) return;

        Vec3 shoulderPosition = calculateShoulderPosition(owner);
        this.setPos(shoulderPosition.x, shoulderPosition.y, shoulderPosition.z);

        // Sync rotation with owner
        this.setXRot(owner.getXRot());
        this.setYRot(owner.getYRot());
        this.setYHeadRot(owner.getYHeadRot());
        // Body and head rotations, including the previous head yaw used for interpolation, are
        // copied so the pet faces exactly where the owner faces.
        this.yBodyRot = owner.yBodyRot;
        this.yHeadRot = owner.getYHeadRot();
        this.yHeadRotO = owner.yHeadRotO;

        // Synchronize positions on client to avoid interpolation
        if (this.level().isClientSide() && this.distanceToSqr(owner) > 100.0) {
            this.xo = shoulderPosition.x;
            this.yo = shoulderPosition.y;
            this.zo = shoulderPosition.z;
        }
    }

    /**
     * Yaw is turned into a horizontal direction as (-sin, 0, cos); at yaw 0 forward is (0, 0, 1)
     * and the shoulder direction at yaw + 90 is (-1, 0, 0). On the shoulder the result is owner
     * plus (0, 1.5, 0) plus 0.5 along that side, or 1.25 up when crouching; in front it is 1.5
     * forward and 0.5 up, ignoring crouching.
     */
    private Vec3 calculateShoulderPosition(Player owner) {
        Vec3 ownerPos = owner.position();
        double heightOffset = owner.isCrouching() ? SHOULDER_HEIGHT - 0.25 : SHOULDER_HEIGHT;

        if (this.inFront) {
            float yaw = owner.getYRot();
            Vec3 forwardDirection = new Vec3(
                    -Math.sin(Math.toRadians(yaw)),
                    0,
                    Math.cos(Math.toRadians(yaw))
            ).normalize();

            return ownerPos.add(forwardDirection.scale(SHOULDER_HEIGHT))
                          .add(0, SHOULDER_OFFSET, 0);
        } else {
            float yaw = owner.getYRot();
            Vec3 shoulderDirection = new Vec3(
                    -Math.sin(Math.toRadians(yaw + 90)),
                    0,
                    Math.cos(Math.toRadians(yaw + 90))
            ).normalize();

            return ownerPos.add(0, heightOffset, 0)
                          .add(shoulderDirection.scale(SHOULDER_OFFSET));
        }
    }

    // ========== DIMENSION AND OWNER MANAGEMENT ==========

    public void checkDimension() {
        // Called every 20 ticks from performPeriodicChecks and also public, so it checks the UUID
        // itself.
        if (this.ownerUUID == null) return;
        
        Player owner = getOwnerPlayer();
        // A second recovery attempt; if the owner is still not online the pet simply stays where
        // it is.
        if (owner == null) {
            recoverOwnerFromUUID();
            owner = getOwnerPlayer();
            if (owner == null) return;
        }

        // Moves the pet when the owner is in another level or more than 10 blocks away in the same
        // one.
        if (owner.level() != this.level() ||
                (owner.level() == this.level() && owner.distanceToSqr(this) > 100.0)) {
            changeDimensionToOwner();
        }
    }

    /**
     * Across dimensions the global owner-to-pet map entry is removed before teleporting and then
     * set again, because teleport may return a different entity; if it is not a Pet, this instance
     * is stored back instead.
     */
    private void changeDimensionToOwner() {
        Player owner = getOwnerPlayer();
        if (owner == null || this.level() == null) return;

        if (this.level() instanceof ServerLevel currentLevel &&
            owner.level() instanceof ServerLevel targetLevel) {
            try {
                if (targetLevel != currentLevel) {
                    // Remove from old level mappings
                    UUID ownerUUID = this.ownerUUID != null ? this.ownerUUID : owner.getUUID();
                    InfinityNexusCompanion.playerPets.remove(ownerUUID);
                    
                    // Teleport to new dimension
                    Entity moved = this.teleport(new TeleportTransition(
                            targetLevel,
                            new Vec3(owner.getX(), owner.getY() + 1.5, owner.getZ()),
                            Vec3.ZERO, owner.getYRot(), owner.getXRot(),
                            Set.of(), TeleportTransition.DO_NOTHING));
                    
                    if (moved instanceof Pet newPet) {
                        newPet.setOwnerPlayer(owner);
                        newPet.setPos(owner.getX(), owner.getY() + 1.5, owner.getZ());
                        // hurtMarked makes the server send the new position and motion to clients
                        // on the next update.
                        newPet.hurtMarked = true;
                        InfinityNexusCompanion.playerPets.put(ownerUUID, newPet);
                    } else {
                        InfinityNexusCompanion.playerPets.put(ownerUUID, this);
                    }
                } else {
                    // Same dimension teleport
                    if (owner.distanceToSqr(this) > 100.0) {
                        // Puts the pet 1.5 blocks above the owner's feet; the next tick's shoulder
                        // snap then moves it to the exact spot.
                        this.setPos(owner.getX(), owner.getY() + 1.5, owner.getZ());
                    }
                }
            } catch (Exception e) {
                // Any failure during the move is logged and the pet stays put; the map entry may
                // then be missing until the next successful move.
                logError("Failed to change dimension: {}", e.getMessage(), e);
            }
        }
    }

    /**
     * Only refreshes the cached owner; it does not remove or move the pet.
     */
    private void checkOwner() {
        if (this.ownerUUID != null && (this.ownerPlayer == null || this.ownerPlayer.isRemoved())) {
            recoverOwnerFromUUID();
        }
    }

    // ========== ANIMATION MANAGEMENT ==========

    private void setupAnimationStates() {
        // Idle runs first, so on a tick where a timer is still positive but its animation has not
        // started yet, idle stays stopped because the timeout check already blocks it.
        handleIdleAnimation();
        handleAttackAnimation();
        handlePassiveAnimation();
    }

    private void handleIdleAnimation() {
        // Idle may play only when neither other animation is running and both timers are at zero.
        boolean noOtherAnimationActive = !this.attackAnimationState.isStarted() &&
                                       !this.passiveAnimationState.isStarted() &&
                                       this.attackAnimationTimeout <= 0 &&
                                       this.passiveAnimationTimeout <= 0;

        if (noOtherAnimationActive) {
            if (!this.idleAnimationState.isStarted()) {
                this.idleAnimationState.start(this.tickCount);
            }
        } else {
            if (this.idleAnimationState.isStarted()) {
                this.idleAnimationState.stop();
            }
        }
    }

    private void handleAttackAnimation() {
        // While the timer is positive the attack animation runs and idle is stopped; the timer
        // drops by one per client tick, so a value of 20 lasts about one second.
        if (this.attackAnimationTimeout > 0) {
            if (this.idleAnimationState.isStarted()) {
                this.idleAnimationState.stop();
            }
            
            if (!this.attackAnimationState.isStarted()) {
                this.attackAnimationState.start(this.tickCount);
            }
            this.attackAnimationTimeout--;
        } else {
            // When the timer reaches zero the attack animation stops and idle resumes straight
            // away instead of waiting for the next tick.
            if (this.attackAnimationState.isStarted()) {
                this.attackAnimationState.stop();
                if (!this.idleAnimationState.isStarted()) {
                    this.idleAnimationState.start(this.tickCount);
                }
            }
        }
    }

    private void handlePassiveAnimation() {
        if (this.passiveAnimationTimeout > 0) {
            if (this.idleAnimationState.isStarted()) {
                this.idleAnimationState.stop();
            }
            
            if (!this.passiveAnimationState.isStarted()) {
                this.passiveAnimationState.start(this.tickCount);
            }
            this.passiveAnimationTimeout--;
        } else {
            if (this.passiveAnimationState.isStarted()) {
                this.passiveAnimationState.stop();
                if (!this.idleAnimationState.isStarted()) {
                    this.idleAnimationState.start(this.tickCount);
                }
            }
        }
    }

    /**
     * On the server this only sends a packet; clients set the 20-tick timer when it arrives and
     * also stop idle at once, so the switch is visible without waiting for the next tick.
     */
    public void triggerModuleAttackAnimation() {
        if (this.level().isClientSide()) {
            this.attackAnimationTimeout = 20;
            if (this.idleAnimationState.isStarted()) {
                this.idleAnimationState.stop();
            }
        } else {
            // Send to clients
            ModMessages.sendToClients(new PetAnimationPacket(this.getId(), PetAnimationPacket.AnimationType.MODULE_ATTACK));
        }
    }

    public void triggerModulePassiveAnimation() {
        if (this.level().isClientSide()) {
            this.passiveAnimationTimeout = 20;
            if (this.idleAnimationState.isStarted()) {
                this.idleAnimationState.stop();
            }
        } else {
            // Send to clients
            ModMessages.sendToClients(new PetAnimationPacket(this.getId(), PetAnimationPacket.AnimationType.MODULE_PASSIVE));
        }
    }

    /**
     * Unlike the module variant this leaves idle running until the next client tick's animation
     * handling stops it.
     */
    public void triggerAttackAnimation() {
        if (this.level().isClientSide()) {
            this.attackAnimationTimeout = 20;
        } else {
            // Send to clients
            ModMessages.sendToClients(new PetAnimationPacket(this.getId(), PetAnimationPacket.AnimationType.ATTACK));
        }
    }

    public void triggerPassiveAnimation() {
        if (this.level().isClientSide()) {
            this.passiveAnimationTimeout = 20;
        } else {
            // Send to clients
            ModMessages.sendToClients(new PetAnimationPacket(this.getId(), PetAnimationPacket.AnimationType.PASSIVE));
        }
    }

    // ========== SAVE AND LOAD ==========
    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        // Pet data goes into a nested compound built by savePetData and is written through a map
        // codec, so its keys sit next to the base entity keys in the saved output.
        super.addAdditionalSaveData(output);
        // Save pet-specific data
        CompoundTag petData = new CompoundTag();
        this.savePetData(petData);
        output.store(MapCodec.assumeMapUnsafe(CompoundTag.CODEC), petData);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Load pet-specific data
        CompoundTag petData = input.read(MapCodec.assumeMapUnsafe(CompoundTag.CODEC)).orElseGet(CompoundTag::new);
        this.loadPetData(petData);
    }

    /**
     * The inventory is always saved, but every other key is written only when an owner is known,
     * so a pet saved without an owner reloads as having none.
     */
    private void savePetData(CompoundTag compound) {
        InfinityNexusCompanion.LOGGER.info("[PET] savePetData() chamado - salvando inventário do pet");
        
        // Save inventory
        this.petInventory.save(compound);
        InfinityNexusCompanion.LOGGER.info("[PET] Inventário salvo com sucesso - {} slots", this.petInventory.getContainerSize());
        
        // Save owner if exists
        if (this.ownerUUID != null) {
            compound.putString("OwnerUUID", this.ownerUUID.toString());
            // Always stores false, so a pet riding in front returns to the shoulder after a
            // reload.
            compound.putBoolean("InFront", false); // Always use default position
            compound.putInt("Level", this.getLevel());
            compound.putInt("Xp", this.getXp());
            compound.putString("PetType", this.getPetType().getName());
            compound.putBoolean("IsActive", this.isActive());
            
            // Save name properly
            if (this.baseName != null) {
                compound.putString("CustomName", this.baseName);
            } else if (this.hasCustomName()) {
                // Extract base name from custom name (remove level prefix)
                String customName = this.getCustomName().getString();
                if (customName.matches("^\\d+\\s+.*")) {
                    customName = customName.replaceFirst("^\\d+\\s+", "");
                }
                compound.putString("CustomName", customName);
            }
            
            // Save consumed skins
            ListTag consumedSkinsTag = new ListTag();
            for (String skinType : this.consumedSkins) {
                consumedSkinsTag.add(StringTag.valueOf(skinType));
            }
            compound.put("ConsumedSkins", consumedSkinsTag);
            
            InfinityNexusCompanion.LOGGER.info("[PET] Dados do pet salvos - Level: {}, XP: {}, Owner: {}", 
                this.getLevel(), this.getXp(), this.ownerUUID);
        } else {
            InfinityNexusCompanion.LOGGER.warn("[PET] Tentando salvar pet sem dono definido");
        }
    }

    /**
     * The owner is loaded first because every other value is skipped when no valid owner UUID is
     * present.
     */
    private void loadPetData(CompoundTag compound) {
        InfinityNexusCompanion.LOGGER.info("[PET] loadPetData() chamado - carregando dados do pet");
        
        // Load owner first
        this.loadOwnerUUID(compound);
        if (this.ownerUUID == null) {
            this.logWarn("No valid OwnerUUID found in pet data, skipping load");
            return;
        }

        // Always use default position
        this.inFront = false;
        this.entityData.set(IN_FRONT, false);
        // A compound without IsActive loads as an active pet.
        this.entityData.set(ACTIVE, compound.getBooleanOr("IsActive", true));
        
        // Load basic data
        String customName = null;
        // The name is read here but applied only after Level is loaded, so the level prefix added
        // by updatePetName uses the stored level.
        if (compound.contains("CustomName")) {
            customName = compound.getStringOr("CustomName", "");
            if (customName.matches("^\\d+\\s+.*")) {
                customName = customName.replaceFirst("^\\d+\\s+", "");
            }
        }
        
        if (compound.contains("Level")) {
            // The stored level is clamped to 0 to MAX_LEVEL and written directly, not through
            // setLevel, so XP is not reset and no level-up message is sent.
            int level = Math.max(0, Math.min(compound.getIntOr("Level", 0), MAX_LEVEL));
            this.entityData.set(LEVEL, level);
            this.petInventory.setChanged();
        } else {
            this.entityData.set(LEVEL, 0);
        }
        
        if (compound.contains("Xp")) {
            this.setXp(compound.getIntOr("Xp", 0));
        } else {
            this.setXp(0);
        }
        
        if (compound.contains("PetType")) {
            this.setPetType(compound.getStringOr("PetType", PetType.DEFAULT.getName()));
        }
        
        // Load consumed skins
        if (compound.contains("ConsumedSkins")) {
            ListTag consumedSkinsTag = compound.getListOrEmpty("ConsumedSkins");
            // The existing list is replaced, not merged; a non-string entry is read as an empty
            // string.
            this.consumedSkins.clear();
            for (int i = 0; i < consumedSkinsTag.size(); i++) {
                this.consumedSkins.add(consumedSkinsTag.getStringOr(i, ""));
            }
        }
        
        // Set name properly
        if (customName != null) {
            this.baseName = customName;
            this.setCustomName(Component.literal(customName));
            this.updatePetName();
        } else {
            this.baseName = Component.translatable("entity.infinity_nexus_companion.pet").getString();
            this.setCustomName(Component.translatable("entity.infinity_nexus_companion.pet_default_name", String.valueOf(this.getLevel())));
        }
        
        InfinityNexusCompanion.LOGGER.info("[PET] Dados principais do pet carregados - Level: {}, XP: {}, Owner: {}", 
            this.getLevel(), this.getXp(), this.ownerUUID);
        
        // Carregar inventário do pet
        this.petInventory.load(compound);
        
        // Reaplicar os módulos baseados no inventário carregado
        this.moduleManager.updateModulesFromInventory();
        
        // Marcar o inventário como alterado
        this.petInventory.setChanged();
        
        InfinityNexusCompanion.LOGGER.info("[PET] Carregamento do pet completo");
    }

    // Métodos auxiliares para salvar e carregar via CompoundTag
    public void saves(CompoundTag compound) {
        // Serialises through the same path as a world save, then merges the result into the
        // caller's compound, so keys already present are kept unless overwritten.
        TagValueOutput valueOutput = TagValueOutput.createWithContext(
                new ProblemReporter.ScopedCollector(InfinityNexusCompanion.LOGGER), this.registryAccess());
        this.addAdditionalSaveData(valueOutput);
        compound.merge(valueOutput.buildResult());
    }

    /**
     * Rebuilds a value input over the given compound and runs the normal read path, so it pairs
     * with saves.
     */
    public void load(CompoundTag compound) {
        this.readAdditionalSaveData(TagValueInput.create(
                new ProblemReporter.ScopedCollector(InfinityNexusCompanion.LOGGER), this.registryAccess(), compound));
    }

    /**
     * With no OwnerUUID key the pet is marked removed; a malformed value only logs an error and
     * leaves ownerUUID as it was.
     */
    private void loadOwnerUUID(CompoundTag compound) {
        if (compound.contains("OwnerUUID")) {
            try {
                String ownerUUIDStr = compound.getStringOr("OwnerUUID", "");
                this.ownerUUID = UUID.fromString(ownerUUIDStr);
                this.entityData.set(OWNER_UUID, ownerUUIDStr);
                logInfo("Pet data loaded with owner UUID: {}", this.ownerUUID);
            } catch (IllegalArgumentException e) {
                logError("Invalid UUID format in pet data: {}", compound.getStringOr("OwnerUUID", ""));
            }
        } else {
            this.setRemoved(RemovalReason.DISCARDED);
        }
    }

    // ========== PLAYER INTERACTION ==========

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only on the server: the owner or any creative-mode player opens the pet inventory;
        // everyone else falls through to the default animal interaction.
        if (!this.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
            if (isOwner(player) || player.isCreative()) {
                openPetInventory(serverPlayer);
                return InteractionResult.SUCCESS;
            }
        }
        return super.mobInteract(player, hand);
    }

    private boolean isOwner(Player player) {
        return this.ownerUUID != null && this.ownerUUID.equals(player.getUUID());
    }

    private void openPetInventory(ServerPlayer player) {
        // The entity id is written into the menu's extra data so the client side can find which
        // pet the opened menu belongs to.
        player.openMenu(new PetInventoryContainerProvider(this), buf -> {
            buf.writeVarInt(this.getId());
        });
    }

    // ========== COMBAT OVERRIDES ==========

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Both hurt paths return false, so no damage is ever applied on either side.
        return false;
    }

    @Override
    public boolean hurtClient(DamageSource source) {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity entity) {
        // Players are excluded so the pet, which always overlaps its owner, never collides with or
        // pushes a player.
        return !(entity instanceof Player) && super.canCollideWith(entity);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
        if (!(entity instanceof Player)) {
            super.doPush(entity);
        }
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean isPickable() {
        // Stays pickable even though it cannot be pushed, so players can still target it and use
        // mobInteract.
        return true;
    }

    @Override
    public boolean canAttack(LivingEntity target) {
        // The pet can target any entity the base rules allow except its own owner.
        return !isOwner(target) && super.canAttack(target);
    }

    private boolean isOwner(LivingEntity target) {
        if (target instanceof Player player) {
            return this.ownerUUID != null && this.ownerUUID.equals(player.getUUID());
        }
        return false;
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return true;
    }

    /**
     * Always saved and never despawned by distance, so pets persist across chunk unloads.
     */
    @Override
    public boolean shouldBeSaved() {
        return true;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    // ========== BREEDING ==========

    @Override
    public boolean isFood(ItemStack itemStack) {
        // No item counts as food, so players cannot start breeding by feeding the pet.
        return false;
    }

    @Nullable
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        return ModEntities.PET.get().create(level, EntitySpawnReason.BREEDING);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                       EntitySpawnReason spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // AI is turned off from the moment of spawn, before the first tick reapplies it.
        initializeSpawnAnimations();
        this.petInventory.setChanged();
        return super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
    }

    private void initializeSpawnAnimations() {
        this.setNoAi(true);
        if (this.level().isClientSide() && !this.idleAnimationState.isStarted()) {
            this.idleAnimationState.start(this.tickCount);
        }
    }

    // ========== TELEPORTATION ==========

    /**
     * Teleport pet to owner's position
     */
    public boolean teleportToOwner() {
        // Returns false when the pet is inactive, when no owner can be resolved, or when the
        // dimension change fails; otherwise it ends up 1.5 blocks above the owner.
        if (!this.isActive()) {
            return false;
        }

        Player owner = this.getOwnerPlayer();
        if (owner == null) {
            return false;
        }

        // Change dimension if necessary
        if (!changeDimensionToOwnerLevel()) {
            return false;
        }

        // Perform teleport
        performTeleportToOwner(owner);

        // Update server position
        if (!this.level().isClientSide()) {
            this.setPos(owner.getX(), owner.getY() + 1.5, owner.getZ());
        }

        return true;
    }

    /**
     * Reads the ownerPlayer field directly; teleportToOwner has just refreshed it through
     * getOwnerPlayer on the server. If the owner is in another level, the pet is first moved to
     * the centre of that level's respawn block, and the snap to the owner follows afterward.
     */
    private boolean changeDimensionToOwnerLevel() {
        if (ownerPlayer != null && ownerPlayer.level() != this.level() &&
                this.level() instanceof ServerLevel) {
            ServerLevel targetLevel = (ServerLevel) ownerPlayer.level();
            try {
                // Use the target level's respawn position
                BlockPos spawnPos = targetLevel.getRespawnData().pos();
                this.teleportTo(targetLevel, spawnPos.getX() + 0.5, spawnPos.getY(),
                        spawnPos.getZ() + 0.5, Set.of(), this.getYRot(), this.getXRot(), false);
            } catch (Exception e) {
                logError("Failed to change dimension for teleport: {}", e.getMessage(), e);
                return false;
            }
        }
        return true;
    }

    private void performTeleportToOwner(Player owner) {
        // snapTo also sets rotation to match the owner; on the server the position is then set
        // again with hurtMarked so clients receive it.
        this.snapTo(owner.getX(), owner.getY() + 1.5, owner.getZ(), owner.getYRot(), owner.getXRot());
        logInfo("Teleported pet to owner: {}", owner.getDisplayName().getString());

        if (!this.level().isClientSide()) {
            this.setPos(owner.getX(), owner.getY() + 1.5, owner.getZ());
            this.hurtMarked = true;
        }
    }

    // ========== POSITION ==========

    public void setInFront(boolean inFront) {
        this.inFront = inFront;
        this.entityData.set(IN_FRONT, inFront);
        // Position will be updated in the next tick
    }

    public boolean isInFront() {
        return this.inFront;
    }

    // ========== LEVEL AND XP SYSTEM ==========

    public int getLevel() {
        return this.entityData.get(LEVEL);
    }

    /**
     * Clamps to 0 to MAX_LEVEL, resets XP to 0 and renames the pet. The owner gets a level-up
     * message only if the level went up and the ownerPlayer field is set; the name in that message
     * has its level prefix removed.
     */
    public void setLevel(int level) {
        int oldLevel = this.getLevel();
        level = Math.max(0, Math.min(level, MAX_LEVEL));
        this.entityData.set(LEVEL, level);
        this.petInventory.setChanged();
        this.setXp(0);
        
        // Update pet name with new level
        this.updatePetName();
        
        // Show level up notification if leveled up
        if (level > oldLevel && this.ownerPlayer != null) {
            String petName = this.hasCustomName() ? this.getCustomName().getString() : 
                Component.translatable("entity.infinity_nexus_companion.pet").getString();
            // Remove existing level prefix from name if present
            if (petName.matches("^\\d+\\s+.*")) {
                petName = petName.replaceFirst("^\\d+\\s+", "");
            }
            this.ownerPlayer.sendSystemMessage(Component.translatable("message.infinity_nexus_companion.pet_leveled_up", 
                petName, String.valueOf(level)));
        }
    }
    
    /**
     * Update pet name with current level
     */
    private void updatePetName() {
        // Three cases: a known base name is prefixed with the level, a custom name without a known
        // base name has any old prefix removed and is then stored and prefixed, and an unnamed pet
        // gets the translated default name filled with the level.
        if (this.baseName != null) {
            this.setCustomName(Component.literal(this.getLevel() + " " + this.baseName));
        } else if (this.hasCustomName()) {
            // Extract base name from current custom name and apply new level
            String customName = this.getCustomName().getString();
            if (customName.matches("^\\d+\\s+.*")) {
                customName = customName.replaceFirst("^\\d+\\s+", "");
            }
            this.baseName = customName;
            this.setCustomName(Component.literal(this.getLevel() + " " + customName));
        } else {
            // Pet without custom name - use translatable
            this.baseName = Component.translatable("entity.infinity_nexus_companion.pet").getString();
            this.setCustomName(Component.translatable("entity.infinity_nexus_companion.pet_default_name", String.valueOf(this.getLevel())));
        }
    }

    /**
     * Zero or negative amounts are ignored; the sum is clamped to MAX_LEVEL, and going through
     * setLevel clears the current XP.
     */
    public void addLevel(int levels) {
        if (levels <= 0) {
            return;
        }

        int currentLevel = this.getLevel();
        int newLevel = currentLevel + levels;
        newLevel = Math.max(0, Math.min(newLevel, MAX_LEVEL));
        this.setLevel(newLevel);
    }

    public int getXp() {
        return this.entityData.get(XP);
    }

    public void setXp(int xp) {
        // Negative values are stored as 0; there is no upper cap here.
        this.entityData.set(XP, Math.max(0, xp));
    }

    /**
     * For example, with requirements [100, 200], level 0 and 50 XP, adding 300 gives 350, which is
     * 250 at level 1, then 50 at level 2; the next lookup is out of range and returns
     * Integer.MAX_VALUE, which ends the loop.
     */
    public void addXp(int xp) {
        if (xp <= 0) return;

        int currentXp = this.getXp();
        int newXp = currentXp + xp;

        // Handle level ups
        int currentLevel = this.getLevel();
        while (currentLevel < MAX_LEVEL &&
                newXp >= getXPRequiredForNextLevel(currentLevel)) {
            newXp -= getXPRequiredForNextLevel(currentLevel);
            currentLevel++;
        }

        // setLevel zeroes XP, so the leftover XP must be set after it; swapping these two calls
        // would lose the remainder.
        this.setLevel(currentLevel);
        this.setXp(newXp);
    }

    /**
     * The config list is indexed by the current level and rebuilt on each call; a level outside
     * the list gets Integer.MAX_VALUE, which cannot be reached.
     */
    private int getXPRequiredForNextLevel(int currentLevel) {
        int[] xpReqs = ModPetConfig.ModConfigBuilder.XP_REQUIREMENTS_PER_LEVEL.get()
                .stream().mapToInt(Integer::intValue).toArray();
        return currentLevel >= 0 && currentLevel < xpReqs.length ? xpReqs[currentLevel] : Integer.MAX_VALUE;
    }

    // ========== UTILITY METHODS ==========

    private void logInfo(String message, Object... params) {
        // Despite the name, info messages are logged at debug level.
        InfinityNexusCompanion.LOGGER.debug(message, params);
    }

    private void logWarn(String message, Object... params) {
        InfinityNexusCompanion.LOGGER.warn(message, params);
    }

    private void logError(String message, Object... params) {
        InfinityNexusCompanion.LOGGER.error(message, params);
    }
}
