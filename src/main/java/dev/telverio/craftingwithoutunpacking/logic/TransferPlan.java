/*
 * Plans moving a recipe's ingredients into the 9-cell crafting grid, taking items from the grid
 * itself, then the 36-slot inventory, then storage. Leftover grid items are moved into the
 * inventory. create validates the slot lists, matches pattern cells to units through
 * IngredientSupply, and simulates removals and insertions on copies. It returns per-area slot
 * changes plus the item chosen for each cell, and an empty result when any step is infeasible. The
 * lists passed in are only read.
 */
package dev.telverio.craftingwithoutunpacking.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

public final class TransferPlan {
    public record Stack<T>(T key, int count, int maximum, boolean locked) {
        public Stack(T key, int count, int maximum) {
            this(key, count, maximum, false);
        }
    }

    public record Change<T>(int slot, Stack<T> before, Stack<T> after) {
    }

    public record Plan<T>(List<Change<T>> storage, List<Change<T>> inventory,
            List<Change<T>> grid, List<T> target) {
    }

    private TransferPlan() {
    }

    /**
     * kind tags the source: 0 grid, 1 inventory, 2 storage; slot indexes that area's list.
     */
    private record Unit<T>(T key, int kind, int slot) {
    }

    public static <T> Optional<Plan<T>> create(List<Stack<T>> inventory, List<Stack<T>> grid,
            List<Stack<T>> storage, List<Predicate<T>> pattern, BiPredicate<T, T> same) {
        if (inventory.size() != 36 || grid.size() != 9 || pattern.size() != 9
                || !valid(inventory, true) || !valid(grid, true) || !valid(storage, false)) {
            return Optional.empty();
        }
        var cells = new ArrayList<Integer>();
        for (int i = 0; i < 9; i++) {
            if (pattern.get(i) != null) {
                cells.add(i);
            }
        }
        if (cells.isEmpty()) {
            return Optional.empty();
        }
        var supply = new ArrayList<IngredientSupply.Stack<Unit<T>>>();
        add(supply, grid, 0);
        add(supply, inventory, 1);
        // Grid and inventory stacks are preferred, so storage units are used only when the first
        // matching pass leaves an ingredient unfilled.
        int preferred = supply.size();
        add(supply, storage, 2);
        // Only non-null pattern cells become predicates, so allocated index i belongs to
        // cells.get(i).
        var allocated = IngredientSupply.allocate(cells.stream()
                .map(i -> (Predicate<Unit<T>>) unit -> pattern.get(i).test(unit.key())).toList(), supply, preferred);
        if (allocated.stream().anyMatch(Objects::isNull)) {
            return Optional.empty();
        }
        var remainingInventory = new ArrayList<>(inventory);
        var remainingGrid = new ArrayList<>(grid);
        var remainingStorage = new ArrayList<>(storage);
        var target = new ArrayList<T>(Collections.nCopies(9, null));
        var filled = new ArrayList<Stack<T>>();
        for (int i = 0; i < 9; i++) {
            filled.add(new Stack<>(null, 0, 64));
        }
        for (int i = 0; i < allocated.size(); i++) {
            var unit = allocated.get(i);
            var source = unit.kind() == 0 ? remainingGrid : unit.kind() == 1 ? remainingInventory : remainingStorage;
            var before = source.get(unit.slot());
            // Taking the last unit clears the key, keeping the rule that key is null exactly when
            // count is 0.
            source.set(unit.slot(), new Stack<>(before.count() == 1 ? null : before.key(), before.count() - 1, before.maximum(), before.locked()));
            int cell = cells.get(i);
            target.set(cell, unit.key());
            // Each pattern cell gets exactly one item and other cells stay empty, which is why
            // anything left in the grid must move out.
            filled.set(cell, new Stack<>(unit.key(), 1, before.maximum()));
        }
        // Grid leftovers go into the inventory copy; if one does not fit, the whole plan is
        // refused.
        for (var rest : remainingGrid) {
            if (rest.key() != null && !insert(remainingInventory, rest, same)) {
                return Optional.empty();
            }
        }
        return Optional.of(new Plan<>(changes(storage, remainingStorage, same), changes(inventory, remainingInventory, same),
                changes(grid, filled, same), Collections.unmodifiableList(target)));
    }

    private static <T> void add(List<IngredientSupply.Stack<Unit<T>>> result, List<Stack<T>> slots, int kind) {
        for (int i = 0; i < slots.size(); i++) {
            var stack = slots.get(i);
            if (stack.key() != null && !stack.locked()) {
                // Capped at 9 because no pattern draws more than 9 units from one slot.
                result.add(new IngredientSupply.Stack<>(new Unit<>(stack.key(), kind, i), Math.min(9, stack.count())));
            }
        }
    }

    /**
     * The first pass tops up unlocked slots already holding the same key, and the second fills
     * empty unlocked slots up to the value's maximum. Example: with 10 items, a same-key slot at
     * 60 of 64 takes 4, then an empty slot takes 6.
     */
    private static <T> boolean insert(List<Stack<T>> slots, Stack<T> value, BiPredicate<T, T> same) {
        int left = value.count();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < slots.size() && left > 0; i++) {
                var slot = slots.get(i);
                if (!slot.locked() && (pass == 0
                        ? slot.key() != null && same.test(slot.key(), value.key())
                        : slot.key() == null)) {
                    int max = slot.key() == null ? value.maximum() : slot.maximum();
                    int move = Math.min(left, max - slot.count());
                    slots.set(i, new Stack<>(value.key(), slot.count() + move, max));
                    left -= move;
                }
            }
        }
        return left == 0;
    }

    private static <T> List<Change<T>> changes(List<Stack<T>> before, List<Stack<T>> after, BiPredicate<T, T> same) {
        var result = new ArrayList<Change<T>>();
        for (int i = 0; i < before.size(); i++) {
            if (!equal(before.get(i), after.get(i), same)) {
                result.add(new Change<>(i, before.get(i), after.get(i)));
            }
        }
        return List.copyOf(result);
    }

    /**
     * Maximum must be 1 to 64 and key must be null exactly when count is 0. Only bounded lists
     * require count within maximum, so storage may exceed it.
     */
    private static <T> boolean valid(List<Stack<T>> slots, boolean bounded) {
        return slots.stream().allMatch(s -> s.maximum() > 0 && s.maximum() <= 64
                && s.count() >= 0 && (s.key() == null) == (s.count() == 0)
                && (!bounded || s.count() <= s.maximum()));
    }

    /**
     * Keys compare with same only when both are present; otherwise both must be null.
     */
    public static <T> boolean equal(Stack<T> a, Stack<T> b, BiPredicate<T, T> same) {
        return a.count() == b.count()
                && (a.key() != null && b.key() != null ? same.test(a.key(), b.key()) : a.key() == b.key());
    }
}
