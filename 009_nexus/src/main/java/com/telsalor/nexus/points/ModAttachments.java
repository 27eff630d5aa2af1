package com.telsalor.nexus.points;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Anexos persistentes de dados do jogador (pontos, desbloqueios, cargas e âncora de morte). */
public final class ModAttachments {
    private ModAttachments() {}

    /**
     * The namespace "skill" is a plain id, not the mod id. The POINTS, UNLOCKS,
     * CHARGES and DEATH_ANCHOR suppliers can only be resolved after this register has been
     * attached to the mod event bus and registration has run. Every type is serialized, synced to
     * its owner, and copied to the new player entity on death.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "skill");

    /** Carteira de pontos, syncada ao dono. */
    public static final Supplier<AttachmentType<SkillPoints>> POINTS = ATTACHMENTS.register(
            "points",
            () -> AttachmentType.builder(SkillPoints::empty)
                    .serialize(SkillPoints.CODEC)           // persiste entre sessões
                    .sync(SkillPoints.STREAM_CODEC)         // envia ao dono via rede
                    .copyOnDeath()                          // mantém pontos ao morrer
                    .build());

    /** Nós desbloqueados, syncados ao dono. */
    public static final Supplier<AttachmentType<SkillUnlocks>> UNLOCKS = ATTACHMENTS.register(
            "unlocks",
            () -> AttachmentType.builder(SkillUnlocks::empty)
                    .serialize(SkillUnlocks.CODEC)
                    .sync(SkillUnlocks.STREAM_CODEC)
                    .copyOnDeath()
                    .build());

    /** Cargas das habilidades ativas, syncadas ao dono. */
    public static final Supplier<AttachmentType<ChargeData>> CHARGES = ATTACHMENTS.register(
            "charges",
            () -> AttachmentType.builder(ChargeData::empty)
                    .serialize(ChargeData.CODEC)
                    .sync(ChargeData.STREAM_CODEC)
                    .copyOnDeath()
                    .build());

    /** Âncora de morte, persistida e syncada ao dono. */
    public static final Supplier<AttachmentType<DeathAnchor>> DEATH_ANCHOR = ATTACHMENTS.register(
            "death_anchor",
            () -> AttachmentType.builder(DeathAnchor::empty)
                    .serialize(DeathAnchor.CODEC)
                    .sync(DeathAnchor.STREAM_CODEC)
                    .copyOnDeath()
                    .build());
}
