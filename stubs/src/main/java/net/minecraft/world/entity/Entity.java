// Stand-in for Minecraft's Entity (with NeoForge's persistent data): only what this project calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public class Entity {
    private final EntityType<?> type;
    protected Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    protected UUID uuid = UUID.randomUUID();
    public int tickCount;
    private boolean noGravity;
    private RemovalReason removalReason;
    private Entity vehicle;
    private Component customName;
    private CompoundTag persistentData;

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected final SynchedEntityData entityData;
    public boolean hurtMarked;
    public double xo;
    public double yo;
    public double zo;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** The values this entity syncs to clients, defined once when it is built. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public int getId() {
        return id;
    }

    /** The network id; a client's twin of a server entity takes the server's. */
    public void setId(int id) {
        this.id = id;
    }

    /** The host's update of a client copy from its server entity: id, UUID, place, turn, name and synced values, as the server sends them. */
    public void syncFrom(Entity server) {
        setId(server.getId());
        uuid = server.uuid;
        x = server.x;
        y = server.y;
        z = server.z;
        yRot = server.yRot;
        xRot = server.xRot;
        customName = server.customName;
        entityData.assignValues(server.entityData);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Rebuilt from the type's standing size on each call, whatever the pose, unlike Minecraft,
     * which keeps a stored box moved with the entity.
     */
    public AABB getBoundingBox() {
        EntityDimensions dimensions = getDimensions(Pose.STANDING);
        double w = dimensions.width() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.height(), z + w);
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public float getBbHeight() {
        return getDimensions(Pose.STANDING).height();
    }

    public void copyPosition(Entity other) {
        snapTo(other.getX(), other.getY(), other.getZ(), other.getYRot(), other.getXRot());
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean canBeHitByProjectile() {
        return isAlive() && isPickable();
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Turns to face the target from the anchor. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.apply(this);
        double dx = target.x - from.x;
        double dy = target.y - from.y;
        double dz = target.z - from.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.getX(), other.getY(), other.getZ());
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    /** Moves to the transition's place, leaving one level for another; the entity that arrives is returned. */
    public Entity teleport(TeleportTransition transition) {
        teleportTo(transition.newLevel(), transition.position().x, transition.position().y, transition.position().z,
                transition.relatives(), transition.yRot(), transition.xRot(), false);
        setDeltaMovement(transition.deltaMovement());
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    /** Moves to the coordinates in the given level; leaving one level for another moves the entity between their lists. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        // Moves this same object into the target level, whereas Minecraft replaces a non-player
        // entity that changes level with a new copy.
        if (target != level) {
            if (level != null) level.removeEntity(this);
            level = target;
            target.addFreshEntity(this);
        }
        // Only the X, Y and Z relatives are honoured; yaw and pitch are always taken as given,
        // unlike Minecraft, which also applies relative rotation.
        snapTo(relatives.contains(Relative.X) ? this.x + x : x, relatives.contains(Relative.Y) ? this.y + y : y,
                relatives.contains(Relative.Z) ? this.z + z : z, yRot, xRot);
        return true;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /**
     * Returns the bare name, unlike Minecraft, which adds team formatting and a hover event.
     */
    public Component getDisplayName() {
        return getName();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void sendSystemMessage(Component message) {
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Always succeeds with no check that this entity may ride the other, unlike Minecraft, which
     * can refuse.
     */
    public boolean startRiding(Entity other) {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = other;
        other.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    private final List<Entity> passengers = new ArrayList<>();

    public List<Entity> getPassengers() {
        return passengers;
    }

    /** The passenger steering this entity; only vehicles that can be steered have one. */
    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Whether another entity in the level rides this one. */
    public boolean isVehicle() {
        // Found by scanning entities within 16 blocks of the box for one whose vehicle is this,
        // unlike Minecraft, which checks the passenger list; with no level it is false even when
        // passengers are listed.
        if (level == null) return false;
        for (Entity e : level.getEntities(this, getBoundingBox().inflate(16))) if (e.getVehicle() == this) return true;
        return false;
    }

    public Pose getPose() {
        return Pose.STANDING;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** Takes over the other entity's saved data (as a copy made for a move does). */
    public void restoreFrom(Entity other) {
        net.minecraft.world.level.storage.TagValueOutput output = net.minecraft.world.level.storage.TagValueOutput.createWithContext(
                net.minecraft.util.ProblemReporter.DISCARDING, other.registryAccess());
        other.saveWithoutId(output);
        load(net.minecraft.world.level.storage.TagValueInput.create(net.minecraft.util.ProblemReporter.DISCARDING,
                registryAccess(), output.buildResult()));
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        removalReason = reason;
        if (level != null) level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void setRemoved(RemovalReason reason) {
        removalReason = reason;
    }

    public boolean isCrouching() {
        return isShiftKeyDown();
    }

    public boolean isSilent() {
        // Always false here, with no silent flag kept, unlike Minecraft.
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canCollideWith(Entity entity) {
        return entity.isPushable() && isPushable();
    }

    public boolean isPushedByFluid() {
        return true;
    }

    public boolean isPickable() {
        return false;
    }

    /**
     * A fixed 64-block range here (4096 squared), unlike Minecraft, which scales the range by the
     * bounding box size and view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 4096.0;
    }

    public boolean shouldBeSaved() {
        return !isRemoved() && !isPassenger();
    }

    /**
     * Only a removed entity is immune here, unlike Minecraft, which also checks the invulnerable
     * flag, fire immunity and fall immunity.
     */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved();
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean hurtClient(DamageSource source) {
        return false;
    }

    /** The host's right click on this entity, after the interact events. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** The host's save of an entity: its place and id, then what the entity adds. */
    public void saveWithoutId(ValueOutput output) {
        // Rotation, motion, fire and air are not saved here and the name keeps only its plain
        // text, unlike Minecraft's save.
        output.putDouble("X", x);
        output.putDouble("Y", y);
        output.putDouble("Z", z);
        output.putString("UUID", uuid.toString());
        if (customName != null) output.putString("CustomName", customName.getString());
        addAdditionalSaveData(output);
    }

    /** The host's load of a saved entity. */
    public void load(ValueInput input) {
        setPos(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0));
        input.getString("UUID").ifPresent(u -> uuid = UUID.fromString(u));
        input.getString("CustomName").ifPresent(n -> setCustomName(Component.literal(n)));
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    public void tick() {
        tickCount++;
    }

    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    /** NeoForge's data attachment: the stored value, or the type's default (then stored). */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return attachments.containsKey(type.get());
    }

    /** The type's loot table, entities/<id>; misc entities (items, projectiles) have none. */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        if (type.getCategory() == MobCategory.MISC) return Optional.empty();
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Optional.of(ResourceKey.create(Registries.LOOT_TABLE, id.withPath("entities/" + id.getPath())));
    }

    /** Sends each synced attachment to the owner's client twin, through its stream codec, as NeoForge's sync packet does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncAttachmentsTo(Entity clientTwin) {
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            StreamCodec codec = e.getKey().syncCodec();
            if (codec == null) continue;
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registryAccess());
            try {
                codec.encode(buf, e.getValue());
                clientTwin.attachments.put(e.getKey(), codec.decode(buf));
            } finally {
                buf.release();
            }
        }
    }

    /** NeoForge's free-form data of the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    private final RandomSource random = RandomSource.create();
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean shiftKeyDown;

    public RandomSource getRandom() {
        return random;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    private boolean onGround;
    private boolean sprinting;
    private int airSupply = 300;
    private int remainingFireTicks;

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** In water: the fluid at the entity's block is water. */
    public boolean isInWater() {
        // Looks only at the fluid in the entity's own block at call time, unlike Minecraft, which
        // keeps a flag updated each tick from the fluid touching its box.
        return level != null && level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.WATER);
    }

    /** Swimming: sprinting while in water. */
    public boolean isSwimming() {
        return sprinting && isInWater();
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public DamageSources damageSources() {
        // Builds a new DamageSources on each call, unlike Minecraft, where an entity uses its
        // level's shared one.
        return new DamageSources();
    }
    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + BuiltInRegistries.ENTITY_TYPE.getKey(type) + ", " + position() + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getY() + getEyeHeight(), getZ());
    }

    /** The unit vector the entity looks along, from its pitch and yaw. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(getXRot());
        double yaw = Math.toRadians(-getYRot());
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    /** Sounds are not played by the stand-in. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * The first block along the look within distance, from the eyes (small steps through the level's
     * blocks; liquids are passed unless hitFluids), or a miss at the end of the reach.
     */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition();
        Vec3 look = getLookAngle();
        BlockPos previous = BlockPos.containing(eye);
        for (double t = 0; t <= distance; t += 0.01) {
            Vec3 at = eye.add(look.scale(t));
            BlockPos pos = BlockPos.containing(at);
            if (pos.equals(previous) && t > 0) continue;
            net.minecraft.world.level.block.state.BlockState state = level().getBlockState(pos);
            boolean liquid = state.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock;
            if (!state.isAir() && (hitFluids || !liquid)) {
                int dx = previous.getX() - pos.getX(), dy = previous.getY() - pos.getY(), dz = previous.getZ() - pos.getZ();
                Direction face = Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.UP : Direction.DOWN)
                        : Math.abs(dx) >= Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
                // The hit point lies up to 0.01 block inside the hit block, not on its face as
                // with Minecraft's exact ray clip.
                return new BlockHitResult(at, face, pos, false);
            }
            previous = pos;
        }
        Vec3 end = eye.add(look.scale(distance));
        Direction facing = Math.abs(look.y) >= Math.abs(look.x) && Math.abs(look.y) >= Math.abs(look.z) ? (look.y > 0 ? Direction.DOWN : Direction.UP)
                : Math.abs(look.x) >= Math.abs(look.z) ? (look.x > 0 ? Direction.WEST : Direction.EAST) : (look.z > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(end, facing, BlockPos.containing(end));
    }
}
