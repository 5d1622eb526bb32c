package com.mapbox.mapboxsdk.location;

import android.content.Context;

/**
 * Stand-in for the Mapbox Maps SDK's LocationComponentOptions (the map renderer is not rebuilt
 * here): the look of the user's position, built for a context.
 */
public class LocationComponentOptions {
    private final Context context;

    LocationComponentOptions(Context context) {
        this.context = context;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(context);
        }
    }
}
