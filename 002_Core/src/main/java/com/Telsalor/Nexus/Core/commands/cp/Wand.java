/*
 * Builds a golden axe that carries the editor data component, a custom name and a tooltip listing
 * the editing commands. The axe is dropped into the world as an item entity rather than put into
 * an inventory.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.component.CoreDataComponents;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.phys.Vec3;

public class Wand {
    public static int give(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null)
            return 0;
        ServerLevel serverLevel = context.getSource().getLevel();
        // The source's position, which can differ from the player's when the command runs through
        // execute.
        Vec3 pos = context.getSource().getPosition();
        ItemStack wand = new ItemStack(Items.GOLDEN_AXE);
        // The name and lore are display text only; this boolean component is the only other data
        // added to the stack.
        wand.set(CoreDataComponents.GOLDEN_AXE_EDITOR, true);
        wand.set(DataComponents.CUSTOM_NAME, Component.literal("§f[§bINC§f]: Axe Editor"));
        // Lore lines show in this order in the tooltip, with the tree connectors written into the
        // text itself.
        ItemLore lore = new ItemLore(List.of(
                Component.literal("§bLeft Click §ato set §eFirst Position"),
                Component.literal("§bRight Click §ato set §eSecond Position"),
                Component.literal("§f├ §e// set <target>"),
                Component.literal("§f├ §e// replace <from> <to>"),
                Component.literal("§f├ §e// copy §f[§b-a, -b, -w§f]"),
                Component.literal("§f├ §e// rotate §f[§b90, 180 270§f]"),
                Component.literal("§f├ §e// paste §f[§b-a, -b, -w§f]"),
                Component.literal("§f├ §e// undo"),
                Component.literal("§f├ §e// schematic save <name>"),
                Component.literal("§f├ §e// schematic list"),
                Component.literal("§f├ §e// clear"),
                Component.literal("§f└ §e// help")
        ));
        wand.set(DataComponents.LORE, lore);
        // Dropped as an item at the command source's position
        ItemEntity axeEditor = new ItemEntity(serverLevel, pos.x, pos.y, pos.z, wand);
        // Spawned as a loose item, so it can be picked up or despawn like any dropped item.
        serverLevel.addFreshEntity(axeEditor);
        return 1;
    }
}
