/*
 * Runs the host's data generation once into a temporary directory, then reads the generated JSON
 * files back and checks what they contain. It checks blockstates, block and item models and item
 * definitions, looking at their parents, textures and model types. The read helper resolves each
 * path under the mod's assets folder in that directory, so Host.runData has to finish before the
 * first read.
 */
package com.Telsalor.Nexus.Mod.machines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host example started for data generation writes the model files ModModelProvider declares. */
class DataGenerationTest {
    /**
     * Static, so the one data run and every read share the same output root for the whole class.
     */
    @TempDir
    static Path out;

    /**
     * A missing file makes Files.readString throw. A file whose top level is not an object makes
     * getAsJsonObject throw. Either way the test errors instead of comparing against a wrong
     * value.
     */
    private static JsonObject read(String path) throws IOException {
        return JsonParser.parseString(Files.readString(out.resolve("assets/infinity_nexus_mod").resolve(path))).getAsJsonObject();
    }

    @Test
    void dataRunWritesBlockstatesModelsAndItemDefinitions() throws Exception {
        // Writes the whole generated tree under out; every assertion below reads from it.
        Host.runData(out);

        // The tin ore chain: blockstate variant, then the block model built on cube_all with one
        // texture, then the item definition pointing at the same block model.
        assertEquals("infinity_nexus_mod:block/tin_ore",
                read("blockstates/tin_ore.json").getAsJsonObject("variants").getAsJsonObject("").get("model").getAsString());
        JsonObject cube = read("models/block/tin_ore.json");
        assertEquals("minecraft:block/cube_all", cube.get("parent").getAsString());
        assertEquals("infinity_nexus_mod:block/tin_ore", cube.getAsJsonObject("textures").get("all").getAsString());
        assertEquals("infinity_nexus_mod:block/tin_ore", read("items/tin_ore.json").getAsJsonObject("model").get("model").getAsString());

        // A bucket is a flat generated item with a single layer0 texture, while the hammer uses
        // the handheld parent.
        JsonObject bucket = read("models/item/bucket_lubricant.json");
        assertEquals("minecraft:item/generated", bucket.get("parent").getAsString());
        assertEquals("infinity_nexus_mod:item/bucket_lubricant", bucket.getAsJsonObject("textures").get("layer0").getAsString());
        assertEquals("infinity_nexus_mod:item/bucket_lubricant", read("items/bucket_lubricant.json").getAsJsonObject("model").get("model").getAsString());
        assertEquals("minecraft:item/handheld", read("models/item/imperial_infinity_hammer.json").get("parent").getAsString());

        // The energy blade's item definition uses the mod's own model type with a base model, and
        // its model tilts the first-person right-hand view by -25 degrees on the third rotation
        // axis.
        JsonObject blade = read("items/energy_blade.json").getAsJsonObject("model");
        assertEquals("infinity_nexus_mod:energy_blade", blade.get("type").getAsString());
        assertEquals("infinity_nexus_mod:item/energy_blade", blade.get("base").getAsString());
        JsonObject bladeModel = read("models/item/energy_blade.json");
        assertEquals(-25.0F, bladeModel.getAsJsonObject("display").getAsJsonObject("firstperson_righthand")
                .getAsJsonArray("rotation").get(2).getAsFloat());
    }
}
