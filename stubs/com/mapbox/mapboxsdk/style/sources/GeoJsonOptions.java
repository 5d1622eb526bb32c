package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the Mapbox Maps SDK's GeoJsonOptions (the map renderer is not rebuilt here): the
 * options of a GeoJSON source; only the simplification tolerance is set.
 */
public class GeoJsonOptions {
    private float tolerance;

    public GeoJsonOptions withTolerance(float tolerance) {
        this.tolerance = tolerance;
        return this;
    }
}
