package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mapbox Maps SDK's Style (the map renderer is not rebuilt here): the loaded map
 * style, known by its URI.
 */
public class Style {
    private final String uri;
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    /** Keeps an image under a name, for symbols to show; sdf marks an image to be tinted. */
    public void addImage(String name, Bitmap image, boolean sdf) {
        // sdf is ignored here; Mapbox tints such images.
        images.put(name, image);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
