package com.telsalor.nexus.points;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** What a player of the branch tests does, through the host's own entry points. */
public final class BranchPlay {
    private BranchPlay() {
    }

    /** Starts the program with the SERVER config lines given, the op player Dev in survival. */
    public static Host start(Path runDir, String serverToml) throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/infinity_nexus_skill-server.toml"), serverToml);
        Host host = Host.start(runDir);
        host.player.setGameMode(GameType.SURVIVAL);
        return host;
    }

    public static void hold(ServerPlayer p, Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    public static InteractionResult rightClick(ServerPlayer p, BlockPos pos) {
        return p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Earned points of a branch, then the node unlocked with them as the tree screen asks. */
    public static void unlock(ServerPlayer p, String nodeKey) {
        ServerTree.approve(p, nodeKey);
        if (!p.getData(ModAttachments.UNLOCKS).keys().contains(nodeKey)) throw new AssertionError("not unlocked: " + nodeKey);
    }

    public static int points(ServerPlayer p, String branch) {
        return p.getData(ModAttachments.POINTS).points(branch);
    }

    public static String said(ServerPlayer p) {
        return String.join("\n", p.receivedMessages().stream().map(Component::getString).toList());
    }

    /** Item entities within 16 blocks of the position. */
    public static List<ItemEntity> itemsNear(ServerPlayer p, BlockPos pos) {
        return p.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(16));
    }

    public static int count(List<ItemEntity> items, Item item) {
        return items.stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }
}
