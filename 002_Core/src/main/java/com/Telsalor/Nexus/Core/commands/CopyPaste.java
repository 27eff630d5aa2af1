/*
 * Registers one command tree under the literal "//" and holds the per-player state that its
 * subcommand handlers read and write. The four static maps are keyed by the player's display name
 * string, so every handler that looks up a player's selection, clipboard or history reaches the
 * same shared entries. Pos handlers fill the two corner maps. Copy needs both corners and writes
 * the clipboard map, save reads that clipboard, and clear removes entries. The constructor does
 * the registration, so it has to run against the server's dispatcher for any of these commands to
 * exist.
 */
package com.Telsalor.Nexus.Core.commands;

import com.Telsalor.Nexus.Core.commands.cp.Clear;
import com.Telsalor.Nexus.Core.commands.cp.CopiedArea;
import com.Telsalor.Nexus.Core.commands.cp.Copy;
import com.Telsalor.Nexus.Core.commands.cp.Export;
import com.Telsalor.Nexus.Core.commands.cp.Help;
import com.Telsalor.Nexus.Core.commands.cp.Import;
import com.Telsalor.Nexus.Core.commands.cp.Paste;
import com.Telsalor.Nexus.Core.commands.cp.PasteHistory;
import com.Telsalor.Nexus.Core.commands.cp.Pos;
import com.Telsalor.Nexus.Core.commands.cp.Replace;
import com.Telsalor.Nexus.Core.commands.cp.Rotate;
import com.Telsalor.Nexus.Core.commands.cp.SchematicList;
import com.Telsalor.Nexus.Core.commands.cp.Set;
import com.Telsalor.Nexus.Core.commands.cp.Tpo;
import com.Telsalor.Nexus.Core.commands.cp.Undo;
import com.Telsalor.Nexus.Core.commands.cp.Wand;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.permissions.Permissions;

/**
 * Has no instance state: building it registers the commands as a side effect, and all data lives
 * in the static maps below.
 */
public class CopyPaste{
    /**
     * Per-player undo history deques. The "clear history" subcommand removes a player's whole
     * entry in one step.
     */
    public static Map<String, Deque<PasteHistory>> playerHistory = new HashMap<>();
    /**
     * Per-player clipboard. Copy replaces the entry on every run, save reads it, and plain "clear"
     * removes it. An absent entry means nothing has been copied yet.
     */
    public static Map<String, CopiedArea> playerSessions = new HashMap<>();
    /**
     * First selection corner per player. Copy refuses to run until this map and playerPos2 both
     * hold an entry for the player.
     */
    public static Map<String, BlockPos> playerPos1 = new HashMap<>();
    /**
     * Second selection corner per player. Plain "clear" removes it along with the first corner and
     * the clipboard.
     */
    public static Map<String, BlockPos> playerPos2 = new HashMap<>();

    /**
     * The requirement sits on the root literal, so a source sees no "//" subcommand at all unless
     * it is a player, is in creative mode and holds owner-level command permission. The optional
     * skipFrom boolean under replace reuses the same handler as the two-argument form, so Replace
     * has to work whether or not that argument was given. Degrees is parsed as an integer of at
     * least 0, so a negative value is rejected before Rotate runs.
     */
    public CopyPaste(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context){
        // For copy and paste, each flag letter switches one category off. The three booleans are
        // air, block entities and fluids, in that order, and a letter that is present passes
        // false. For example "-aw" passes (false, true, false): air and fluids off, block entities
        // on. Bare "copy" or "paste" passes (true, true, true). Each combination is its own
        // literal, so letters must be typed in the order a, b, w; "-ba" is not a registered form.
        dispatcher.register(
            Commands.literal("//")
                .requires(source -> source.getPlayer() != null && source.getPlayer().isCreative()
                        && source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                .then(Commands.literal("pos1")
                    .executes(Pos::pos1)
                )
                .then(Commands.literal("pos2")
                    .executes(Pos::pos2)
                )
                .then(Commands.literal("undo")
                    .executes(Undo::undo)
                )
                .then(Commands.literal("wand")
                    .executes(Wand::give)
                )
                .then(Commands.literal("help")
                    .executes(Help::help)
                )
                .then(Commands.literal("tpo")
                    .then(Commands.argument("player", StringArgumentType.word())
                        .executes(Tpo::tpo)
                    )
                )
                .then(Commands.literal("clear")
                    .executes(Clear::clear)
                    .then(Commands.literal("history")
                        .executes(Clear::history)
                    )
                )
                .then(Commands.literal("rotate")
                    .then(Commands.argument("degrees", IntegerArgumentType.integer(0))
                        .executes(Rotate::rotate)
                    )
                )
                .then(Commands.literal("set")
                    .then(Commands.argument("block", BlockStateArgument.block(context))
                        .executes(Set::set)
                    )
                )
                .then(Commands.literal("replace")
                    .then(Commands.argument("from", BlockStateArgument.block(context))
                        .then(Commands.argument("to", BlockStateArgument.block(context))
                            .executes(Replace::replace)
                            .then(Commands.argument("skipFrom", BoolArgumentType.bool())
                                .executes(Replace::replace)
                            )
                        )
                    )
                )
                .then(Commands.literal("schematic")
                    .then(Commands.literal("list")
                        .executes(SchematicList::list)
                    )
                )
                .then(Commands.literal("load")
                    .then(Commands.argument("name", StringArgumentType.word())
                        .executes(Import::load)
                    )
                )
                .then(Commands.literal("save")
                    .then(Commands.argument("name", StringArgumentType.word())
                        .executes(Export::save)
                    )
                )
                .then(Commands.literal("copy")
                    .then(Commands.literal("-a")
                        .executes(ctx -> Copy.copy(ctx, false, true, true))
                    )
                    .then(Commands.literal("-b")
                        .executes(ctx -> Copy.copy(ctx, true, false, true))
                    )
                    .then(Commands.literal("-w")
                        .executes(ctx -> Copy.copy(ctx, true, true, false))
                    )
                    .then(Commands.literal("-ab")
                        .executes(ctx -> Copy.copy(ctx, false, false, true))
                    )
                    .then(Commands.literal("-aw")
                        .executes(ctx -> Copy.copy(ctx, false, true, false))
                    )
                    .then(Commands.literal("-bw")
                        .executes(ctx -> Copy.copy(ctx, true, false, false))
                    )
                    .then(Commands.literal("-abw")
                        .executes(ctx -> Copy.copy(ctx, false, false, false))
                    )
                    .executes(ctx -> Copy.copy(ctx, true, true, true))
                )
                .then(Commands.literal("paste")
                    .then(Commands.literal("-a")
                        .executes(ctx -> Paste.paste(ctx, false, true, true))
                    )
                    .then(Commands.literal("-b")
                        .executes(ctx -> Paste.paste(ctx, true, false, true))
                    )
                    .then(Commands.literal("-w")
                        .executes(ctx -> Paste.paste(ctx, true, true, false))
                    )
                    .then(Commands.literal("-ab")
                        .executes(ctx -> Paste.paste(ctx, false, false, true))
                    )
                    .then(Commands.literal("-aw")
                        .executes(ctx -> Paste.paste(ctx, false, true, false))
                    )
                    .then(Commands.literal("-bw")
                        .executes(ctx -> Paste.paste(ctx, true, false, false))
                    )
                    .then(Commands.literal("-abw")
                        .executes(ctx -> Paste.paste(ctx, false, false, false))
                    )
                    .executes(ctx -> Paste.paste(ctx, true, true, true))
                )
        );
    }
}
