// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** load reports one sample Campaign. */
public class MvNativeHandler {
    private final List<NativeListener.Template> templates = new ArrayList<>();
    private volatile NativeListener.NativeAdListener listener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public static String getTemplateString(List<NativeListener.Template> templates) {
        StringBuilder json = new StringBuilder("[");
        for (NativeListener.Template template : templates) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"id\":").append(template.id).append(",\"ad_num\":").append(template.adNum).append('}');
        }
        return json.append(']').toString();
    }

    public void addTemplate(NativeListener.Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        listener = adListener;
    }

    /**
     * Always reports the same single sample campaign, and never onAdLoadError, where the real
     * handler requests ads over the network.
     */
    public void load() {
        final int template = templates.isEmpty() ? 0 : templates.get(0).id;
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeListener.NativeAdListener l = listener;
            if (l != null) {
                l.onAdLoaded(Collections.singletonList(new Campaign()), template);
            }
        });
    }

    /**
     * Empty body, unlike the real SDK, which registers the view for click and impression tracking.
     */
    public void registerView(View view, Campaign campaign) {
    }

    public void release() {
        listener = null;
    }
}
