// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk;

import android.content.Context;

import java.util.Map;

/** Got from MobVistaSDKFactory.getMobVistaSDK(). */
public interface MobVistaSDK {
    Map<String, String> getMVConfigurationMap(String appKey, String appId);

    void init(Map<String, String> configuration, Context context);

    void setUserPrivateInfoType(Context context, String key, int type);

    /** Test getter: the last type given to setUserPrivateInfoType for this key, or -1 if none. */
    int getUserPrivateInfoType(String key);

    void preload(Map<String, Object> properties);
}
