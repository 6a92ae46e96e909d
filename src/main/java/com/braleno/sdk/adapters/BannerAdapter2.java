package com.braleno.sdk.adapters;

import android.app.Activity;
import android.view.View;

/**
 * What BannerController asks of a banner adapter.
 */
public interface BannerAdapter2 {
    View createView(Activity activity);

    void onViewAttached(Activity activity);

    void pause();

    void resume();

    void release();
}
