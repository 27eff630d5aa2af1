/*
 * Registers the mod's structure commands and NeoForge's config command on the server dispatcher
 * each time commands are registered.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool.events;

import com.Telsalor.Nexus.Satisfactory.BuildTool.commands.Structures;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.command.ConfigCommand;

@EventBusSubscriber(modid = "satisfactory_build_tool")
public class CommandRegister {

    @SubscribeEvent
    public static void onCommandRegister(RegisterCommandsEvent event) {
        // Only the constructor's effect on the dispatcher matters; the instance is discarded.
        new Structures(event.getDispatcher());
        ConfigCommand.register(event.getDispatcher());
    }
}
