/*
 * Registers the operator-only /skilladmin points tree with give, set, take, reset and get, each
 * aimed at a target player. The give, set and take handlers, and reset when given a branch, check
 * the branch through checkBranch first. Each of the four handlers reads the player's POINTS
 * attachment, builds the new wallet, writes it back with setData and reports with broadcast
 * feedback. They return 1 on success and 0 when they reject input. The get forms read nothing
 * themselves and hand the target player to SkillCommand's status and info reports.
 */
package com.telsalor.nexus.points;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Admin command: {@code /skilladmin}.
 *
 * <p>All subcommands require op level 2 (gamemaster). They edit a player's
 * point wallet directly.
 *
 * <p>{@code /skilladmin points give} grants through {@link PointCap#grant};
 * {@code set} clamps to {@link PointCap#capFor}.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class SkillAdminCommand {

    private SkillAdminCommand() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // Suggestions come from branchIds() but do not limit what may be typed, since word()
        // accepts any token. This prebuilt node is attached only under give, while set, take,
        // reset and get each build their own ramo argument with the same suggestions.
        var branchArg = Commands.argument("ramo", StringArgumentType.word())
                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(branchIds(), b));

        // The permission requirement sits on the root literal, so every subcommand below inherits
        // the level-2 check. The qtd arguments are bounded below by 0, so negative amounts fail
        // while parsing. For reset and get the player node carries its own executes, which makes
        // the branch argument optional there.
        event.getDispatcher().register(Commands.literal("skilladmin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("points")
                        .then(Commands.literal("give")
                                .then(Commands.argument("jogador", EntityArgument.player())
                                        .then(branchArg
                                                .then(Commands.argument("qtd", IntegerArgumentType.integer(0))
                                                        .executes(ctx -> give(ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "jogador"),
                                                                StringArgumentType.getString(ctx, "ramo"),
                                                                IntegerArgumentType.getInteger(ctx, "qtd")))))))
                        .then(Commands.literal("set")
                                .then(Commands.argument("jogador", EntityArgument.player())
                                        .then(Commands.argument("ramo", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(branchIds(), b))
                                                .then(Commands.argument("qtd", IntegerArgumentType.integer(0))
                                                        .executes(ctx -> set(ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "jogador"),
                                                                StringArgumentType.getString(ctx, "ramo"),
                                                                IntegerArgumentType.getInteger(ctx, "qtd")))))))
                        .then(Commands.literal("take")
                                .then(Commands.argument("jogador", EntityArgument.player())
                                        .then(Commands.argument("ramo", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(branchIds(), b))
                                                .then(Commands.argument("qtd", IntegerArgumentType.integer(0))
                                                        .executes(ctx -> take(ctx.getSource(),
                                                                EntityArgument.getPlayer(ctx, "jogador"),
                                                                StringArgumentType.getString(ctx, "ramo"),
                                                                IntegerArgumentType.getInteger(ctx, "qtd")))))))
                        .then(Commands.literal("reset")
                                .then(Commands.argument("jogador", EntityArgument.player())
                                        .executes(ctx -> reset(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "jogador"), null))
                                        .then(Commands.argument("ramo", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(branchIds(), b))
                                                .executes(ctx -> reset(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "jogador"),
                                                        StringArgumentType.getString(ctx, "ramo"))))))
                        .then(Commands.literal("get")
                                .then(Commands.argument("jogador", EntityArgument.player())
                                        .executes(ctx -> {
                                            // Runs the same report as /skill status but for the
                                            // named player, with the output going to the issuing
                                            // operator.
                                            SkillCommand.sendStatus(ctx.getSource(),
                                                    EntityArgument.getPlayer(ctx, "jogador"));
                                            return 1;
                                        })
                                        .then(Commands.argument("ramo", StringArgumentType.word())
                                                .suggests((ctx, b) -> SharedSuggestionProvider.suggest(branchIds(), b))
                                                .executes(ctx -> {
                                                    // sendInfo checks the branch itself and prints the
                                                    // unknown-branch failure, so there is no checkBranch
                                                    // call here; the command result is 1 whichever way
                                                    // that check goes.
                                                    SkillCommand.sendInfo(ctx.getSource(),
                                                            EntityArgument.getPlayer(ctx, "jogador"),
                                                            StringArgumentType.getString(ctx, "ramo"));
                                                    return 1;
                                                }))))));
    }

    /**
     * Feeds tab completion only; checkBranch does the actual validation.
     */
    private static List<String> branchIds() {
        return Branches.all().stream().map(Branches.Def::id).toList();
    }

    /**
     * Validates the branch id, sending an "unknown branch" error (same
     * message {@link SkillCommand} uses) when invalid.
     */
    private static String checkBranch(CommandSourceStack src, String branch) {
        // Branches.byId is the only validity test, so typed ids that match no branch stop here and
        // the caller returns 0.
        if (Branches.byId(branch) == null) {
            src.sendFailure(Component.translatable("skill.cmd.unknown_branch", branch));
            return null;
        }
        return branch;
    }

    private static String playerName(ServerPlayer player) {
        return player.getName().getString();
    }

    private static int give(CommandSourceStack src, ServerPlayer target, String raw, int qtd) {
        String branch = checkBranch(src, raw);
        // Zero passes the parser's lower bound but is rejected here, returning 0 without any
        // message.
        if (branch == null || qtd <= 0) {
            return 0;
        }
        SkillPoints wallet = target.getData(ModAttachments.POINTS);
        SkillPoints updated = PointCap.grant(target, wallet, branch, qtd);
        // The updated wallet is written back explicitly, and the old wallet is still read below to
        // measure the change.
        target.setData(ModAttachments.POINTS, updated);
        // Reports the balance after the grant minus the balance before, not the requested qtd: a
        // balance of 10 that ends at 15 reports 5 even if 20 was asked for.
        int actuallyGiven = updated.points(branch) - wallet.points(branch);
        // Passing true sends the feedback to other operators as well as the executor, unlike the
        // player command's non-broadcast reports.
        src.sendSuccess(() -> Component.translatable("skill.cmd.admin_give",
                actuallyGiven, Branches.name(branch), playerName(target)), true);
        return 1;
    }

    private static int set(CommandSourceStack src, ServerPlayer target, String raw, int qtd) {
        String branch = checkBranch(src, raw);
        // ServerTree.get below needs the server, so without one the command returns 0 before
        // touching the wallet.
        if (branch == null || src.getServer() == null) {
            return 0;
        }
        SkillPoints wallet = target.getData(ModAttachments.POINTS);
        int cap = PointCap.capFor(ServerTree.get(src.getServer()), branch);
        // Requests above the branch cap are lowered to it: qtd 50 with a cap of 30 sets 30, and
        // the message reports 30.
        int capped = Math.min(qtd, cap);
        // Set works as spend-everything then add: with a balance of 12, spending 12 leaves 0
        // before capped is added.
        SkillPoints updated = wallet.spend(branch, wallet.points(branch));
        // addPoints is skipped for zero, so setting 0 leaves the branch just emptied.
        if (capped > 0) {
            updated = updated.addPoints(branch, capped);
        }
        target.setData(ModAttachments.POINTS, updated);
        src.sendSuccess(() -> Component.translatable("skill.cmd.admin_set",
                capped, Branches.name(branch), playerName(target)), true);
        // Unlike the other handlers, set also shows the same message on the target player's
        // overlay.
        target.sendOverlayMessage(Component.translatable("skill.cmd.admin_set",
                capped, Branches.name(branch), playerName(target)));
        return 1;
    }

    private static int take(CommandSourceStack src, ServerPlayer target, String raw, int qtd) {
        String branch = checkBranch(src, raw);
        if (branch == null) {
            return 0;
        }
        SkillPoints wallet = target.getData(ModAttachments.POINTS);
        // Removal never exceeds the current balance: a balance of 5 with qtd 8 removes 5 and the
        // message reports 5.
        int removed = Math.min(qtd, wallet.points(branch));
        SkillPoints updated = wallet.spend(branch, removed);
        target.setData(ModAttachments.POINTS, updated);
        src.sendSuccess(() -> Component.translatable("skill.cmd.admin_take",
                removed, Branches.name(branch), playerName(target)), true);
        return 1;
    }

    /**
     * raw is null when the player node's own executes runs, which resets every branch instead of
     * one.
     */
    private static int reset(CommandSourceStack src, ServerPlayer target, String raw) {
        SkillPoints wallet = target.getData(ModAttachments.POINTS);
        if (raw != null) {
            String branch = checkBranch(src, raw);
            if (branch == null) {
                return 0;
            }
            // Spending the whole balance zeroes only this branch and leaves the others as they
            // were.
            SkillPoints updated = wallet.spend(branch, wallet.points(branch));
            target.setData(ModAttachments.POINTS, updated);
            src.sendSuccess(() -> Component.translatable("skill.cmd.admin_reset",
                    Branches.name(branch), playerName(target)), true);
            return 1;
        }
        SkillPoints updated = wallet;
        // Each spend applies to the wallet produced by the previous step, so all branches reach
        // zero before the single setData write. The reset_all text then takes the branch name's
        // place in the shared message.
        for (Branches.Def def : Branches.all()) {
            updated = updated.spend(def.id(), updated.points(def.id()));
        }
        target.setData(ModAttachments.POINTS, updated);
        src.sendSuccess(() -> Component.translatable("skill.cmd.admin_reset",
                Component.translatable("skill.cmd.reset_all"), playerName(target)), true);
        return 1;
    }
}
