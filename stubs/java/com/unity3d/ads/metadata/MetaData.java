// Stand-in for the Unity Ads SDK: only the members the SDK's adapters call.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaData {
    private static final Map<String, Object> committed = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                committed.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Test getter: the last committed value for the key, or null. */
    public static Object getCommitted(String key) {
        return committed.get(key);
    }
}
