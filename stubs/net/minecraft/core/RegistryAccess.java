// Stand-in for Minecraft's registry access, handed to recipes when they assemble.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
