package com.fentanex.chick.wallpapers;

import android.content.Context;
import android.util.TypedValue;

/** Reads colours from the theme. */
public final class ColorResolver {
    private ColorResolver() {
    }

    /** The theme's accent colour (colorAccent). */
    public static int resolveAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }
}
