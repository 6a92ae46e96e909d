// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.out;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MobVistaSDKFactory {
    private static final MobVistaSDK SDK = new Sdk();

    private MobVistaSDKFactory() {
    }

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }

    private static final class Sdk implements MobVistaSDK {
        private final Map<String, Integer> privateInfoTypes = new ConcurrentHashMap<>();

        @Override
        public Map<String, String> getMVConfigurationMap(String appKey, String appId) {
            Map<String, String> map = new HashMap<>();
            map.put("appKey", appKey);
            map.put("appId", appId);
            return map;
        }

        /**
         * Empty body, unlike the MobVista SDK, whose init uses the configuration to start the SDK;
         * the map and context are ignored, and preload is empty as well.
         */
        @Override
        public void init(Map<String, String> configuration, Context context) {
        }

        @Override
        public void setUserPrivateInfoType(Context context, String key, int type) {
            privateInfoTypes.put(key, type);
        }

        @Override
        public int getUserPrivateInfoType(String key) {
            Integer type = privateInfoTypes.get(key);
            return type == null ? -1 : type;
        }

        @Override
        public void preload(Map<String, Object> properties) {
        }
    }
}
