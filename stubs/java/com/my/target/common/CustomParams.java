// Stand-in for the myTarget SDK: only the members the SDK's adapters call.
package com.my.target.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomParams {
    private final Map<String, String> params = new ConcurrentHashMap<>();

    public void setCustomParam(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }
}
