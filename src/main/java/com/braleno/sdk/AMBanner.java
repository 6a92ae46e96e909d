package com.braleno.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.IdRes;

import com.braleno.sdk.banner.BannerController;
import com.braleno.sdk.listeners.AMBannerListener;
import com.braleno.sdk.listeners.GdprDialogListener;
import com.braleno.sdk.models.AMError;
import com.braleno.sdk.util.ThreadUtils;

import java.util.WeakHashMap;

/**
 * Class for controlling BraleNo SDK banners.
 * Use this class to show, hide or setup banner's listener.
 */
public final class AMBanner {

    private AMBanner() {
    }

    /**
     * Object for storing listener and banner's container until it used in view.
     */
    private static AMBannerListener listener;
    /**
     * Keyed weakly by activity, so an entry goes away once its activity is garbage collected. Each
     * activity reuses one controller across show calls.
     */
    private static WeakHashMap<Activity,BannerController> banners = new WeakHashMap<>();

    /**
     * Display banner to hosts container.
     * @param act Activity that holds banner's container.
     * @param id Container view id, negated before it is passed to the controller.
     */
    private static synchronized void displayBanner(final Activity act, final int id) {
        // The lookup and the show call run inside the posted runnable, under the class lock that
        // setListener holds while it walks the same map.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AMBanner.class) {
                    BannerController controller;
                    if (banners.containsKey(act)) {
                        controller = banners.get(act);
                        // The controller receives the negated id. For example, show(act, 5) passes
                        // -5 here, while showInView(act, 5) passes 5.
                        controller.show(act, -id);
                    }
                    else {
                        controller = new BannerController();
                        banners.put(act, controller);
                        controller.show(act, -id);
                    }
                }
            }
        });
    }

    /**
     * Call this method to get recommended banner's height in pixels.
     * @return recommended banner height, or 0 if the SDK has no context yet.
     */
    public static int getHeightInPx() {
        Context context = AMSDK.getContext();
        // Returns 0 until init has stored a context, so a container sized from this before init
        // gets no height.
        return context == null ? 0 : getHeightInPx(context.getResources());
    }

    /**
     * Call this method to get recommended banner's height in pixels.
     * @param res Resources of base activity.
     * @return recommended banner height.
     */
    public static int getHeightInPx(Resources res) {
        return res.getDimensionPixelSize(R.dimen.banner_height);
    }

    /**
     * Call this method to get {@link AMBannerListener} instance for banners.
     * @return {@link AMBannerListener} instance used for banners or null in no instance is set.
     */
    public static synchronized AMBannerListener getListener() {
        return listener;
    }

    /**
     * Hide banner and free it's container.
     */
    public static synchronized void hide(final Activity activity) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!AMSDK.isInitSuccess()) {
                    if (listener != null) {
                        listener.onFailed(AMError.NOT_INIT);
                    }
                }
                else {
                    // An activity that never showed a banner has no controller, so hide does
                    // nothing for it.
                    if (banners.containsKey(activity)) {
                        banners.get(activity).hide(activity);
                    }
                }
            }
        });
    }

    /**
     * Call this method to set AMBannerListener for banners.
     * @param listener {@link AMBannerListener} instance or NULL to unregister listener.
     */
    public static synchronized void setListener(AMBannerListener listener) {
        //Callback for changing state from banner controllers
        AMBanner.listener = listener;
        // Every existing controller gets onResume after the listener is replaced. Null controller
        // values are skipped.
        for (BannerController controller : banners.values()) {
            if (controller != null) {
                controller.onResume();
            }
        }
    }

    /**
     * Call this method to draw banner inside container view.
     * @param activity Activity that is displaying banner
     * @param viewId view's id where banner should be put.
     */
    public static void show(final Activity activity, @IdRes final int viewId) {
        // The notice appears only while consent is UNKNOWN and automatic consent is on. Choosing
        // an option and cancelling both go on to display, so the banner shows whatever the user
        // picks.
        if (AMSDK.getGdprConsent(activity) == AMSDK.GdprConsent.UNKNOWN && AMSDK.isAutoConsent()) {
            AMSDK.showGdprNotice(activity, new GdprDialogListener() {
                @Override
                public void onOptionSelected(boolean option) {
                    displayBanner(activity, viewId);
                }
                @Override
                public void onCancelled() {
                    displayBanner(activity, viewId);
                }
            });
        }
        else {
            displayBanner(activity, viewId);
        }
    }

    /**
     * Call this method to draw banner inside container view.
     * @param act Activity that is displaying banner
     * @param viewId view's id where banner should be put.
     */
    public static synchronized void showInView(Activity act, @IdRes final int viewId) {
        // This id is negated here and again in displayBanner, so the controller gets viewId
        // unchanged. Integer.MIN_VALUE negates to itself.
        show(act, -viewId);
    }
}
