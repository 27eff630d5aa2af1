/*
 * Runs the exploration charge abilities and the death-anchor cycle for server players. handle
 * sends a named action to void teleport, air launch or rainbow flight; airDash and waterLaunch are
 * called directly from this package. Each ability spends one charge of its kind through
 * ExplorationUtil.consume before it acts. Rainbow flight stores an end tick and the player's
 * earlier mayfly flag, and tickFly must be given the current game time to charge each further
 * period or end the flight. On death, a held void charge records a death anchor, after which
 * onRespawn hands over a return crystal and teleportToAnchor moves the player back.
 */
package com.telsalor.nexus.points.exploration;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.Skill;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ChargeData;
import com.telsalor.nexus.points.DeathAnchor;
import com.telsalor.nexus.points.ModAttachments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class AbilityProc {
    private AbilityProc() {
    }

    public static void handle(ServerPlayer player, String action) {
        if (player == null) return;
        if (player.isCreative() || player.isSpectator() || !player.isAlive()) return;
        // Any exception thrown by an ability is swallowed here, so a failed action ends silently
        // instead of reaching the caller.
        try {
            // Actions are matched by exact string.
            switch (action) {
                case "void_teleport" -> voidTeleport(player);
                case "air_launch" -> airLaunch(player);
                case "rainbow_fly" -> rainbowFly(player);
                default -> Skill.LOGGER.debug("Ação de charge desconhecida: {}", action);
            }
        } catch (Exception ignored) {
        }
    }

    // ===== Void Teleport -> topo da coluna (heightmap MOTION_BLOCKING) acima do jogador =======

    static void voidTeleport(ServerPlayer player) {
        // Sprinting cancels the teleport before any cooldown check or message.
        if (player.isSprinting()) return;
        long now = player.level().getGameTime();
        if (!ExplorationUtil.voidReady(now, player.getUUID())) {
            // Ticks left are rounded up to whole seconds: 21 ticks give (21 + 19) / 20 = 2, and
            // the message never shows less than 1.
            long leftS = (ExplorationUtil.voidLeft(now, player.getUUID()) + 19) / 20L;
            player.sendSystemMessage(Component.translatable("skill.msg.void_cd", Math.max(1, leftS)), true);
            return;
        }
        ServerLevel level = player.level();
        BlockPos playerPos = player.blockPosition();
        // The MOTION_BLOCKING height is the first free Y above the highest blocking block in this
        // column, and it becomes the landing height.
        int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, playerPos.getX(), playerPos.getZ());
        // The column must reach more than one block above the feet. Example: a player at Y 64 with
        // topY 65 is refused, while topY 80 passes, and no charge is spent on refusal.
        if (topY <= playerPos.getY() + 1) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_cave"), true);
            return;
        }
        // The charge is consumed only after the cooldown and height checks pass. The cooldown is
        // stamped only after that consumption succeeds.
        if (!ExplorationUtil.consume(player, "void")) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_charge", Component.translatable("skill.charge.void")), true);
            return;
        }
        ExplorationUtil.markVoid(now, player.getUUID());
        // Adding 0.5 to X and Z centres the player on the block column.
        player.teleportTo(playerPos.getX() + 0.5, topY, playerPos.getZ() + 0.5);
        BonusFx.teleport(player);
        BonusFx.pop(player);
        player.sendSystemMessage(Component.translatable("skill.msg.void_tp"), true);
    }

    // ========= Air Launch (consome 1 charge) ===============================================

    static void airLaunch(ServerPlayer player) {
        // Works only in the air; on the ground it returns with no message and no charge spent.
        if (player.onGround()) return;
        if (!ExplorationUtil.consume(player, "air")) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_charge", Component.translatable("skill.charge.air")), true);
            return;
        }
        Vec3 motion = player.getDeltaMovement();
        // Horizontal speed is halved and vertical speed is set to 2.0, so the launch goes mostly
        // straight up.
        player.setDeltaMovement(new Vec3(motion.x * 0.5, 2.0, motion.z * 0.5));
        BonusFx.wind(player);
        BonusFx.pop(player);
    }

    /**
     * Returns true only when an air charge was spent and the dash applied. A grounded player who
     * is not sprinting gets false with no charge used.
     */
    static boolean airDash(ServerPlayer player) {
        if (!player.isSprinting() && player.onGround()) {
            return false;
        }
        if (!ExplorationUtil.consume(player, "air")) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_charge", Component.translatable("skill.charge.air")), true);
            return false;
        }

        Vec3 look = player.getLookAngle();
        // Example: looking straight down (y = -1) gives -1 * 1.2 + 0.25 = -0.95, which is raised
        // to the 0.25 minimum, so the dash never pushes downward.
        player.setDeltaMovement(new Vec3(look.x * 2.2, Math.max(0.25, look.y * 1.2 + 0.25), look.z * 2.2));
        BonusFx.wind(player);
        return true;
    }

    /**
     * Needs the player swimming or in water. Returns true only when a water charge was spent.
     */
    static boolean waterLaunch(ServerPlayer player) {
        if (!player.isSwimming() && !player.isInWater()) {
            return false;
        }
        if (!ExplorationUtil.consume(player, "water")) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_charge", Component.translatable("skill.charge.water")), true);
            return false;
        }

        player.setAirSupply(player.getMaxAirSupply());
        Vec3 look = player.getLookAngle();
        // The push is the look vector times 2.5 plus 0.35 upward, so a level look still rises
        // slightly.
        player.setDeltaMovement(look.scale(2.5).add(0, 0.35, 0));
        BonusFx.splash(player);
        BonusFx.pop(player);
        return true;
    }

    // ========= Rainbow Ascension → voo de duração (tick consome 1 charge por período) ======

    /**
     * Liga o voo por um período configurável. Ao fim de cada período o {@link #tickFly} consome 1 charge;
     * ao acabar as charges o voo é removido (volta a cair).
     */
    static void rainbowFly(ServerPlayer player) {
        long now = player.level().getGameTime();
        if (ExplorationUtil.flyUntil(player) > now) return; // já voando: o custo é cobrado a cada período, não aqui

        // The mayfly flag is read before it is forced on, so tickFly and onDeath can restore it
        // when the flight ends.
        boolean prevMayfly = player.getAbilities().mayfly;
        if (!ExplorationUtil.consume(player, "rainbow")) return; // 1º charge ao ativar
        // The end tick is now plus the duration at 20 ticks per second: with 300 seconds, a flight
        // started at tick 1000 runs until tick 7000.
        ExplorationUtil.setFly(player, now + flySeconds() * 20L, prevMayfly);
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
        // onUpdateAbilities pushes the changed flags to the client.
        player.onUpdateAbilities();
        BonusFx.fanfare(player);
        player.sendSystemMessage(Component.translatable("skill.msg.fly"), true);
    }

    private static int flySeconds() {
        try {
            // The configured seconds are clamped to 60..1200: 30 becomes 60 and 5000 becomes 1200.
            return Math.max(60, Math.min(1200, Config.EXPLORATION_FLY_DURATION_SEC.get()));
        } catch (Exception ignored) {
            return 300;
        } // fallback de 5min se o config falhar
    }

    /**
     * Ao fim de cada período de voo consome 1 charge e estende por mais um período;
     * sem charges restantes o voo termina.
     */
    public static void tickFly(ServerPlayer player, long now) {
        long until = ExplorationUtil.flyUntil(player);
        // An end tick of 0 or less means no rainbow flight is active. setFly with 0 is how every
        // flight in this class is cleared.
        if (until <= 0) return;
        if (player.isCreative() || player.isSpectator()) return; // já voa; não gasta charge
        // Once the end tick is reached, one rainbow charge buys a full new period counted from
        // now, keeping the saved mayfly flag.
        if (now >= until) {
            boolean prev = ExplorationUtil.flyPrevMayfly(player);
            if (ExplorationUtil.consume(player, "rainbow")) {
                ExplorationUtil.setFly(player, now + flySeconds() * 20L, prev);
                BonusFx.chime(player);
                player.sendSystemMessage(Component.translatable("skill.msg.fly"), true);
                return;
            }
            // With no charge left, the flight record is cleared first. Flying then stops, and
            // mayfly is removed only if the player lacked it before the flight.
            ExplorationUtil.setFly(player, 0, false);
            try {
                player.getAbilities().flying = false;
                if (!prev) player.getAbilities().mayfly = false;
                player.onUpdateAbilities();
            } catch (Exception ignored) {
            }
            player.sendSystemMessage(Component.translatable("skill.msg.fly_end"), true);
        } else if (!player.getAbilities().mayfly) {
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
        }
    }

    // ========= Morte =======================================================

    static void onDeath(ServerPlayer player) {
        // The anchor check must come before the charges are emptied, because onDeathVoidAnchor
        // spends a void charge from the same data.
        if (player.getData(ModAttachments.CHARGES).count("void") >= 1) onDeathVoidAnchor(player);
        // Every charge kind is lost on death.
        player.setData(ModAttachments.CHARGES, ChargeData.empty());
        // O voo NÃO sobrevive à morte: encerra imediatamente.
        if (ExplorationUtil.flyUntil(player) > 0) {
            // This is the same teardown as the end of tickFly: the saved flag decides whether
            // mayfly is removed.
            boolean prev = ExplorationUtil.flyPrevMayfly(player);
            ExplorationUtil.setFly(player, 0, false);
            try {
                player.getAbilities().flying = false;
                if (!prev) player.getAbilities().mayfly = false;
                player.onUpdateAbilities();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Spends one void charge and records the dimension id and block position through
     * DeathAnchor.withDeath. The false flag sends the message to chat instead of the action bar.
     */
    private static void onDeathVoidAnchor(ServerPlayer player) {
        ExplorationUtil.consume(player, "void");
        ServerLevel level = player.level();
        String dim = level.dimension().identifier().toString();
        BlockPos pos = player.blockPosition();
        player.setData(ModAttachments.DEATH_ANCHOR,
                player.getData(ModAttachments.DEATH_ANCHOR).withDeath(dim, pos.getX(), pos.getY(), pos.getZ()));
        player.sendSystemMessage(Component.translatable("skill.msg.death_anchor"), false);
    }

    /**
     * No respawn com cristal pendente (morreu com a âncora armada), entrega o Cristal de Retorno
     * ao inventário, ou o solta no chão se não couber. Não restaura charges.
     */
    public static void onRespawn(ServerPlayer player) {
        DeathAnchor anchor = player.getData(ModAttachments.DEATH_ANCHOR);
        if (!anchor.pendingCrystal()) return;
        // The pending flag is cleared before the crystal is made, so a repeated call does not hand
        // out a second one.
        player.setData(ModAttachments.DEATH_ANCHOR, anchor.withoutPending());

        ItemStack stack = new ItemStack(Skill.RETURN_CRYSTAL.get());
        // When add returns false, the crystal is spawned as an item entity at the player with the
        // default pickup delay.
        boolean added = player.getInventory().add(stack);
        if (!added) {
            net.minecraft.world.entity.item.ItemEntity drop = new net.minecraft.world.entity.item.ItemEntity(
                    player.level(), player.getX(), player.getY(), player.getZ(), stack);
            drop.setDefaultPickUpDelay();
            player.level().addFreshEntity(drop);
        }
        BonusFx.fanfare(player);
        player.sendSystemMessage(Component.translatable("skill.msg.crystal_gain"), false);
    }

    /**
     * Usa o Cristal: volta ao ponto da morte, com imunidade a dano e invisibilidade por alguns
     * segundos. Retorna false se não houver âncora válida.
     */
    public static boolean teleportToAnchor(ServerPlayer player) {
        DeathAnchor anchor = player.getData(ModAttachments.DEATH_ANCHOR);
        if (!anchor.has()) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_anchor"), true);
            return false;
        }

        // The stored dimension string is parsed back into a level key. A malformed id or a
        // dimension the server does not return leaves target null, which ends in the no_anchor
        // message.
        ServerLevel target;
        try {
            var key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(anchor.dim()));
            target = player.level().getServer().getLevel(key);
        } catch (Exception ignored) {
            target = null;
        }
        if (target == null) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_anchor"), true);
            return false;
        }

        // Adding 0.5 to X and Z places the player in the middle of the recorded block.
        Vec3 pos = new Vec3(anchor.x() + 0.5, anchor.y(), anchor.z() + 0.5);
        boolean moved;
        try {
            // In the same level, the plain teleport is used and counted as a success. Across
            // dimensions, the level-changing overload reports success itself, with no relative
            // flags and the current rotation.
            if (target == player.level()) {
                player.teleportTo(pos.x(), pos.y(), pos.z());
                moved = true;
            } else {
                moved = player.teleportTo(target, pos.x(), pos.y(), pos.z(), java.util.Set.of(),
                        player.getYRot(), player.getXRot(), false);
            }
        } catch (Exception ignored) {
            moved = false;
        }
        if (!moved) {
            player.sendSystemMessage(Component.translatable("skill.msg.no_anchor"), true);
            return false;
        }

        long now = player.level().getGameTime();
        // These defaults of 10 and 30 seconds stay if reading the config throws. Config values are
        // clamped to 0..60 and 0..120 seconds.
        int immuneSecs = 10, invisSecs = 30;
        try {
            immuneSecs = Math.max(0, Math.min(60, Config.CRYSTAL_IMMUNE_SEC.get()));
            invisSecs = Math.max(0, Math.min(120, Config.CRYSTAL_INVIS_SEC.get()));
        } catch (Exception ignored) {
        } // fallback se o config falhar
        // Immunity is kept as an absolute end tick: 10 seconds from tick 1000 gives 1200.
        // Invisibility is an ordinary effect of invisSecs * 20 ticks at amplifier 0.
        ExplorationUtil.setImmuneUntil(player.getUUID(), now + immuneSecs * 20L);
        player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, invisSecs * 20, 0));
        BonusFx.teleport(player);
        BonusFx.fanfare(player);
        player.sendSystemMessage(Component.translatable("skill.msg.crystal_use"), true);
        return true;
    }
}
