/*
 * On each command-registration event, builds the CopyPaste commands from the event's dispatcher
 * and build context, then registers NeoForge's config command on the same dispatcher.
 */
package com.Telsalor.Nexus.Core.events;

import com.Telsalor.Nexus.Core.commands.CopyPaste;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.command.ConfigCommand;

@EventBusSubscriber(modid = "infinity_nexus_core")
public class CommandRegister {

    @SubscribeEvent
    public static void onCommandRegister(RegisterCommandsEvent event) {
        // The created CopyPaste instance is not stored anywhere here.
        new CopyPaste(event.getDispatcher(), event.getBuildContext());
        ConfigCommand.register(event.getDispatcher());
    }
}
