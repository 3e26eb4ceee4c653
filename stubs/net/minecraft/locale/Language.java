// Stand-in for Minecraft's Language (Minecraft 1.21.1), which can't be had here: en_us from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (URL url : ResourceManager.find("assets", "lang/en_us.json")) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> instance.entries.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    // Throws on an unreadable or malformed file, where Minecraft's default
                    // language logs the error and goes on.
                    throw new IllegalStateException("Unreadable lang file " + url, e);
                }
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
