package com.brividex.bluetoothcontacttransfer.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad banner service, which is not rebuilt here: it shows no ad and leaves the
 * banner's container hidden.
 */
public class AdaptiveBanner {
    public static void showBanner(Activity activity, FrameLayout adContainer) {
        adContainer.setVisibility(View.GONE);
    }
}
