// Stand-in for Minecraft's data component types: a registered key for one kind of item data.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private final ResourceLocation id;

    private DataComponentType(ResourceLocation id) {
        this.id = id;
    }

    public static <T> DataComponentType<T> register(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, key, new DataComponentType<T>(key));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
