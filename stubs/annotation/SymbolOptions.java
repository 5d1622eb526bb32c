package annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox annotation plugin's SymbolOptions (the map renderer is not rebuilt
 * here): what a new symbol is made of.
 */
public class SymbolOptions {
    LatLng latLng;
    String iconImage;
    float iconSize;
    float iconOpacity;
    float symbolSortKey;

    public SymbolOptions withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        this.iconImage = iconImage;
        return this;
    }

    public SymbolOptions withIconSize(float iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public SymbolOptions withIconOpacity(float iconOpacity) {
        this.iconOpacity = iconOpacity;
        return this;
    }

    public SymbolOptions withSymbolSortKey(float symbolSortKey) {
        this.symbolSortKey = symbolSortKey;
        return this;
    }
}
