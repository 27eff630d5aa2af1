/*
 * Runs features end to end on one host started before all tests: a server whose overworld is kept
 * in level, plus a client for tests that need a screen, a key or client-side item use. Survivors
 * are extra players logged in, switched to survival and placed at a test's spot, while screen
 * tests use the host's own player. Most tests act through Play.use and useOn or the client,
 * advance the world with host.tick, then check blocks, entities, items, chat and the current
 * screen. Host, level and the saved-structure folder are shared by every test in the class.
 */
package com.Telsalor.Nexus.Mod;

import static com.Telsalor.Nexus.Mod.Play.said;
import static com.Telsalor.Nexus.Mod.Play.use;
import static com.Telsalor.Nexus.Mod.Play.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Telsalor.Nexus.Core.items.ModItems;
import com.Telsalor.Nexus.Mod.component.ModDataComponents;
import com.Telsalor.Nexus.Mod.effect.ModEffects;
import com.Telsalor.Nexus.Mod.entity.custom.Asgreon;
import com.Telsalor.Nexus.Mod.entity.custom.EnergySpark;
import com.Telsalor.Nexus.Mod.item.ModItemsAdditions;
import com.Telsalor.Nexus.Mod.item.custom.PedestalBlockItem;
import com.Telsalor.Nexus.Mod.item.custom.InfinityArmorItem;
import com.Telsalor.Nexus.Mod.networking.ModMessages;
import com.Telsalor.Nexus.Mod.networking.packet.OrbFlyC2SPacket;
import com.Telsalor.Nexus.Mod.screen.energyblade.EnergyBladeScreen;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitMenu;
import com.Telsalor.Nexus.Mod.screen.toolkit.ToolkitScreen;
import com.Telsalor.Nexus.Mod.utils.ModTags;
import com.Telsalor.Nexus.Mod.utils.ToolkitData;
import com.geckolib.renderer.base.GeoRenderState;
import com.Telsalor.Nexus.Mod.events.KeyBindings;
import com.Telsalor.Nexus.Mod.screen.creativity.CreativityScreen;
import com.Telsalor.Nexus.Mod.screen.energyblade.EnergyBladeMenu;
import com.Telsalor.Nexus.Mod.utils.CreativityGuiData;
import com.Telsalor.Nexus.Mod.utils.StructureLoader;
import com.Telsalor.Nexus.Mod.utils.StructurePreview;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** One test a job, each in its own x range of the overworld, as players in survival. */
class ModJobsTest {
    @TempDir
    static Path runDir;
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        // Saved structures live in the working directory's config folder: start without any.
        deleteTree(Path.of("config/InfinityNexus"));
        // Host.start must finish before any test; level keeps its overworld for all of them.
        host = Host.start(runDir);
        level = host.server.overworld();
    }

    /**
     * Deletes a tree bottom-up: reverse path order puts dir/x before dir, so each folder is
     * already empty when it is deleted. A missing folder returns at once without error.
     */
    static void deleteTree(Path dir) throws java.io.IOException {
        if (!java.nio.file.Files.exists(dir)) return;
        // try-with-resources closes the directory handles the walk holds open.
        try (var files = java.nio.file.Files.walk(dir)) {
            for (Path f : files.sorted(java.util.Comparator.reverseOrder()).toList()) java.nio.file.Files.delete(f);
        }
    }

    /**
     * Game mode is set after login, so the returned player is in survival at the given spot
     * whatever mode login gave.
     */
    private static ServerPlayer survivor(String name, double x, double y, double z) {
        ServerPlayer p = host.login(name, false);
        p.setGameMode(GameType.SURVIVAL);
        p.setPos(x, y, z);
        return p;
    }

    private static void fill(BlockPos from, BlockPos to, net.minecraft.world.level.block.Block block) {
        // betweenClosed includes both corners and hands out one reused mutable position, hence
        // immutable(); flag 3 updates neighbours and sends the change to clients.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) level.setBlock(pos.immutable(), block.defaultBlockState(), 3);
    }

    /**
     * One shot from a blade holding 5000 energy and a tier-1 component costs 1000 energy, wears
     * the component by one, starts the cooldown and fires one spark at speed 3. A stone wall at z
     * = -12 stands behind a zombie and a cow at z = -9.5, straight north of the player.
     */
    @Test
    void energyBladeShotCostsEnergyWearsComponentAndBlastHurtsOnlyMonsters() {
        ServerPlayer p = survivor("Blade", 100.5, 70, 0.5);
        p.setYRot(180.0F); // looking north (-z)
        p.setXRot(0.0F);
        fill(new BlockPos(97, 65, -12), new BlockPos(104, 75, -12), Blocks.STONE);
        LivingEntity zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(100.5, 70, -9.5);
        level.addFreshEntity(zombie);
        LivingEntity cow = EntityType.COW.create(level);
        cow.setPos(101.5, 70, -9.5);
        level.addFreshEntity(cow);

        ItemStack blade = new ItemStack(ModItemsAdditions.ENERGY_BLADE.get());
        ItemStack component = new ItemStack(ModItems.COMPONENTS.get(0).get());
        blade.set(ModDataComponents.COMPONENTS, ItemContainerContents.fromItems(List.of(
                new ItemStack(ModItems.SPEED_UPGRADE.get(), 2), ItemStack.EMPTY, component)));
        blade.set(ModDataComponents.ENERGY, 5000);
        // The blade's energy capability: the capacity grows with the component's tier (redstone is tier 1).
        assertEquals(200000, blade.getCapability(Capabilities.Energy.ITEM, null).getCapacityAsInt());

        assertEquals(InteractionResult.SUCCESS, use(p, InteractionHand.MAIN_HAND, blade));
        assertEquals(4000, (int) blade.get(ModDataComponents.ENERGY));
        assertEquals(1, blade.get(ModDataComponents.COMPONENTS).getStackInSlot(2).getDamageValue());
        assertTrue(p.getCooldowns().isOnCooldown(blade));
        // The box spans the player, both mobs and the wall, so any spark from this shot is found.
        List<EnergySpark> sparks = level.getEntitiesOfClass(EnergySpark.class, new AABB(90, 60, -20, 110, 80, 10));
        assertEquals(1, sparks.size());
        assertEquals(3.0, sparks.get(0).getDeltaMovement().length(), 1.0E-6); // two speed upgrades

        float cowHealth = cow.getHealth();
        float zombieHealth = zombie.getHealth();
        // At about 3 blocks a tick the spark covers the 10 blocks to the mobs within four ticks;
        // six ticks leave room for the hit and the blast.
        host.tick(6);
        assertTrue(sparks.get(0).isRemoved());
        assertTrue(zombie.getHealth() < zombieHealth);
        assertEquals(cowHealth, cow.getHealth());
        // The blast leaves the wall block in place.
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(100, 70, -12)).getBlock());

        // Sneak-use opens the blade's menu and screen: upgrade and component slots, energy bar with its tooltip.
        ServerPlayer dev = host.player;
        // The host's own player has a client, so the menu's screen can be checked.
        dev.setShiftKeyDown(true);
        use(dev, InteractionHand.MAIN_HAND, blade);
        dev.setShiftKeyDown(false);
        // The ticks let the server open the menu and the client show its screen.
        host.tick(3);
        EnergyBladeScreen screen = assertInstanceOf(EnergyBladeScreen.class, host.client.screen);
        EnergyBladeMenu menu = screen.getMenu();
        // 2 matches the two speed upgrades placed in the blade.
        assertEquals(2, menu.getSpeedLevel());
        assertTrue(menu.getSlot(36).mayPlace(new ItemStack(ModItems.STRENGTH_UPGRADE.get())));
        assertFalse(menu.getSlot(36).mayPlace(new ItemStack(Items.DIRT)));
        assertTrue(menu.getSlot(38).mayPlace(new ItemStack(ModItems.COMPONENTS.get(3).get())));
        assertTrue(host.screenText().contains("tooltip.infinity_nexus_mod.energy_blade.speed"));
        // With the mouse over the energy bar, the tooltip shows the 4000 left after the shot over
        // the tier-1 capacity of 200000.
        host.client.moveMouse(125 + 44 + 50, 37 + 57 + 3);
        assertEquals(List.of("4000/200000 FE"), host.frame().tooltip());
        // Escape closes the screen so later tests on this player start without it.
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
    }

    /**
     * A sneaking use of the stage-0 decorative orb on the middle of a 5 by 5 stone floor turns the
     * centre and a corner to dirt. The off-hand count of 39 shows 25 of the 64 dirt were used.
     */
    @Test
    void decorativeOrbReplacesExposedBlocksWithTheOffHandBlock() {
        ServerPlayer p = survivor("Decor", 200.5, 71, 0.5);
        fill(new BlockPos(198, 70, -2), new BlockPos(202, 70, 2), Blocks.STONE);
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.DIRT, 64));
        p.setShiftKeyDown(true);
        useOn(p, new BlockPos(200, 70, 0), new ItemStack(ModItemsAdditions.DECORATIVE_ORBS.get(0).get()));
        assertEquals(Blocks.DIRT, level.getBlockState(new BlockPos(200, 70, 0)).getBlock());
        assertEquals(Blocks.DIRT, level.getBlockState(new BlockPos(202, 70, 2)).getBlock());
        assertEquals(64 - 25, p.getOffhandItem().getCount());
        assertTrue(said(p).contains("message.orb.blocks_replaced"));
    }

    /**
     * Two orbs start in the host player's main hand. The server-side sneaking use below takes one
     * of them and sets flight to 24000 ticks, with night vision and creative flight 1.0.
     */
    @Test
    void explorationOrbGrantsFlightAndIsUsedUp() {
        // A right click runs the orb on both sides: the client sends the orb-use packet, the server uses one orb.
        ServerPlayer p = host.player;
        Minecraft mc = host.client;
        ItemStack orbs = new ItemStack(ModItemsAdditions.EXPLORATION_ORBS.get(1).get(), 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, orbs);
        // An orb-use packet that names the empty off hand grants nothing.
        ModMessages.sendToServer(new OrbFlyC2SPacket(1, 30000));
        // One tick lets the server handle the packet before the effect is checked.
        host.tick(1);
        assertFalse(p.hasEffect(ModEffects.LEVITATION_FLY));
        mc.player.setShiftKeyDown(true);
        mc.player.getMainHandItem().getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        mc.player.setShiftKeyDown(false);
        host.tick(1);
        assertTrue(p.hasEffect(ModEffects.LEVITATION_FLY));
        p.setShiftKeyDown(true);
        use(p, InteractionHand.MAIN_HAND, orbs);
        p.setShiftKeyDown(false);
        assertEquals(1, orbs.getCount());
        assertEquals(24000, p.getEffect(ModEffects.LEVITATION_FLY).getDuration());
        assertTrue(p.hasEffect(MobEffects.NIGHT_VISION));
        assertEquals(1.0, p.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT));
        // The flight survives a tick, unlike the bare effect in ModRulesTest that the per-tick
        // check removes.
        host.tick(1);
        assertTrue(p.hasEffect(ModEffects.LEVITATION_FLY));
    }

    @Test
    void magicOrbSwapsBlocksConvertsMobsAndGrowsPlants() {
        ServerPlayer p = survivor("Mage", 400.5, 71, 0.5);
        // Shift stays held for the whole test, so every use and the zombie interaction below are
        // sneaking ones.
        p.setShiftKeyDown(true);
        level.setBlock(new BlockPos(400, 70, 0), Blocks.COBBLESTONE.defaultBlockState(), 3);
        ItemStack orb = new ItemStack(ModItemsAdditions.MAGIC_ORBS.get(0).get());
        useOn(p, new BlockPos(400, 70, 0), orb);
        // Stage 0 only has to change cobblestone into some other block; only stage 1 is pinned to
        // mossy cobblestone.
        assertNotEquals(Blocks.COBBLESTONE, level.getBlockState(new BlockPos(400, 70, 0)).getBlock());
        // From stage 1 cobblestone turns mossy.
        level.setBlock(new BlockPos(400, 70, 1), Blocks.COBBLESTONE.defaultBlockState(), 3);
        useOn(p, new BlockPos(400, 70, 1), new ItemStack(ModItemsAdditions.MAGIC_ORBS.get(1).get()));
        assertEquals(Blocks.MOSSY_COBBLESTONE, level.getBlockState(new BlockPos(400, 70, 1)).getBlock());

        LivingEntity zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(402.5, 71, 0.5);
        level.addFreshEntity(zombie);
        p.setItemInHand(InteractionHand.MAIN_HAND, orb);
        // The orb turns the zombie into one husk: the zombie is removed and the box around its
        // spot holds exactly one husk.
        p.interactOn(zombie, InteractionHand.MAIN_HAND);
        assertTrue(zombie.isRemoved());
        assertEquals(1, level.getEntities(null, new AABB(401, 70, -1, 404, 73, 2), e -> e.getType() == EntityType.HUSK).size());

        level.setBlock(new BlockPos(403, 71, 3), Blocks.WHEAT.defaultBlockState(), 3);
        use(p, InteractionHand.MAIN_HAND, orb);
        // A use in the air grows nearby crops: wheat placed at age 0 must reach at least age 2.
        assertTrue(level.getBlockState(new BlockPos(403, 71, 3)).getValue(net.minecraft.world.level.block.CropBlock.AGE) >= 2);
        assertTrue(said(p).contains("message.infinity_nexus.plants_fertilized"));
    }

    @Test
    void technologyOrbSavesTeleportsAndReturns() {
        ServerPlayer p = survivor("Techie", 500.5, 70, 0.5);
        ItemStack orb = new ItemStack(ModItemsAdditions.TECHNOLOGY_ORBS.get(1).get());
        p.setShiftKeyDown(true);
        // A sneaking use stores the player's spot in the orb's custom data; a plain use from
        // elsewhere then teleports the player back to 500.5, 70, 0.5.
        use(p, InteractionHand.MAIN_HAND, orb);
        assertTrue(orb.has(DataComponents.CUSTOM_DATA));
        p.setShiftKeyDown(false);
        p.setPos(550.5, 80, 20.5);
        use(p, InteractionHand.MAIN_HAND, orb);
        assertEquals(new Vec3(500.5, 70, 0.5), p.position());
        // Stage 1 keeps where the player came from; the off hand goes back there once.
        use(p, InteractionHand.OFF_HAND, orb);
        assertEquals(new Vec3(550.5, 80, 20.5), p.position());
        assertTrue(said(p).contains("message.infinity_nexus.tech_orb_returned"));

        // Sending a mob to the saved location takes stage 2.
        LivingEntity cow = EntityType.COW.create(level);
        cow.setPos(551.5, 70, 0.5);
        level.addFreshEntity(cow);
        p.setItemInHand(InteractionHand.MAIN_HAND, orb);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertTrue(said(p).contains("message.infinity_nexus.tech_orb_tier_too_low_entity"));
        ItemStack top = new ItemStack(ModItemsAdditions.TECHNOLOGY_ORBS.get(2).get());
        // The stage-2 orb gets the stage-1 orb's saved location by copying its custom data, then
        // sends the cow there.
        top.set(DataComponents.CUSTOM_DATA, orb.get(DataComponents.CUSTOM_DATA));
        p.setItemInHand(InteractionHand.MAIN_HAND, top);
        p.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(new Vec3(500.5, 70, 0.5), cow.position());
    }

    @Test
    void creativityOrbCopiesAnAreaAndPastesItWhereThePreviewShows() {
        Minecraft mc = host.client;
        ServerPlayer dev = host.player;
        fill(new BlockPos(600, 60, 0), new BlockPos(601, 60, 1), Blocks.STONE);
        // The player floats two blocks above a 2 by 2 stone square at y = 60, looking straight
        // down at it.
        dev.setPos(600.5, 62, 0.5);
        dev.setYRot(0.0F);
        dev.setXRot(90.0F);
        ItemStack orb = new ItemStack(ModItemsAdditions.CREATIVITY_ORBS.get(2).get());
        // A plain use of the stage-2 orb opens its screen on the client.
        use(dev, InteractionHand.MAIN_HAND, orb);
        host.tick(2);
        assertInstanceOf(CreativityScreen.class, mc.screen);
        // The mode button above the panel switches PASTE to COPY.
        host.click(125 + 152 + 2, 37 - 10 + 2);
        assertEquals(CreativityGuiData.Mode.COPY, CreativityGuiData.getMode());
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);

        // COPY: a sneaking use on each corner; the second saves the area as a structure.
        mc.player.setShiftKeyDown(true);
        mc.player.getMainHandItem().getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        host.tick(1);
        // The second corner is one block further along both x and z, which gives the saved
        // structure a width of 2.
        dev.setPos(601.5, 62, 1.5);
        host.tick(1);
        mc.player.getMainHandItem().getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        host.tick(2);
        assertTrue(said(dev).contains("message.infinity_nexus.creativity.structure_saved"));
        // Exactly one structure exists only because start emptied the saved-structure folder.
        assertEquals(1, StructureLoader.getAllStructures().size());
        assertEquals(2, StructureLoader.getAllStructures().iterator().next().getWidth());

        // PASTE: pick the structure on the screen, lift its preview one block with the key, then use.
        mc.player.setShiftKeyDown(false);
        dev.setShiftKeyDown(false);
        use(dev, InteractionHand.MAIN_HAND, orb);
        host.tick(2);
        // The mode stayed COPY after the screen closed, so the same button is clicked again to
        // leave it before a structure is picked.
        host.click(125 + 152 + 2, 37 - 10 + 2);
        host.click(125 + 7 + 9, 37 + 10 + 9);
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
        // The preview position is read before the key press so the move can be checked as exactly
        // one block up.
        BlockPos shown = StructurePreview.getPreviewPosition();
        host.pressKey(KeyBindings.PREVIEW_MOVE_UP);
        host.tick(1);
        assertEquals(shown.above(), StructurePreview.getPreviewPosition());
        mc.player.setShiftKeyDown(true);
        mc.player.getMainHandItem().getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        host.tick(3);
        int placed = 0;
        // Counts stone in a 7 by 7 layer around the lifted position; 4 means the whole 2 by 2
        // square was pasted.
        for (BlockPos pos : BlockPos.betweenClosed(shown.above().offset(-3, 0, -3), shown.above().offset(3, 0, 3))) {
            if (level.getBlockState(pos).is(Blocks.STONE)) placed++;
        }
        assertEquals(4, placed);
        // Shift is released on both sides so later tests on this player are not sneaking.
        mc.player.setShiftKeyDown(false);
        dev.setShiftKeyDown(false);
    }

    @Test
    void toolkitPinsSendsToHotbarAndCollectsWithTheKey() {
        ServerPlayer dev = host.player;
        ItemStack toolkit = new ItemStack(ModItemsAdditions.TOOLKIT.get());
        ToolkitData.writeComponent(toolkit, new ItemStack(ModItems.COMPONENTS.get(0).get()));
        NonNullList<ItemStack> contents = NonNullList.withSize(18, ItemStack.EMPTY);
        contents.set(0, new ItemStack(Items.COBBLESTONE, 5));
        ToolkitData.writeContents(toolkit, contents);
        // The toolkit holds a tier-1 component and 5 cobblestone in the first of its 18 slots;
        // hotbar slot 8 is emptied so sending the stack there has room.
        dev.getInventory().setItem(8, ItemStack.EMPTY);
        use(dev, InteractionHand.MAIN_HAND, toolkit);
        host.tick(2);
        assertInstanceOf(ToolkitScreen.class, host.client.screen);
        // The pin at the corner of toolkit slot 0 locks it to its item.
        host.click(125 + 44 + 13 + 1, 37 + 11 + 1);
        host.tick(2);
        // The lock shows both in the item's data and in the client's open menu.
        assertTrue(ToolkitData.isLocked(toolkit, 0));
        assertTrue(((ToolkitMenu) host.client.player.containerMenu).isSlotLocked(0));
        // A left click on the locked, filled slot sends its stack to the last hotbar slot.
        host.click(125 + 44 + 4, 37 + 11 + 10);
        host.tick(2);
        // All 5 cobblestone land in hotbar slot 8, and toolkit slot 0 is emptied.
        assertEquals(5, dev.getInventory().getItem(8).getCount());
        assertTrue(ToolkitData.readContents(toolkit).get(0).isEmpty());
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
        // The collect key pulls the pinned item back from the inventory into its empty slot.
        host.pressKey(KeyBindings.TOOLKIT_COLLECT);
        host.tick(2);
        // The 5 cobblestone come back from hotbar slot 8, which ends up empty.
        assertEquals(5, ToolkitData.readContents(toolkit).get(0).getCount());
        assertTrue(dev.getInventory().getItem(8).isEmpty());
    }

    @Test
    void toolsArmourBowsAndSpawnEggsWork() {
        assertEquals(1500, new ItemStack(ModItemsAdditions.CARBON_PICKAXE.get()).getMaxDamage());
        // Carbon boots get 13 times the pickaxe's 1500 durability, 19500.
        assertEquals(1500 * 13, new ItemStack(ModItemsAdditions.CARBON_BOOTS.get()).getMaxDamage());
        assertEquals(EquipmentSlot.HEAD, new ItemStack(ModItemsAdditions.INFINITY_HELMET.get()).get(DataComponents.EQUIPPABLE).slot());
        // The paxels mine what a pickaxe, an axe and a shovel mine.
        for (Block block : List.of(Blocks.STONE, Blocks.OAK_LOG, Blocks.DIRT)) {
            assertTrue(block.defaultBlockState().is(ModTags.Blocks.MINEABLE_WITH_PAXEL), block.toString());
        }
        // Efficiency is looked up in the level's enchantment registry because supportsEnchantment
        // takes a registry entry, not the key.
        assertTrue(ModItemsAdditions.CARBON_AXE.get().supportsEnchantment(new ItemStack(ModItemsAdditions.CARBON_AXE.get()),
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(Enchantments.EFFICIENCY.identifier()).orElseThrow()));
        // The infinity armour is drawn by GeckoLib with its 3D armour model.
        List<GeoRenderProvider> providers = new ArrayList<>();
        ((InfinityArmorItem) ModItemsAdditions.INFINITY_CHESTPLATE.get()).createGeoRenderer(providers::add);
        // createGeoRenderer hands its provider to the consumer, gathered into a list here; the
        // first one is read.
        assertEquals("infinity_nexus_mod:item/armor/infinity_3d_armor",
                providers.get(0).getGeoArmorRenderer().getGeoModel().getModelResource(new GeoRenderState()).toString());

        // Drawing a bow zooms in with the draw: 10 of 20 ticks gives 1 - 0.25 * 0.15.
        ServerPlayer archer = survivor("Archer", 700.5, 70, 0.5);
        // The use starts drawing the bow; after the ticks, the FOV event is posted directly,
        // without rendering.
        use(archer, InteractionHand.MAIN_HAND, new ItemStack(ModItemsAdditions.INFINITY_BOW.get()));
        host.tick(10);
        ComputeFovModifierEvent event = NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(archer, 1.0F));
        // (10 / 20)² = 0.25, and 0.25 × 0.15 = 0.0375, so the modifier drops from 1.0 to 0.9625.
        assertEquals(0.9625F, event.getNewFovModifier(), 1.0E-4F);

        // The spawn egg brings an Asgreon with its own attributes; the client draws it near the player.
        level.setBlock(new BlockPos(0, 63, 3), Blocks.STONE.defaultBlockState(), 3);
        // The egg is used on a stone block placed at 0, 63, 3, and the box around it must hold
        // exactly one Asgreon.
        useOn(host.player, new BlockPos(0, 63, 3), new ItemStack(ModItemsAdditions.ASGREON_SPAWN_EGG.get()));
        List<Asgreon> spawned = level.getEntitiesOfClass(Asgreon.class, new AABB(-2, 62, 1, 2, 66, 5));
        assertEquals(1, spawned.size());
        assertEquals(40.0F, spawned.get(0).getMaxHealth());
        host.tick(1);
        // One rendered frame runs the client's drawing of the new mob; the test only needs it not
        // to throw.
        host.frame();
    }

    /**
     * The magic pedestal's item renders through GeckoLib in the GUI context: the pose is shifted
     * 0.4 along x, and the model resource is named after the pedestal.
     */
    @Test
    void pedestalItemIsDrawnByItsGeckoLibRenderer() {
        PedestalBlockItem item = assertInstanceOf(PedestalBlockItem.class, ModItemsAdditions.MAGIC_PEDESTAL.get().asItem());
        assertEquals("magic", item.getPedestalName());
        List<GeoRenderProvider> providers = new ArrayList<>();
        item.createGeoRenderer(providers::add);
        @SuppressWarnings("unchecked")
        GeoItemRenderer<PedestalBlockItem> renderer = (GeoItemRenderer<PedestalBlockItem>) providers.get(0).getGeoItemRenderer();
        // render returns the pass it built, whose pose stack and render state are inspected
        // directly.
        RenderPassInfo<?> pass = renderer.render(item, new ItemStack(item), ItemDisplayContext.GUI, new PoseStack());
        assertEquals(0.4F, pass.poseStack().last().pose().m30(), 1.0E-5F);
        assertEquals("infinity_nexus_mod:magic_pedestal_model", renderer.getGeoModel().getModelResource(pass.renderState()).toString());
    }
}
