package com.mapbox.mapboxsdk.location;

/**
 * Stand-in for the Mapbox Maps SDK's LocationComponent (the map renderer is not rebuilt here): it
 * keeps the options it is activated with, whether the user's position is shown and the render mode;
 * nothing is drawn.
 */
public class LocationComponent {
    private LocationComponentActivationOptions activationOptions;
    private boolean enabled = false;
    private int renderMode = 0;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        this.activationOptions = options;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        // No activation check here; Mapbox throws when not yet activated.
        this.enabled = enabled;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
