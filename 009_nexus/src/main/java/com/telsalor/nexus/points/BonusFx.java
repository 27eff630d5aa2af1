package com.telsalor.nexus.points;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Sound and particle feedback for skill procs.
 *
 * <p>Players can mute the louder player sounds per UUID; {@link #pop} and
 * {@link #dupeBurst} ignore the mute.
 */
public final class BonusFx {
    private BonusFx() {
    }

    /** Players who muted the proc sounds. */
    private static final Set<UUID> MUTED =
            ConcurrentHashMap.newKeySet();

    /**
     * A null UUID counts as not muted.
     */
    public static boolean isMuted(UUID uuid) {
        return uuid != null && MUTED.contains(uuid);
    }

    /** Adds the player to, or removes them from, the muted set. */
    public static void setMuted(UUID uuid, boolean off) {
        if (uuid == null) return;
        if (off) MUTED.add(uuid);
        else MUTED.remove(uuid);
    }

    /** Clears every player's mute. */
    public static void clearMuted() {
        MUTED.clear();
    }

    /** Global sound switch. */
    public static boolean soundOn = true;

    /** Soft chime at the player. */
    public static void chime(ServerPlayer player) {
        if (player == null || player.level().isClientSide() || isMuted(player.getUUID())) return;
        Vec3 p = player.position();
        // A null first argument excludes no listener, so everyone nearby hears it. A muted
        // player's sound is skipped entirely, so others miss it as well.
        player.level().playSound(null, p.x(), p.y(), p.z(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.7F, 1.0F);
    }

    /** Level-up fanfare at the player. */
    public static void fanfare(ServerPlayer player) {
        if (player == null || player.level().isClientSide() || isMuted(player.getUUID())) return;
        Vec3 p = player.position();
        player.level().playSound(null, p.x(), p.y(), p.z(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5F, 1.2F);
    }

    /** Tiny pop at a block position. */
    public static void pop(ServerLevel level, BlockPos pos) {
        // This method does not check the mute and performs no null check on pos.
        if (level == null || level.isClientSide()) return;
        Vec3 p = Vec3.atCenterOf(pos);
        level.playSound(null, p.x(), p.y(), p.z(),
                SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5F, 1.2F);
    }

    /** Generic-level overload; does nothing unless the level is a server level. */
    public static void pop(Level level, BlockPos pos) {
        // Client levels and other non-server levels stop here.
        if (level == null || level.isClientSide() || !(level instanceof ServerLevel sl)) return;
        pop(sl, pos);
    }

    /** Pop at the player's block position. */
    public static void pop(ServerPlayer player) {
        // The sound is centered on the block the player stands in, not at their exact position.
        if (player == null || player.level().isClientSide()
                || !(player.level() instanceof ServerLevel sl)) return;
        pop(sl, player.blockPosition());
    }

    /** Particle burst with a soft explosion sound. */
    public static void dupeBurst(ServerLevel level, BlockPos pos) {
        if (level == null || level.isClientSide()) return;
        Vec3 p = Vec3.atCenterOf(pos);
        // There are two bursts: 12 poofs spread 0.4 around the block center, then 8 villager
        // sparkles 0.5 higher, spread 0.5.
        level.sendParticles(ParticleTypes.POOF, p.x(), p.y(), p.z(),
                12, 0.4, 0.4, 0.4, 0.02);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, p.x(), p.y() + 0.5, p.z(),
                8, 0.5, 0.5, 0.5, 0.05);
        level.playSound(null, p.x(), p.y(), p.z(),
                Holder.direct(SoundEvents.GENERIC_EXPLODE.value()),
                SoundSource.BLOCKS, 0.35F, 1.4F);
    }

    // ----- Per-branch proc sounds, played at the player. -----

    /** Ender teleport sound. */
    public static void teleport(ServerPlayer player) {
        if (player == null || player.level().isClientSide() || isMuted(player.getUUID())) return;
        Vec3 p = player.position();
        player.level().playSound(null, p.x(), p.y(), p.z(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8F, 1.0F);
    }

    /** Elytra wind sound. */
    public static void wind(ServerPlayer player) {
        if (player == null || player.level().isClientSide() || isMuted(player.getUUID())) return;
        Vec3 p = player.position();
        player.level().playSound(null, p.x(), p.y(), p.z(),
                SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, 0.6F, 1.3F);
    }

    /** Water splash sound. */
    public static void splash(ServerPlayer player) {
        if (player == null || player.level().isClientSide() || isMuted(player.getUUID())) return;
        Vec3 p = player.position();
        player.level().playSound(null, p.x(), p.y(), p.z(),
                SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 0.8F, 1.0F);
    }

    /** Blaze fireball sound. */
    public static void blaze(ServerPlayer player) {
        if (player == null || player.level().isClientSide() || isMuted(player.getUUID())) return;
        Vec3 p = player.position();
        player.level().playSound(null, p.x(), p.y(), p.z(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.7F, 1.0F);
    }
}
