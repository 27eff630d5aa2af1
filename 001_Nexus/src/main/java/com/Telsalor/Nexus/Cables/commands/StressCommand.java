/*
 * Provides an operator-only /incstress command that fills a chosen container with random items on
 * every server tick. fill validates the target and stores it in static fields, onServerTick
 * refills it, and stop, a failed tick or a server stop clear it through clearTarget. Each refill
 * replaces every slot with a random registry item that gets random enchantments, a random count
 * and random damage. When the target is half of a double chest, the other half is filled as well.
 */
package com.Telsalor.Nexus.Cables.commands;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class StressCommand {
    private static final String ROOT = "incstress";

    /**
     * Target state shared between the command handlers and the tick listener. Only one target is
     * kept, and it is valid only while active is true.
     */
    private static ResourceKey<Level> targetDimension;
    private static BlockPos targetPos;
    private static boolean active;
    /**
     * Counts only the ticks on which a fill actually happened.
     */
    private static long filledTicks;

    private StressCommand() {
    }

    /**
     * Must run before commands are registered, or the command and its tick handling never exist.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(StressCommand::registerCommands);
        NeoForge.EVENT_BUS.addListener(StressCommand::onServerTick);
        NeoForge.EVENT_BUS.addListener(StressCommand::onServerStopped);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        // getLoadedBlockPos makes the command fail when the position is unloaded or out of bounds,
        // before start runs.
        event.getDispatcher().register(Commands.literal(ROOT)
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("fill")
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(context -> start(
                                        context.getSource(),
                                        BlockPosArgument.getLoadedBlockPos(context, "pos")))))
                .then(Commands.literal("stop")
                        .executes(context -> stop(context.getSource())))
                .then(Commands.literal("status")
                        .executes(context -> status(context.getSource())))
        );
    }

    /**
     * A second fill replaces any running target and resets the tick count. The first success
     * message is also broadcast to operators.
     */
    private static int start(CommandSourceStack source, BlockPos pos) {
        ServerLevel level = source.getLevel();
        if (!(level.getBlockEntity(pos) instanceof Container)) {
            source.sendFailure(Component.literal("No container at " + pos.toShortString() + "."));
            return 0;
        }

        targetDimension = level.dimension();
        targetPos = pos.immutable();
        active = true;
        filledTicks = 0;

        source.sendSuccess(() -> Component.literal("Stress filler started at " + targetPos.toShortString()
                + " in " + targetDimension.identifier() + "."), true);
        source.sendSuccess(() -> Component.literal("Use /incstress stop to stop it."), false);
        return 1;
    }

    private static int stop(CommandSourceStack source) {
        if (!active) {
            source.sendFailure(Component.literal("Stress filler is not running."));
            return 0;
        }

        // The count is read before clearTarget sets it to zero.
        long ticks = filledTicks;
        clearTarget();
        source.sendSuccess(() -> Component.literal("Stress filler stopped after " + ticks + " ticks."), true);
        return 1;
    }

    /**
     * Unlike stop, an idle filler counts as success here and returns 1.
     */
    private static int status(CommandSourceStack source) {
        if (!active) {
            source.sendSuccess(() -> Component.literal("Stress filler is not running."), false);
            return 1;
        }

        source.sendSuccess(() -> Component.literal("Stress filler active at "
                + targetPos.toShortString() + " in " + targetDimension.identifier()
                + " (" + filledTicks + " ticks)."), false);
        return 1;
    }

    /**
     * A missing dimension or a vanished container ends the run. An unloaded position only pauses
     * it, without counting the tick.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        if (!active) {
            return;
        }

        MinecraftServer server = event.getServer();
        ServerLevel level = server.getLevel(targetDimension);
        if (level == null) {
            clearTarget();
            return;
        }

        if (!level.isLoaded(targetPos)) {
            return;
        }

        if (!fill(level, targetPos)) {
            clearTarget();
            return;
        }

        filledTicks++;
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        clearTarget();
    }

    private static boolean fill(ServerLevel level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof Container first) {
            RandomSource random = level.getRandom();
            fillContainer(first, level, random);

            BlockState state = level.getBlockState(pos);
            // Only connected chest halves get the extra fill; single chests and other containers
            // fill just the one position.
            if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                BlockPos connectedPos = ChestBlock.getConnectedBlockPos(pos, state);
                if (level.getBlockEntity(connectedPos) instanceof Container second) {
                    fillContainer(second, level, random);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Every slot is overwritten on each call. Example: with a stack limit of 64, nextInt(64) gives
     * 0 to 63, so the count ranges from 1 to 64. Math.max keeps the bound at least 1, as nextInt
     * needs a positive bound.
     */
    private static void fillContainer(Container container, ServerLevel level, RandomSource random) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = createRandomStack(level, random);
            int maxStackSize = Math.max(1, Math.min(container.getMaxStackSize(stack), stack.getMaxStackSize()));
            stack.setCount(1 + random.nextInt(maxStackSize));
            container.setItem(slot, stack);
        }
        container.setChanged();
    }

    private static ItemStack createRandomStack(ServerLevel level, RandomSource random) {
        // An empty registry or a random pick of air falls back to stone.
        Item item = BuiltInRegistries.ITEM.getRandom(random)
                .map(Holder::value)
                .filter(candidate -> candidate != Items.AIR)
                .orElse(Items.STONE);
        ItemStack stack = new ItemStack(item);

        stack = EnchantmentHelper.enchantItem(
                random,
                stack,
                1 + random.nextInt(50),
                level.registryAccess(),
                Optional.empty());

        // Damage is drawn from 0 to maxDamage minus 1, so at least one point of durability
        // remains; items with a maximum damage of 1 are left undamaged.
        if (stack.isDamageableItem()) {
            int maxDamage = stack.getMaxDamage();
            if (maxDamage > 1) {
                stack.setDamageValue(random.nextInt(maxDamage));
            }
        }

        return stack;
    }

    /**
     * Used for stop, failed ticks and server shutdown, so the static target does not carry over
     * into the next server started in the same process.
     */
    private static void clearTarget() {
        active = false;
        targetDimension = null;
        targetPos = null;
        filledTicks = 0;
    }
}
