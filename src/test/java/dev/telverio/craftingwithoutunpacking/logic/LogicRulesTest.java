/*
 * Checks the pure rules under a transfer: planning where each ingredient comes from, matching
 * missing cells to supply stacks, and committing writes all or nothing. Items are plain strings
 * compared with equals, so no game objects are needed. A grid has nine cells, the inventory 36
 * slots, and storage is whatever size the helpers are given.
 */
package dev.telverio.craftingwithoutunpacking.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class LogicRulesTest {
    /**
     * Filler for unused slots: no item and a count of 0.
     */
    private static final TransferPlan.Stack<String> EMPTY = new TransferPlan.Stack<>(null, 0, 64);

    /**
     * Pads a list of size slots with EMPTY and puts the given stacks at the front, so slots(2,
     * coal) is coal followed by one empty slot; passing more stacks than size throws from
     * ArrayList.set.
     */
    private static List<TransferPlan.Stack<String>> slots(int size, TransferPlan.Stack<String>... first) {
        List<TransferPlan.Stack<String>> slots = new ArrayList<>(Collections.nCopies(size, EMPTY));
        for (int i = 0; i < first.length; i++) slots.set(i, first[i]);
        return slots;
    }

    /**
     * Nine cells, with null for an empty cell; the given names fill from cell 0, so
     * pattern("coal", "coal") asks for coal in cells 0 and 1 and nothing else.
     */
    private static List<Predicate<String>> pattern(String... cells) {
        List<Predicate<String>> pattern = new ArrayList<>(Collections.nCopies(9, null));
        for (int i = 0; i < cells.length; i++) pattern.set(i, cells[i]::equals);
        return pattern;
    }

    @Test
    void storageSuppliesOnlyWhatGridAndInventoryLack() {
        var storage = slots(2, new TransferPlan.Stack<>("coal", 5, 64));
        // One coal in inventory slot 0 covers the single cell, so the plan changes only that slot
        // and leaves storage untouched.
        var fromInventory = TransferPlan.create(slots(36, new TransferPlan.Stack<>("coal", 1, 64)), slots(9), storage,
                pattern("coal"), String::equals).orElseThrow();
        assertTrue(fromInventory.storage().isEmpty());
        assertEquals(List.of(0), fromInventory.inventory().stream().map(TransferPlan.Change::slot).toList());
        // With an empty inventory both cells draw on storage: 5 - 2 leaves 3, and the target grid
        // holds coal in cell 1.
        var fromStorage = TransferPlan.create(slots(36), slots(9), storage, pattern("coal", "coal"), String::equals).orElseThrow();
        assertEquals(3, fromStorage.storage().get(0).after().count());
        assertEquals("coal", fromStorage.target().get(1));
    }

    @Test
    void lockedCarriersNeverSupply() {
        // The only source is a locked carrier, and the pattern asks for that carrier itself, so no
        // plan is made.
        var locked = slots(36, new TransferPlan.Stack<>("box", 1, 1, true));
        assertTrue(TransferPlan.create(locked, slots(9), slots(0), pattern("box"), String::equals).isEmpty());
    }

    @Test
    void gridLeftoversMustFitBackIntoTheInventory() {
        // The stone already in cell 0 must make way for the coal; with every slot full of dirt it
        // has nowhere to go and the plan is refused, while an empty inventory takes all 3 stone
        // into slot 0.
        var full = slots(36);
        Collections.fill(full, new TransferPlan.Stack<>("dirt", 64, 64));
        var grid = slots(9, new TransferPlan.Stack<>("stone", 3, 64));
        var storage = slots(1, new TransferPlan.Stack<>("coal", 1, 64));
        assertTrue(TransferPlan.create(full, grid, storage, pattern("coal"), String::equals).isEmpty());
        var plan = TransferPlan.create(slots(36), grid, storage, pattern("coal"), String::equals).orElseThrow();
        assertEquals(new TransferPlan.Stack<>("stone", 3, 64), plan.inventory().get(0).after());
    }

    @Test
    void supplyMatchingReassignsAndPrefersTheFirstStacks() {
        // Cell 0 takes a or b and cell 1 only a; taking a for cell 0 would leave cell 1 with
        // nothing, so the allocation gives b, then a.
        List<Predicate<String>> missing = List.of(s -> s.equals("a") || s.equals("b"), "a"::equals);
        var supply = List.of(new IngredientSupply.Stack<>("a", 1), new IngredientSupply.Stack<>("b", 1));
        assertEquals(List.of("b", "a"), IngredientSupply.allocate(missing, supply));
        var preferred = List.of(new IngredientSupply.Stack<>("x", 1), new IngredientSupply.Stack<>("b", 1), new IngredientSupply.Stack<>("a", 1));
        // Only b and a pass the test, and b comes first, so the one cell gets b.
        assertEquals(List.of("b"), IngredientSupply.allocate(List.of(s -> !s.equals("x")), preferred, 2));
        // Two cells need a, but the only a stack has a count of 1.
        assertFalse(IngredientSupply.canComplete(List.of("a"::equals, "a"::equals), List.of(new IngredientSupply.Stack<>("a", 1))));
    }

    /**
     * Each write reads and sets one cell, expecting the before value and leaving the after value.
     */
    private static Transaction.Write<String> write(AtomicReference<String> cell, String before, String after) {
        return new Transaction.Write<>(cell::get, cell::set, before, after);
    }

    @Test
    void transactionChecksWritesAndRollsBack() {
        var a = new AtomicReference<>("a");
        var b = new AtomicReference<>("b");
        // b holds "b", not the expected "stale", so the commit fails and a still reads "a".
        assertFalse(Transaction.commit(List.of(write(a, "a", "A"), write(b, "stale", "B")), Objects::equals));
        assertEquals("a", a.get());
        // This setter ignores every value, so b reads back unchanged after the write; the commit
        // fails and a is put back to "a".
        var refusing = new Transaction.Write<String>(b::get, value -> { }, "b", "B");
        assertFalse(Transaction.commit(List.of(write(a, "a", "A"), refusing), Objects::equals));
        assertEquals("a", a.get());
        // stuck accepts "A" but ignores the rollback to "a"; when the refusing write fails, the
        // undo cannot restore a and commit throws.
        var stuck = new Transaction.Write<String>(a::get, value -> { if (value.equals("A")) a.set(value); }, "a", "A");
        var failure = assertThrows(IllegalStateException.class, () -> Transaction.commit(List.of(stuck, refusing), Objects::equals));
        assertEquals("Physical inventory rollback failed", failure.getMessage());
        assertTrue(Transaction.commit(List.of(write(b, "b", "B")), Objects::equals));
    }
}
