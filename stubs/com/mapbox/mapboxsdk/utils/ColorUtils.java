package com.mapbox.mapboxsdk.utils;

import java.util.Locale;

/**
 * Stand-in for the Mapbox Maps SDK's ColorUtils (the map renderer is not rebuilt here).
 */
public class ColorUtils {

    /** An ARGB colour as the style language writes it: "rgba(r, g, b, a)" with a from 0 to 1. */
    public static String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)", (color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, ((color >>> 24) & 0xff) / 255f);
    }
}
