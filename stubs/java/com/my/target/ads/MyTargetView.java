// Stand-in for the myTarget SDK: only the members the SDK's adapters call.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.my.target.common.CustomParams;

/** A plain empty view; load reports onLoad. */
public class MyTargetView extends FrameLayout {
    private final CustomParams customParams = new CustomParams();
    private volatile MyTargetViewListener listener;

    public MyTargetView(Context context) {
        super(context);
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    /**
     * Empty body: the slot ID is dropped, and start, pause and resume also do nothing, unlike
     * myTarget.
     */
    public void init(int slotId, boolean trackingEnvironmentEnabled) {
    }

    public void setListener(MyTargetViewListener myTargetViewListener) {
        listener = myTargetViewListener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            MyTargetViewListener l = listener;
            if (l != null) {
                l.onLoad(this);
            }
        });
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onClick(MyTargetView view);
    }
}
