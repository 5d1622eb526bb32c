package annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox annotation plugin's SymbolManager (the map renderer is not rebuilt
 * here): it keeps the symbols it creates on one map's style.
 */
public class SymbolManager {
    private final MapboxMap mapboxMap;
    private final Style style;
    private final List<Symbol> symbols = new ArrayList<>();
    private boolean iconAllowOverlap;

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style, String belowLayerId, GeoJsonOptions geoJsonOptions) {
        this.mapboxMap = mapboxMap;
        this.style = style;
    }

    public void setIconAllowOverlap(boolean iconAllowOverlap) {
        this.iconAllowOverlap = iconAllowOverlap;
    }

    public Symbol create(SymbolOptions options) {
        Symbol symbol = new Symbol(options);
        symbols.add(symbol);
        return symbol;
    }

    /** Shows the symbol's changes; a symbol this manager does not hold is taken in. */
    public void update(Symbol symbol) {
        // The plugin logs and ignores an unheld symbol rather than taking it in.
        if (!symbols.contains(symbol)) {
            symbols.add(symbol);
        }
    }
}
