/*
 * A block item that GeckoLib animates and draws. The name given at construction goes into the item
 * model, so each pedestal variant loads its own geometry. createGeoRenderer hands over a provider
 * that builds one renderer and returns it on every request. registerControllers installs one
 * controller that loops the "off" animation forever. The instance cache field holds this item's
 * animation state for GeckoLib.
 */
package com.Telsalor.Nexus.Mod.item.custom;

import com.Telsalor.Nexus.Mod.item.client.PedestalItemModel;
import com.Telsalor.Nexus.Mod.item.client.PedestalItemRenderer;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.util.GeckoLibUtil;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class PedestalBlockItem extends BlockItem implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final String pedestalName;
    public PedestalBlockItem(Block pBlock, Properties pProperties, String pedestalName) {
        super(pBlock, pProperties);
        this.pedestalName = pedestalName;
    }

    public String getPedestalName() {
        return pedestalName;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            // The renderer is built once, when the provider is created, and every
            // getGeoItemRenderer call reuses it. The model reads pedestalName at that moment.
            private final PedestalItemRenderer renderer = new PedestalItemRenderer(new PedestalItemModel(getPedestalName()));

            @Override
            public GeoItemRenderer<PedestalBlockItem> getGeoItemRenderer() {
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The handler runs each animation tick, sets the same looping clip and always returns
        // CONTINUE, so the item never stops animating. The 20 is the controller's transition
        // length.
        controllers.add(new AnimationController<>("controller", 20, state -> {
            state.setAnimation(
                    RawAnimation.begin()
                            .thenLoop("animation.model.off")
            );

            return PlayState.CONTINUE;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }


}
