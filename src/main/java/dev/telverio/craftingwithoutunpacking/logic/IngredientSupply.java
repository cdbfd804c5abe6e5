/*
 * Matches each missing ingredient predicate to its own single unit of inventory and reports which
 * value fills each ingredient. allocate expands stacks into single units and runs an
 * augmenting-path matching, first only over units from the first preferredStacks stacks, then over
 * all units for any ingredient still unmatched. The result has one entry per ingredient, with null
 * where nothing fits, and canComplete checks that no entry is null.
 */
package dev.telverio.craftingwithoutunpacking.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public final class IngredientSupply {
    private IngredientSupply() { }

    public record Stack<T>(T value, int count) {
    }

    public static <T> boolean canComplete(List<Predicate<T>> missing, List<Stack<T>> inventory) {
        return allocate(missing, inventory).stream().allMatch(Objects::nonNull);
    }

    public static <T> List<T> allocate(List<Predicate<T>> missing, List<Stack<T>> inventory) {
        return allocate(missing, inventory, inventory.size());
    }

    public static <T> List<T> allocate(List<Predicate<T>> missing, List<Stack<T>> inventory, int preferredStacks) {
        if (preferredStacks < 0 || preferredStacks > inventory.size()) {
            throw new IllegalArgumentException("Invalid preferred supply count");
        }
        var units = new ArrayList<T>();
        int preferredUnits = 0;
        for (int stackIndex = 0; stackIndex < inventory.size(); stackIndex++) {
            var stack = inventory.get(stackIndex);
            // No stack needs more copies than there are ingredients: with 3 missing ingredients, a
            // stack of 64 adds only 3 units, which keeps the matching small.
            for (int i = 0; i < Math.min(missing.size(), stack.count()); i++) {
                units.add(stack.value());
            }
            // Ends as the unit count after the last preferred stack, so the first pass sees only
            // those units; it stays 0 when preferredStacks is 0.
            if (stackIndex < preferredStacks) {
                preferredUnits = units.size();
            }
        }
        var assigned = new int[units.size()];
        Arrays.fill(assigned, -1);
        for (int ingredient = 0; ingredient < missing.size(); ingredient++) {
            assign(ingredient, missing, units, assigned, new boolean[units.size()], preferredUnits);
        }
        // Augmenting here may move earlier ingredients onto other units but never leaves them
        // unmatched.
        for (int ingredient = 0; ingredient < missing.size(); ingredient++) {
            int index = ingredient;
            if (Arrays.stream(assigned).noneMatch(value -> value == index)) {
                assign(ingredient, missing, units, assigned, new boolean[units.size()], units.size());
            }
        }
        var result = new ArrayList<T>(Collections.nCopies(missing.size(), null));
        for (int i = 0; i < assigned.length; i++) {
            if (assigned[i] >= 0) {
                result.set(assigned[i], units.get(i));
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Takes a free matching unit, or one whose current ingredient can be moved elsewhere by
     * recursion. seen is fresh for each top-level call, so no unit is tried twice in one search.
     */
    private static <T> boolean assign(int ingredient, List<Predicate<T>> missing, List<T> units, int[] assigned, boolean[] seen, int limit) {
        for (int unit = 0; unit < limit; unit++) {
            if (seen[unit] || !missing.get(ingredient).test(units.get(unit))) {
                continue;
            }
            seen[unit] = true;
            if (assigned[unit] < 0 || assign(assigned[unit], missing, units, assigned, seen, limit)) {
                assigned[unit] = ingredient;
                return true;
            }
        }
        return false;
    }
}
