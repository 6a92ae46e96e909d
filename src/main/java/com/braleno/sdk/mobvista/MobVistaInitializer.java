/*
 * Sets up the MobVista SDK singleton obtained from the factory. initSdk applies the consent flag
 * before calling init, and setPrivacyConsent applies it again later on the same singleton.
 */
package com.braleno.sdk.mobvista;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;

public class MobVistaInitializer {
    private static void applyPrivacy(Context context, MobVistaSDK sdk, boolean hasConsentGiven) {
        if (sdk!=null){
            // Given consent is passed as 1 and refused consent as 0. A null SDK is skipped.
            sdk.setUserPrivateInfoType(context,"authority_all_info", hasConsentGiven?1:0);
        }
    }

    public static void initSdk(Context context, String appId, String appKey, boolean hasConsentGiven) {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        applyPrivacy(context, sdk, hasConsentGiven);
        sdk.init(sdk.getMVConfigurationMap(appKey, appId), context);
    }

    public static void setPrivacyConsent(Context context, boolean hasConsentGiven) {
        applyPrivacy(context, MobVistaSDKFactory.getMobVistaSDK(), hasConsentGiven);
    }
}
