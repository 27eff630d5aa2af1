/*
 * Copies a cuboid region of a world into a JSON file under the structures folder and, when a
 * server player saved it, sends the same data to that player. saveStructureFromWorld normalizes
 * the two corners and walks every block, layer by layer. It turns each block into text through
 * getBlockStateString and getPropertyValue, packs the grid with the metadata into StructureData,
 * and writes it with the shared Gson instance. The structure is then handed to StructureSyncUtils
 * together with a flag saying whether its name is on the configured sync list.
 */
package com.Telsalor.Nexus.Mod.utils;

import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Estrutura para salvar estruturas 3D em JSON
 */
public class StructureSaver {
    /**
     * Pretty printing writes indented JSON, and one static instance serves every save.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Relative path, so it resolves against the process working directory rather than any world
     * folder.
     */
    private static final String STRUCTURES_DIR = "config/InfinityNexus/structures/";

    /**
     * Salva uma estrutura capturada do mundo em um arquivo JSON
     * 
     * @param level O nível do mundo de onde capturar os blocos
     * @param pos1 Primeiro canto da região
     * @param pos2 Segundo canto da região
     * @param name Nome da estrutura
     * @param author Autor da estrutura
     * @param description Descrição da estrutura
     * @param category Categoria da estrutura
     * @param difficulty Dificuldade da estrutura
     * @param player Jogador que está salvando a estrutura
     * @return true se salvo com sucesso, false caso contrário
     */
    public static boolean saveStructureFromWorld(Level level, BlockPos pos1, BlockPos pos2, String name, String author, 
                                                  String description, String category, String difficulty, Player player) {
        // Only IOException from creating the folder or writing the file is turned into a false
        // result; runtime exceptions from the world or the sync call propagate.
        try {
            Path dirPath = Paths.get(STRUCTURES_DIR);
            // createDirectories also creates any missing parent folders.
            if (!Files.exists(dirPath)) {
                Files.createDirectories(dirPath);
            }

            // Calcular dimensões
            int minX = Math.min(pos1.getX(), pos2.getX());
            // Min/max makes corner order irrelevant: pos1 (5,64,2) and pos2 (3,60,4) give min
            // (3,60,2) and max (5,64,4).
            int minY = Math.min(pos1.getY(), pos2.getY());
            int minZ = Math.min(pos1.getZ(), pos2.getZ());
            int maxX = Math.max(pos1.getX(), pos2.getX());
            int maxY = Math.max(pos1.getY(), pos2.getY());
            int maxZ = Math.max(pos1.getZ(), pos2.getZ());

            // Both corners are inclusive, so x from 3 to 5 gives a width of 3, not 2.
            int width = maxX - minX + 1;
            int height = maxY - minY + 1;
            int length = maxZ - minZ + 1;

            System.out.println("Salvando estrutura: " + width + "x" + height + "x" + length);

            // Criar padrão 3D
            List<List<List<String>>> pattern3D = new ArrayList<>();

            // Percorrer a região
            for (int y = minY; y <= maxY; y++) {
                // The grid is indexed pattern[y - minY][z - minZ][x - minX], with the bottom layer
                // first and rows running along z.
                List<List<String>> layer = new ArrayList<>();
                
                for (int z = minZ; z <= maxZ; z++) {
                    List<String> row = new ArrayList<>();
                    
                    for (int x = minX; x <= maxX; x++) {
                        BlockPos currentPos = new BlockPos(x, y, z);
                        BlockState blockState = level.getBlockState(currentPos);
                        
                        // Air is stored as a single space so the grid keeps its shape without
                        // naming the block.
                        if (blockState.isAir()) {
                            row.add(" ");
                        } else {
                            // Non-air blocks become text such as id[prop=value,...], which keeps
                            // their state and not just the block type.
                            String stateString = getBlockStateString(blockState);
                            row.add(stateString);
                        }
                    }
                    
                    layer.add(row);
                }
                
                pattern3D.add(layer);
            }

            // Criar dados JSON
            StructureData structureData = new StructureData(name, author, description, category, difficulty, null, null, width, length, height, pattern3D);

            // Salvar arquivo (separadores de caminho não podem sair da pasta de estruturas)
            String fileName = name.toLowerCase().replace(" ", "_").replace("/", "_").replace("\\", "_") + ".json";
            // For example, "My House" becomes my_house.json; FileWriter overwrites an existing
            // file of the same name.
            File outputFile = new File(STRUCTURES_DIR + fileName);

            // Try-with-resources closes the writer even if serialization throws.
            try (FileWriter writer = new FileWriter(outputFile)) {
                GSON.toJson(structureData, writer);
            }

            System.out.println("Estrutura salva com sucesso: " + fileName);
            System.out.println("Formato: " + width + "x" + height + "x" + length);
            
            // Sync structure to client
            if (level.getServer() != null) {
                // Only a ServerPlayer has a network connection to send the packet through; any
                // other player gets no sync.
                if (player != null && player instanceof ServerPlayer serverPlayer) {
                    // The flag is true when the name matches an entry of the config sync list,
                    // ignoring case; a null list gives false and null entries are skipped.
                    boolean synced = ConfigUtils.list_of_structures_to_sync != null &&
                            ConfigUtils.list_of_structures_to_sync.stream()
                            .anyMatch(item -> item != null && item.equalsIgnoreCase(name));
                    
                    com.Telsalor.Nexus.Mod.utils.StructureSyncUtils.sendStructureToPlayer(
                            serverPlayer,
                            structureData,
                            synced
                    );
                } else {
                    // The file is already written at this point, so the method still returns true.
                    System.out.println("Not a server player");
                }
                
            }
            
            // Success means the file was written, whether or not a sync packet was sent.
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Converte um BlockState em string
     */
    private static String getBlockStateString(BlockState state) {
        // Produces text like namespace:path[facing=north,half=top], or just the id for a block
        // with no properties.
        StringBuilder sb = new StringBuilder();
        
        // Adicionar ID do bloco
        String blockId = state.getBlock().builtInRegistryHolder().key().identifier().toString();
        sb.append(blockId);

        // Adicionar propriedades se houver
        if (!state.getProperties().isEmpty()) {
            sb.append("[");
            List<String> properties = new ArrayList<>();
            
            for (Property<?> property : state.getProperties()) {
                // The generic helper binds the wildcard type so that getValue(property)
                // type-checks.
                String value = getPropertyValue(state, property);
                // Properties are joined in the iteration order of getProperties().
                properties.add(property.getName() + "=" + value);
            }
            
            sb.append(String.join(",", properties));
            sb.append("]");
        }

        return sb.toString();
    }

    /**
     * Obtém o valor de uma propriedade como string
     */
    private static <T extends Comparable<T>> String getPropertyValue(BlockState state, Property<T> property) {
        // The text comes from the value's toString().
        return state.getValue(property).toString();
    }

    /**
     * Classe para representar a estrutura em formato JSON
     */
    public static class StructureData {
        /**
         * Public fields become the JSON keys under the same names; by default Gson leaves out null
         * fields, so the anchor and icon stay absent when saved from the world.
         */
        public String name;
        public String author;
        public String description;
        public String category;
        public String difficulty;
        public String anchor;
        public String icon;
        public int width;
        public int length;
        public int height;
        /**
         * Same [y][z][x] nesting as the grid built in saveStructureFromWorld.
         */
        public List<List<List<String>>> pattern;

        /**
         * The parameter order is width, length, height (x, z, y), and the caller passes them in
         * that order.
         */
        public StructureData(String name, String author, String description, String category, String difficulty, 
                           String anchor, String icon, int width, int length, int height, List<List<List<String>>> pattern) {
            this.name = name;
            this.author = author;
            this.description = description;
            this.category = category;
            this.difficulty = difficulty;
            this.anchor = anchor;
            this.icon = icon;
            this.width = width;
            this.length = length;
            this.height = height;
            this.pattern = pattern;
        }

        // Getters defensivos para evitar NPE
        public String getName() { return name != null ? name : "Unknown"; }
        /**
         * These getters fill in defaults for null values; anchor and icon are returned as they
         * are, nulls included.
         */
        public String getAuthor() { return author != null ? author : "Unknown"; }
        public String getDescription() { return description != null ? description : ""; }
        public String getCategory() { return category != null ? category : "unknown"; }
        public String getDifficulty() { return difficulty != null ? difficulty : "easy"; }
        public String getAnchor() { return anchor; }
        public String getIcon() { return icon; }
        public int getWidth() { return width; }
        public int getLength() { return length; }
        public int getHeight() { return height; }
        /**
         * A null pattern yields a fresh empty list on each call, and the field itself is never
         * changed.
         */
        public List<List<List<String>>> getPattern() { return pattern != null ? pattern : new ArrayList<>(); }
    }
}
