// Stand-in for EMI's API entry: the open container screen.
package dev.emi.emi.api;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class EmiApi {
    private EmiApi() {}

    /** Null when no container screen is open. */
    public static AbstractContainerScreen<?> getHandledScreen() {
        return Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen ? screen : null;
    }
}
