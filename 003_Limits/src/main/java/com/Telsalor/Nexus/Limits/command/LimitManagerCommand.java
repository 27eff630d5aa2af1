/*
 * Owner-only "/inl limit" commands that edit per-player limit data stored in the player's
 * persistent NBT. setBlockLimit writes a player's value for a block under one compound tag, capped
 * at the configured limit. addExtraLimit adjusts a separate per-block extra allowance under a
 * second tag. Both accept only blocks present in ModConfigs.blockLimits, keyed by the block's
 * registry name, and both report to the command source and the target player.
 */
package com.Telsalor.Nexus.Limits.command;

import com.Telsalor.Nexus.Limits.config.ModConfigs;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.block.state.BlockState;

public class LimitManagerCommand {
    /**
     * Compound in the player's persistent data that maps block registry names to the stored
     * per-block value. setBlockLimit writes it, and addExtraLimit only reads it for its message.
     */
    private static final String LIMITER_TAG = "infinity_placer_limiter";
    /**
     * A separate compound that maps block registry names to the extra allowance managed by
     * addExtraLimit.
     */
    private static final String EXTRA_LIMITER_TAG = "ipl_extra";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext builderContext) {
        // The tree is inl limit <player> <block> set <amount>, or inl limit <player> <block> extra
        // <amount> set|add|remove. The amount parser rejects negatives, so amount is at least 0 in
        // both handlers.
        dispatcher.register(Commands.literal("inl")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                .then(Commands.literal("limit")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("block", BlockStateArgument.block(builderContext))
                                        .then(Commands.literal("set")
                                                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                                        .executes(context -> setBlockLimit(
                                                                context.getSource(),
                                                                EntityArgument.getPlayer(context, "player"),
                                                                IntegerArgumentType.getInteger(context, "amount"),
                                                                BlockStateArgument.getBlock(context, "block").getState()
                                                        ))))
                                        .then(Commands.literal("extra")
                                                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                                        .then(Commands.literal("set")
                                                                .executes(context -> addExtraLimit(
                                                                        context.getSource(),
                                                                        EntityArgument.getPlayer(context, "player"),
                                                                        IntegerArgumentType.getInteger(context, "amount"),
                                                                        BlockStateArgument.getBlock(context, "block").getState(),
                                                                        "set"
                                                                )))
                                                        .then(Commands.literal("add")
                                                                .executes(context -> addExtraLimit(
                                                                        context.getSource(),
                                                                        EntityArgument.getPlayer(context, "player"),
                                                                        IntegerArgumentType.getInteger(context, "amount"),
                                                                        BlockStateArgument.getBlock(context, "block").getState(),
                                                                        "add"
                                                                )))
                                                        .then(Commands.literal("remove")
                                                                .executes(context -> addExtraLimit(
                                                                        context.getSource(),
                                                                        EntityArgument.getPlayer(context, "player"),
                                                                        IntegerArgumentType.getInteger(context, "amount"),
                                                                        BlockStateArgument.getBlock(context, "block").getState(),
                                                                        "remove"
                                                                ))))))))
        );
    }

    /**
     * The command tree only passes "set", "add" or "remove". Any other type leaves the stored
     * extra unchanged but still writes it back.
     */
    private static int addExtraLimit(CommandSourceStack source, ServerPlayer target, int amount, BlockState block, String type) {
        // The block state argument may carry properties, but only the block's registered name
        // (e.g. "minecraft:chest") is used as the key, so all states of a block share one entry.
        String blockId = block.typeHolder().getRegisteredName();
        // Unconfigured blocks are rejected before any NBT is touched. The list of configured ids
        // is sent so a valid one can be picked, and 0 is returned as the command result.
        if (!ModConfigs.blockLimits.containsKey(blockId)) {
            source.sendFailure(Component.literal("§cO bloco " + blockId + " não está configurado nos limites"));
            source.sendFailure(Component.literal("§cBlocos limitados: " + String.join(", ", ModConfigs.blockLimits.keySet())));
            return 0;
        }

        // The configured limit is kept as a string; "unlimited" has no cap.
        int maxLimit = ModConfigs.parseLimit(ModConfigs.blockLimits.get(blockId).get("limit"));
        CompoundTag playerData = target.getPersistentData();
        // getCompoundOrEmpty hands back a new empty compound when the tag is absent, which is why
        // the compound is put back into playerData after editing.
        CompoundTag limitExtras = playerData.getCompoundOrEmpty(EXTRA_LIMITER_TAG);
        CompoundTag limits = playerData.getCompoundOrEmpty(LIMITER_TAG);

        int currentExtra = limitExtras.getIntOr(blockId, 0);

        // Every branch clamps at 0. With a stored extra of 3, "add 5" gives 8, "remove 5" gives 0
        // rather than -2, and "set 4" gives 4. An add that overflows int also clamps to 0.
        switch (type) {
            case "set":
                currentExtra = Math.max(0, amount);
                break;
            case "add":
                currentExtra = Math.max(0, currentExtra + amount);
                break;
            case "remove":
                currentExtra = Math.max(0, currentExtra - amount);
                break;
        }

        limitExtras.putInt(blockId, currentExtra);
        // Writing the compound back is what attaches a freshly created one; without it, a player's
        // first extra would be lost.
        playerData.put(EXTRA_LIMITER_TAG, limitExtras);

        // value is the player's stored entry under the main tag, shown next to the configured cap
        // and the new extra; it is not modified here.
        int value = limits.getIntOr(blockId, 0);
        // true lets this feedback be broadcast to other operators and the log, unlike the
        // read-only listings.
        source.sendSuccess(() -> Component.literal("§aLimite extra de §6" + blockId + "§a modificado para §b" + target.getName().getString() + "§a: §e " + limitExtras.getIntOr(blockId, 0)), true);
        target.sendSystemMessage(Component.literal("§aSeu limite extra para §6" + blockId + "§a foi ajustado para §e" + value + "§a/§5" + maxLimit + " §bExtra§e " + currentExtra));
        return 1;
    }

    /**
     * Stores amount for the block under the main tag, never above the parsed configured limit.
     */
    private static int setBlockLimit(CommandSourceStack source, ServerPlayer target, int amount, BlockState block) {
        String blockId = block.typeHolder().getRegisteredName();
        if (!ModConfigs.blockLimits.containsKey(blockId)) {
            source.sendFailure(Component.literal("§cO bloco " + blockId + " não está configurado nos limites"));
            source.sendFailure(Component.literal("§cBlocos limitados: " + String.join(", ", ModConfigs.blockLimits.keySet())));
            return 0;
        }

        int maxLimit = ModConfigs.parseLimit(ModConfigs.blockLimits.get(blockId).get("limit"));
        CompoundTag playerData = target.getPersistentData();
        CompoundTag limits = playerData.getCompoundOrEmpty(LIMITER_TAG);
        System.out.println("Valor atual antes de modificar: " + limits.getIntOr(blockId, 0));

        // If parseLimit gives 64, an amount of 100 stores 64 and an amount of 10 stores 10.
        int newValue = Math.min(amount, maxLimit);

        limits.putInt(blockId, newValue);
        // Needed for the same reason as in addExtraLimit: a new compound from getCompoundOrEmpty
        // is only kept once it is put into playerData.
        playerData.put(LIMITER_TAG, limits);

        System.out.println("Novo valor definido: " + limits.getIntOr(blockId, 0));
        source.sendSuccess(() -> Component.literal("§aLimite de §6" + blockId + "§a modificado para §b" + target.getName().getString() + "§a: §e" + newValue + "§a/§5" + maxLimit), true);
        target.sendSystemMessage(Component.literal("§aSeu limite para §6" + blockId + "§a foi ajustado para §e" + newValue + "§a/§5" + maxLimit));
        return 1;
    }
}
