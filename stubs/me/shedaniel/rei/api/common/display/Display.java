// Stand-in for REI's displays: the recipe shown, by id.
package me.shedaniel.rei.api.common.display;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Display {
    Optional<ResourceLocation> getDisplayLocation();
}
