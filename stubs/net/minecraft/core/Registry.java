// Stand-in for Minecraft's registries: values by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> values = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // A duplicate id overwrites the old value; the game throws.
        registry.values.put(id, value);
        return value;
    }

    /** Null for an id nothing registered. */
    public T get(ResourceLocation id) {
        return values.get(id);
    }
}
