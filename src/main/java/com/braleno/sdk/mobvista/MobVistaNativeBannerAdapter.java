/*
 * Shows a MobVista native ad as a banner. createView supplies an empty FrameLayout, held weakly.
 * showAd builds the native properties and the MvNativeHandler once and then requests a load. When
 * a campaign arrives, bindCampaign inflates the banner layout into that frame and fills in icon,
 * title, description and call to action. The view is then registered with the handler, a preload
 * is requested with the same properties, and loaded is reported. Shown is reported separately,
 * once the icon image has downloaded and been set. destroy releases the handler, cancels the
 * download and clears the properties.
 */
package com.braleno.sdk.mobvista;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braleno.sdk.R;
import com.braleno.sdk.adapters.AdapterListener;
import com.braleno.sdk.adapters.BannerAdapter;
import com.braleno.sdk.errors.SdkError;
import com.braleno.sdk.models.AdResponse;
import com.braleno.sdk.net.DrawableDownloadTask;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobVistaNativeBannerAdapter extends BannerAdapter {

    /**
     * Null until the first showAd and again after destroy. The load callback checks it to drop
     * results that arrive after destroy.
     */
    private MvNativeHandler nativeHandler;
    /**
     * Weak, so the adapter does not keep a discarded banner view alive; a load that finds it gone
     * reports a failure.
     */
    private WeakReference<View> viewRef;
    private Map<String, Object> extraParams;
    /**
     * Only one icon download is kept at a time; a new bind cancels the previous one.
     */
    private DrawableDownloadTask imageTask;

    public MobVistaNativeBannerAdapter(AdapterListener listener, AdResponse.MediationNetwork network) {
        super(listener, network);
    }

    /**
     * Returns early when either argument is null. The target must be a ViewGroup, since it is cast
     * to one.
     */
    private void bindCampaign(View target, final Campaign campaign) {
        if (target == null || campaign == null)
            return;
        // The layout replaces whatever an earlier load put into target.
        ((ViewGroup) target).removeAllViews();
        LayoutInflater.from(target.getContext()).inflate(R.layout.mobvista_native_banner_view, (ViewGroup) target);
        final ImageView icon = target.findViewById(R.id.mobvista_banner_iv_icon);
        TextView title = target.findViewById(R.id.mobvista_banner_tv_title);
        TextView desc = target.findViewById(R.id.mobvista_banner_tv_app_desc);
        TextView cta = target.findViewById(R.id.mobvista_banner_tv_cta);
        // Without an icon view or an icon URL no download starts, so notifyShown is never called
        // for this campaign.
        if (icon != null && !TextUtils.isEmpty(campaign.getIconUrl())) {
            if (imageTask != null) {
                imageTask.cancel(true);
            }
            imageTask = new DrawableDownloadTask(target.getResources());
            imageTask.setListener(new DrawableDownloadTask.DrawableListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    if (icon.getContext() != null) {
                        icon.setImageDrawable(drawable);
                        // Shown is tied to the icon appearing, not to the load completing.
                        notifyShown();
                    }
                }
            });
            imageTask.execute(new String[]{campaign.getIconUrl()});
        }
        if (title != null) {
            // String concatenation turns a null name or description into the text "null" rather
            // than passing null to setText.
            title.setText("" + campaign.getAppName());
        }
        if (desc != null) {
            desc.setText("" + campaign.getAppDesc());
        }
        if (cta != null) {
            cta.setText(campaign.getAdCall());
        }
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The height is written into the existing layout params, so the target must already have
        // params from its parent.
        params.height = target.getResources().getDimensionPixelSize(R.dimen.banner_height);
    }


    @Override
    public View createView(Activity activity) {
        // The frame is built on the activity's base context rather than on the activity itself.
        FrameLayout view = new FrameLayout(activity.getBaseContext());
        viewRef = new WeakReference<>(view);
        return view;
    }

    @Override
    public void showAd(Activity activity) {
        // The properties are built once and reused until destroy clears them.
        if (extraParams == null) {
            extraParams = MvNativeHandler.getNativeProperties(getNetwork().adUnitId);
            extraParams.put("layout_type", 0);
            extraParams.put("unit_id", getNetwork().adUnitId);
            List<NativeListener.Template> templates = new ArrayList<>();
            templates.add(new NativeListener.Template(3, 1));
            extraParams.put("native_info", MvNativeHandler.getTemplateString(templates));
        }
        if (nativeHandler == null) {
            nativeHandler = new MvNativeHandler(extraParams, activity);
            // The same template used in the properties string is also added to the handler.
            nativeHandler.addTemplate(new NativeListener.Template(3, 1));
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdClick(Campaign campaign) {
                    notifyClicked();
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                    /* ignore */
                }

                @Override
                public void onAdLoadError(String message) {
                    notifyFailed(new SdkError("onAdLoadError: " + message));
                }

                @Override
                public void onAdLoaded(List<Campaign> list, int template) {
                    // A result that arrives after destroy has released the handler is ignored.
                    if (nativeHandler == null) return;
                    Campaign campaign = null;
                    if (list != null && list.size() > 0) {
                        // Only the first campaign is used; a null or empty list ends in a failure.
                        campaign = list.get(0);
                    }
                    if (campaign == null) {
                        notifyFailed(new SdkError("onAdLoaded: ad info not found"));
                    } else {
                        View target = viewRef == null ? null : viewRef.get();
                        if (target == null) {
                            notifyFailed(new SdkError("Banner view not found"));
                        } else {
                            bindCampaign(target, campaign);
                            nativeHandler.registerView(target, campaign);
                            // The preload reuses the properties built in showAd.
                            MobVistaSDKFactory.getMobVistaSDK().preload(extraParams);
                            notifyLoaded();
                        }
                    }
                }

                @Override
                public void onLoggingImpression(int i) {
                    /* ignore */
                }
            });
        }
        // Every showAd starts a new load, reusing the existing handler.
        nativeHandler.load();
    }


    @Override
    public synchronized void destroy() {
        super.destroy();
        if (nativeHandler != null) {
            nativeHandler.release();
            nativeHandler = null;
        }
        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }
        // The next showAd will rebuild the properties.
        extraParams = null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
