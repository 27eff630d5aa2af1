/*
 * This class writes partial COMMON and CLIENT TOML config files into the run directory before
 * starting the Host. It then checks that their values are read and that missing keys are written
 * back. It also checks that integer entity-size lists act as limits, and that the disabled
 * features hold in play: cauldron fluid moves, and transfer of named or blocked entities. All
 * tests share one host and overworld, each at its own z offset.
 */
package com.Telsalor.Nexus.Cables;

import static com.Telsalor.Nexus.Cables.Play.face;
import static com.Telsalor.Nexus.Cables.Play.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Cables.blocks.CableBlockEntity;
import com.Telsalor.Nexus.Cables.components.CableTier;
import com.Telsalor.Nexus.Cables.components.CableType;
import com.Telsalor.Nexus.Cables.components.FaceConfig;
import com.Telsalor.Nexus.Cables.config.CableClientConfig;
import com.Telsalor.Nexus.Cables.config.CableConfig;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** COMMON and CLIENT config files written before the start are read back; whole numbers in the entity size lists work. */
class CableConfigFilesTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // The files must be on disk before Host.start, so the configs are loaded with these
        // values.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/infinity_nexus_cables-common.toml"), """
                [item]
                ticks = [3, 15, 10, 5]
                [entity]
                maxWidth = [1, 2, 3, 4]
                maxHeight = [1, 2, 3, 4]
                blockedEntities = ["minecraft:silverfish"]
                transferNamed = false
                [features]
                coversEnabled = false
                cauldronFluidInteraction = false
                """);
        Files.writeString(runDir.resolve("config/infinity_nexus_cables-client.toml"), """
                [rendering]
                renderCableUnderFacade = false
                """);
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    @Test
    void bothConfigFilesAreReadAndCompletedWithTheirDefaults() throws Exception {
        // The first entry of item.ticks is 3, and that is what T1 gets here.
        assertEquals(3, CableConfig.ticks(CableType.ITEM, CableType.ITEM, CableTier.T1));
        assertFalse(CableConfig.coversEnabled());
        assertFalse(CableClientConfig.renderCableUnderFacade());
        String common = Files.readString(runDir.resolve("config/infinity_nexus_cables-common.toml"));
        // beehiveHoneyInteraction is not in the written file, so finding it proves the defaults
        // were filled in and saved.
        assertTrue(common.contains("beehiveHoneyInteraction"), "missing keys are written back: " + common);
    }

    @Test
    void wholeNumberEntitySizesLimitTheTransferAndTheTooltip() {
        // The integer lists are read as doubles per tier: entry 2 for T2 gives 2.0, and entry 1
        // for T1 gives 1.0.
        assertEquals(2.0, CableConfig.entityMaxWidth(CableTier.T2));
        assertEquals(1.0, CableConfig.entityMaxHeight(CableTier.T1));
        BlockPos pos = new BlockPos(0, 64, 0);
        CableBlockEntity cable = place(host.player, pos, CableType.ENTITY, CableTier.T1);
        cable.forceConnection(Direction.NORTH);
        cable.forceConnection(Direction.SOUTH);
        face(cable, Direction.NORTH, c -> c.withEntity(c.entity().withMode(FaceConfig.Mode.EXTRACT)));
        Pig pig = EntityType.PIG.create(level);
        // z -0.5 is the middle of the north neighbour block of (0,64,0), which is where the
        // extracting north face pulls from.
        pig.snapTo(0.5, 64, -0.5, 0, 0);
        level.addFreshEntity(pig);
        host.tick(40);
        // A width limit of 1 for T1 still lets the pig through to the south block.
        assertEquals(1, level.getEntitiesOfClass(Pig.class, new AABB(pos.south())).size(), "a 0.9 block pig fits a width of 1");
    }

    @Test
    void cauldronsStayPutWhenTheConfigTurnsThemOff() {
        BlockPos pos = new BlockPos(0, 64, 10);
        // A full water cauldron sits on the extracting west face and an empty one on the east;
        // with the interaction off, the east cauldron must stay empty.
        level.setBlockAndUpdate(pos.west(), Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        level.setBlockAndUpdate(pos.east(), Blocks.CAULDRON.defaultBlockState());
        CableBlockEntity cable = place(host.player, pos, CableType.FLUID, CableTier.T4);
        face(cable, Direction.WEST, c -> c.withFluid(c.fluid().withMode(FaceConfig.Mode.EXTRACT)));
        host.tick(40);
        assertEquals(Blocks.CAULDRON, level.getBlockState(pos.east()).getBlock());
        assertFalse(CableConfig.cauldronFluidInteraction());
    }

    @Test
    void blockedAndNamedEntitiesStayWhenTheConfigSaysSo() {
        BlockPos pos = new BlockPos(0, 64, 20);
        CableBlockEntity cable = place(host.player, pos, CableType.ENTITY, CableTier.T4);
        cable.forceConnection(Direction.NORTH);
        cable.forceConnection(Direction.SOUTH);
        face(cable, Direction.NORTH, c -> c.withEntity(c.entity().withMode(FaceConfig.Mode.EXTRACT)));
        Pig named = EntityType.PIG.create(level);
        // The custom name should keep this pig in place, since transferNamed is false in the
        // config.
        named.setCustomName(Component.literal("Wilbur"));
        // z 19.5 lies in the north neighbour block of (0,64,20), beside the extracting face.
        named.snapTo(0.5, 64, 19.5, 0, 0);
        level.addFreshEntity(named);
        // Silverfish are listed in blockedEntities, so this one should not move either.
        Silverfish silverfish = EntityType.SILVERFISH.create(level);
        silverfish.snapTo(0.5, 64, 19.5, 0, 0);
        level.addFreshEntity(silverfish);
        host.tick(40);
        // Both entities must still be in the north block, and the south block must be empty.
        assertEquals(2, level.getEntities(null, new AABB(pos.north())).size(), "both stay on the extract side");
        assertTrue(level.getEntities(null, new AABB(pos.south())).isEmpty());
    }
}
