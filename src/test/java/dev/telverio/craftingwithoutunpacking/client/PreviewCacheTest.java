/*
 * Checks the preview cache's timing, size and request-queue rules, passing timestamps in
 * milliseconds instead of reading a clock.
 */
package dev.telverio.craftingwithoutunpacking.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PreviewCacheTest {
    @Test
    void answersAreAskedAgainAfterOneSecondAndDistrustedAfterSix() {
        var cache = new PreviewCache<String>();
        // A true answer given at 0 ms needs refreshing from 1000 ms on and still counts as ready
        // up to 5999 ms.
        cache.confirm("a", true, 0);
        assertFalse(cache.needsRefresh("a", 999));
        assertTrue(cache.needsRefresh("a", 1000));
        assertTrue(cache.ready("a", 5999));
        assertFalse(cache.ready("a", 6000));
        // A false answer is never ready, not even 1 ms after it was given.
        cache.confirm("b", false, 0);
        assertFalse(cache.ready("b", 1));
    }

    @Test
    void holdsAtMost128AnswersDroppingTheLeastRecentlyRead() {
        var cache = new PreviewCache<Integer>();
        for (int i = 0; i < 128; i++) cache.confirm(i, true, 0);
        // Reading key 0 makes it the most recently read, so the 129th entry pushes out key 1
        // instead.
        cache.ready(0, 1);
        cache.confirm(128, true, 0);
        assertTrue(cache.ready(0, 1));
        assertFalse(cache.ready(1, 1));
    }

    @Test
    void requestsLeaveOldestFirstAndQueueAtMost128() {
        var cache = new PreviewCache<Integer>();
        // Of 130 requests only 0 to 127 stay queued; once 5 is confirmed it no longer comes out,
        // and enqueueing it again at 10 ms, while fresh, adds nothing.
        for (int i = 0; i < 130; i++) cache.enqueueIfStale(i, 0);
        cache.confirm(5, true, 0);
        cache.enqueueIfStale(5, 10);
        assertEquals(0, cache.pollRequest());
        assertEquals(1, cache.pollRequest());
        for (int i = 2; i < 128; i++) if (i != 5) assertEquals(i, cache.pollRequest());
        assertNull(cache.pollRequest());
    }
}
