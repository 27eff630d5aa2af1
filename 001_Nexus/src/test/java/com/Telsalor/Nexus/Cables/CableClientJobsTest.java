/*
 * These client-driven integration tests start one Host on a temporary run directory and share its
 * overworld across all tests. Each test works at its own z offset (0, 10 or 20), so their cables
 * and chests do not touch. The tests act through client paths: posting interaction events,
 * clicking widgets and pressing the metrics key. Each then ticks the host and checks server-side
 * state, or the text and items drawn in the last frame. The third test also feeds a small model
 * map to the mod's ModifyBakingResult handler and checks that sneak-using the wrench on an entity
 * copies the entity's id.
 */
package com.Telsalor.Nexus.Cables;

import static com.Telsalor.Nexus.Cables.Play.face;
import static com.Telsalor.Nexus.Cables.Play.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.client.CableConfigScreen;
import com.Telsalor.Nexus.Cables.client.CableEventHandlerClient;
import com.Telsalor.Nexus.Cables.client.FacadeBlockStateModel;
import com.Telsalor.Nexus.Cables.client.FacadeModelPart;
import com.Telsalor.Nexus.Cables.components.CableColors;
import com.Telsalor.Nexus.Cables.client.MetricsClientEvents;
import com.Telsalor.Nexus.Cables.client.MetricsScreen;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.items.ModItems;
import com.Telsalor.Nexus.Cables.metrics.MetricsManager;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.quad.BakedColors;
import net.neoforged.neoforge.client.model.quad.BakedNormals;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's side of the cable jobs: the face config screen and its packet, the hops panel and the metrics screen. */
class CableClientJobsTest {
    /**
     * JUnit fills this static field once per class, and the host started in start lives in that
     * directory for every test.
     */
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The host is started once and never restarted, so state left by one test, such as an open
        // screen, can carry into the next.
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    /** The client's right click on a face of the block at pos, as the client's game mode posts it. */
    static void clientRightClick(BlockPos pos, Direction side) {
        // The hit point lies on the surface of the clicked face: the centre plus half a block
        // along the side's normal. For EAST at (0,64,0) that gives (1.0, 64.5, 0.5).
        Vec3 at = Vec3.atCenterOf(pos).add(side.getStepX() * 0.5, side.getStepY() * 0.5, side.getStepZ() * 0.5);
        // The event is posted straight to the NeoForge bus, so only its listeners react; posting
        // it does not run the block's own use logic.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(host.client.player, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(at, side, pos, false)));
    }

    /**
     * This finds the first string drawn in the last frame that equals text exactly. On failure it
     * reports every piece of screen text to help diagnose the miss.
     */
    static GuiGraphicsExtractor.DrawnText drawn(String text) {
        return host.frame().drawnText().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not in " + host.screenText()));
    }

    @Test
    void theFaceScreenChangesTheServersFaceConfigAndShowsTheHops() {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(pos.west(), Blocks.CHEST.defaultBlockState());
        // The cable sits between two chests, giving it item capabilities on its east and west
        // sides.
        CableBlockEntity cable = place(host.player, pos, CableType.ITEM, CableTier.T1);
        host.tick(1);
        // Right-clicking the east face must open the face config screen for that side.
        clientRightClick(pos, Direction.EAST);
        CableConfigScreen screen = assertInstanceOf(CableConfigScreen.class, host.client.screen);

        // The first Button child is taken to be the mode toggle, so this depends on the screen's
        // child order.
        Button mode = (Button) screen.children().stream().filter(c -> c instanceof Button).findFirst().orElseThrow();
        host.click(mode);
        host.tick(2);
        // One click must move the east face away from INSERT and onto EXTRACT; the two ticks let
        // the change reach the server.
        assertNotEquals(FaceConfig.Mode.INSERT, cable.getFaceConfig(Direction.EAST).item().mode(), "the server took the new mode");
        assertEquals(FaceConfig.Mode.EXTRACT, cable.getFaceConfig(Direction.EAST).item().mode());

        host.click(host.widget("Hops"));
        host.tick(2);
        List<String> text = host.screenText();
        // The hops panel must show the hop count and must not show the no-inserts message.
        assertTrue(text.contains("Hops: 0/64") && !text.contains("No inserts"), String.valueOf(text));
        assertTrue(host.frame().drawnItems().stream().anyMatch(i -> i.stack().is(Items.CHEST)), "the west chest is listed");
        // The screen is closed so the next test does not start with it open.
        host.client.setScreen(null);
    }

    @Test
    void keyKOpensTheMetricsScreenWhoseResetClearsTheRecordedTransfers() {
        BlockPos pos = new BlockPos(0, 64, 10);
        level.setBlockAndUpdate(pos.west(), Blocks.CHEST.defaultBlockState());
        level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        ((net.minecraft.world.Container) level.getBlockEntity(pos.west())).setItem(0, new ItemStack(Items.DIRT, 5));
        CableBlockEntity cable = place(host.player, pos, CableType.ITEM, CableTier.T4);
        // The west face extracts and the east chest is the only other inventory, so all five dirt
        // should be recorded as one transfer amount.
        face(cable, Direction.WEST, c -> c.withItem(c.item().withMode(FaceConfig.Mode.EXTRACT)));
        host.tick(20);
        assertEquals(5, MetricsManager.get(level).snapshot().channel(CableType.ITEM).stats().amount(), "the transfer was recorded");

        // Any open screen is cleared before the key is pressed.
        host.client.setScreen(null);
        host.pressKey(MetricsClientEvents.openMetrics);
        host.tick(3);
        assertInstanceOf(MetricsScreen.class, host.client.screen);

        // The slow-process row teleports an admin to the extracting cable.
        List<String> text = host.screenText();
        // The slow-process row is taken as the string drawn right after its title.
        String row = text.get(text.indexOf("metrics.gui.slow.title") + 1);
        GuiGraphicsExtractor.DrawnText slow = drawn(row);
        // The click lands one pixel inside the top-left corner of that row's text.
        host.click(slow.x() + 1, slow.y() + 1);
        host.tick(2);
        // Only X and Z are compared, so the player's height after the teleport does not matter.
        assertEquals(List.of(pos.getX(), pos.getZ()), List.of(host.player.blockPosition().getX(), host.player.blockPosition().getZ()),
                "teleported to the cable: " + host.player.position());

        // Reset asks for a confirmation, then clears what was recorded.
        host.client.setScreen(null);
        host.pressKey(MetricsClientEvents.openMetrics);
        host.tick(3);
        GuiGraphicsExtractor.DrawnText reset = drawn("metrics.gui.button.reset");
        // The click is aimed at the horizontal middle of the reset label, using the font's
        // measured width.
        int centre = reset.x() + host.client.font.width(reset.text()) / 2;
        // The first click asks for confirmation and the second confirms it, as the comment above
        // says.
        host.click(centre, reset.y() + 1);
        host.click(centre, reset.y() + 1);
        host.tick(2);
        // After the reset, the recorded item amount must be back to zero.
        assertEquals(0, MetricsManager.get(level).snapshot().channel(CableType.ITEM).stats().amount(), "reset by a gamemaster");
    }

    @Test
    void theWrenchOverlayTintsAndFacadeModelsRunOnTheClientAndTheWrenchCopiesEntityIds() {
        BlockPos pos = new BlockPos(0, 64, 20);
        level.setBlockAndUpdate(pos.east(), Blocks.CHEST.defaultBlockState());
        CableBlockEntity cable = place(host.player, pos, CableType.ENTITY, CableTier.T2);
        face(cable, Direction.EAST, c -> c.withItem(c.item().withMode(FaceConfig.Mode.EXTRACT)));
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WRENCH.get()));
        // The client is aimed at the cable's east side while holding the wrench, and the hops
        // target is set to the east chest.
        host.client.hitResult = new BlockHitResult(Vec3.atCenterOf(pos).add(0.4, 0, 0), Direction.EAST, pos, false);
        CableEventHandlerClient.showHopsTarget(pos.east());
        host.tick(2);

        BlockState state = level.getBlockState(pos);
        List<BlockTintSource> tints = host.client.getBlockColors().getTintSources(state);
        // Exactly two tint sources are expected for the cable state, in order: the ENTITY base
        // colour, then its accent colour.
        assertEquals(List.of(CableColors.base(CableType.ENTITY), CableColors.accent(CableType.ENTITY)),
                tints.stream().map(t -> t.color(state)).toList());

        BlockState grass = Blocks.GRASS_BLOCK.defaultBlockState();
        // A mutable HashMap is needed because the handler must put its wrapped model back under
        // the cable state, and the test reads it from there.
        Map<BlockState, BlockStateModel> models = new HashMap<>(Map.of(state, new Cube("cable"), grass, new Cube("grass")));
        // The event goes to this mod's own event bus, found by its mod id.
        host.mods.stream().filter(m -> m.getModId().equals("infinity_nexus_cables")).findFirst().orElseThrow().getEventBus()
                .post(new ModelEvent.ModifyBakingResult(new ModelBakery.BakingResult(models)));
        BlockStateModel wrapped = models.get(state);
        assertInstanceOf(FacadeBlockStateModel.class, wrapped);
        cable.setFacadeAll(grass);
        List<BlockStateModelPart> parts = new ArrayList<>();
        wrapped.collectParts(host.client.level, pos, state, RandomSource.create(), parts);
        // After setFacadeAll with grass, the wrapper must yield the cable part first and the
        // facade part second.
        assertEquals(2, parts.size(), "the cable under the facade, then the facade");
        assertInstanceOf(FacadeModelPart.class, parts.get(1));
        // Cube gives one quad per non-null side, so the grass facade part must have exactly one UP
        // quad.
        assertEquals(1, parts.get(1).getQuads(Direction.UP).size());

        Pig pig = EntityType.PIG.create(level);
        level.addFreshEntity(pig);
        host.tick(1);
        // Shift is held only around the posted event, so the wrench takes its sneak path on the
        // pig.
        host.client.player.setShiftKeyDown(true);
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(host.client.player, InteractionHand.MAIN_HAND, pig));
        host.client.player.setShiftKeyDown(false);
        // The pig's entity type id must be on the client clipboard.
        assertEquals("minecraft:pig", host.client.keyboardHandler.getClipboard());
    }

    /** A block model of one face per side, as a baked cube. */
    record Cube(String name) implements BlockStateModel {
        @Override
        public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
            Material.Baked material = new Material(Identifier.withDefaultNamespace("block/" + name)).bake();
            parts.add(new BlockStateModelPart() {
                @Override
                public List<BakedQuad> getQuads(Direction side) {
                    // A null side asks for unculled quads, and this model has none.
                    if (side == null) return List.of();
                    return List.of(new BakedQuad(new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f(), 0, 0, 0, 0, side,
                            new BakedQuad.MaterialInfo(material.sprite(), ChunkSectionLayer.SOLID, null, -1, true, 0, true),
                            new BakedNormals(0, 0, 0, 0), BakedColors.DEFAULT));
                }

                @Override
                public boolean useAmbientOcclusion() {
                    return true;
                }

                @Override
                public Material.Baked particleMaterial() {
                    return material;
                }
            });
        }

        @Override
        public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
            // A fresh material is built and baked on each call.
            return new Material(Identifier.withDefaultNamespace("block/" + name)).bake();
        }

        @Override
        public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
            return 0;
        }
    }
}
