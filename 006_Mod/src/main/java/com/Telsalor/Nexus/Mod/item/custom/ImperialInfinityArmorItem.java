/*
 * Armour item whose look is supplied by GeckoLib. The constructor turns the material and slot into
 * humanoid armour properties, and createGeoRenderer gives GeckoLib a provider that builds one
 * ImperialInfinityArmorRenderer on demand. The per-item animation cache is returned whenever
 * GeckoLib asks for it. No animation controllers are registered, so the model is drawn without
 * animation.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Mod.item.client.ImperialInfinityArmorRenderer;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.util.GeckoLibUtil;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Imperial infinity armour piece drawn by GeckoLib through ImperialInfinityArmorRenderer.
 */
public class ImperialInfinityArmorItem extends Item implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ImperialInfinityArmorItem(ArmorMaterial material, ArmorType type, Properties properties) {
        // humanoidArmor adds the armour attributes and the equippable slot for the given type to
        // the properties before Item reads them.
        super(properties.humanoidArmor(material, type));
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private ImperialInfinityArmorRenderer renderer;

            @Override
            public GeoArmorRenderer<?, ?> getGeoArmorRenderer() {
                // The renderer is created on the first request and then reused for every later
                // draw of this item.
                if (renderer == null) {
                    renderer = new ImperialInfinityArmorRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
