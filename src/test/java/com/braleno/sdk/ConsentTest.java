/*
 * Checks how AMSDK keeps the GDPR consent choice. The choice is stored in the app's
 * SharedPreferences and read back after the cached static field is cleared. The notice dialog's
 * buttons save it before the GdprDialogListener is called. At init it defaults from the server's
 * gdprRequired flag without overwriting a stored choice, it is passed to the partner SDKs once
 * they are started, and show calls ask for it while it is UNKNOWN. Each test starts from reset()
 * and a new host Activity, so no consent or init state carries over between tests.
 */
package com.braleno.sdk;

import static com.braleno.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.braleno.sdk.AMSDK.GdprConsent;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.chartboost.sdk.Chartboost;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // reset() clears the static consent cache, the init core and the partner flags that
        // earlier tests may have left set.
        reset();
        activity = startActivity();
    }

    @Test
    public void storedConsentIsReadBackByAFreshState() throws Exception {
        // Nothing has been stored yet, so no choice counts as set.
        assertFalse(AMSDK.wasConsentSet(activity));
        AMSDK.setGdprConsent(activity, GdprConsent.AGREE);
        set(AMSDK.class, "gdprConsent", null);
        // The static gdprConsent field was just cleared, so this AGREE can only come from the
        // preference that setGdprConsent wrote.
        assertEquals(GdprConsent.AGREE, AMSDK.getGdprConsent(activity));
        assertTrue(AMSDK.wasConsentSet(activity));
    }

    @Test
    public void unmatchedStoredValueReadsUnknownAndOnlyAChoiceCountsAsSet() throws Exception {
        // Writes an int 5 that matches no GdprConsent value, under the same preferences file and
        // key that AMSDK reads.
        activity.getSharedPreferences(AMSDK.class.getName(), Context.MODE_PRIVATE).edit()
                .putInt(GdprConsent.class.getName(), 5).commit();
        // A stored value that matches nothing reads as UNKNOWN instead of failing.
        assertEquals(GdprConsent.UNKNOWN, AMSDK.getGdprConsent(activity));
        AMSDK.setGdprConsent(activity, GdprConsent.NOT_REQUIRED);
        // NOT_REQUIRED is stored, yet wasConsentSet stays false: only a user's choice counts, and
        // DISAGREE below does.
        assertFalse(AMSDK.wasConsentSet(activity));
        AMSDK.setGdprConsent(activity, GdprConsent.DISAGREE);
        set(AMSDK.class, "gdprConsent", null);
        // DISAGREE still counts after the cache is cleared and the value is read back from
        // storage.
        assertTrue(AMSDK.wasConsentSet(activity));
    }

    @Test
    public void noticeChoiceIsSavedBeforeTheListenerHearsIt() {
        // Each entry pairs the callback with the consent read inside it, so the order of saving
        // and notifying shows in the text.
        final List<String> heard = new ArrayList<>();
        GdprDialogListener listener = new GdprDialogListener() {
            @Override
            public void onOptionSelected(boolean option) {
                // "true:AGREE" can only appear if the click stored AGREE before this callback ran.
                heard.add(option + ":" + AMSDK.getGdprConsent(activity));
            }

            @Override
            public void onCancelled() {
                heard.add("cancelled:" + AMSDK.getGdprConsent(activity));
            }
        };
        AMSDK.showGdprNotice(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking agree both stores the choice and dismisses the dialog.
        dialog.findViewById(R.id.am_gdpr_agree).performClick();
        assertFalse(dialog.isShowing());

        AMSDK.showGdprNotice(activity, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.am_gdpr_disagree).performClick();

        AMSDK.showGdprNotice(activity, listener);
        // Cancelling the third notice leaves the DISAGREE saved by the second one in place.
        ShadowDialog.getLatestDialog().cancel();
        // Runs pending main-looper work before the recorded list is compared.
        idle(10);
        assertEquals(List.of("true:AGREE", "false:DISAGREE", "cancelled:DISAGREE"), heard);
    }

    @Test
    public void serverDefaultKeepsAStoredChoice() throws Exception {
        JSONArray networks = new JSONArray().put(network("braleno", "DIRECT"));
        // gdprRequired true with nothing stored leaves consent UNKNOWN after init.
        startServer(true, networks, new JSONObject());
        init(activity, APP_KEY);
        assertTrue(AMSDK.isInitSuccess());
        assertEquals(GdprConsent.UNKNOWN, AMSDK.getGdprConsent(activity));

        reset();
        // gdprRequired false makes init set NOT_REQUIRED.
        startServer(false, networks, new JSONObject());
        init(activity, APP_KEY);
        assertEquals(GdprConsent.NOT_REQUIRED, AMSDK.getGdprConsent(activity));

        reset();
        // This choice is stored before init, and the later gdprRequired true does not replace it.
        AMSDK.setGdprConsent(activity, GdprConsent.DISAGREE);
        startServer(true, networks, new JSONObject());
        init(activity, APP_KEY);
        assertEquals(GdprConsent.DISAGREE, AMSDK.getGdprConsent(activity));
    }

    @Test
    public void consentAfterInitReachesThePartnerSdks() throws Exception {
        // Every network is of type SDK, so init starts all four partners before consent changes.
        startServer(false, new JSONArray()
                .put(network("chartboost", "SDK", "appId", "cb", "appSignature", "sig"))
                .put(network("mobvista", "SDK", "appId", "mv", "appKey", "mvkey"))
                .put(network("unityads", "SDK", "appKey", "game"))
                .put(network("vungle", "SDK", "appId", "vg")), new JSONObject());
        init(activity, APP_KEY);

        // After init, each setGdprConsent reaches every partner at once: DISAGREE sets Chartboost
        // to restrict data collection, MobVista authority to 0, the Unity metadata gdpr.consent to
        // false and Vungle to OPTED_OUT.
        AMSDK.setGdprConsent(activity, GdprConsent.DISAGREE);
        assertEquals(Boolean.TRUE, Chartboost.getRestrictDataCollection());
        assertEquals(0, MobVistaSDKFactory.getMobVistaSDK().getUserPrivateInfoType("authority_all_info"));
        assertEquals(false, MetaData.getCommitted("gdpr.consent"));
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());

        // AGREE turns each of the four settings to its opposite value.
        AMSDK.setGdprConsent(activity, GdprConsent.AGREE);
        assertEquals(Boolean.FALSE, Chartboost.getRestrictDataCollection());
        assertEquals(1, MobVistaSDKFactory.getMobVistaSDK().getUserPrivateInfoType("authority_all_info"));
        assertEquals(true, MetaData.getCommitted("gdpr.consent"));
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
    }

    @Test
    public void showAsksFirstWhileConsentIsUnknown() throws Exception {
        startServer(true, new JSONArray().put(network("braleno", "DIRECT")), new JSONObject());
        // With automatic loading off, no ad is ever ready, so each show can only end in NO_ADS.
        AMSDK.setAutoLoad(false);
        init(activity, APP_KEY);
        final List<String> failures = new ArrayList<>();
        AMInterstitial.setListener(new Recorder(failures, ""));

        // While consent is UNKNOWN, show opens the notice first and reports no failure until the
        // notice is cancelled.
        AMInterstitial.show(activity);
        idle(10);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(failures.isEmpty());
        notice.cancel();
        idle(10);
        assertEquals(List.of("failed NO_ADS"), failures);

        // A banner show opens a new notice of its own, and agreeing to it stores AGREE.
        AMBanner.show(activity, android.view.Gravity.BOTTOM);
        assertNotSame(notice, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.am_gdpr_agree).performClick();
        assertEquals(GdprConsent.AGREE, AMSDK.getGdprConsent(activity));

        AMSDK.setGdprConsent(activity, GdprConsent.UNKNOWN);
        // With automatic consent off, shows during UNKNOWN open no dialog. Only the interstitial
        // has a recorder, so exactly one new NO_ADS entry appears.
        AMSDK.showConsentAutomatically(false);
        Dialog last = ShadowDialog.getLatestDialog();
        AMRewardedVideo.show(activity);
        AMInterstitial.show(activity);
        idle(10);
        // The same dialog instance proves that neither show created a new notice.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(List.of("failed NO_ADS", "failed NO_ADS"), failures);
    }
}
