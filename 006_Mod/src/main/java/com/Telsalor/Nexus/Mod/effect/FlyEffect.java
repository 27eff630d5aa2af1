/*
 * Defines a MobEffect subclass whose overrides mostly pass their arguments straight to MobEffect,
 * except that m_6584_ answers true for any input.
 */
package com.Telsalor.Nexus.Mod.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.player.Player;

public class FlyEffect extends MobEffect {
    /**
     * Protected, so only this package or a subclass can create it.
     */
    protected FlyEffect(MobEffectCategory pCategory, int pColor) {
        super(pCategory, pColor);
    }

    @Override
    public void m_6742_(LivingEntity pLivingEntity, int pAmplifier) {
        if(pLivingEntity instanceof Player player){
        }
        // Always delegates with the same entity and amplifier, whether or not the entity is a
        // Player.
        super.m_6742_(pLivingEntity, pAmplifier);
    }

    @Override
    public void m_6386_(LivingEntity pLivingEntity, AttributeMap pAttributeMap, int pAmplifier) {
        super.m_6386_(pLivingEntity, pAttributeMap, pAmplifier);
    }

    @Override
    public boolean m_6584_(int pDuration, int pAmplifier) {
        // True for every pDuration and pAmplifier, including zero.
        return true;
    }
}
