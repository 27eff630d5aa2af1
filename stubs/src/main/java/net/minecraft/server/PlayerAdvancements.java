// Stand-in for Minecraft's PlayerAdvancements: one player's progress in each advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.value().criteria()));
    }

    /** Grants one criterion; true when it was newly granted. Completing the advancement tells the player. */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (!wasDone && p.isDone())
            player.sendSystemMessage(Component.translatable("chat.type.advancement.task", player.getName(), holder.id().toString()));
        return true;
    }
}
