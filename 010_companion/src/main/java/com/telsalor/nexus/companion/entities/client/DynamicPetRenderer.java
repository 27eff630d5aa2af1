/*
 * Renders every pet through one renderer whose model is swapped per pet type. extractRenderState
 * copies the pet's type and animation states into the reused render state and attaches a cached
 * model for that type. submit installs that model before the base mob rendering, so extraction
 * must run for a state before it is submitted. Scale and texture come from the pet type, and block
 * light follows a pulse counter shared by all pets.
 */
package com.telsalor.nexus.companion.entities.client;

import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.entities.custom.PetType;
import com.telsalor.nexus.companion.entities.layers.ModModelLayers;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/* dynamic renderer that uses the correct model based on pet type */
public class DynamicPetRenderer extends MobRenderer<Pet, PetRenderState, BasePetModel> {
    /**
     * One model per pet type, built on first request and kept for the renderer's lifetime; the
     * context is stored only so that later types can bake their layers.
     */
    private final Map<PetType, BasePetModel> modelCache = new EnumMap<>(PetType.class);
    private final EntityRendererProvider.Context context;
    /**
     * Light is counted in hundredths of a level and advanced once per getBlockLightLevel call. All
     * pets drawn by this renderer share it, so the pulse speed depends on how often light is
     * queried.
     */
    private int light = 5;
    private boolean lightIncrease = true;

    public DynamicPetRenderer(EntityRendererProvider.Context context) {
        // The default model and the 0.5 shadow radius are only starting values; submit replaces
        // the model from each render state.
        super(context, new PetModelDefault(context.bakeLayer(ModModelLayers.PET_LAYER)), 0.5F);
        this.context = context;
    }

    /* create new render state */
    @Override
    public PetRenderState createRenderState() {
        return new PetRenderState();
    }

    @Override
    public void extractRenderState(Pet pet, PetRenderState reusedState, float partialTick) {
        // The base call runs first so that fields such as isBaby and ageInTicks are filled before
        // this method reads them.
        super.extractRenderState(pet, reusedState, partialTick);

        /* copy pet state to render state */
        reusedState.petType = pet.getPetType();
        // Copying the animation timing lets setupAnim pose the model from the render state alone,
        // without reaching back into the entity.
        reusedState.idleAnimationState.copyFrom(pet.idleAnimationState);
        reusedState.attackAnimationState.copyFrom(pet.attackAnimationState);
        reusedState.passiveAnimationState.copyFrom(pet.passiveAnimationState);

        /* current model */
        reusedState.model = this.getModel(pet);

        /* name tag position above the pet */
        reusedState.nameTagAttachment = new Vec3(
                0.0D,
                pet.getBbHeight() + 0.5D,
                0.0D
        );
    }

    @Override
    public void submit(
            PetRenderState renderState,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            CameraRenderState cameraState
    ) {
        /* set correct model for this pet type */
        this.model = renderState.model;

        // The base rendering reads this.model, so the assignment above must come first; because
        // the field is shared, each submit overwrites it.
        super.submit(renderState, poseStack, collector, cameraState);
    }

    @Override
    protected void scale(PetRenderState renderState, PoseStack poseStack) {
        /* scale based on pet type */
        float scale = renderState.isBaby ? 0.1F : renderState.petType.getScale();
        poseStack.scale(scale, scale, scale);
    }

    @Nullable
    @Override
    protected RenderType getRenderType(
            PetRenderState renderState,
            boolean body,
            boolean secondaryLayer,
            boolean cameraPos
    ) {
        /* always use a translucent, glowing render type */
        return super.getRenderType(renderState, body, true, true);
    }

    @Override
    protected int getBlockLightLevel(Pet pet, BlockPos pos) {
        /* dynamic light that pulses */
        if (this.lightIncrease) {
            // The counter starts at 5 and rises by 1 per call to 1400, then falls by 1 to 140,
            // then rises again. Between the bounds it takes 1260 calls to go one way.
            if (this.light >= 1400) {
                this.light = 1400;
                this.lightIncrease = false;
            } else {
                this.light++;
            }
        } else {
            if (this.light <= 140) {
                this.light = 140;
                this.lightIncrease = true;
            } else {
                this.light--;
            }
        }

        // Integer division maps the counter to a level: 140 gives 1 and 1400 gives 14. The counter
        // starts at 5, so the first 95 calls return 0 before the pulse reaches its range.
        return this.light / 100;
    }

    @Override
    public Identifier getTextureLocation(PetRenderState renderState) {
        // Types without a registered texture fall back to the default texture.
        return PetTextureManager.getTextureLocation(renderState.petType);
    }

    public BasePetModel getModel(Pet pet) {
        PetType petType = pet.getPetType();
        // computeIfAbsent builds and bakes a model only the first time a type is seen; later calls
        // for that type return the same instance.
        return modelCache.computeIfAbsent(petType, type ->
                PetModelFactory.createModelForRenderer(this.context, type));
    }
}
