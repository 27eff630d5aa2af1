/*
 * Drives the copy and paste editing commands end to end, as a player typing them in chat, on one
 * server started for the whole class in a temporary directory. The helpers turn each action into
 * commands or player moves: standAt places the player, select sets both corners, build lays out a
 * small fixture, and last reads the newest chat line so the tests can match replies. The tests
 * also read the static maps in CopyPaste, keyed by player name, directly, so selections,
 * clipboards and undo history carry over between tests on the shared server. Pastes finish over
 * several server ticks, so host.tick runs before any placed block is checked.
 */
package com.Telsalor.Nexus.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Core.commands.CopyPaste;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "//" editing jobs, run as the op player in creative. Each test works in its own x range. */
class CopyPasteJobsTest {
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState DIRT = Blocks.DIRT.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    /**
     * An east-facing chest is used so the tests can tell whether rotation turns block-state
     * properties as well as positions, and whether an unrotated paste keeps the facing as it was.
     */
    private static final BlockState CHEST_EAST = Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST);
    /**
     * The field is static, so JUnit makes one directory for the class, and the single server
     * started in start runs in it.
     */
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class; every test shares this server, player and level, so blocks and
        // CopyPaste state left by one test are still there in the next.
        host = Host.start(runDir);
        dev = host.player;
        level = host.server.overworld();
    }

    /** Runs a "//" command as typed in chat, where the first slash only marks a command. */
    private static int run(String command) {
        // Adding "/" to "// pos1" gives "/// pos1", the same form as the clickable load command
        // checked later. The tests expect 1 for a command that succeeds and 0 for one that is
        // refused.
        return host.run(dev, "/" + command);
    }

    private static String last(ServerPlayer player) {
        // Throws if the player has no messages yet, so each caller first runs something that
        // replies.
        List<Component> messages = player.receivedMessages();
        return messages.get(messages.size() - 1).getString();
    }

    private static void standAt(int x, int y, int z) {
        // Adding 0.5 puts the feet in the centre of block (x,y,z), so the block position that
        // pos1, pos2, copy and paste read is exactly that block.
        dev.setPos(x + 0.5, y, z + 0.5);
    }

    /** Selects the box by standing on each corner. */
    private static void select(BlockPos a, BlockPos b) {
        // Each corner command reads where the player stands at that moment, so every move has to
        // come before its own command.
        standAt(a.getX(), a.getY(), a.getZ());
        run("// pos1");
        standAt(b.getX(), b.getY(), b.getZ());
        run("// pos2");
    }

    /** A 2x1x2 test build at (x,64,0): stone, an east-facing chest, water and air. */
    private static void build(int x) {
        // The cell at (x+1,64,1) is not set, so it stays whatever the world has there; the copy
        // test expects it to count as the one air block among four.
        level.setBlock(new BlockPos(x, 64, 0), STONE, 3);
        level.setBlock(new BlockPos(x + 1, 64, 0), CHEST_EAST, 3);
        level.setBlock(new BlockPos(x, 64, 1), Blocks.WATER.defaultBlockState(), 3);
        select(new BlockPos(x, 64, 0), new BlockPos(x + 1, 64, 1));
    }

    @Test
    void posCommandsAndWandSetTheCorners() {
        standAt(3, 70, -4);
        // Standing at (3,70,-4), pos1 takes the player's block position, and the reply echoes it.
        assertEquals(1, run("// pos1"));
        assertEquals("§f[§bINC§f]: §aPos1 set to: §e3, 70, -4", last(dev));
        assertEquals(1, run("// wand"));
        // The wand is dropped as an item entity near the player rather than put in the hand, so
        // the test finds it in a box around (3,70,-4) and has the player touch it to pick it up.
        ItemEntity dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(2, 69, -5, 5, 72, -2)).getFirst();
        dropped.playerTouch(dev);
        assertTrue(dev.getMainHandItem().is(Items.GOLDEN_AXE));

        BlockPos left = new BlockPos(7, 60, 7);
        BlockPos right = new BlockPos(9, 61, 9);
        level.setBlock(right, STONE, 3);
        // A left click with the wand is cancelled (false), so the block is not broken, and it sets
        // pos1 to the clicked block; the right click on the stone below sets pos2.
        assertFalse(dev.gameMode.handleBlockBreakAction(left, Direction.UP));
        dev.gameMode.useItemOn(dev, level, dev.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(right), Direction.UP, right, false));
        // Both corner maps use the player's name as the key.
        assertEquals(left, CopyPaste.playerPos1.get("Dev"));
        assertEquals(right, CopyPaste.playerPos2.get("Dev"));
        assertTrue(last(dev).contains("Pos2 set to: §e9, 61, 9"));
    }

    @Test
    void onlyTheMarkedAxeOfAnOpSelectsAndOnlyCreativeOpsEdit() {
        BlockPos pos = new BlockPos(11, 60, 11);
        ItemStack plainAxe = new ItemStack(Items.GOLDEN_AXE);
        dev.setItemInHand(InteractionHand.MAIN_HAND, plainAxe);
        // An ordinary golden axe breaks the block normally (true) and does not set a corner.
        assertTrue(dev.gameMode.handleBlockBreakAction(pos, Direction.UP));

        ServerPlayer guest = host.login("Guest", false);
        standAt(11, 90, 11);
        run("// wand");
        // Dev holds the plain axe, so the new wand is still lying near Dev at y 90 and is taken
        // from that entity, not from Dev's hand.
        ItemStack wand = level.getEntitiesOfClass(ItemEntity.class, new AABB(dev.blockPosition()).inflate(1)).getFirst().getItem();
        guest.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // The wand itself does not let a non-op select: the break goes ahead and no pos1 is stored
        // for Guest.
        assertTrue(guest.gameMode.handleBlockBreakAction(pos, Direction.UP));
        assertFalse(CopyPaste.playerPos1.containsKey("Guest"));

        // Both conditions: creative without op, and op without creative, are refused.
        guest.setGameMode(GameType.CREATIVE);
        // host.run sends the text as typed, so "/// pos1" here is the same "// pos1" command that
        // run sends for Dev.
        assertEquals(0, host.run(guest, "/// pos1"));
        ServerPlayer op = host.login("Op", true);
        assertEquals(0, host.run(op, "/// pos1"));
        op.setGameMode(GameType.CREATIVE);
        assertEquals(1, host.run(op, "/// pos1"));
    }

    @Test
    void copyRotatePasteUndoAndClear() {
        // Undo history is shared across tests, so it is cleared first to make the undo counts
        // below predictable.
        run("// clear history");
        build(20);
        // The copy is stored relative to the player at (20,64,3): stone at offset (0,0,-3), chest
        // at (+1,0,-3), water at (0,0,-2).
        standAt(20, 64, 3);
        assertEquals(1, run("// copy"));
        assertEquals("§f[§bINC§f]: §aArea copied successfully with §e4 §ablocks: §f1 §aAir, §b1 §aFluids, §51 §aBlockEntities", last(dev));
        assertEquals(1, run("// rotate 90"));
        standAt(40, 64, 3);
        assertEquals(1, run("// paste"));
        // Six ticks are given for a four-block paste to finish before anything is checked.
        host.tick(6);
        assertTrue(last(dev).startsWith("§f[§bINC§f]: §aPaste completed!"));
        // Turned clockwise around the player: east becomes south, so (+1,0,-3) lands at (+3,0,+1).
        assertEquals(STONE, level.getBlockState(new BlockPos(43, 64, 3)));
        assertEquals(CHEST_EAST.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH), level.getBlockState(new BlockPos(43, 64, 4)));
        // Water at (0,0,-2) turns to (+2,0,0) and, with the player at (40,64,3), lands at
        // (42,64,3).
        assertTrue(level.getBlockState(new BlockPos(42, 64, 3)).is(Blocks.WATER));

        assertEquals(1, run("// undo"));
        assertEquals(AIR, level.getBlockState(new BlockPos(43, 64, 3)));
        assertEquals(AIR, level.getBlockState(new BlockPos(43, 64, 4)));
        // Only one paste was recorded, so a second undo finds nothing and returns 0.
        assertEquals(0, run("// undo"));
        assertEquals("§f[§bINC§f]: §cNothing to undo!", last(dev));

        assertEquals(1, run("// clear"));
        // After clear the clipboard is gone, and copy is refused as well.
        assertEquals(0, run("// paste"));
        assertEquals("§f[§bINC§f]: §cError: You haven't copied any area yet!", last(dev));
        assertEquals(0, run("// copy"));
    }

    @Test
    void setAndReplaceAreUndoneInReverseOrder() {
        BlockPos a = new BlockPos(60, 64, 0);
        BlockPos b = new BlockPos(61, 65, 1);
        level.setBlock(new BlockPos(60, 64, 0), DIRT, 3);
        select(a, b);
        // The box runs from (60,64,0) to (61,65,1), so 2×2×2 = 8 blocks all become stone.
        assertEquals(1, run("// set minecraft:stone"));
        assertEquals(STONE, level.getBlockState(new BlockPos(61, 65, 1)));
        level.setBlock(new BlockPos(60, 64, 0), DIRT, 3);
        // Resetting one cell to dirt leaves 8 − 1 = 7 stone blocks, and that is the count the
        // reply reports.
        assertEquals(1, run("// replace minecraft:stone minecraft:glass"));
        assertTrue(last(dev).contains("Replaced §e7 §ablocks"));
        assertEquals(DIRT, level.getBlockState(new BlockPos(60, 64, 0)));
        assertTrue(level.getBlockState(new BlockPos(61, 64, 0)).is(Blocks.GLASS));

        // The first undo reverts the replace, so glass goes back to stone; the second reverts the
        // set, restoring both the dirt and the air that were there before it.
        assertEquals(1, run("// undo"));
        assertEquals(STONE, level.getBlockState(new BlockPos(61, 64, 0)));
        assertEquals(1, run("// undo"));
        assertEquals(DIRT, level.getBlockState(new BlockPos(60, 64, 0)));
        assertEquals(AIR, level.getBlockState(new BlockPos(61, 64, 0)));

        // skipFrom keeps the "from" blocks and replaces every other one.
        assertEquals(1, run("// replace minecraft:dirt minecraft:oak_planks true"));
        assertEquals(DIRT, level.getBlockState(new BlockPos(60, 64, 0)));
        assertTrue(level.getBlockState(new BlockPos(61, 65, 1)).is(Blocks.OAK_PLANKS));
        // With the history cleared, even the replace just done cannot be undone.
        assertEquals(1, run("// clear history"));
        assertEquals(0, run("// undo"));
    }

    @Test
    void pasteFlagsSkipAirBlockEntitiesAndFluids() {
        build(80);
        // The copy is taken at (80,64,0) and pasted at (100,64,0), so every block lands exactly 20
        // blocks further along x.
        standAt(80, 64, 0);
        run("// copy");
        for (int x = 100; x <= 101; x++) for (int z = 0; z <= 1; z++) level.setBlock(new BlockPos(x, 64, z), DIRT, 3);
        standAt(100, 64, 0);
        assertEquals(1, run("// paste -abw"));
        host.tick(6);
        // The reply still counts one air block, one fluid and one block entity, so the counts
        // describe the clipboard and not what the flags let through.
        assertTrue(last(dev).contains("§f1 §aAir, §b1 §aFluids, §51 §aBlockEntities"));
        // Only the stone is placed; the chest, water and air cells keep the dirt laid down before
        // the paste.
        assertEquals(STONE, level.getBlockState(new BlockPos(100, 64, 0)));
        assertEquals(DIRT, level.getBlockState(new BlockPos(101, 64, 0)));
        assertEquals(DIRT, level.getBlockState(new BlockPos(100, 64, 1)));
        assertEquals(DIRT, level.getBlockState(new BlockPos(101, 64, 1)));
        assertEquals(1, run("// paste"));
        // The first paste is still running because no tick has passed, so a second one is refused.
        assertEquals(0, run("// paste"));
        assertEquals("§f[§bINC§f]: §cError: You already have a paste in progress!", last(dev));
        host.tick(6);
        // Without flags, the air cell is pasted too and clears the dirt under it.
        assertEquals(AIR, level.getBlockState(new BlockPos(101, 64, 1)));
        assertEquals(CHEST_EAST, level.getBlockState(new BlockPos(101, 64, 0)));
    }

    @Test
    void rotationTakesOnlyQuarterTurns() {
        build(120);
        run("// copy");
        // 45 is refused with an error, and the rotation is left unchanged.
        assertEquals(0, run("// rotate 45"));
        assertEquals("§f[§bINC§f]: §cError: Rotation must be a multiple of 90 degrees!", last(dev));
        assertEquals(1, run("// rotate 450"));
        // 450 is accepted and stored as 90, one full turn less.
        assertEquals(90, CopyPaste.playerSessions.get("Dev").rotation);
        // A negative angle is refused, and the stored 90 stays as it was.
        assertEquals(0, run("// rotate -90"));
        assertEquals(90, CopyPaste.playerSessions.get("Dev").rotation);
    }

    @Test
    void savedSchematicIsListedLoadedAndPastedElsewhere() throws Exception {
        build(140);
        standAt(140, 64, 0);
        // The load reply later reports 3 blocks for this 2×1×2 build, one fewer than the plain
        // copy, so the -a copy leaves out the air cell.
        assertEquals(1, run("// copy -a"));
        assertEquals(1, run("// save round_trip"));
        // The file is looked for relative to the process's working directory, not under runDir.
        assertTrue(Files.isRegularFile(Path.of("config/infinitynexuscore/schematics/round_trip.nbt")));

        assertEquals(1, run("// schematic list"));
        Component entry = dev.receivedMessages().stream().filter(m -> m.getString().contains("[§e§oround_trip§f]")).findFirst().orElseThrow();
        // The list entry carries a run-command click event, and the test runs exactly what a click
        // would send.
        String load = ((ClickEvent.RunCommand) entry.getStyle().getClickEvent()).command();
        assertEquals("/// load round_trip", load);
        run("// clear");
        assertEquals(1, host.run(dev, load));
        assertEquals("§f[§bINC§f]: §aSchematic §eround_trip.nbt §aloaded with §e3 §ablocks, use §e// paste §ato place it", last(dev));
        // The loaded clipboard is flagged as coming from a schematic, unlike one made by copy.
        assertTrue(CopyPaste.playerSessions.get("Dev").isSchematic);

        standAt(160, 70, 0);
        run("// paste");
        host.tick(5);
        // The copy was taken standing on the stone, so after loading, the stone lands at the
        // pasting player's own position (160,70,0).
        assertEquals(STONE, level.getBlockState(new BlockPos(160, 70, 0)));
        assertEquals(CHEST_EAST, level.getBlockState(new BlockPos(161, 70, 0)));
        assertTrue(level.getBlockState(new BlockPos(160, 70, 1)).is(Blocks.WATER));
        assertEquals(0, run("// load missing"));
    }

    @Test
    void tpoMovesToTheNamedPlayer() {
        ServerPlayer other = host.login("Traveler", false);
        other.setPos(300.5, 80, -40.5);
        assertEquals(1, run("// tpo Traveler"));
        // Dev is moved to Traveler's exact position, half blocks included.
        assertEquals(new Vec3(300.5, 80, -40.5), dev.position());
        assertEquals(0, run("// tpo Nobody"));
    }

    @Test
    void helpListsTheCommands() {
        int before = dev.receivedMessages().size();
        assertEquals(1, run("// help"));
        // Help sends 13 lines, a header followed by the command lines, and the header is the first
        // message after the count taken above.
        assertEquals(13, dev.receivedMessages().size() - before);
        assertEquals("§f[§bINC§f]: Usable Commandos Help", dev.receivedMessages().get(before).getString());
    }
}
