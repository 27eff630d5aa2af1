/*
 * Acts as the common mod entry point: it declares deferred registers for items, a charge particle
 * type and a creative tab, fills them with one refund orb per branch plus a return crystal, and
 * attaches every register to the mod event bus in the constructor. The constructor also declares
 * the network payloads. Client requests are routed to server-side tree, grant, ability and mute
 * logic, and server pushes go to client-side bonus log, tree, xray and force state. A server
 * config spec and login and config-change listeners are hooked up, and the server tree is loaded
 * once the server has fully started.
 */
package com.telsalor.nexus;

import com.telsalor.nexus.client.BonusLog;
import com.telsalor.nexus.client.ClientForce;
import com.telsalor.nexus.client.SkillTreeData;
import com.telsalor.nexus.client.XrayClient;
import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.net.BonusLogPacket;
import com.telsalor.nexus.net.ChargeAbilityPacket;
import com.telsalor.nexus.net.CreativeGrantPacket;
import com.telsalor.nexus.net.ForceSyncPacket;
import com.telsalor.nexus.net.MutePacket;
import com.telsalor.nexus.net.RequestRefundAllPacket;
import com.telsalor.nexus.net.RequestRefundPacket;
import com.telsalor.nexus.net.RequestUnlockPacket;
import com.telsalor.nexus.net.SkillTreeSyncPacket;
import com.telsalor.nexus.net.XrayPacket;
import com.telsalor.nexus.particle.ChargeParticleOptions;
import com.telsalor.nexus.points.BonusFx;
import com.telsalor.nexus.points.CreativeGrants;
import com.telsalor.nexus.points.ModAdvancements;
import com.telsalor.nexus.points.ModAttachments;
import com.telsalor.nexus.points.RefundOrbItem;
import com.telsalor.nexus.points.ReturnCrystalItem;
import com.telsalor.nexus.points.ServerTree;
import com.telsalor.nexus.points.exploration.AbilityProc;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(Skill.MOD_ID)
public class Skill {

    /**
     * Namespace for every registered item, particle, tab and payload here; SkillClient also uses
     * it to build its HUD layer id.
     */
    public static final String MOD_ID = "infinity_nexus_skill";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries added through registerItem only reach the game registry once this register is
     * attached to the mod bus in the constructor.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

    // Custom particle type used for charging FX
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, MOD_ID);

    /**
     * The map codec serves serialized forms of the particle options, while the stream codec
     * carries them over the network when the server sends the particle to clients.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ChargeParticleOptions>> CHARGE_PARTICLE =
            PARTICLE_TYPES.register("charge", () -> new ParticleType<ChargeParticleOptions>(false) {
                @Override
                public MapCodec<ChargeParticleOptions> codec() { return ChargeParticleOptions.CODEC; }
                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, ChargeParticleOptions> streamCodec() { return ChargeParticleOptions.STREAM_CODEC; }
            });

    /**
     * Holds the single skill tab below; like the other registers it does nothing until attached to
     * the mod bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    // one refund orb per branch (category)
    public static final DeferredItem<Item> REFUND_ORB_COMBAT = refundOrb("combat");
    /**
     * Each orb field calls refundOrb during static initialization, so ITEMS must stay declared
     * above these fields or the call would see a null register.
     */
    public static final DeferredItem<Item> REFUND_ORB_MINING = refundOrb("mining");
    public static final DeferredItem<Item> REFUND_ORB_EXCAVATION = refundOrb("excavation");
    public static final DeferredItem<Item> REFUND_ORB_FARMING = refundOrb("farming");
    public static final DeferredItem<Item> REFUND_ORB_FISHING = refundOrb("fishing");
    public static final DeferredItem<Item> REFUND_ORB_EXPLORATION = refundOrb("exploration");
    public static final DeferredItem<Item> REFUND_ORB_ALCHEMY = refundOrb("alchemy");
    public static final DeferredItem<Item> REFUND_ORB_CHOP = refundOrb("chop");

    /**
     * Map.of rejects null values, so this map must stay after the eight orb fields it reads; its
     * keys are the same branch strings passed to refundOrb. Map.of gives no fixed iteration order.
     */
    public static final Map<String, DeferredItem<Item>> REFUND_ORB_BY_BRANCH = Map.of(
            "combat", REFUND_ORB_COMBAT, "mining", REFUND_ORB_MINING, "excavation", REFUND_ORB_EXCAVATION,
            "farming", REFUND_ORB_FARMING, "fishing", REFUND_ORB_FISHING, "exploration", REFUND_ORB_EXPLORATION,
            "alchemy", REFUND_ORB_ALCHEMY, "chop", REFUND_ORB_CHOP);

    /**
     * Registered as return_crystal, built by ReturnCrystalItem, stacking to 16 with epic rarity.
     */
    public static final DeferredItem<Item> RETURN_CRYSTAL =
            ITEMS.registerItem("return_crystal", ReturnCrystalItem::new, () -> new Item.Properties().stacksTo(16).rarity(Rarity.EPIC));

    /**
     * Registers an item named "refund_orb_" plus the branch, so "mining" becomes
     * refund_orb_mining; the factory lambda captures the branch so each RefundOrbItem knows which
     * branch it belongs to.
     */
    private static DeferredItem<Item> refundOrb(String branch) {
        return ITEMS.registerItem("refund_orb_" + branch, p -> new RefundOrbItem(p, branch),
                () -> new Item.Properties().stacksTo(64).rarity(Rarity.RARE));
    }

    /**
     * Placed after the vanilla combat tab; the icon and item list are lambdas, so the orb and
     * crystal holders are resolved only when the tab is built, after item registration has
     * finished.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SKILL_TAB =
            CREATIVE_MODE_TABS.register("skill_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.skill.tab"))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> REFUND_ORB_COMBAT.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Orbs appear in the map's iteration order, which Map.of leaves
                        // unspecified, so their order in the tab is not fixed.
                        for (DeferredItem<Item> orb : REFUND_ORB_BY_BRANCH.values()) output.accept(orb.get());
                        output.accept(RETURN_CRYSTAL.get());
                    }).build());

    /**
     * Called by the mod loader with the mod bus; the registers must be attached here, before
     * registry events fire, or their entries are never created.
     */
    public Skill(IEventBus modEventBus, ModContainer modContainer) {
        ITEMS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        // Attachment types from ModAttachments go through the same mod bus so player data exists
        // before any handler below reads it.
        ModAttachments.ATTACHMENTS.register(modEventBus);

        // Payloads are registered under protocol version "1". Every handler defers its work with
        // enqueueWork so game state is touched on the main thread rather than the network thread.
        // Server-bound handlers act only when the sender is a ServerPlayer. The mute handler reads
        // the current state and stores its inverse, so each MutePacket flips muting for that
        // player.
        modEventBus.addListener((RegisterPayloadHandlersEvent e) -> e.registrar("1")
                .playToServer(RequestUnlockPacket.TYPE, RequestUnlockPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> { if (c.player() instanceof ServerPlayer sp) ServerTree.approve(sp, p.key()); }))
                .playToServer(RequestRefundPacket.TYPE, RequestRefundPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> { if (c.player() instanceof ServerPlayer sp) ServerTree.refund(sp, p.key()); }))
                .playToServer(RequestRefundAllPacket.TYPE, RequestRefundAllPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> { if (c.player() instanceof ServerPlayer sp) ServerTree.refundAll(sp); }))
                .playToServer(CreativeGrantPacket.TYPE, CreativeGrantPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> { if (c.player() instanceof ServerPlayer sp) CreativeGrants.give(sp, p.branch(), p.kind()); }))
                .playToServer(ChargeAbilityPacket.TYPE, ChargeAbilityPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> { if (c.player() instanceof ServerPlayer sp) AbilityProc.handle(sp, p.action()); }))
                .playToServer(MutePacket.TYPE, MutePacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> { if (c.player() instanceof ServerPlayer sp) BonusFx.setMuted(sp.getUUID(), !BonusFx.isMuted(sp.getUUID())); }))
                .playToClient(BonusLogPacket.TYPE, BonusLogPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> BonusLog.push(p.item(), p.base(), p.bonus())))
                .playToClient(SkillTreeSyncPacket.TYPE, SkillTreeSyncPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> SkillTreeData.onSync(p)))
                .playToClient(XrayPacket.TYPE, XrayPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> XrayClient.onPacket(p)))
                .playToClient(ForceSyncPacket.TYPE, ForceSyncPacket.STREAM_CODEC, (p, c) -> c.enqueueWork(() -> ClientForce.onSync(p.all(), p.forced()))));

        // Needed so the instance method onServerStarted, marked @SubscribeEvent, receives events
        // from the game bus.
        NeoForge.EVENT_BUS.register(this);

        // Login is a game-bus event, whereas config-change events fire on the mod bus, hence the
        // two different buses.
        NeoForge.EVENT_BUS.addListener(ModAdvancements::onPlayerLogin);
        modEventBus.addListener(ModAdvancements::onConfigChanged);

        // A SERVER config is kept per world and only loaded once a server starts.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    /**
     * Loads the skill tree only after the server has fully started, so the server instance passed
     * in is ready.
     */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        ServerTree.load(event.getServer());
    }
}
