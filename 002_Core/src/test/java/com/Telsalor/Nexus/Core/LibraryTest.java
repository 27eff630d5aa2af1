/*
 * Exercises the shared helpers that the other modules call, against a running server: the slot and
 * face rules of RestrictedItemStackHandler, fluid moves between items and tanks in FluidUtils,
 * component tiers and wear in ModUtils, and upgrade counts read by ProgressUtils and SoundUtils.
 * The last test checks how GetFakePlayer caches its player across levels. Each test builds its own
 * handlers and tanks and only takes the level and server from the shared host.
 */
package com.Telsalor.Nexus.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Core.itemStackHandler.RestrictedItemStackHandler;
import com.Telsalor.Nexus.Core.items.ModItems;
import com.Telsalor.Nexus.Core.utils.FluidUtils;
import com.Telsalor.Nexus.Core.utils.GetFakePlayer;
import com.Telsalor.Nexus.Core.utils.ModUtils;
import com.Telsalor.Nexus.Core.utils.ProgressUtils;
import com.Telsalor.Nexus.Core.utils.SoundUtils;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The library calls that the other parts make, on the started program. */
class LibraryTest {
    /**
     * Slots 4 to 7 are the ones passed as upgrade slots; the upgrade test also fills slot 3 to
     * show that slots outside the list are not counted.
     */
    private static final int[] UPGRADE_SLOTS = {4, 5, 6, 7};
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    private static ItemStack core(String path) {
        // Looks up an item of this mod by its registry path, for items the tests have no constant
        // for.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("infinity_nexus_core", path)));
    }

    @Test
    void automationIsHeldToSlotBansAndFacesButInternalCallsAreNot() {
        // The handler has three slots; from the asserts below, slot 0 (first set) refuses
        // insertion from outside and slot 1 (second set) refuses extraction from outside.
        RestrictedItemStackHandler handler = new RestrictedItemStackHandler(3, Set.of(0), Set.of(1), r -> true);
        handler.setSlotsForFace(Direction.UP, new int[]{0, 2});
        ItemStack diamonds = new ItemStack(Items.DIAMOND, 40);

        // With the last argument true, the insert into slot 0 is refused and all 40 come back; the
        // same call with false fills the slot.
        assertEquals(40, handler.insertItem(0, diamonds, null, false, true).getCount());
        assertTrue(handler.getItem(0).isEmpty());
        assertTrue(handler.insertItem(0, diamonds, null, false, false).isEmpty());
        // The slot holds 64 diamonds, so the second 40 fit only 24 and 16 are returned. The next
        // assert shows the argument stack itself is never shrunk.
        assertEquals(16, handler.insertItem(0, diamonds, null, false, false).getCount());
        assertEquals(40, diamonds.getCount());
        handler.insertItem(2, new ItemStack(Items.EMERALD, 5), null, false, false);
        // Diamonds cannot go onto the emeralds in slot 2, so all 40 are returned and the emeralds
        // stay at 5.
        assertEquals(40, handler.insertItem(2, diamonds, null, false, false).getCount());
        assertTrue(handler.getItem(2).is(Items.EMERALD) && handler.getItem(2).getCount() == 5);

        handler.setItem(1, new ItemStack(Items.DIAMOND, 5));
        // Slot 1 refuses extraction when the last argument is true, but the same call with false
        // takes 3 of the 5.
        assertTrue(handler.extractItem(1, 5, null, false, true).isEmpty());
        assertEquals(3, handler.extractItem(1, 3, null, false, false).getCount());
        assertEquals(2, handler.getItem(1).getCount());

        // Slot 0 is listed for UP, yet placing through UP is still refused because slot 0 is
        // banned for insertion; slot 2 is allowed, and a null face allows nothing.
        assertFalse(handler.canPlaceItemThroughFace(0, diamonds, Direction.UP));
        assertTrue(handler.canPlaceItemThroughFace(2, diamonds, Direction.UP));
        assertFalse(handler.canPlaceItemThroughFace(2, diamonds, null));
        // DOWN was given no slots, so taking through it fails; slot 0 can be taken through UP,
        // while slot 1 is neither listed for UP nor open to extraction.
        assertFalse(handler.canTakeItemThroughFace(1, diamonds, Direction.DOWN));
        assertTrue(handler.canTakeItemThroughFace(0, diamonds, Direction.UP));
        assertFalse(handler.canTakeItemThroughFace(1, diamonds, Direction.UP));
    }

    @Test
    void bucketsAndTanksTradeFluidAndFailedMovesAreRolledBack() {
        RestrictedItemStackHandler handler = new RestrictedItemStackHandler(2);
        FluidStacksResourceHandler tank = new FluidStacksResourceHandler(1, 4000);
        handler.setItem(0, new ItemStack(Items.BUCKET));
        // The last two arguments are the slot receiving the emptied container (1) and the slot
        // holding the full one (0); an empty bucket moves nothing.
        assertEquals(0, FluidUtils.transferFromItemToTank(tank, handler, 1, 0));
        handler.setItem(0, new ItemStack(Items.WATER_BUCKET));
        // A water bucket moves 1000 into the 4000 tank and leaves an empty bucket in slot 1.
        assertEquals(1000, FluidUtils.transferFromItemToTank(tank, handler, 1, 0));
        assertEquals(1000, tank.getAmountAsInt(0));
        assertTrue(handler.getItem(1).is(Items.BUCKET));

        // The empty bucket goes back to slot 0 so the reverse move can fill it, bringing the tank
        // back to 0.
        handler.setItem(0, handler.removeItemNoUpdate(1));
        FluidUtils.transferFromTankToItem(tank, handler, 1, 0);
        assertEquals(0, tank.getAmountAsInt(0));
        assertTrue(handler.getItem(1).is(Items.WATER_BUCKET));

        FluidUtils.fillFluidToTank(tank, new FluidStack(Fluids.WATER, 3000));
        FluidStacksResourceHandler lavaTank = new FluidStacksResourceHandler(1, 4000);
        FluidUtils.fillFluidToTank(lavaTank, new FluidStack(Fluids.LAVA, 500));
        // Water cannot go into a tank that already holds lava, so the 800 is not taken from the
        // source and it stays at 3000.
        FluidUtils.transferFromTankToTank(tank, lavaTank, 800);
        assertEquals(3000, tank.getAmountAsInt(0));
        FluidStacksResourceHandler emptyTank = new FluidStacksResourceHandler(1, 2000);
        // With no amount given, the move is bounded by the target's 2000 capacity: 3000 − 2000
        // leaves 1000 behind.
        FluidUtils.transferFromTankToTank(tank, emptyTank);
        assertEquals(1000, tank.getAmountAsInt(0));
        assertEquals(2000, emptyTank.getAmountAsInt(0));

        assertFalse(FluidUtils.isFluidHandlerItem(new ItemStack(Items.DIAMOND)));
        assertTrue(FluidUtils.getFluidStack(BlockPos.ZERO, level).isEmpty());
    }

    @Test
    void componentsHaveNineTiersAndWearOut() {
        String[] tiers = {"redstone", "basic", "reinforced", "logic", "advanced", "refined", "integral", "infinity", "ancestral"};
        for (int i = 0; i < tiers.length; i++) {
            ItemStack component = core(tiers[i] + "_component");
            // The expected level is the position in the list plus one, so the nine tiers run from
            // 1 (redstone) to 9 (ancestral).
            assertEquals(i + 1, ModUtils.getComponentLevel(component), tiers[i]);
            assertTrue(ModUtils.isComponent(component));
            assertFalse(ModUtils.isUpgrade(component));
        }
        assertEquals(0, ModUtils.getComponentLevel(new ItemStack(Items.DIAMOND)));
        assertFalse(ModUtils.isComponent(core("speed_upgrade")));

        ItemStack component = core("redstone_component");
        // Each use adds one point of damage.
        ModUtils.useComponent(component, level, BlockPos.ZERO);
        assertEquals(1, component.getDamageValue());
        component.setDamageValue(component.getMaxDamage() - 1);
        // At one point below the maximum, another use breaks the component and empties the stack.
        ModUtils.useComponent(component, level, BlockPos.ZERO);
        assertTrue(component.isEmpty());
    }

    @Test
    void upgradesSpeedUpProgressAndMufflersSilenceSounds() {
        RestrictedItemStackHandler handler = new RestrictedItemStackHandler(8);
        handler.setItem(4, new ItemStack(ModItems.SPEED_UPGRADE.get()));
        handler.setItem(6, new ItemStack(ModItems.SPEED_UPGRADE.get(), 3));
        handler.setItem(3, new ItemStack(ModItems.SPEED_UPGRADE.get()));
        assertTrue(ModUtils.isUpgrade(handler.getItem(4)) && ModUtils.isUpgrade(core("strength_upgrade")));
        // Slot 4 holds 1 and slot 6 holds 3; the single upgrade in slot 3 lies outside the list,
        // so the speed is 1 + 3 = 4.
        assertEquals(4, ModUtils.getSpeed(handler, UPGRADE_SLOTS));
        // Starting from 200 with speed 4 and first argument 2, the test expects 200 − 4·6 − 2·12 =
        // 152, which is above the last argument of 20.
        assertEquals(200 - 4 * 6 - 2 * 12, ProgressUtils.setMaxProgress(2, 200, handler, UPGRADE_SLOTS, 20));
        // With first argument 9 the same sum gives 200 − 24 − 108 = 68, and the expected result is
        // the last argument, 150, instead.
        assertEquals(150, ProgressUtils.setMaxProgress(9, 200, handler, UPGRADE_SLOTS, 150));

        List<SoundEvent> played = new ArrayList<>();
        // A second level on the same server whose playSound only records the event, so the test
        // can see whether a sound was requested; it keeps its data in its own folder under runDir.
        Level listening = new ServerLevel(host.server, Level.OVERWORLD, -64, 384, runDir.resolve("sounds")) {
            @Override
            public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
                played.add(sound);
            }
        };
        SoundUtils.playSoundHideoutMuffler(listening, BlockPos.ZERO, handler, UPGRADE_SLOTS, SoundEvents.FLINTANDSTEEL_USE);
        handler.setItem(7, new ItemStack(ModItems.MUFFLER_UPGRADE.get()));
        assertEquals(1, ModUtils.getMuffler(handler, UPGRADE_SLOTS));
        SoundUtils.playSoundHideoutMuffler(listening, BlockPos.ZERO, handler, UPGRADE_SLOTS, SoundEvents.FLINTANDSTEEL_USE);
        // The sound is recorded once: played before the muffler was added, skipped once getMuffler
        // counts the muffler in slot 7.
        assertEquals(List.of(SoundEvents.FLINTANDSTEEL_USE), played);
    }

    @Test
    void oneFakePlayerServesEveryLevelUntilALevelLoads() {
        var fake = GetFakePlayer.get(level);
        // The same instance comes back for the Nether, so the cache is not kept per level.
        assertSame(fake, GetFakePlayer.get(host.server.getLevel(Level.NETHER)));
        // Posting a level load event on the NeoForge bus makes the next call build a new fake
        // player, with the same game profile as before.
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        var fresh = GetFakePlayer.get(level);
        assertNotSame(fake, fresh);
        assertEquals(fake.getGameProfile(), fresh.getGameProfile());
    }
}
