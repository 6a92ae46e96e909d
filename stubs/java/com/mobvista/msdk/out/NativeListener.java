// Stand-in for the MobVista SDK: only the members the SDK's adapters call.
package com.mobvista.msdk.out;

import java.util.List;

public interface NativeListener {
    class Template {
        final int id;
        final int adNum;

        public Template(int id, int adNum) {
            this.id = id;
            this.adNum = adNum;
        }
    }

    interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }
}
