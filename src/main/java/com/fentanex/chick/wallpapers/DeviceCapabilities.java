package com.fentanex.chick.wallpapers;

import android.os.Build;

/** What the device can do, known from its build alone. */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** Amazon's Fire devices let no app change the wallpaper. */
    public static boolean isWallpaperUnsupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
