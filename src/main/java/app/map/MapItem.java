/*
 * Base class for items drawn on a Mapbox map. It holds the MapView and MapboxMap supplied by
 * callers, plus a sort order that decides ordering, equality and the hash code.
 */
package app.map;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/** Base class for Map Items. */
@Deprecated
public abstract class MapItem implements java.lang.Comparable<app.map.MapItem>
{
    /**
     * Stays -1 until setSortOrder is called, so any items left at the default compare equal.
     */
    private long sortOrder = -1;
    protected MapView mapView;
    protected MapboxMap map;

    protected MapItem()
    {

    }

    /**
     * Sorts in descending order. An item with order 5 compared against one with order 3 returns
     * -1, so 5 comes first.
     */
    @Override
    public int compareTo(app.map.MapItem other)
    {
        if (sortOrder < other.getSortOrder()) {
            return 1;
        } else if (sortOrder > other.getSortOrder()) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object) {
            return true;
        }
        // Matches any MapItem subclass with the same sort order, consistent with compareTo
        // returning 0.
        if ((object == null) || !(object instanceof app.map.MapItem)) {
            return false;
        }
        app.map.MapItem other = (app.map.MapItem) object;
        return sortOrder == other.getSortOrder();
    }

    public long getSortOrder() {
        return sortOrder;
    }

    protected MapboxMap getMap() {
        return map;
    }

    @Override
    public int hashCode() {
        // Folds the high and low halves of the long together, the same way Long.hashCode does.
        return (int) (getSortOrder() ^ (getSortOrder() >>> 32));
    }

    public void setSortOrder(long value) {
        sortOrder = value;
    }

    public void setMapView(MapView value) {
        mapView = value;
    }

    public void setMap(MapboxMap value) {
        map = value;
    }
}
