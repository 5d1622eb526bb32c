package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

/**
 * Stand-in for the Mapbox Maps SDK's LocationComponentActivationOptions (the map renderer is not
 * rebuilt here): the context, style and options a LocationComponent is activated with.
 */
public class LocationComponentActivationOptions {
    private final Context context;
    private final Style style;
    private final LocationComponentOptions options;

    LocationComponentActivationOptions(Context context, Style style, LocationComponentOptions options) {
        this.context = context;
        this.style = style;
        this.options = options;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(context, style);
    }

    public static class Builder {
        private final Context context;
        private final Style style;
        private LocationComponentOptions options;

        Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Builds with no check on the style, unlike Mapbox, which throws when the style is not
         * fully loaded.
         */
        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(context, style, options);
        }
    }
}
