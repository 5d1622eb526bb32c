package annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Stand-in for the Mapbox annotation plugin's LineOptions (the map renderer is not rebuilt here):
 * what a new line is made of.
 */
public class LineOptions {
    List<LatLng> latLngs;
    String lineColor;
    float lineOpacity;
    float lineWidth;

    public LineOptions withLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
        return this;
    }

    public LineOptions withLineColor(String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public LineOptions withLineOpacity(float lineOpacity) {
        this.lineOpacity = lineOpacity;
        return this;
    }

    public LineOptions withLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }
}
