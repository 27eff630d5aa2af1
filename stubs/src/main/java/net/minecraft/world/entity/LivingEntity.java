// Stand-in for Minecraft's LivingEntity: health, hands and sleep, as far as this project calls them.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private BlockPos sleepingPos;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    public float yBodyRot;
    public float yHeadRot;
    public float yHeadRotO;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    /** The base value registered for this type on EntityAttributeCreationEvent, else the attribute's default. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    private final java.util.Map<Holder<Attribute>, net.minecraft.world.entity.ai.attributes.AttributeInstance> attributes = new java.util.HashMap<>();

    /** This entity's instance of the attribute, based on the value registered for its type, else the attribute's default. */
    public net.minecraft.world.entity.ai.attributes.AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, a -> {
            double base = a.value().getDefaultValue();
            if (DefaultAttributes.hasSupplier(getType())) {
                AttributeSupplier supplier = DefaultAttributes.getSupplier(getType());
                if (supplier.hasAttribute(a)) base = supplier.getBaseValue(a);
            }
            return new net.minecraft.world.entity.ai.attributes.AttributeInstance(a, base);
        });
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    public boolean isBaby() {
        return false;
    }

    /**
     * travel and aiStep are empty here, so no movement or AI step ever runs, unlike Minecraft,
     * where aiStep drives the entity's movement each tick.
     */
    public void travel(Vec3 travelVector) {
    }

    public void aiStep() {
    }

    protected void doPush(Entity entity) {
    }

    public boolean canAttack(LivingEntity target) {
        return true;
    }

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return hurt(source, amount);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Only the floor of 0 is kept here; Minecraft also caps health at getMaxHealth.
        this.health = Math.max(0, health);
    }

    public void heal(float amount) {
        if (getHealth() > 0) setHealth(Math.min(getMaxHealth(), getHealth() + amount));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
    }

    public void stopSleeping() {
        sleepingPos = null;
    }

    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private Player lastHurtByPlayer;

    /** Living entities can be hit and targeted while they live. */
    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean addEffect(MobEffectInstance instance) {
        if (!canBeAffected(instance)) return false;
        // A new instance simply replaces an active one of the same effect, whereas Minecraft
        // merges it into the old one and keeps the stronger or longer.
        MobEffectInstance old = activeEffects.put(instance.getEffect(), instance);
        if (old != null) old.getEffect().value().removeAttributeModifiers(this);
        instance.getEffect().value().addAttributeModifiers(this, instance.getAmplifier());
        if (old == null) instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) removed.getEffect().value().removeAttributeModifiers(this);
        return removed != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /** Effects tick (on the server, where they say so), count down and end when they run out. */
    @Override
    public void tick() {
        super.tick();
        for (MobEffectInstance e : List.copyOf(activeEffects.values())) {
            if (activeEffects.get(e.getEffect()) != e) continue;
            MobEffect effect = e.getEffect().value();
            boolean keep = true;
            if (level() instanceof ServerLevel serverLevel && effect.shouldApplyEffectTickThisTick(e.getDuration(), e.getAmplifier())) {
                keep = effect.applyEffectTick(serverLevel, this, e.getAmplifier());
            }
            if (activeEffects.get(e.getEffect()) != e) continue;
            if (!keep || !e.tick()) removeEffect(e.getEffect());
        }
    }

    /**
     * The host's damage pipeline: NeoForge's Pre event may change the amount, the health drops, Post reports it, and
     * a hit that empties the health is a death.
     */
    private ItemStack useItem = ItemStack.EMPTY;

    /** Starts using (holding right click with) the item in the hand, e.g. raising a shield. */
    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        useItemStartTick = tickCount;
    }

    private int useItemStartTick;

    /** Ticks since the item in use was raised; 0 when nothing is in use. */
    public int getTicksUsingItem() {
        return isUsingItem() ? tickCount - useItemStartTick : 0;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    /** Holding a raised shield. */
    public boolean isBlocking() {
        // Blocking starts the moment a shield is in use, without Minecraft's short delay after
        // raising it.
        return useItem.getItem() instanceof net.minecraft.world.item.ShieldItem;
    }

    /** Pushes the entity away from (x, z) relative to it; NeoForge's knockback event may cancel or change it. */
    public void knockback(double strength, double x, double z) {
        net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled()) return;
        double s = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (s <= 0) return;
        net.minecraft.world.phys.Vec3 push = new net.minecraft.world.phys.Vec3(event.getRatioX(), 0, event.getRatioZ()).normalize().scale(s);
        net.minecraft.world.phys.Vec3 m = getDeltaMovement();
        setDeltaMovement(new net.minecraft.world.phys.Vec3(m.x() / 2 - push.x(), onGround() ? Math.min(0.4, m.y() / 2 + s) : m.y(), m.z() / 2 - push.z()));
    }

    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || !isAlive()) return false;
        if (level() instanceof ServerLevel serverLevel && isInvulnerableTo(serverLevel, source)) return false;
        // Each hit lands in full here, with no invulnerability window after a hit and no armour or
        // resistance reduction, unlike Minecraft.
        DamageContainer container = new DamageContainer(source, amount);
        if (isBlocking() && amount > 0) {
            net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(
                    new net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent(this, container, true));
            if (block.getBlocked()) container.setNewDamage(container.getNewDamage() - block.getBlockedDamage());
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float dealt = container.getNewDamage();
        if (dealt <= 0) return false;
        if (source.getEntity() instanceof Player p) lastHurtByPlayer = p;
        setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        if (getHealth() <= 0) die(source);
        return true;
    }

    /** A cancelled death event keeps the entity; otherwise its drops and experience go through their events and it is removed. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (level() instanceof ServerLevel sl) {
            // The drops list starts empty here, since no loot table is rolled as it is in
            // Minecraft.
            List<ItemEntity> drops = new ArrayList<>();
            if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayer != null)).isCanceled()) {
                for (ItemEntity drop : drops) sl.addFreshEntity(drop);
            }
            int xp = getBaseExperienceReward(sl);
            // The experience event is posted but no orbs are spawned from it, while Minecraft
            // drops orbs for the event's amount.
            if (lastHurtByPlayer != null && xp > 0) NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, xp));
        }
        remove(RemovalReason.KILLED);
    }

    protected int getBaseExperienceReward(ServerLevel level) {
        return 0;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    private final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);

    /** Hands come from getItemInHand; the other slots are the worn items. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return getItemInHand(InteractionHand.MAIN_HAND);
        if (slot == EquipmentSlot.OFFHAND) return getItemInHand(InteractionHand.OFF_HAND);
        return armor.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /** The arm swing is only drawn. */
    public void swing(InteractionHand hand) {
    }
}
