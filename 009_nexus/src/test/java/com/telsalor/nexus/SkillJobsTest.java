/*
 * Drives each job of the skill tree through one started host: the host's own player is reset
 * before every test and any forced proc is cleared after it, so tests do not depend on their
 * order. Points come from admin commands, unlocks and refunds from packets sent through the client
 * followed by two ticks, and game actions either from real attacks and item use or from events
 * posted straight on the NeoForge bus. Results are read back from the player's attachments,
 * received message keys, nearby entities and the client's screen, particles and highlight markers.
 */
package com.telsalor.nexus;

import static com.telsalor.nexus.Play.has;
import static com.telsalor.nexus.Play.kill;
import static com.telsalor.nexus.Play.said;
import static com.telsalor.nexus.Play.send;
import static com.telsalor.nexus.Play.unlocks;
import static com.telsalor.nexus.Play.wallet;
import static com.telsalor.nexus.Play.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telsalor.nexus.client.BonusLog;
import com.telsalor.nexus.client.ChargeParticle;
import com.telsalor.nexus.client.ClientForce;
import com.telsalor.nexus.client.ModKeyBindings;
import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.client.SkillTreeScreen;
import com.telsalor.nexus.net.CreativeGrantPacket;
import com.telsalor.nexus.net.MutePacket;
import com.telsalor.nexus.net.RequestRefundAllPacket;
import com.telsalor.nexus.net.RequestRefundPacket;
import com.telsalor.nexus.net.RequestUnlockPacket;
import com.telsalor.nexus.net.XrayPacket;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.ChargeData;
import com.telsalor.nexus.points.DeathAnchor;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.ProcForce;
import com.telsalor.nexus.points.ServerTree;
import com.telsalor.nexus.points.SkillPoints;
import com.telsalor.nexus.points.SkillUnlocks;

import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GrindstoneEvent;
import net.neoforged.neoforge.event.brewing.PlayerBrewedPotionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** One test a job of the skill tree, through the started program (the host's player, its client and the packets the tree screen sends). */
class SkillJobsTest {
    @TempDir
    static Path runDir;
    static Host host;
    /**
     * The host's player; the give helper addresses it by the name Dev when running admin commands.
     */
    static ServerPlayer dev;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        host = Host.start(runDir);
        dev = host.player;
        level = host.server.overworld();
    }

    /**
     * Wallet, unlocks, game mode and messages are shared static state, so each test starts from
     * empty points, no unlocks, survival and a clear message list.
     */
    @BeforeEach
    void fresh() {
        dev.setData(ModAttachments.POINTS, SkillPoints.empty());
        dev.setData(ModAttachments.UNLOCKS, SkillUnlocks.empty());
        dev.setGameMode(GameType.SURVIVAL);
        dev.receivedMessages().clear();
    }

    /**
     * skilltest commands leave a proc forced; without this clear a forced proc would fire in the
     * next test's attacks and kills.
     */
    @AfterEach
    void stopForcing() {
        ProcForce.clear();
    }

    /**
     * Runs the command as dev, so it depends on dev being allowed admin commands; s5 shows the
     * same command from a guest returns 0 and changes nothing.
     */
    private static void give(String branch, int n) {
        host.run(dev, "skilladmin points give Dev " + branch + " " + n);
    }

    /**
     * Each key goes out as its own packet followed by two ticks, so unlocks are handled in the
     * order given and a later key can depend on an earlier one.
     */
    private static void unlock(String... keys) {
        for (String k : keys) send(host, new RequestUnlockPacket(k));
    }

    @Test
    void s1UnlockRefundOneAndRefundAllThroughTheTreePackets() {
        give("combat", 3);
        // Asked for before its parent is owned, the node is refused with the node_locked message
        // and no point is spent.
        unlock("combat_damage_mult_node");
        assertTrue(said(dev).contains("skill.msg.node_locked"));
        unlock("combat_extra_damage_node", "combat_damage_mult_node", "combat_crit_chance_node");
        // The unlock list keeps order, with root always first, and the three unlocks spend all 3
        // points.
        assertEquals(List.of("root", "combat_extra_damage_node", "combat_damage_mult_node", "combat_crit_chance_node"), unlocks(dev));
        assertEquals(0, wallet(dev).points("combat"));

        dev.setGameMode(GameType.CREATIVE);
        send(host, new CreativeGrantPacket("combat", "refund"));
        // Refunding a middle node is refused with refund_edge while its leaf is still unlocked;
        // refunding the leaf then returns its 1 point.
        send(host, new RequestRefundPacket("combat_damage_mult_node"));
        assertTrue(said(dev).contains("skill.msg.refund_edge"), "a middle node would cut the leaf off");
        send(host, new RequestRefundPacket("combat_crit_chance_node"));
        assertFalse(unlocks(dev).contains("combat_crit_chance_node"));
        assertEquals(1, wallet(dev).points("combat"));

        send(host, new CreativeGrantPacket("combat", "refund"));
        send(host, new CreativeGrantPacket("combat", "refund"));
        // Two more refund grants let refund-all undo the two remaining nodes, so points return to
        // 1 + 2 = 3 and only root remains.
        send(host, new RequestRefundAllPacket());
        assertEquals(List.of("root"), unlocks(dev));
        assertEquals(3, wallet(dev).points("combat"));
    }

    @Test
    void s2TheTreeLoadsOnStartAndTheClientGetsIt() {
        // The server's tree and the tree the client loads from its resource manager must both have
        // 146 nodes.
        assertEquals(146, ServerTree.get(host.server).nodes.size());
        SkillTreeData seen = SkillTreeData.load(Minecraft.getInstance().getResourceManager());
        assertEquals(146, seen.nodes.size(), "the client uses the tree the server synced at login");
    }

    @Test
    void s3CreativeGrantsAndTheMuteToggle() {
        dev.setGameMode(GameType.CREATIVE);
        // In creative, the points grant and the refund grant each add 1 to the named branch; the
        // mute packet then toggles on and off.
        send(host, new CreativeGrantPacket("alchemy", "points"));
        send(host, new CreativeGrantPacket("alchemy", "refund"));
        assertEquals(1, wallet(dev).points("alchemy"));
        assertEquals(1, wallet(dev).refund("alchemy"));
        send(host, new MutePacket());
        assertTrue(BonusFx.isMuted(dev.getUUID()));
        send(host, new MutePacket());
        assertFalse(BonusFx.isMuted(dev.getUUID()));
    }

    @Test
    void s4RefundOrbsReturnCrystalAndTheCreativeTab() {
        ItemStack orbs = new ItemStack(Skill.REFUND_ORB_FISHING.get(), 5);
        dev.setItemInHand(InteractionHand.MAIN_HAND, orbs);
        // One use consumes one orb; the sneaking use consumes the remaining 4, so the fishing
        // refund ends at 1 + 4 = 5.
        dev.gameMode.useItem(dev, level, orbs, InteractionHand.MAIN_HAND);
        assertEquals(4, orbs.getCount());
        dev.setShiftKeyDown(true);
        dev.gameMode.useItem(dev, level, orbs, InteractionHand.MAIN_HAND);
        dev.setShiftKeyDown(false);
        assertTrue(orbs.isEmpty(), "sneaking uses the whole stack");
        assertEquals(5, wallet(dev).refund("fishing"));

        ItemStack crystals = new ItemStack(Skill.RETURN_CRYSTAL.get(), 2);
        dev.setItemInHand(InteractionHand.MAIN_HAND, crystals);
        dev.gameMode.useItem(dev, level, crystals, InteractionHand.MAIN_HAND);
        assertEquals(2, crystals.getCount(), "no anchor: the crystal is kept");
        // With a death anchor set, one crystal is consumed and the player is moved to the recorded
        // overworld position.
        dev.setData(ModAttachments.DEATH_ANCHOR, DeathAnchor.empty().withDeath("minecraft:overworld", 40, 70, -12));
        dev.gameMode.useItem(dev, level, crystals, InteractionHand.MAIN_HAND);
        assertEquals(1, crystals.getCount());
        assertEquals(new BlockPos(40, 70, -12), dev.blockPosition());

        CreativeModeTab tab = Skill.SKILL_TAB.get();
        // The tab's contents are built on demand before they can be counted.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        assertEquals(9, tab.getDisplayItems().size(), "eight orbs and the crystal");
    }

    @Test
    void s5CommandsForPlayersAndOps() {
        host.run(dev, "skill");
        host.run(dev, "skill charges");
        host.run(dev, "skill info combat");
        // An unknown branch name answers with the unknown_branch message key.
        host.run(dev, "skill info nothing");
        assertTrue(said(dev).contains("skill.cmd.unknown_branch"));
        // give 4 then take 1 leaves 3; set replaces the value outright and reset brings it to 0.
        host.run(dev, "skilladmin points give Dev mining 4");
        host.run(dev, "skilladmin points take Dev mining 1");
        assertEquals(3, wallet(dev).points("mining"));
        host.run(dev, "skilladmin points set Dev mining 7");
        assertEquals(7, wallet(dev).points("mining"));
        host.run(dev, "skilladmin points reset Dev");
        assertEquals(0, wallet(dev).points("mining"));
        ServerPlayer guest = host.login("Guest", false);
        assertEquals(0, host.run(guest, "skilladmin points give Guest mining 4"));
        assertEquals(0, wallet(guest).points("mining"));

        // skilltest takes a node key and forces the proc named without the _node suffix; two ticks
        // let the client receive the forced set.
        host.run(dev, "skilltest combat_bleed_node");
        host.tick(2);
        assertTrue(ProcForce.shouldForce("combat_bleed"));
        assertTrue(ClientForce.shouldForce("combat_bleed"), "the client is told what is forced");
        host.run(dev, "skilltest off");
        host.tick(2);
        assertFalse(ClientForce.shouldForce("combat_bleed"));
    }

    @Test
    void s6PointsFromNaturalKillsPetKillsAndBrews() {
        BlockPos at = new BlockPos(6, 64, 6);
        // Nine natural kills and one spawner kill still earn no combat point, showing spawner
        // kills are not counted.
        for (int i = 0; i < 9; i++) kill(dev, zombie(level, at, EntitySpawnReason.NATURAL));
        kill(dev, zombie(level, at, EntitySpawnReason.SPAWNER));
        assertEquals(0, wallet(dev).points("combat"), "a spawner zombie earns nothing");
        var wolf = EntityType.WOLF.spawn(level, at, EntitySpawnReason.NATURAL);
        wolf.tame(dev);
        // The tamed wolf's kill is credited to its owner as the tenth counted kill, which pays the
        // first combat point.
        zombie(level, at, EntitySpawnReason.NATURAL).hurt(wolf.damageSources().mobAttack(wolf), 1000.0F);
        assertEquals(1, wallet(dev).points("combat"), "the pet's kill is the tenth");

        ItemStack strength = PotionContents.createItemStack(Items.POTION, Potions.STRENGTH);
        // Eight strength brews pay one alchemy point and are counted under the effect key shown.
        for (int i = 0; i < 8; i++) NeoForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(dev, strength));
        assertEquals(1, wallet(dev).points("alchemy"));
        assertEquals(8, wallet(dev).brews().get("effect/minecraft:strength"));
        ItemStack healing = PotionContents.createItemStack(Items.POTION, Potions.HEALING);
        // Eight healing brews pay a second point under the default healing rule.
        for (int i = 0; i < 8; i++) NeoForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(dev, healing));
        assertEquals(2, wallet(dev).points("alchemy"), "the default healing rule pays");
    }

    @Test
    void s8SwordBonusesCullingXpLootAndTheCombatProcs() {
        give("combat", 7);
        unlock("combat_extra_damage_node", "combat_damage_mult_node", "combat_crit_chance_node", "combat_crit_mult_node",
                "combat_xp_mult_node", "combat_loot_mult_node", "combat_loot_chance_node");
        dev.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Zombie z = zombie(level, new BlockPos(10, 64, 10), EntitySpawnReason.NATURAL);
        dev.attack(z);
        // With the seven nodes the sword hit must take at least 3.3 health, the message's (1 + 2)
        // * 1.1; a crit only takes more.
        assertTrue(z.getHealth() <= 20.0F - 3.3F + 0.01F, "(1 + 2) * 1.1 at least, more on a crit");

        ItemEntity drop = new ItemEntity(level, 10, 64, 10, new ItemStack(Items.DIAMOND, 4));
        // The drops event is posted by hand with a 4-diamond stack, and the loot bonus is read
        // from that same stack afterwards.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(z, dev.damageSources().playerAttack(dev), new ArrayList<>(List.of(drop)), true));
        assertTrue(drop.getItem().getCount() >= 5, "loot mult 25% of 4 grants one more");

        // 1.5 of a zombie's 20 health is 7.5%, under the 10% culling line.
        z.setHealth(1.5F);
        host.run(dev, "skilltest combat_culling_node");
        dev.attack(z);
        assertFalse(z.isAlive(), "culling finishes a mob under 10% health");
        host.tick(2);
        // The XP gain is checked through the client's bonus log on screen, so two ticks are needed
        // for it to arrive.
        assertTrue(host.screenText().contains("5 +1"), "xp 5 + 20% in the bonus log");

        host.run(dev, "skilltest combat_evoker_fangs_node");
        Zombie target = zombie(level, new BlockPos(12, 64, 12), EntitySpawnReason.NATURAL);
        dev.attack(target);
        assertFalse(level.getEntitiesOfClass(EvokerFangs.class, target.getBoundingBox().inflate(1)).isEmpty(), "fangs");
        host.run(dev, "skilltest combat_poison_node");
        // Health is restored before each forced proc so the target survives every attack and stays
        // the same entity.
        target.setHealth(20.0F);
        dev.attack(target);
        assertNotNull(target.getEffect(MobEffects.POISON), "poison");
        host.run(dev, "skilltest combat_launch_node");
        target.setHealth(20.0F);
        dev.attack(target);
        host.tick(1);
        // The launch is read one tick after the hit as an upward speed of exactly 2.0.
        assertEquals(2.0, target.getDeltaMovement().y, 1e-9, "launched");
        host.run(dev, "skilltest combat_bleed_node");
        target.setHealth(20.0F);
        dev.attack(target);
        float bleeding = target.getHealth();
        // Over 20 ticks the bleed must take exactly 1 health, so no sword bonus may be added to
        // it.
        host.tick(20);
        assertEquals(bleeding - 1.0F, target.getHealth(), 1e-4F, "bleed: its own 1 damage, with no sword bonus on top");

        host.run(dev, "skilltest combat_dodge_node");
        float before = dev.getHealth();
        dev.hurt(target.damageSources().mobAttack(target), 4.0F);
        assertEquals(before, dev.getHealth(), "dodged");

        host.run(dev, "skilltest combat_vex_allies_node");
        // The following kills check procs that fire on a kill: vex allies, a strength buff, and an
        // aura that must kill a zombie one block from the killed one.
        kill(dev, target);
        assertFalse(level.getEntitiesOfClass(Vex.class, target.getBoundingBox().inflate(20)).isEmpty(), "vex allies");
        host.run(dev, "skilltest combat_strength_node");
        kill(dev, zombie(level, new BlockPos(12, 64, 12), EntitySpawnReason.NATURAL));
        assertNotNull(dev.getEffect(MobEffects.STRENGTH), "kill buff");
        host.run(dev, "skilltest combat_aura_node");
        Zombie bystander = zombie(level, new BlockPos(13, 64, 12), EntitySpawnReason.NATURAL);
        kill(dev, zombie(level, new BlockPos(12, 64, 12), EntitySpawnReason.NATURAL));
        assertFalse(bystander.isAlive(), "the aura hits the mobs around the kill");
    }

    @Test
    void s15AlchemyProcs() {
        ItemStack strength = PotionContents.createItemStack(Items.POTION, Potions.STRENGTH);
        dev.getInventory().add(PotionContents.createItemStack(Items.POTION, Potions.FIRE_RESISTANCE));
        dev.getInventory().add(strength.copy());
        host.run(dev, "skilltest alchemy_strong_node");
        // The brewed event is posted by hand; the strong proc swaps the strength potion in the
        // inventory, and the fire resistance potion must be left as it was.
        NeoForge.EVENT_BUS.post(new PlayerBrewedPotionEvent(dev, strength));
        assertEquals(1, countPotion(Potions.STRONG_STRENGTH), "strong swaps the brew for its strong form");
        assertEquals(1, countPotion(Potions.FIRE_RESISTANCE), "another potion stays");

        host.run(dev, "skilltest alchemy_table_node");
        List<EnchantmentInstance> offer = new ArrayList<>(List.of(new EnchantmentInstance(
                BuiltInRegistries.ENCHANTMENT.get(Enchantments.EFFICIENCY.identifier()).orElseThrow(), 1)));
        // The offer list is mutable so the proc can replace the Efficiency 1 entry; it must read
        // level 2 afterwards.
        NeoForge.EVENT_BUS.post(new PlayerEnchantItemEvent(dev, new ItemStack(Items.IRON_SWORD), offer));
        assertEquals(2, offer.get(0).level(), "the table proc raises the offer");

        host.run(dev, "skilltest alchemy_redflag_node");
        dev.getInventory().add(new ItemStack(Items.STICK));
        NeoForge.EVENT_BUS.post(new GrindstoneEvent.OnTakeItem(dev, new ItemStack(Items.STICK), ItemStack.EMPTY, 0));
        // Taking an item from the grindstone with red flag forced must leave dev at experience
        // level 50.
        assertEquals(50, dev.experienceLevel, "red flag");

        host.run(dev, "skilltest alchemy_potent_node");
        dev.addEffect(new MobEffectInstance(MobEffects.SPEED, 200, 0));
        ItemStack swift = PotionContents.createItemStack(Items.POTION, Potions.SWIFTNESS);
        // Finishing a swiftness drink while Speed at amplifier 0 is active must raise it to
        // amplifier 1.
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(dev, swift, 32, new ItemStack(Items.GLASS)));
        assertEquals(1, dev.getEffect(MobEffects.SPEED).getAmplifier(), "potent");

        host.run(dev, "skilltest alchemy_grudge_node");
        Zombie hit = zombie(level, new BlockPos(20, 64, 20), EntitySpawnReason.NATURAL);
        hit.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 0));
        // A hit on a target with Weakness must give dev a Weakness potion.
        hit.hurt(dev.damageSources().playerAttack(dev), 1.0F);
        assertEquals(1, countPotion(Potions.WEAKNESS), "grudge bottles the target's harmful effect");

        host.run(dev, "skilltest alchemy_trip_node");
        dev.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0));
        Zombie near = zombie(level, new BlockPos(22, 64, 20), EntitySpawnReason.NATURAL);
        // Killing that target must pass dev's Poison to a zombie standing two blocks from it.
        kill(dev, hit);
        assertNotNull(near.getEffect(MobEffects.POISON), "trip spreads the player's harmful effects");
    }

    @Test
    void s16AdvancementsForPointsUnlocksAndMilestones() {
        give("combat", 1);
        unlock("combat_extra_damage_node");
        assertTrue(has(host, dev, "first_unlock"));
        BlockPos at = new BlockPos(-10, 64, -10);
        // 100 natural kills award first_point, combat_first and slayer_100 on top of first_unlock
        // from the unlock above.
        for (int i = 0; i < 100; i++) kill(dev, zombie(level, at, EntitySpawnReason.NATURAL));
        assertTrue(has(host, dev, "first_point"));
        assertTrue(has(host, dev, "combat_first"));
        assertTrue(has(host, dev, "slayer_100"));
    }

    @Test
    void s17TheClientTreeKeyHudChargesKeysXrayAndParticles() {
        dev.setGameMode(GameType.CREATIVE);
        // Creative mode is needed for the tree's creative point button; N opens the tree screen.
        host.pressKey(GLFW.GLFW_KEY_N);
        host.tick(1);
        assertInstanceOf(SkillTreeScreen.class, Minecraft.getInstance().screen);
        host.clickText("skill.gui.creative_point");
        host.tick(2);
        assertEquals(1, wallet(dev).points("combat"), "the tree's creative button grants a point to the selected branch");
        host.click(host.widget("skill.gui.search_hint"));
        host.type("extra damage");
        host.tick(1);
        host.pressKey(GLFW.GLFW_KEY_ENTER);
        // After the search, a click at the screen centre selects the node, and apply then confirm
        // unlock it.
        host.click(Minecraft.getInstance().screen.width / 2.0, Minecraft.getInstance().screen.height / 2.0);
        host.clickText("skill.gui.apply");
        host.clickText("skill.gui.confirm");
        host.tick(2);
        assertTrue(unlocks(dev).contains("combat_extra_damage_node"), "search, select, apply and confirm unlock the node");
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
        // Two escape presses must leave no screen open; the tree key then opens and closes the
        // tree.
        assertEquals(null, Minecraft.getInstance().screen);
        host.pressKey(ModKeyBindings.OPEN_TREE);
        host.tick(1);
        host.pressKey(ModKeyBindings.OPEN_TREE);
        host.tick(1);
        assertEquals(null, Minecraft.getInstance().screen, "the tree key closes the open tree");

        // With the bonus log turned off, the charge squares must still show the count of 2 for the
        // fire charge.
        BonusLog.enabled = false;
        dev.setData(ModAttachments.CHARGES, ChargeData.empty().withAdd("fire", 2));
        host.tick(1);
        assertTrue(host.screenText().contains("x2"), "charge squares stay with the log toggle off");
        BonusLog.enabled = true;

        // The X-ray packet goes from the server to dev, and two ticks later the client must hold a
        // highlight marker at the sent position.
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(dev, new XrayPacket(new long[] {new BlockPos(3, 10, 3).asLong()}, new BlockPos(0, 60, 0)));
        host.tick(2);
        assertTrue(Minecraft.getInstance().levelExtractor.gameTestBlockHighlightRenderer.markers().containsKey(new BlockPos(3, 10, 3)));

        dev.setGameMode(GameType.SURVIVAL);
        // Shift held with space pressed asks the server for an air launch; with no charges dev
        // gets the no_charge message.
        host.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        host.pressKey(GLFW.GLFW_KEY_SPACE);
        host.tick(2);
        host.holdKey(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        assertTrue(said(dev).contains("skill.msg.no_charge"), "shift + space asks the server for an air launch");

        assertTrue(Minecraft.getInstance().particleEngine.particles().stream().anyMatch(p -> p instanceof ChargeParticle),
                "the charge orbit spawns charge particles through the registered provider");
    }

    /**
     * Sums stack counts over every inventory slot whose potion is the same holder as the one asked
     * for; slots without potion contents are skipped.
     */
    private static int countPotion(Holder<net.minecraft.world.item.alchemy.Potion> potion) {
        int n = 0;
        for (int i = 0; i < dev.getInventory().getContainerSize(); i++) {
            PotionContents c = dev.getInventory().getItem(i).get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
            if (c != null && c.potion().orElse(null) == potion) n += dev.getInventory().getItem(i).getCount();
        }
        return n;
    }
}
