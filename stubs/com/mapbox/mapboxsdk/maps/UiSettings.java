package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox Maps SDK's UiSettings (the map renderer is not rebuilt here): it keeps
 * the on/off setting and the four margins the screens give it; nothing is drawn.
 */
public class UiSettings {
    private boolean enabled = true;
    private int[] margins = new int[4];

    public void o0(boolean enabled) {
        this.enabled = enabled;
    }

    public void E0(int left, int top, int right, int bottom) {
        this.margins = new int[]{left, top, right, bottom};
    }
}
