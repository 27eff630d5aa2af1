// Stand-in for Minecraft's EntitySelector: a player name or @s/@p/@a/@e, resolved against the source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.entity"));
    private final char kind;
    private final String playerName;

    /** kind is 's', 'p', 'a' or 'e' for a selector, or 0 with a player name. */
    public EntitySelector(char kind, String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        switch (kind) {
            case 0 -> {
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(playerName);
                return p == null ? List.of() : List.of(p);
            }
            case 's' -> {
                return source.getEntity() == null ? List.of() : List.of(source.getEntity());
            }
            case 'p' -> {
                return players.stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition())))
                        .map(List::of).orElse(List.of());
            }
            case 'a' -> {
                return players;
            }
            default -> {
                // This gathers entities inside a fixed box in each level and applies no alive
                // check, whereas Minecraft's @e walks every entity and keeps only living ones.
                List<Entity> all = new ArrayList<>();
                for (ServerLevel level : source.getServer().getAllLevels())
                    all.addAll(level.getEntities(null, new net.minecraft.world.phys.AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7)));
                return all;
            }
        }
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : findEntities(source)) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        // No selector permission check is made here, whereas Minecraft rejects @ selectors from a
        // source without the needed permission.
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw NO_PLAYERS_FOUND.create();
        return players.getFirst();
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> entities = findEntities(source);
        if (entities.size() != 1) throw NO_ENTITIES_FOUND.create();
        return entities.getFirst();
    }
}
