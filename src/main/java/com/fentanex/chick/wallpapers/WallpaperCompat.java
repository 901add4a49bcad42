package com.fentanex.chick.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** Which ways of setting a wallpaper the platform offers. */
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /** Whether "set as" (ACTION_ATTACH_DATA) offers the wallpaper apps: from API level 9 on. */
    public static boolean supportsSetAsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Whether the wallpaper picker (ACTION_SET_WALLPAPER) can be opened: from API level 7 on. */
    public static boolean canLaunchWallpaperPicker() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void launchWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
