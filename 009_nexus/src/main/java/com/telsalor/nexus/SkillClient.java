/*
 * Client-only entry point, built only on the client distribution, that attaches client hooks to
 * the mod bus: the skill key category and tree key, a bonus-log HUD layer drawn above the hotbar,
 * a config screen, and the sprite-set provider for the charge particle.
 */
package com.telsalor.nexus;

import com.telsalor.nexus.client.BonusLog;
import com.telsalor.nexus.client.ChargeParticle;
import com.telsalor.nexus.client.ModKeyBindings;

import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@Mod(value = Skill.MOD_ID, dist = Dist.CLIENT)
public class SkillClient {
    public SkillClient(IEventBus modBus, ModContainer container) {
        modBus.addListener((RegisterKeyMappingsEvent e) -> {
            // The category is registered before the key mapping that belongs to it.
            e.registerCategory(ModKeyBindings.SKILL_CATEGORY);
            e.register(ModKeyBindings.OPEN_TREE);
        });
        // Layer id is infinity_nexus_skill:bonus_log; the render callback ignores the frame delta
        // and just hands the graphics context to BonusLog.
        modBus.addListener((RegisterGuiLayersEvent e) ->
                e.registerAbove(VanillaGuiLayers.HOTBAR, Identifier.fromNamespaceAndPath(Skill.MOD_ID, "bonus_log"),
                        (gfx, dt) -> BonusLog.draw(gfx)));
        // Lets the mod list open a generic screen built from the registered config specs.
        container.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
        // CHARGE_PARTICLE.get() runs when the provider event fires, after registries are
        // populated, so the holder is already bound.
        modBus.addListener((RegisterParticleProvidersEvent e) ->
                e.registerSpriteSet(Skill.CHARGE_PARTICLE.get(), ChargeParticle.Provider::new));
    }
}
