// Stand-in for REI's transfer handlers and their results. A failure blocks the handlers after it unless told
// otherwise; a success blocks them only when told to.
package me.shedaniel.rei.api.client.registry.transfer;

import me.shedaniel.rei.api.common.display.Display;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface TransferHandler {
    default double getPriority() {
        return 0;
    }

    Result handle(Context context);

    interface Context {
        Display getDisplay();

        AbstractContainerMenu getMenu();

        /** False while REI only asks whether the button should be enabled. */
        boolean isActuallyCrafting();
    }

    final class Result {
        private final boolean applicable, successful;
        private final Component error;
        private boolean blocking;

        private Result(boolean applicable, boolean successful, Component error, boolean blocking) {
            this.applicable = applicable;
            this.successful = successful;
            this.error = error;
            this.blocking = blocking;
        }

        public static Result createNotApplicable() { return new Result(false, false, null, false); }
        public static Result createSuccessful() { return new Result(true, true, null, false); }
        public static Result createFailed(Component error) { return new Result(true, false, error, true); }

        public Result blocksFurtherHandling() { return blocksFurtherHandling(true); }

        public Result blocksFurtherHandling(boolean blocking) {
            this.blocking = blocking;
            return this;
        }

        public boolean isApplicable() { return applicable; }
        public boolean isSuccessful() { return successful; }
        public boolean isBlocking() { return blocking; }
        public Component getError() { return error; }
    }
}
