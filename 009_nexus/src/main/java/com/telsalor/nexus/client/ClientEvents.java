package com.telsalor.nexus.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** client-side key handling: opens the skill-tree screen. */
@EventBusSubscriber(modid = "infinity_nexus_skill", value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // search bar open: swallow pending clicks and never toggle the screen.
        if (mc.screen instanceof SkillTreeScreen sts && sts.isSearchActive()) {
            // drained so key presses typed into the search bar don't open or close the screen
            // later.
            while (ModKeyBindings.OPEN_TREE.consumeClick()) {}
            return;
        }
        // the open key opens the tree, and is also the close key while the tree is open.
        if (mc.player != null && !(mc.screen instanceof SkillTreeScreen)) {
            while (ModKeyBindings.OPEN_TREE.consumeClick()) {
                SkillTreeScreen.open();
            }
            return;
        }
        // reached with the tree open (press closes it) or with no player (presses discarded).
        while (ModKeyBindings.OPEN_TREE.consumeClick()) {
            if (mc.screen instanceof SkillTreeScreen) {
                mc.setScreen(null);
            }
        }
    }

}
