// Stand-in for NeoForge's mod loader, client side: for each META-INF/neoforge.mods.toml on the class path it
// constructs the @Mod classes of that mod file with a new mod bus, registers its client @EventBusSubscriber
// classes on the game bus and posts RegisterPayloadHandlersEvent. (Mixins are applied at build time by
// MixinWeaver, from the same file.) Mods load once per JVM.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ModLoader {
    private static final Pattern ENTRY = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"");
    private static List<Object> mods;
    private static List<Path> roots;

    private ModLoader() {}

    public static synchronized List<Object> load() {
        if (mods != null) return mods;
        mods = new ArrayList<>();
        roots = new ArrayList<>();
        try {
            for (URL file : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Path root = Path.of(file.toURI()).getParent().getParent();
                List<String> ids = values(root.resolve("META-INF/neoforge.mods.toml"), "mods", "modId");
                roots.add(root);
                IEventBus modBus = BusBuilder.builder().build();
                for (Class<?> type : annotated(root, Mod.class)) {
                    if (ids.contains(type.getAnnotation(Mod.class).value())) {
                        // Only a public constructor taking the mod bus alone is tried, while
                        // NeoForge also accepts ModContainer and Dist parameters, so any other
                        // constructor fails loading.
                        mods.add(type.getConstructor(IEventBus.class).newInstance(modBus));
                    }
                }
                for (Class<?> type : annotated(root, EventBusSubscriber.class)) {
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    // Only client subscribers are registered, always on the game bus, while
                    // NeoForge can also register them on the mod bus.
                    if (ids.contains(subscriber.modid()) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                        NeoForge.EVENT_BUS.register(type);
                    }
                }
                modBus.post(new RegisterPayloadHandlersEvent());
            }
        } catch (Exception failure) {
            throw new IllegalStateException("Mod loading failed", failure);
        }
        return mods;
    }

    /** The loaded mod files' classes that carry the annotation, for the viewers' plugin discovery. */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation) throws IOException {
        load();
        List<Class<?>> result = new ArrayList<>();
        for (Path root : roots) result.addAll(annotated(root, annotation));
        return result;
    }

    private static List<Class<?>> annotated(Path root, Class<? extends Annotation> annotation) throws IOException {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> result = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                try {
                    Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                    if (type.isAnnotationPresent(annotation)) result.add(type);
                } catch (ClassNotFoundException | LinkageError skipped) {
                    // A class that can't load carries no plugin.
                }
            }
        }
        return result;
    }

    /** The string values of one key in the [[table]] entries of a neoforge.mods.toml. */
    public static List<String> values(Path toml, String table, String key) throws IOException {
        List<String> result = new ArrayList<>();
        String current = "";
        for (String line : Files.readAllLines(toml)) {
            if (line.trim().startsWith("[")) current = line.trim().replaceAll("[\\[\\]]", "");
            Matcher entry = ENTRY.matcher(line);
            // Only double-quoted values written on one line are read, unlike a full TOML parser.
            if (current.equals(table) && entry.find() && entry.group(1).equals(key)) result.add(entry.group(2));
        }
        return result;
    }
}
