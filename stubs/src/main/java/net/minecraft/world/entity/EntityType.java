// Stand-in for Minecraft's EntityType: a factory with an id and a size.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownLingeringPotion;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    /**
     * Villagers and the many types built with LivingEntity::new create a plain LivingEntity here,
     * not a Mob, so spawn gives them no finalizeSpawn or FinalizeSpawnEvent, unlike Minecraft,
     * where each of these types builds its own mob class.
     */
    public static final EntityType<LivingEntity> VILLAGER = register("villager", Builder.of(LivingEntity::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Vex> VEX = register("vex", Builder.of(Vex::new, MobCategory.MONSTER).sized(0.4F, 0.8F));
    public static final EntityType<Wolf> WOLF = register("wolf", Builder.of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    /**
     * With no factory here, create and spawn give null for evoker fangs, both potions and the area
     * effect cloud, whereas Minecraft's types create these entities.
     */
    public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", Builder.<EvokerFangs>of(null, MobCategory.MISC).sized(0.5F, 0.8F));
    public static final EntityType<ThrownSplashPotion> SPLASH_POTION = register("splash_potion", Builder.<ThrownSplashPotion>of(null, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ThrownLingeringPotion> LINGERING_POTION = register("lingering_potion", Builder.<ThrownLingeringPotion>of(null, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", Builder.<AreaEffectCloud>of(null, MobCategory.MISC).sized(6.0F, 0.5F));
    public static final EntityType<Entity> COMMAND_BLOCK_MINECART = register("command_block_minecart", Builder.of(Entity::new, MobCategory.MISC).sized(0.98F, 0.7F));
    public static final EntityType<LivingEntity> HUSK = register("husk", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<LivingEntity> SKELETON = register("skeleton", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<LivingEntity> STRAY = register("stray", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<LivingEntity> SPIDER = register("spider", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(1.4F, 0.9F));
    public static final EntityType<LivingEntity> CAVE_SPIDER = register("cave_spider", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.7F, 0.5F));
    public static final EntityType<LivingEntity> CHICKEN = register("chicken", Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(0.4F, 0.7F));
    public static final EntityType<LivingEntity> BAT = register("bat", Builder.of(LivingEntity::new, MobCategory.AMBIENT).sized(0.5F, 0.9F));
    public static final EntityType<net.minecraft.world.entity.animal.pig.Pig> PIG = register("pig", Builder.of(net.minecraft.world.entity.animal.pig.Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<net.minecraft.world.entity.monster.Silverfish> SILVERFISH = register("silverfish", Builder.of(net.minecraft.world.entity.monster.Silverfish::new, MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<LivingEntity> PIGLIN = register("piglin", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<LivingEntity> WITCH = register("witch", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<LivingEntity> MOOSHROOM = register("mooshroom", Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<LivingEntity> COW = register("cow", Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(0.9F, 1.4F));
    public static final EntityType<LivingEntity> SHEEP = register("sheep", Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<LivingEntity> GOAT = register("goat", Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<LivingEntity> WANDERING_TRADER = register("wandering_trader", Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(0.6F, 1.95F));
    public static final EntityType<LivingEntity> PIGLIN_BRUTE = register("piglin_brute", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<LivingEntity> ZOMBIFIED_PIGLIN = register("zombified_piglin", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<LivingEntity> CAMEL = register("camel", Builder.of(LivingEntity::new, MobCategory.CREATURE).sized(1.7F, 2.375F));
    public static final EntityType<LivingEntity> HOGLIN = register("hoglin", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(1.3965F, 1.4F));
    public static final EntityType<LivingEntity> ZOGLIN = register("zoglin", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(1.3965F, 1.4F));
    public static final EntityType<LivingEntity> ENDERMAN = register("enderman", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<LivingEntity> ENDERMITE = register("endermite", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<LivingEntity> SHULKER = register("shulker", Builder.of(LivingEntity::new, MobCategory.MONSTER).sized(1.0F, 1.0F));
    public static final EntityType<net.minecraft.world.entity.projectile.FishingHook> FISHING_BOBBER = register("fishing_bobber", Builder.<net.minecraft.world.entity.projectile.FishingHook>of(null, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", Builder.<ExperienceOrb>of(null, MobCategory.MISC).sized(0.5F, 0.5F));

    public static final EntityType<net.minecraft.world.entity.LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", Builder.of(net.minecraft.world.entity.LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<net.minecraft.world.entity.animal.squid.Squid> SQUID = register("squid", Builder.of(net.minecraft.world.entity.animal.squid.Squid::new, MobCategory.WATER_CREATURE).sized(0.8F, 0.8F));
    public static final EntityType<net.minecraft.world.entity.animal.squid.GlowSquid> GLOW_SQUID = register("glow_squid", Builder.of(net.minecraft.world.entity.animal.squid.GlowSquid::new, MobCategory.WATER_CREATURE).sized(0.8F, 0.8F));
    public static final EntityType<net.minecraft.world.entity.monster.Guardian> GUARDIAN = register("guardian", Builder.of(net.minecraft.world.entity.monster.Guardian::new, MobCategory.MONSTER).sized(0.85F, 0.85F));
    public static final EntityType<net.minecraft.world.entity.monster.ElderGuardian> ELDER_GUARDIAN = register("elder_guardian", Builder.of(net.minecraft.world.entity.monster.ElderGuardian::new, MobCategory.MONSTER).sized(1.9975F, 1.9975F));
    public static final EntityType<net.minecraft.world.entity.animal.bee.Bee> BEE = register("bee", Builder.of(net.minecraft.world.entity.animal.bee.Bee::new, MobCategory.CREATURE).sized(0.7F, 0.6F));
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;

    EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, builder.build(null));
    }

    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public T create(Level level, EntitySpawnReason reason) {
        return create(level);
    }

    /**
     * Creates the entity at the block's bottom centre; a mob gets its finalizeSpawn and NeoForge's FinalizeSpawnEvent
     * (cancelling it aborts the spawn), then it joins the level.
     */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        // Facing is fixed at 0 here, while Minecraft gives a spawned entity a random yaw.
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, new DifficultyInstance(), reason, null);
            if (NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, reason)).isCanceled()) return null;
        }
        level.addFreshEntity(entity);
        return entity;
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    /** Players and lightning are not saved with the level. */
    public boolean canSerialize() {
        return this != PLAYER && this != LIGHTNING_BOLT;
    }

    /** Players cannot be summoned; every other type with a factory can. */
    public boolean canSummon() {
        return this != PLAYER && factory != null;
    }

    public EntityDimensions getDimensions() {
        return EntityDimensions.scalable(width, height);
    }

    /** The id's path, e.g. "zombie". */
    public String toShortString() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this).getPath();
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity");
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * updateInterval, clientTrackingRange and fireImmune record nothing here, while
         * Minecraft's builder keeps them on the type it builds.
         */
        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> fireImmune() {
            return this;
        }

        /**
         * The key is ignored here, and the id, description and short name come from registry
         * lookups instead; Minecraft's build uses the key for the description id and loot table.
         */
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, width, height);
        }
    }
}
