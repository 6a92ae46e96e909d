package com.braleno.sdk.mobvista;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

public class MobVistaInitializer {
    /**
     * Consent is stored under "authority_all_info" as 1 when given and 0 otherwise. Nothing is
     * stored when the SDK instance is null.
     */
    private static void applyPrivacy(Context context, MobVistaSDK sdk, boolean hasConcentGiven) {
        if (sdk!=null){
            sdk.setUserPrivateInfoType(context,"authority_all_info", hasConcentGiven?1:0);
        }
    }

    public static void initSdk(Context context, String appAppId, String appAppKey, boolean hasConcentGiven) {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        // Consent is applied before init, so init already sees it.
        applyPrivacy(context, sdk, hasConcentGiven);
        sdk.init(sdk.getMVConfigurationMap(appAppKey, appAppId), context);
    }

    public static void setPrivacyConsent(Context context, boolean hasConcentGiven) {
        applyPrivacy(context, MobVistaSDKFactory.getMobVistaSDK(), hasConcentGiven);
    }
}
