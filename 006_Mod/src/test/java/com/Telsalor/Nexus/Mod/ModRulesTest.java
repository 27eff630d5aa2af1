/*
 * Checks the limits and edge cases behind the features on a host of its own, started once for the
 * class. Survivors stand near x = 0, each test at its own z, and are driven through static
 * handlers, menu methods and PlaceStructure as well as Play.use. Unlike ModJobsTest, this class
 * does not clear the saved-structure folder, and no test here counts structures.
 */
package com.Telsalor.Nexus.Mod;

import static com.Telsalor.Nexus.Mod.Play.said;
import static com.Telsalor.Nexus.Mod.Play.use;
import static com.Telsalor.Nexus.Mod.Play.useOn;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Core.items.ModItems;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.effect.ModEffects;
import com.Telsalor.Nexus.Mod.entity.custom.EnergySpark;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.item.custom.EnergyBladeItem;
import com.Telsalor.Nexus.Mod.item.custom.orbs.Creativity;
import com.Telsalor.Nexus.Mod.networking.packet.StructurePlacementC2SPacket;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;
import com.Telsalor.Nexus.Mod.utils.PlaceStructure;
import com.Telsalor.Nexus.Mod.utils.StructureLoader;
import com.Telsalor.Nexus.Mod.utils.ToolkitData;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, and the mended slips. */
class ModRulesTest {
    /**
     * One directory for the whole class, shared by the host started below.
     */
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    private static ServerPlayer survivor(String name, double x, double y, double z) {
        ServerPlayer p = host.login(name, false);
        p.setGameMode(GameType.SURVIVAL);
        p.setPos(x, y, z);
        return p;
    }

    /**
     * Builds a blade with empty upgrade slots 0 and 1, the given stack in component slot 2 and the
     * given stored energy.
     */
    private static ItemStack blade(ItemStack component, int energy) {
        ItemStack blade = new ItemStack(ModItemsAdditions.ENERGY_BLADE.get());
        blade.set(ModDataComponents.COMPONENTS, ItemContainerContents.fromItems(List.of(ItemStack.EMPTY, ItemStack.EMPTY, component)));
        blade.set(ModDataComponents.ENERGY, energy);
        return blade;
    }

    /**
     * Out-of-range stages are clamped: -1 reads stage 0's size of 16 and 7 reads the last stage's
     * 256. Stage 1's volume is 64³ = 262144.
     */
    @Test
    void creativityStageLimitsAreClampedAndCopySizeIsChecked() {
        assertEquals(16, Creativity.getMaxSize(-1));
        assertEquals(256, Creativity.getMaxSize(7));
        assertEquals(64 * 64 * 64, Creativity.getMaxVolume(1));
        // An orb past the last stage reads the last stage's limits instead of failing.
        Creativity beyond = new Creativity(new Item.Properties(), 5);
        List<Component> lines = new ArrayList<>();
        assertDoesNotThrow(() -> beyond.appendHoverText(new ItemStack(beyond), Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL));

        // Stage 0 copies at most 16 blocks a side: the second corner 20 blocks away is refused.
        ServerPlayer p = survivor("Copier", 0.5, 80, 100.5);
        p.setXRot(90.0F);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItemsAdditions.CREATIVITY_ORBS.get(0).get()));
        level.setBlock(new BlockPos(0, 78, 100), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(20, 78, 100), Blocks.STONE.defaultBlockState(), 3);
        // Looking straight down at stone two blocks below, the first call takes the block under x
        // = 0.5; the second, after the move to 20.5, takes one 20 blocks along x, past stage 0's
        // 16.
        Creativity.handleCopyRequest(p);
        p.setPos(20.5, 80, 100.5);
        Creativity.handleCopyRequest(p);
        assertTrue(said(p).contains("message.infinity_nexus.creativity.size_limit_exceeded"));
        assertFalse(said(p).contains("message.infinity_nexus.creativity.structure_saved"));

        // Each player has a first corner of their own: a second player's first click does not close the first one's area.
        ServerPlayer first = survivor("CornerA", 0.5, 80, 110.5);
        ServerPlayer second = survivor("CornerB", 40.5, 80, 110.5);
        for (ServerPlayer c : List.of(first, second)) {
            c.setXRot(90.0F);
            c.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItemsAdditions.CREATIVITY_ORBS.get(0).get()));
            // Each player puts stone two blocks below and sends one copy request; the two players
            // stand 40 blocks apart.
            level.setBlock(c.blockPosition().below(2), Blocks.STONE.defaultBlockState(), 3);
            Creativity.handleCopyRequest(c);
        }
        assertTrue(said(second).contains("message.infinity_nexus.creativity.point1_selected"));
        assertFalse(said(second).contains("message.infinity_nexus.creativity.point2_selected"));
    }

    /**
     * Capacity follows the component: none gives 100000, tier 1 gives 200000 in ModJobsTest, and
     * component 2 gives 400000. Cooldown 9 maps to 2, radius 3 to 11 and -5 to 8.
     */
    @Test
    void bladeShotNeedsComponentAndFullEnergyAndCapacityFollowsTier() {
        ServerPlayer p = survivor("Shooter", 0.5, 80, 200.5);
        ItemStack component = new ItemStack(ModItems.COMPONENTS.get(2).get());
        assertEquals(400000, EnergyBladeItem.getCapacity(blade(component, 0)));
        assertEquals(100000, EnergyBladeItem.getCapacity(new ItemStack(ModItemsAdditions.ENERGY_BLADE.get())));
        assertEquals(2, EnergyBladeItem.getShotCooldown(9));
        assertEquals(11.0F, EnergySpark.getExplosionRadius(3));
        assertEquals(8.0F, EnergySpark.getExplosionRadius(-5));
        // The blade's item capability: the two upgrade slots take upgrades only, the third a component only.
        ResourceHandler<ItemResource> slots = blade(ItemStack.EMPTY, 0).getCapability(Capabilities.Item.ITEM, null);
        // The handler comes from a blade with an empty component slot, so the checks depend only
        // on the slot index and the item.
        assertTrue(slots.isValid(0, ItemResource.of(ModItems.STRENGTH_UPGRADE.get())));
        assertFalse(slots.isValid(0, ItemResource.of(ModItems.COMPONENTS.get(0).get())));
        assertTrue(slots.isValid(2, ItemResource.of(ModItems.COMPONENTS.get(0).get())));
        assertFalse(slots.isValid(2, ItemResource.of(ModItems.SPEED_UPGRADE.get())));

        // Too little energy: the shot fails and the component is not worn.
        ItemStack weak = blade(component.copy(), 999);
        // 999 is one short of the 1000 a shot took in ModJobsTest (5000 to 4000), so nothing is
        // spent.
        assertEquals(InteractionResult.FAIL, use(p, InteractionHand.MAIN_HAND, weak));
        assertEquals(999, (int) weak.get(ModDataComponents.ENERGY));
        assertEquals(0, weak.get(ModDataComponents.COMPONENTS).getStackInSlot(2).getDamageValue());
        // No component: the shot fails.
        ItemStack bare = new ItemStack(ModItemsAdditions.ENERGY_BLADE.get());
        bare.set(ModDataComponents.ENERGY, 5000);
        assertEquals(InteractionResult.FAIL, use(p, InteractionHand.MAIN_HAND, bare));
        // A worn-out component breaks with its last use.
        ItemStack lastUse = component.copy();
        // Damage one below the maximum leaves exactly one use, which the shot takes.
        lastUse.setDamageValue(lastUse.getMaxDamage() - 1);
        ItemStack dying = blade(lastUse, 5000);
        use(p, InteractionHand.MAIN_HAND, dying);
        assertTrue(EnergyBladeItem.getComponentStack(dying).isEmpty());
    }

    @Test
    void toolkitLocksFollowTheComponentAndPickupGoesIntoPinnedSlots() {
        ServerPlayer p = survivor("Tinker", 0.5, 80, 300.5);
        ItemStack toolkit = new ItemStack(ModItemsAdditions.TOOLKIT.get());
        ToolkitData.writeComponent(toolkit, new ItemStack(ModItems.COMPONENTS.get(0).get()));
        NonNullList<ItemStack> contents = NonNullList.withSize(18, ItemStack.EMPTY);
        contents.set(0, new ItemStack(Items.COBBLESTONE, 5));
        contents.set(2, new ItemStack(Items.DIRT, 5));
        ToolkitData.writeContents(toolkit, contents);
        use(p, InteractionHand.MAIN_HAND, toolkit);
        ToolkitMenu menu = (ToolkitMenu) p.containerMenu;
        // A tier-1 component allows pins on two slots, so the lock on slot 2 below is ignored.
        assertEquals(2, menu.getPinnableSlotCount());
        menu.setSlotLock(0, true);
        menu.setSlotLock(2, true); // slot 2 is past the two pinnable slots of a tier-1 component
        assertTrue(menu.isSlotLocked(0));
        assertFalse(menu.isSlotLocked(2));
        // Locked slot 0 takes only cobblestone, its lock's item, while slot 5 refuses a toolkit
        // whatever its lock.
        assertFalse(menu.allowsSlot(0, new ItemStack(Items.DIRT)));
        assertTrue(menu.allowsSlot(0, new ItemStack(Items.COBBLESTONE)));
        assertFalse(menu.allowsSlot(5, new ItemStack(ModItemsAdditions.TOOLKIT.get())));
        // To the hotbar: the stack goes to the last hotbar slot and its toolkit slot stays pinned, empty.
        assertFalse(menu.sendSlotToHotbar(2));
        // Unlocked slot 2 cannot be sent; slot 0's 5 cobblestone go to hotbar slot 8.
        assertTrue(menu.sendSlotToHotbar(0));
        assertEquals(5, p.getInventory().getItem(8).getCount());
        assertTrue(ToolkitData.readContents(toolkit).get(0).isEmpty());
        // The menu is closed so the pickups below run with no toolkit screen open.
        p.closeContainer();

        // A picked-up stack of the pinned item goes into the empty pinned slot instead of the inventory.
        ItemEntity drop = new ItemEntity(level, 0.5, 80, 300.5, new ItemStack(Items.COBBLESTONE, 3));
        level.addFreshEntity(drop);
        // playerTouch runs the pickup at once: pinned, empty slot 0 takes all 3, the entity is
        // removed, and the inventory's cobblestone stays at the 5 sent before.
        drop.playerTouch(p);
        assertEquals(3, ToolkitData.readContents(toolkit).get(0).getCount());
        assertTrue(drop.isRemoved());
        assertEquals(5, p.getInventory().countItem(Items.COBBLESTONE));
        ItemEntity other = new ItemEntity(level, 0.5, 80, 300.5, new ItemStack(Items.DIRT, 3));
        level.addFreshEntity(other);
        // Dirt sits in unpinned slot 2, so the 3 picked up go to the inventory and the toolkit's
        // dirt stays at 5.
        other.playerTouch(p);
        assertEquals(5, ToolkitData.readContents(toolkit).get(2).getCount());
        assertEquals(3, p.getInventory().countItem(Items.DIRT));
    }

    /**
     * A 12-stone row placed at rotation 90, with water at its first spot and 64 stone in the
     * inventory: after one tick 10 are placed (64 to 54), after the second the last 2 (52),
     * replacing the water.
     */
    @Test
    void pasteReplacesReplaceableBlocksAndBuildsTenBlocksATickFromTheInventory() {
        ServerPlayer p = survivor("Builder", 0.5, 80, 400.5);
        level.setBlock(new BlockPos(0, 80, 400), Blocks.WATER.defaultBlockState(), 3);
        List<List<List<String>>> pattern = List.of(List.of(
                List.of("minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone",
                        "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone", "minecraft:stone",
                        "minecraft:stone", "minecraft:stone")));
        // The innermost list of 12 ids is read along x, as getBlockStateAt(1, 0, 0) below shows.
        StructurePlacementC2SPacket.StructureData data = new StructurePlacementC2SPacket.StructureData(
                "row", "Builder", "none", "none", "none", null, pattern);
        p.getInventory().add(new ItemStack(Items.STONE, 64));
        PlaceStructure.buildStructure(data.toStructureData(), new BlockPos(0, 80, 400), 90.0F, p);
        host.tick(1);
        assertEquals(54, p.getInventory().countItem(Items.STONE));
        host.tick(1);
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(0, 80, 400)).getBlock());
        assertEquals(52, p.getInventory().countItem(Items.STONE));
        assertTrue(said(p).contains("Structure 'row' completed! 12/12 blocks placed."));

        // A null cell is skipped as empty, and an unknown block id gives no state rather than air.
        StructureLoader.StructureData gappy = new StructurePlacementC2SPacket.StructureData("gappy", "Builder", "none", "none", "none", null,
                List.of(List.of(Arrays.asList("minecraft:stone", null, "infinity_nexus_mod:no_such_block")))).toStructureData();
        // The pattern above uses Arrays.asList because List.of rejects null elements; the
        // conversion must still give data.
        assertNotNull(gappy);
        assertEquals(Blocks.STONE, gappy.getBlockStateAt(0, 0, 0).getBlock());
        assertNull(gappy.getBlockStateAt(1, 0, 0));
        assertNull(gappy.getBlockStateAt(2, 0, 0));
    }

    @Test
    void decorativeOrbRefusesAnOffHandItemThatIsNoBlock() {
        // Diamonds in the off hand are no block, so the stone under the sneaking use stays and the
        // player is told.
        ServerPlayer p = survivor("Decorator", 0.5, 81, 500.5);
        level.setBlock(new BlockPos(0, 80, 500), Blocks.STONE.defaultBlockState(), 3);
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.DIAMOND, 4));
        p.setShiftKeyDown(true);
        useOn(p, new BlockPos(0, 80, 500), new ItemStack(ModItemsAdditions.DECORATIVE_ORBS.get(0).get()));
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(0, 80, 500)).getBlock());
        assertTrue(said(p).contains("message.orb.invalid_block"));
    }

    @Test
    void levitationFlyIsCheckedEveryTick() {
        ServerPlayer p = survivor("Flyer", 0.5, 80, 600.5);
        // A flight not granted by an orb (the player is not listed) is taken away on the next tick.
        p.addEffect(new MobEffectInstance(ModEffects.LEVITATION_FLY, 200, 0));
        // The 200-tick effect would outlast this one tick, so its removal comes from the check,
        // not from the effect running out.
        host.tick(1);
        assertFalse(p.hasEffect(ModEffects.LEVITATION_FLY));

    }
}
