// Stand-in for Minecraft's Component: a literal text, or a key translated through the en_us language files.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    /**
     * The text, or for a key its translation; a key with none shows as itself.
     */
    public String getString() {
        return translatable ? LANGUAGE.getOrDefault(text, text) : text;
    }

    /**
     * Adds the class path's assets/NAMESPACE/lang/en_us.json, where there is one.
     */
    @SuppressWarnings("unchecked")
    public static void loadLanguage(String namespace) {
        try (InputStream input = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (input != null) {
                LANGUAGE.putAll(new Gson().fromJson(new InputStreamReader(input, StandardCharsets.UTF_8), Map.class));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
