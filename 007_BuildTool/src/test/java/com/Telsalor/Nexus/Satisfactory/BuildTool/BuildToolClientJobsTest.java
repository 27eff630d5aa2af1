/*
 * Starts the program with a prepared run directory and plays the build tool through both the
 * client and the server: switching modes, picking and placing blueprints, search, colours and
 * materials, managing saved blueprints, copying and clearing areas, dismantling and protecting
 * built structures, and receiving blueprints on login. BeforeAll writes the server blueprints, a
 * progression file, two client blueprints and a config before Host.start, then lays a stone floor
 * and gives the player the tool. The host, the player dev, the level and the tool's mode are
 * shared by every test, so BeforeEach closes any screen, returns to construction mode and clears
 * shown messages, and each test works at its own spot.
 */
package com.Telsalor.Nexus.Satisfactory.BuildTool;

import static com.Telsalor.Nexus.Satisfactory.BuildTool.Fixtures.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Satisfactory.BuildTool.client.ClientStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.KeyBindings;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.BlueprintEditorScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.BuildToolScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.ClearModeScreen;
import com.Telsalor.Nexus.Satisfactory.BuildTool.client.gui.ColorButton;
import com.Telsalor.Nexus.Satisfactory.BuildTool.events.BuildToolProtectionEvents;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.BuildTool;
import com.Telsalor.Nexus.Satisfactory.BuildTool.item.ModItems;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.PlacedStructure;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.ServerStructureTracker;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructureLoader;
import com.Telsalor.Nexus.Satisfactory.BuildTool.utils.StructurePreview;

import host.Host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The client jobs of the build tool, played through the client of the started program. */
class BuildToolClientJobsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The blueprint files must exist before Host.start so the program finds them at start-up.
        Fixtures.serverBlueprints(runDir);
        // Dev has reached tier 2 with the subtier Alpha, so both server blueprints are his.
        UUID devId = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
        Path progression = runDir.resolve("config/InfinityNexus/progression");
        Files.createDirectories(progression);
        // Iron is among the unlocked materials, which is what the materials panel in
        // swatchesSetColourAndMaterial is expected to offer.
        Files.writeString(progression.resolve(devId + ".json"), "{\"player\": \"" + devId
                + "\", \"tier\": 2, \"completedSubtiers\": [\"Alpha\"], \"unlockedMaterials\": [\"Stone\", \"Iron\"]}");
        // Two blueprints of his own, for the Blueprints tab.
        Path client = runDir.resolve("config/InfinityNexus/structures/client");
        Files.createDirectories(client);
        for (String name : List.of("My Shed", "Old Hut")) {
            // The file name is the lower-cased name with spaces turned into underscores, so My
            // Shed becomes my_shed.json, the name blueprintsTabDeletesEditsAndRenames checks.
            Files.writeString(client.resolve(name.toLowerCase().replace(' ', '_') + ".json"), "{\"name\": \"" + name
                    + "\", \"author\": \"Dev\", \"category\": \"custom\", \"guiPath\": \"custom\", \"pattern\": [[[\"minecraft:stone\"]]]}");
        }
        // Two blocks a tick, so a build can be seen half done.
        Files.writeString(runDir.resolve("config/satisfactory_build_tool-common.toml"), "blocks_per_tick = 2\n");
        host = Host.start(runDir);
        dev = host.player;
        level = host.server.overworld();
        // A 61 x 61 stone floor at y = 63, from -30 to 30 on x and z, under every position the
        // tests aim at or build on; flag 3 updates neighbours and sends the change to clients.
        for (int x = -30; x <= 30; x++) {
            for (int z = -30; z <= 30; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
        }
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUILD_TOOL.get()));
        // The server sends the unlocked blueprints when the player joins (the client is up by now).
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev));
        // One tick lets the sync reach the client before any test runs.
        host.tick(1);
    }

    @BeforeEach
    void construction() {
        // These resets undo what earlier tests leave in the shared static state.
        host.client.setScreen(null);
        setMode(BuildTool.BuildMode.CONSTRUCTION);
        host.client.player.shownMessages().clear();
    }

    /** Presses the mode key (M) until the tool is in that mode. */
    private static void setMode(BuildTool.BuildMode mode) {
        // At most five presses; if the mode is not reached by then the assertion fails instead of
        // looping forever.
        for (int i = 0; i < 5 && BuildTool.getMode() != mode; i++) {
            host.pressKey(KeyBindings.DESTRUCTION_MODE_KEY);
            host.tick(1);
        }
        assertEquals(mode, BuildTool.getMode());
    }

    /** Stands the player above a block of the floor, looking straight down at it. */
    private static void lookDownAt(BlockPos floor) {
        dev.setPos(floor.getX() + 0.5, floor.getY() + 4, floor.getZ() + 0.5);
        dev.setYRot(0);
        dev.setXRot(90);
        host.tick(1);
    }

    /** A right click in the air with the held tool: its use on the client, then on the server. */
    private static void use(boolean sneaking) {
        // The client-side use runs first, with sneaking set for it alone, then the server-side
        // use, and the tick lets what they send be handled.
        host.client.player.setShiftKeyDown(sneaking);
        host.client.player.getMainHandItem().getItem().use(host.client.level, host.client.player, InteractionHand.MAIN_HAND);
        host.client.player.setShiftKeyDown(false);
        dev.gameMode.useItem(dev, level, dev.getMainHandItem(), InteractionHand.MAIN_HAND);
        host.tick(1);
    }

    private static String shown() {
        // Joins every message shown to the client player, one per line, so tests can search for a
        // translation key.
        return String.join("\n", host.client.player.shownMessages().stream().map(Component::getString).toList());
    }

    private static List<ColorButton> colourButtons() {
        // Buttons are collected in the screen's child order, the index order
        // swatchesSetColourAndMaterial relies on.
        List<ColorButton> out = new ArrayList<>();
        host.client.screen.children().forEach(c -> {
            if (c instanceof ColorButton b) out.add(b);
        });
        return out;
    }

    /** Opens the builder, picks the blueprint from the Walls grid (second tile: Test Wall) and selects it. */
    private static void selectTestWall() {
        use(false);
        host.click(180, 200);
        host.tick(1);
        host.click(host.widget("gui.satisfactory_build_tool.info.select"));
        host.tick(1);
    }

    /** Aims at the floor block, selects Test Wall (its preview goes where the player aims) and sneak-clicks: the server builds it. */
    private static PlacedStructure buildTestWall(BlockPos floor) {
        setMode(BuildTool.BuildMode.CONSTRUCTION);
        lookDownAt(floor);
        selectTestWall();
        use(true);
        host.tick(5);
        // The preview goes on the block above the aimed floor, so that is where the server tracker
        // is asked for the built wall.
        return ServerStructureTracker.get(level).getStructureAt(floor.above());
    }

    @Test
    void modeKeyCyclesWithMessageAndHud() {
        // In construction mode the right-click hint is not in the HUD; after one press of the mode
        // key it appears.
        assertFalse(host.screenText().contains("RClick: overlay.satisfactory_build_tool.mouse.action"));
        host.pressKey(KeyBindings.DESTRUCTION_MODE_KEY);
        host.tick(1);
        assertEquals(BuildTool.BuildMode.DESTRUCTION, BuildTool.getMode());
        assertTrue(shown().contains("message.satisfactory_build_tool.mode_destruction"));
        assertTrue(host.screenText().contains("RClick: overlay.satisfactory_build_tool.mouse.action"));
    }

    @Test
    void builderScreenPreviewKeysAndPlacement() {
        BlockPos floor = new BlockPos(4, 63, 4);
        lookDownAt(floor);
        use(false);
        assertInstanceOf(BuildToolScreen.class, host.client.screen);
        assertTrue(host.screenText().contains("Walls"));
        assertTrue(host.screenText().contains("Test Wall"));
        host.click(180, 200);
        host.tick(1);
        assertTrue(host.screenText().contains("A granite-coloured wall"));
        host.click(host.widget("gui.satisfactory_build_tool.info.select"));
        host.tick(1);
        assertNull(host.client.screen);
        assertEquals("Test Wall", BuildTool.getSelectedStructure().getName());
        // The hologram shows where the player aims.
        assertEquals(floor.above(), StructurePreview.getPreviewPosition());
        Direction facing = StructurePreview.getPreviewDirection();
        // Rotation only has to change the facing; the new direction is not checked.
        host.pressKey(KeyBindings.ROTATE_KEY);
        host.tick(1);
        assertNotEquals(facing, StructurePreview.getPreviewDirection());
        // FIX, MOVE_UP and MOVE_EAST are pressed before one tick; the position shows the fix held
        // the preview while the moves shifted it one up and one east from floor.above().
        host.pressKey(KeyBindings.FIX_KEY);
        host.pressKey(KeyBindings.MOVE_UP_KEY);
        host.pressKey(KeyBindings.MOVE_EAST_KEY);
        host.tick(1);
        assertTrue(StructurePreview.isFixed());
        assertEquals(floor.above().above().east(), StructurePreview.getPreviewPosition());
        // Selecting the same blueprint again keeps it fixed where it was, facing the same way.
        Direction turned = StructurePreview.getPreviewDirection();
        selectTestWall();
        assertTrue(StructurePreview.isFixed());
        assertEquals(floor.above().above().east(), StructurePreview.getPreviewPosition());
        assertEquals(turned, StructurePreview.getPreviewDirection());
        host.pressKey(KeyBindings.ZOOP_KEY);
        host.tick(1);
        assertTrue(StructurePreview.isZoopEnabled());
        // Cycling moves to Test Tower, and a second press comes back to Test Wall.
        host.pressKey(KeyBindings.CYCLE_STRUCTURE_KEY);
        host.tick(1);
        assertEquals("Test Tower", BuildTool.getSelectedStructure().getName());
        // Another blueprint starts its preview afresh, no longer fixed.
        assertFalse(StructurePreview.isFixed());
        host.pressKey(KeyBindings.CYCLE_STRUCTURE_KEY);
        host.tick(1);
        assertEquals("Test Wall", BuildTool.getSelectedStructure().getName());

        // Sneak-right-click: the server builds blocks_per_tick (2) blocks a tick, then tracks the box.
        use(true);
        host.tick(1);
        int placed = 0;
        // Counts non-air blocks in the 7 x 2 x 7 box over the floor; a count from 1 to 5 shows
        // blocks are going in but the build is not done yet.
        for (BlockPos p : BlockPos.betweenClosed(floor.offset(-3, 1, -3), floor.offset(3, 2, 3))) {
            if (!level.getBlockState(p).isAir()) placed++;
        }
        assertTrue(placed > 0 && placed < 6, "placed " + placed);
        // Three more ticks let the build finish and the box be tracked on the server and reach the
        // client's tracker, both checked below.
        host.tick(3);
        PlacedStructure box = ServerStructureTracker.get(level).getStructureAt(floor.above());
        assertNotNull(box);
        assertEquals("Test Wall", box.structureName());
        assertNotNull(ClientStructureTracker.findStructureAt(floor.above(), host.client.level));
    }

    @Test
    void searchMatchingADescriptionSelectsTheTileShown() {
        use(false);
        host.click(170, 55);
        host.type("granite");
        host.tick(1);
        // Only Test Wall matches (by its description); it is the first tile, where the click lands.
        host.click(180, 110);
        host.tick(1);
        assertTrue(host.screenText().contains("A granite-coloured wall"));
    }

    @Test
    void swatchesSetColourAndMaterial() {
        use(false);
        host.click(host.widget("gui.satisfactory_build_tool.tab.customizer"));
        // Swatch 14 must set colour 14, so a button's place in the child list matches the colour
        // it sets.
        host.click(colourButtons().get(14));
        host.tick(1);
        assertEquals(14, BuildTool.getColor(dev.getMainHandItem()));
        use(false);
        host.click(host.widget("gui.satisfactory_build_tool.tab.customizer"));
        host.click(host.widget("gui.satisfactory_build_tool.customizer.materials"));
        assertTrue(host.screenText().contains("Iron"));
        // Iron is offered because the progression file unlocks it.
        host.click(host.widget("Iron"));
        host.tick(1);
        assertEquals("Iron", BuildTool.getMaterial(dev.getMainHandItem()));
    }

    @Test
    void blueprintsTabDeletesEditsAndRenames() {
        Path client = runDir.resolve("config/InfinityNexus/structures/client");
        use(false);
        host.click(host.widget("gui.satisfactory_build_tool.tab.blueprints"));
        host.tick(1);
        assertTrue(host.screenText().contains("My Shed"));
        // Tiles are sorted by name: My Shed, then Old Hut.
        host.click(180, 200);
        host.tick(1);
        // Delete asks for confirmation; after yes the file is gone and the builder screen is shown
        // again.
        host.click(host.widget("gui.satisfactory_build_tool.delete"));
        host.click(host.widget("gui.yes"));
        assertFalse(Files.exists(client.resolve("old_hut.json")));
        assertInstanceOf(BuildToolScreen.class, host.client.screen);

        host.tick(1);
        // With Old Hut gone, My Shed is the only tile left, at the first position.
        host.click(180, 110);
        host.tick(1);
        host.click(host.widget("gui.satisfactory_build_tool.edit"));
        assertInstanceOf(BlueprintEditorScreen.class, host.client.screen);
        assertTrue(host.screenText().contains("gui.satisfactory_build_tool.editor.title"));
        // The name field is the second child of the editor screen.
        AbstractWidget nameField = (AbstractWidget) host.client.screen.children().get(1);
        host.click(nameField);
        // Seven backspaces, one per character of My Shed, empty the field before the new name is
        // typed.
        for (int i = 0; i < "My Shed".length(); i++) host.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        host.type("Big Barn");
        host.click(host.widget("gui.satisfactory_build_tool.info.save"));
        // Saving under a new name moves the file: my_shed.json is removed and big_barn.json is
        // written from the new name.
        assertFalse(Files.exists(client.resolve("my_shed.json")));
        assertTrue(Files.exists(client.resolve("big_barn.json")));
        assertNotNull(StructureLoader.getClientStructure("Big Barn"));
    }

    @Test
    void copyModeSavesTheAreaAndOpensTheEditor() {
        // A single plank at y = 64 on the stone floor is the only non-stone block in the copied
        // box.
        level.setBlock(new BlockPos(-6, 64, -6), Blocks.OAK_PLANKS.defaultBlockState(), 3);
        setMode(BuildTool.BuildMode.COPY);
        lookDownAt(new BlockPos(-6, 64, -6));
        // The two corners (-6, 64, -6) and (-5, 63, -5) span a 2 x 2 x 2 box.
        use(true);
        lookDownAt(new BlockPos(-5, 63, -5));
        use(true);
        assertInstanceOf(BlueprintEditorScreen.class, host.client.screen);
        StructureLoader.StructureData copy = StructureLoader.getClientStructures().stream()
                .filter(s -> s.getName().startsWith("custom_structure_")).findFirst().orElseThrow();
        assertEquals(2, copy.getWidth());
        assertEquals(2, copy.getHeight());
        // The pattern is indexed [y][z][x] from the minimum corner, so [1][0][0] is y 64, z -6, x
        // -6, the plank.
        assertEquals("minecraft:oak_planks", copy.getPattern().get(1).get(0).get(0));
        assertTrue(Files.exists(runDir.resolve("config/InfinityNexus/structures/client/" + copy.getFileName())));
    }

    @Test
    void clearModeClearsOrFlattensTheSelection() {
        BlockPos a = new BlockPos(10, 63, -12);
        // Dirt fills the 2 x 2 x 2 box from a.above() to a.offset(1, 2, 1) on top of the stone.
        for (BlockPos p : BlockPos.betweenClosed(a.above(), a.offset(1, 2, 1))) level.setBlock(p, Blocks.DIRT.defaultBlockState(), 3);
        setMode(BuildTool.BuildMode.CLEAR);
        // From the top of the dirt to the floor beside it: a 3x3x3 box.
        lookDownAt(a.offset(0, 2, 0));
        use(true);
        lookDownAt(a.offset(2, 0, 2));
        use(true);
        // After two corners only a confirmation prompt is shown; the third sneak-click, at (11,
        // 65, -11) inside the box, opens the dialog.
        assertTrue(shown().contains("message.satisfactory_build_tool.clear_confirm_prompt"));
        lookDownAt(a.offset(1, 2, 1));
        use(true);
        assertInstanceOf(ClearModeScreen.class, host.client.screen);
        assertTrue(host.screenText().contains("gui.satisfactory_build_tool.clear_mode.flatten"));
        // Clear is the left one of the three buttons under the area.
        host.click(69 + 46, 171);
        // In ClearModeScreen's layout 69 is clearBtnX, so winX is 53, and 46 is half the 92 px
        // button; 171 is btnY + 10, the middle of the 20 px row. The 12 ticks give the server time
        // to empty all 27 blocks.
        host.tick(12);
        assertNull(host.client.screen);
        assertNull(BuildTool.getPoint1(host.client.player));
        // The whole 3 x 3 x 3 box is air afterwards, the stone floor layer at y = 63 as well as
        // the dirt.
        for (BlockPos p : BlockPos.betweenClosed(a, a.offset(2, 2, 2))) assertTrue(level.getBlockState(p).isAir(), p.toString());

        // Flatten keeps the bottom layer, filled with the block in the off hand.
        dev.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.OAK_PLANKS));
        lookDownAt(a.offset(4, 0, 0));
        use(true);
        lookDownAt(a.offset(5, 0, 1));
        use(true);
        lookDownAt(a.offset(5, 0, 1));
        use(true);
        // 167 is flattenBtnX, 98 px right of clearBtnX, so this clicks the middle of Flatten.
        host.click(167 + 46, 171);
        host.tick(4);
        // a.offset(4, 0, 0) is on the floor layer, the bottom of the 2 x 1 x 2 box, and must hold
        // the off-hand planks after flattening.
        assertEquals(Blocks.OAK_PLANKS, level.getBlockState(a.offset(4, 0, 0)).getBlock());
        // The off hand is emptied again because dev is shared by every test.
        dev.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);

        // A new first corner drops the old second one, so no box mixes the two selections.
        lookDownAt(a.offset(4, 0, 0));
        use(true);
        lookDownAt(a.offset(5, 0, 1));
        use(true);
        // The third aim, at x offset 6, lies beyond the box of the first two corners at offsets 4
        // and 5.
        lookDownAt(a.offset(6, 0, 0));
        use(true);
        assertNull(BuildTool.getPoint2(host.client.player));
    }

    @Test
    void destructionModeDismantlesWithDropsAndCtrlClickDropsABox() {
        BlockPos floor = new BlockPos(-12, 63, 12);
        PlacedStructure wall = buildTestWall(floor);
        assertNotNull(wall);
        // Survival mode makes dismantling drop the blocks as items.
        dev.setGameMode(GameType.SURVIVAL);
        setMode(BuildTool.BuildMode.DESTRUCTION);
        lookDownAt(floor.above(2));
        host.click(0, 0, 1);
        host.tick(1);
        assertTrue(level.getBlockState(floor.above()).isAir());
        assertNull(ServerStructureTracker.get(level).getStructureAt(floor.above()));
        // Drops are searched within one block of the player, where the wall's stone is expected to
        // land.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(dev.blockPosition()).inflate(1));
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(Items.STONE)));
        // Creative mode is restored because dev is shared by the later tests.
        dev.setGameMode(GameType.CREATIVE);

        // Ctrl-left-click forgets a box on this client only.
        PlacedStructure other = buildTestWall(floor.offset(6, 0, 0));
        setMode(BuildTool.BuildMode.DESTRUCTION);
        lookDownAt(floor.offset(6, 0, 0).above(2));
        // Control is held only for this click and released at once, so later input is unaffected.
        host.holdKey(GLFW.GLFW_KEY_LEFT_CONTROL, true);
        host.click(0, 0, 0);
        host.holdKey(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        assertNull(ClientStructureTracker.findStructureAt(floor.offset(6, 0, 0).above(), host.client.level));
        // The server still finds the box by its id; only the client's copy was dropped.
        assertNotNull(ServerStructureTracker.get(level).getStructureById(other.id()));
        assertTrue(shown().contains("message.satisfactory_build_tool.red_box_removed"));
    }

    @Test
    void builtStructuresAreProtected() {
        BlockPos floor = new BlockPos(14, 63, 14);
        assertNotNull(buildTestWall(floor));
        BlockPos inside = floor.above();
        // Protection must hold on both the server level and the client level.
        assertTrue(BuildToolProtectionEvents.isBlockProtected(level, inside));
        assertTrue(BuildToolProtectionEvents.isBlockProtected(host.client.level, inside));

        // Posting BreakSpeed directly checks the listener: breaking inside a structure is canceled
        // with a speed of 0.
        PlayerEvent.BreakSpeed speed = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(dev, level.getBlockState(inside), 1f, inside));
        assertTrue(speed.isCanceled());
        assertEquals(0f, speed.getNewSpeed());
        assertFalse(dev.gameMode.destroyBlock(inside));
        assertFalse(level.getBlockState(inside).isAir());

        // A mutable list, since the Detonate listener removes protected positions from it; the
        // position three blocks off on z is expected to stay.
        List<BlockPos> blasted = new ArrayList<>(List.of(inside, floor.offset(0, 0, -3)));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blasted));
        assertEquals(List.of(floor.offset(0, 0, -3)), blasted);

        // An item registered at run time under the id test:wrench and used on the protected block;
        // the expected chat line shows the use is refused.
        Item wrench = Registry.register(BuiltInRegistries.ITEM, "test:wrench",
                new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.parse("test:wrench")))));
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wrench));
        dev.gameMode.useItemOn(dev, level, dev.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(inside), Direction.UP, inside, false));
        assertTrue(said(dev).contains("Cannot wrench FICSIT structures!"));
        // The build tool goes back in the main hand for the tests that follow.
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BUILD_TOOL.get()));
        host.tick(1);
    }

    @Test
    void loginSyncsTheUnlockedBlueprints() {
        // Login is posted again so this test does not rely on the sync done in BeforeAll.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev));
        host.tick(1);
        StructureLoader.StructureData wall = StructureLoader.getClientStructure("Test Wall");
        assertNotNull(wall);
        // A blueprint received from the server is marked as a server structure and is also written
        // to the client folder as test_wall.json.
        assertTrue(wall.isServerStructure());
        assertNotNull(StructureLoader.getClientStructure("Test Tower"));
        assertTrue(Files.exists(runDir.resolve("config/InfinityNexus/structures/client/test_wall.json")));
        assertTrue(shown().contains("message.satisfactory_build_tool.structure_received_saved"));
    }
}
