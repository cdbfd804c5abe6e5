/*
 * Applies a list of slot writes as all-or-nothing. commit first confirms that every destination
 * still reads its before value, then writes each after value and reads it back. It then rechecks
 * them all, and on any failure restores the written ones in reverse order.
 */
package dev.telverio.craftingwithoutunpacking.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Transaction {
    public record Write<T>(Supplier<T> read, Consumer<T> write, T before, T after) {
    }

    private Transaction() { }

    public static <T> boolean commit(List<Write<T>> writes, BiPredicate<T, T> equal) {
        // If any destination already differs, the method returns false before anything is written.
        for (var w : writes) {
            if (!equal.test(w.before(), w.read().get())) {
                return false;
            }
        }
        var touched = new ArrayList<Write<T>>();
        try {
            for (var w : writes) {
                if (!equal.test(w.before(), w.read().get())) {
                    throw new IllegalStateException("Destination changed");
                }
                // Recorded before writing, so a write that throws partway is still rolled back.
                touched.add(w);
                w.write().accept(w.after());
                if (!equal.test(w.after(), w.read().get())) {
                    throw new IllegalStateException("Write rejected");
                }
            }
            // Rechecked after all writes because a later write can alter an earlier destination.
            for (var w : writes) {
                if (!equal.test(w.after(), w.read().get())) {
                    throw new IllegalStateException("Readback changed");
                }
            }
            return true;
        } catch (RuntimeException | LinkageError failure) {
            IllegalStateException rollbackFailure = null;
            for (int i = touched.size() - 1; i >= 0; i--) {
                var w = touched.get(i);
                try {
                    w.write().accept(w.before());
                    if (!equal.test(w.before(), w.read().get())) {
                        throw new IllegalStateException("Rollback readback rejected");
                    }
                } catch (RuntimeException | LinkageError rejected) {
                    if (rollbackFailure == null) {
                        // The first rollback error wraps the original failure as its cause, and
                        // every rollback error is added as suppressed. false is returned only when
                        // all restores read back correctly.
                        rollbackFailure = new IllegalStateException("Physical inventory rollback failed", failure);
                    }
                    rollbackFailure.addSuppressed(rejected);
                }
            }
            if (rollbackFailure != null) {
                throw rollbackFailure;
            }
            return false;
        }
    }
}
