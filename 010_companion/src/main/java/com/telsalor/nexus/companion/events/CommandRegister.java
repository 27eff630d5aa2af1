/*
 * Subscribes to NeoForge's command registration event for this mod and, whenever the command
 * dispatcher is built, adds the pet commands and the built-in config command to it.
 */
package com.telsalor.nexus.companion.events;

import com.telsalor.nexus.companion.command.PetCommand;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.command.ConfigCommand;

@EventBusSubscriber(modid = "infinity_nexus_companion")
public class CommandRegister {

    @SubscribeEvent
    public static void onCommandRegister(RegisterCommandsEvent event) {
        // Registra os comandos do pet
        new PetCommand(event.getDispatcher());

        // Registra o comando /config
        ConfigCommand.register(event.getDispatcher());
    }
}
