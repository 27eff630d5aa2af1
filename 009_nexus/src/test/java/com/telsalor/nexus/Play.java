package com.telsalor.nexus;

import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.SkillPoints;

import host.Host;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** What a player does in the tests: packets the tree screen sends, spawns, kills, and what the player was told. */
final class Play {
    private Play() {
    }

    /** Sends as the client does, then one tick lets the server handle it (and the client get the answers). */
    static void send(Host host, CustomPacketPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
        host.tick(2);
    }

    static List<String> said(ServerPlayer player) {
        return player.receivedMessages().stream().map(Component::getString).toList();
    }

    static SkillPoints wallet(ServerPlayer player) {
        return player.getData(ModAttachments.POINTS);
    }

    static List<String> unlocks(ServerPlayer player) {
        return player.getData(ModAttachments.UNLOCKS).keys();
    }

    static Zombie zombie(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        return EntityType.ZOMBIE.spawn(level, pos, reason);
    }

    /** A killing blow by the player, through the host's damage pipeline. */
    static void kill(ServerPlayer player, Zombie zombie) {
        zombie.hurt(player.damageSources().playerAttack(player), 1000.0F);
    }

    static boolean has(Host host, ServerPlayer player, String advancement) {
        return player.getAdvancements().getOrStartProgress(host.server.getAdvancements()
                .get(Identifier.fromNamespaceAndPath(Skill.MOD_ID, advancement))).isDone();
    }
}
