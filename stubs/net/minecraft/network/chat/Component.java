// Stand-in for Minecraft's text components: a translation key resolved from the assets/*/lang/en_us.json
// files on the class path, or the key itself where none has it.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.util.FormattedCharSequence;

/**
 * A record holding only a key, unlike the game's Component interface; text comes only from
 * en_us.json files on the class path, with no arguments or styling.
 */
public record Component(String key) {
    private static Map<String, String> language;

    public static Component translatable(String key) {
        return new Component(key);
    }

    public String getString() {
        return language().getOrDefault(key, key);
    }

    public FormattedCharSequence getVisualOrderText() {
        return new FormattedCharSequence(getString());
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                            try (var reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                                Map<String, String> entries = new Gson().fromJson(reader, Map.class);
                                language.putAll(entries);
                            }
                        }
                    }
                }
            } catch (Exception unreadable) {
                throw new IllegalStateException("Language files unreadable", unreadable);
            }
        }
        return language;
    }
}
