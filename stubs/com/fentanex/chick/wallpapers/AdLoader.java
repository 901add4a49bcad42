package com.fentanex.chick.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * A stand-in for the ad network, which is not part of this project: it loads no ad, and the ad
 * area stays empty.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
