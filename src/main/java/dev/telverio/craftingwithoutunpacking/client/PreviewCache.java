/*
 * Caches yes/no preview answers per key with the time they arrived, plus an insertion-ordered
 * queue of keys still to ask about. An answer becomes due for refresh after 1 s and stops counting
 * as ready after 6 s. Both the answer map and the queue hold at most 128 keys.
 */
package dev.telverio.craftingwithoutunpacking.client;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PreviewCache<K> {
    private static final long REFRESH_AFTER_MS = 1000L;
    private static final long MAX_AGE_MS = 6000L;
    private static final int CAPACITY = 128;

    private record Preview(boolean ready, long confirmedAt) {}

    /**
     * Access order means lookups in ready and needsRefresh also count as uses for eviction.
     */
    private final Map<K, Preview> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final Set<K> requests = new LinkedHashSet<>();

    public boolean ready(K key, long now) {
        var preview = entries.get(key);
        return preview != null && preview.ready() && now - preview.confirmedAt() < MAX_AGE_MS;
    }

    public boolean needsRefresh(K key, long now) {
        var preview = entries.get(key);
        return preview == null || now - preview.confirmedAt() >= REFRESH_AFTER_MS;
    }

    public void confirm(K key, boolean ready, long now) {
        requests.remove(key);
        entries.put(key, new Preview(ready, now));
        // Access-ordered map: the first key is the least recently used one.
        if (entries.size() > CAPACITY) entries.remove(entries.keySet().iterator().next());
    }

    public void enqueueIfStale(K key, long now) {
        // Example: an answer confirmed 1500 ms ago is stale, so its key is queued; the set ignores
        // duplicates, and keys are dropped once the queue is full.
        if (needsRefresh(key, now) && requests.size() < CAPACITY) requests.add(key);
    }

    public K pollRequest() {
        var iterator = requests.iterator();
        if (!iterator.hasNext()) return null;
        var key = iterator.next();
        iterator.remove();
        return key;
    }

    public void invalidate(K key) {
        entries.remove(key);
        requests.remove(key);
    }

    public void clear() {
        entries.clear();
        requests.clear();
    }
}
