/*
 * Maps keys to weakly held values, so a cached value does not keep its object alive. Entries whose
 * values were collected are removed lazily, on get or during a purge every tenth put.
 */
package com.braleno.sdk.util;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * @exclude
 */
public class WeakCache<K, V> {

    private HashMap<K, WeakReference<V>> map = new HashMap<>();
    private int putCount = 0;

    /**
     * This relies on get removing an entry whose reference was cleared.
     */
    private void purgeCleared() {
        // iterate over a copy, since get() may remove entries from the map
        for (K key : new ArrayList<>(keySet())) {
            //calling get cleans up records with null references
            get(key);
        }
    }

    public int size() {
        return map.size();
    }

    /**
     * Returns null both for unknown keys and for collected values; in the second case the stale
     * entry is removed.
     */
    public V get(K key) {
        WeakReference<V> weakReference = map.get(key);
        V strongReference = weakReference == null ? null : weakReference.get();
        if (weakReference != null && strongReference == null) {
            map.remove(key);
        }
        return strongReference;
    }

    /**
     * On the tenth put the counter resets and a purge runs before the insert. The return value is
     * the previous WeakReference, not the previous value.
     */
    public Object put(K key, V value) {
        putCount++;
        if(putCount >= 10){
            putCount = 0;
            purgeCleared();
        }
        return map.put(key, new WeakReference<V>(value));
    }

    @NonNull
    public Set<K> keySet() {
        return map.keySet();
    }
}
