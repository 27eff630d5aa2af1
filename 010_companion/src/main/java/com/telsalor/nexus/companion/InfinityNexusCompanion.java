/*
 * Mod entry point that wires registries, config and event listeners, then drives first-login pet
 * assignment. The constructor registers the deferred registries, the attribute listener and the
 * setup listener on the mod bus, and puts the login and clone listeners on the game bus. Common
 * setup fills the static playerSkins map, which maps a player name to skin types, from
 * player_skins.json, preferring the config directory over the bundled resource. On a server
 * player's first login the pet is summoned through a console command and then looked up with
 * PetCommand.getPlayerPet, so the skins read at setup can be recorded on it.
 */
package com.telsalor.nexus.companion;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsalor.nexus.companion.command.PetCommand;
import com.telsalor.nexus.companion.components.ModDataComponents;
import com.telsalor.nexus.companion.config.ModPetConfig;
import com.telsalor.nexus.companion.entities.ModEntities;
import com.telsalor.nexus.companion.entities.custom.Pet;
import com.telsalor.nexus.companion.gui.PetInventoryContainer;
import com.telsalor.nexus.companion.items.ModItems;
import com.telsalor.nexus.companion.tab.ModTabs;
import com.mojang.logging.LogUtils;

import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

@Mod(InfinityNexusCompanion.MOD_ID)
public class InfinityNexusCompanion {
    public static final String MOD_ID = "infinity_nexus_companion";
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final Map<UUID, Pet> playerPets = new HashMap<>();
    /**
     * Keyed by exact game-profile name, each value holds the skin types listed for that player,
     * without duplicates. It is filled only by processPlayerSkinsJson and read on first login.
     */
    public static Map<String, List<String>> playerSkins = new HashMap<>();
    /**
     * Prefixed with the mod id so the flag cannot clash with other mods' keys in the shared
     * persistent data tag.
     */
    private static final String FIRST_LOGIN_DONE = MOD_ID + ":first_login_done";

    public InfinityNexusCompanion(IEventBus modEventBus, ModContainer modContainer) {
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModTabs.CREATIVE_MODE_TABS.register(modEventBus);

        PetInventoryContainer.MENUS.register(modEventBus);
        ModDataComponents.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerAttributes);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::onPlayerClone);
        // Registered as a COMMON config in its own subfolder; the flags read in onPlayerLoggedIn
        // come from this spec.
        modContainer.registerConfig(ModConfig.Type.COMMON, ModPetConfig.ModConfigBuilder.SPEC, "InfinityNexusCompanion/infinity_nexus_companion.toml");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        loadPlayerSkins();
    }

    /**
     * A living entity type without attributes cannot be created, so the pet's are given here.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.PET.get(), Pet.createAttributes().build());
    }

    /**
     * On a player's first login, with both autoAssignPetOnFirstLogin and enablePetSpawn on, the pet
     * is created by /pet-admin summon run from the server, and the skins player_skins.json lists
     * for the player are recorded on it as consumed. The first login is marked in the player's
     * persistent data, so later logins assign nothing.
     */
    private void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Client-side player instances are skipped; the summon has to run on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // (the first-login mark is carried over to respawned players by onPlayerClone)
        if (player.getPersistentData().getBooleanOr(FIRST_LOGIN_DONE, false)) {
            return;
        }
        // The mark is written before the config check. A player whose first login happens while
        // auto-assignment or pet spawning is off never gets a pet from a later login, even after
        // the option is turned on.
        player.getPersistentData().putBoolean(FIRST_LOGIN_DONE, true);
        if (!ModPetConfig.ModConfigBuilder.AUTO_ASSIGN_PET_ON_FIRST_LOGIN.get() || !ModPetConfig.ModConfigBuilder.ENABLE_PET_SPAWN.get()) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        // Runs with the server's own command source, so the player's permission level does not
        // matter. The pet is looked up right after, which relies on the summon taking effect
        // within this call.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                "pet-admin summon " + player.getGameProfile().name());

        // Either lookup can miss: pet is null if the summon produced none, and skins is null if
        // the player's name is not in player_skins.json. In both cases nothing is recorded.
        Pet pet = PetCommand.getPlayerPet(player.getUUID());
        List<String> skins = playerSkins.get(player.getGameProfile().name());
        if (pet != null && skins != null) {
            skins.forEach(pet::addConsumedSkin);
        }
    }

    /**
     * Carries the first-login mark over to the new player entity created on respawn.
     */
    private void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal().getPersistentData().getBooleanOr(FIRST_LOGIN_DONE, false)) {
            event.getEntity().getPersistentData().putBoolean(FIRST_LOGIN_DONE, true);
        }
    }

    /**
     * A player_skins.json in config/InfinityNexusCompanion, resolved against the working
     * directory, replaces the bundled one entirely. Any exception is only logged, and since
     * entries are added as parsing goes, the map may be left partly filled. The closing mapping
     * log is skipped on the config-directory success path, which returns early.
     */
    private void loadPlayerSkins() {
        try {
            // Primeiro tenta carregar do diretório config
            Path configPath = Paths.get("config", "InfinityNexusCompanion", "player_skins.json");
            if (Files.exists(configPath)) {
                try (FileReader reader = new FileReader(configPath.toFile())) {
                    JsonObject jsonObject = JsonParser.parseReader(reader).getAsJsonObject();
                    processPlayerSkinsJson(jsonObject);
                }
                LOGGER.info("{} Loaded {} player skins from config directory", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), playerSkins.size());
                return;
            } else {
                // Se não existir no config, carrega do JAR
                try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("player_skins.json")) {
                    if (inputStream != null) {
                        JsonObject jsonObject = JsonParser.parseReader(new InputStreamReader(inputStream)).getAsJsonObject();
                        processPlayerSkinsJson(jsonObject);
                        LOGGER.info("{} Loaded {} player skins from JAR", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), playerSkins.size());
                    } else {
                        LOGGER.warn("{} player_skins.json not found in config directory or JAR", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get());
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("{} Failed to load player skins: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), e.getMessage());
        }
        LOGGER.info("{} Loaded player skins mapping: {}", ModPetConfig.ModConfigBuilder.MESSAGE_PREFIX.get(), playerSkins);
    }

    /**
     * Inverts the file's layout, {"player_skins": {skinType: [names]}}, into a map from name to
     * skin types. With "alien": ["Steve"] and "robot": ["Steve", "Alex"], Steve maps to [alien,
     * robot] and Alex to [robot]. A missing player_skins member leaves playersObject null and
     * throws, which loadPlayerSkins catches.
     */
    private void processPlayerSkinsJson(JsonObject jsonObject) {
        JsonObject playersObject = jsonObject.getAsJsonObject("player_skins");
        
        for (String skinType : playersObject.keySet()) {
            JsonArray playersArray = playersObject.getAsJsonArray(skinType);
            for (JsonElement playerElement : playersArray) {
                String playerName = playerElement.getAsString();
                List<String> consumedSkins = playerSkins.computeIfAbsent(playerName, k -> new ArrayList<>());
                // Skips a type already recorded, so a name listed twice under one type yields one
                // entry.
                if (!consumedSkins.contains(skinType)) {
                    consumedSkins.add(skinType);
                }
            }
        }
    }
}
