/*
 * A stateless static helper that hands a prepared intent to the given activity's startActivity.
 */
package com.fentanex.chick.wallpapers;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
