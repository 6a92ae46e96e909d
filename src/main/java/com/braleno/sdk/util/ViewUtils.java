/*
 * Static helpers for adding views to an activity's content and for checking whether an activity is
 * alive, declared in the manifest, or showing its content.
 */
package com.braleno.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * @exclude
 */
public class ViewUtils {

    public static void addFullScreenView(Activity context, View view) {
        addContentView(context, view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null activity is ignored silently, so nothing is added.
     */
    public static void addContentView(Activity context, View view, ViewGroup.LayoutParams params) {
        if (context != null) {
            context.addContentView(view, params);
        }
    }

    /**
     * True for null, for a finishing activity, or for a destroyed one; the destroyed check is used
     * only on API 17 and later, where isDestroyed exists.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * Resolves an explicit intent against the package manager, which tells whether the class is
     * declared as an activity in the manifest.
     */
    public static boolean isActivityRegistered(Context context, Class<?> activityClass) {
        Intent adActivityIntent = new Intent(context, activityClass);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(adActivityIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null;
    }

    /**
     * Looks up the content view on the decor view if the direct lookup fails. Returns false when
     * neither finds it or when it is not shown.
     */
    public static boolean isContentVisible(Activity activity) {
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return contentView != null && contentView.isShown();
    }
}
