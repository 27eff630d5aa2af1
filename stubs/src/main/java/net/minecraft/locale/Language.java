// Stand-in for Minecraft's Language: the English texts of every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }

    /**
     * Reads the en_us.json of every namespace under classpath folders, and a repeated key takes
     * its value from the file read last. Minecraft's server-side default reads only the game's own
     * English file.
     */
    private static Language load() {
        Language language = new Language();
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets");
            while (files.hasMoreElements()) {
                java.nio.file.Path assets = java.nio.file.Path.of(files.nextElement().toURI());
                try (var namespaces = java.nio.file.Files.list(assets)) {
                    for (java.nio.file.Path ns : namespaces.toList()) {
                        java.nio.file.Path file = ns.resolve("lang/en_us.json");
                        if (!java.nio.file.Files.isRegularFile(file)) continue;
                        try (Reader r = new InputStreamReader(java.nio.file.Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                            json.entrySet().forEach(e -> language.texts.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException e) {
            // A classpath root that is not a folder (a jar) is not read.
        }
        return language;
    }
}
