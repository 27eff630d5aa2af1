/*
 * Carries the skill-tree JSON as a gzip-compressed byte array under skill:skill_tree_sync. A
 * sender turns the JSON into bytes with compress, and the codec ships that array unchanged.
 * SkillTreeData.onSync on the client calls decompress and caches the resulting string. Both
 * helpers return null instead of throwing on blank or empty input or on an I/O failure, and they
 * log a warning for the latter.
 */
package com.telsalor.nexus.net;

import com.telsalor.nexus.Skill;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Ships the full skill_tree.json as gzipped UTF-8. The client uses it as the
 * primary source of the tree, ahead of the local skill_tree.json asset.
 */
public record SkillTreeSyncPacket(byte[] data) implements CustomPacketPayload {
    public static final Type<SkillTreeSyncPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("skill", "skill_tree_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SkillTreeSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BYTE_ARRAY, SkillTreeSyncPacket::data,
            SkillTreeSyncPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static byte[] compress(String json) {
        if (json == null || json.isBlank()) return null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
            // finish writes the gzip trailer before the bytes are copied out. Without it,
            // toByteArray would return an incomplete stream that decompress could not read.
            gzip.finish();
            return bos.toByteArray();
        } catch (IOException e) {
            Skill.LOGGER.warn("Falha ao compactar skill_tree.json pro sync: {}", e.toString());
            return null;
        }
    }

    public static String decompress(byte[] data) {
        if (data == null || data.length == 0) return null;
        try (GZIPInputStream gzip = new GZIPInputStream(
                new ByteArrayInputStream(data))) {
            // readAllBytes inflates the whole stream into memory before decoding it as UTF-8.
            return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Skill.LOGGER.warn("Falha ao descompactar skill_tree do servidor: {}", e.toString());
            return null;
        }
    }
}
