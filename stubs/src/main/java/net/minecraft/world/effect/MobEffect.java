// Stand-in for Minecraft's MobEffect: its category and colour, as far as this project calls them.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    private final java.util.Map<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>,
            net.minecraft.world.entity.ai.attributes.AttributeModifier> attributeModifiers = new java.util.LinkedHashMap<>();

    /** While the effect is on an entity, the attribute gets this modifier (its amount times the level, amplifier + 1). */
    public MobEffect addAttributeModifier(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute,
                                          net.minecraft.resources.Identifier id, double amount,
                                          net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new net.minecraft.world.entity.ai.attributes.AttributeModifier(id, amount, operation));
        return this;
    }

    public void addAttributeModifiers(net.minecraft.world.entity.LivingEntity entity, int amplifier) {
        attributeModifiers.forEach((attribute, modifier) -> entity.getAttribute(attribute).addTransientModifier(
                new net.minecraft.world.entity.ai.attributes.AttributeModifier(modifier.id(), modifier.amount() * (amplifier + 1), modifier.operation())));
    }

    public void removeAttributeModifiers(net.minecraft.world.entity.LivingEntity entity) {
        attributeModifiers.forEach((attribute, modifier) -> entity.getAttribute(attribute).removeModifier(modifier.id()));
    }

    /** Whether applyEffectTick runs on this tick of the effect; plain effects never tick. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** One tick of the effect on the entity; false removes the effect. */
    public boolean applyEffectTick(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.LivingEntity entity, int amplifier) {
        return true;
    }

    /** Runs once when the effect is first put on the entity. */
    public void onEffectStarted(net.minecraft.world.entity.LivingEntity entity, int amplifier) {
    }
}
