package com.Telsalor.Nexus.Satisfactory.BuildTool;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Server blueprints written before the start, and what a player was told. */
final class Fixtures {
    private Fixtures() {
    }

    /** A 3x1x2 wall: stone with the template block (yellow concrete) in the middle of the bottom row. */
    static final String WALL = """
            {"name": "Test Wall", "author": "Tests", "description": "A granite-coloured wall", "category": "Walls",
             "guiPath": "Walls", "tier": 1, "subtier": "", "requiredItems": [],
             "pattern": [[["minecraft:stone", "minecraft:yellow_concrete", "minecraft:stone"]],
                         [["minecraft:stone", "minecraft:stone", "minecraft:stone"]]]}
            """;

    /** Needs tier 2 and the subtier Alpha. */
    static final String TOWER = """
            {"name": "Test Tower", "author": "Tests", "description": "A pillar", "category": "Walls",
             "guiPath": "Walls", "tier": 2, "subtier": "Alpha", "requiredItems": [],
             "pattern": [[["minecraft:stone"]], [["minecraft:stone"]], [["minecraft:stone"]]]}
            """;

    static void serverBlueprints(Path runDir) throws IOException {
        Path dir = runDir.resolve("config/InfinityNexus/structures/server");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("test_wall.json"), WALL);
        Files.writeString(dir.resolve("test_tower.json"), TOWER);
    }

    static String said(ServerPlayer p) {
        return String.join("\n", p.receivedMessages().stream().map(Component::getString).toList());
    }
}
