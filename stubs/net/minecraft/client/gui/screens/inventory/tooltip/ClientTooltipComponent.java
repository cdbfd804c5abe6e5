// Stand-in for Minecraft's tooltip lines.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

/**
 * Record here; game returns ClientTextTooltip.
 */
public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new Text(text);
    }

    record Text(FormattedCharSequence text) implements ClientTooltipComponent {}
}
