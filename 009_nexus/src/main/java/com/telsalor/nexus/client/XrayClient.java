package com.telsalor.nexus.client;

import com.telsalor.nexus.Skill;
import com.telsalor.nexus.net.XrayPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.debug.GameTestBlockHighlightRenderer;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Recebe o pacote de raio-X do servidor e mantém os markers dos blocos destacados.
 *
 * Os markers são REEMITIDOS periodicamente (RESEND_MS) dentro da janela ACTIVE_MS
 * através do GameTestBlockHighlightRenderer. Depois de ACTIVE_MS sem novo pacote,
 * a lista é limpa.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill", value = Dist.CLIENT)
public final class XrayClient {
    private XrayClient() {}

    /** Quanto tempo manter os markers depois do último pacote. */
    private static final long ACTIVE_MS = 60_000; // 1 min
    /** Com que frequência re-submeter os markers dentro da janela. */
    private static final long RESEND_MS = 5_000;

    private static BlockPos origin = null;
    private static List<BlockPos> positions = List.of();
    private static long expiresAt = 0L;
    private static long lastResend = 0L;

    public static void onPacket(XrayPacket pkt) {
        // Empty or malformed packets are ignored, so they never clear markers that are already
        // showing.
        if (pkt == null || pkt.packed() == null || pkt.packed().length == 0) return;
        List<BlockPos> list = new ArrayList<>(pkt.packed().length);
        for (long l : pkt.packed()) list.add(BlockPos.of(l));
        origin = pkt.origin();
        positions = list;
        long now = System.currentTimeMillis();
        // Each packet replaces the whole list and restarts the 60 s window.
        expiresAt = now + ACTIVE_MS;
        // With lastResend at 0, now - 0 >= RESEND_MS, so the next tick resends.
        lastResend = 0L; // reemite já no próximo tick
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (positions.isEmpty() || origin == null) return;
        long now = System.currentTimeMillis();
        // Clearing on expiry makes later ticks return early until the next packet.
        if (now >= expiresAt) {
            positions = List.of();
            origin = null;
            return;
        }
        // Resends at most every 5 s, which is about 12 submissions in a 60 s window.
        if (now - lastResend < RESEND_MS) return;
        lastResend = now;
        // lastResend is already updated, so after a failure the next try waits RESEND_MS.
        try {
            GameTestBlockHighlightRenderer renderer = Minecraft.getInstance().levelExtractor.gameTestBlockHighlightRenderer;
            if (renderer == null) return;
            for (BlockPos p : positions) {
                renderer.highlightPos(p, origin);
            }
        } catch (Exception ex) {
            Skill.LOGGER.debug("Falha ao reemitir markers do raio-X: {}", ex.toString());
        }
    }
}
