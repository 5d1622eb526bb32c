/*
 * Checks the three preset routes that PresetRoutes builds: their names, closed outlines and stop
 * counts, a few stop fields, and that each call builds fresh objects.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import java.util.List;

import model.Route;
import model.Stop;

public class PresetRoutesTest {

    @Test
    public void presetsAreClosedOutlinesWithTheirStops() {
        List<Route> routes = PresetRoutes.allRoutes();
        assertEquals(3, routes.size());
        assertEquals("Rynek Wrocław", routes.get(0).name);
        assertEquals("Lotnisko Gdańsk", routes.get(1).name);
        assertEquals("Lotnisko Gdańsk", routes.get(2).name);
        // Each count includes a closing point that repeats the first, so 5 points draw a
        // four-corner outline.
        int[] points = {5, 6, 5};
        int[] stops = {2, 4, 3};
        for (int i = 0; i < 3; i++) {
            List<GeoPoint> outline = routes.get(i).coordinates;
            assertEquals(points[i], outline.size());
            // Delta 0 requires the first and last points to match exactly.
            assertEquals(outline.get(0).latitude, outline.get(outline.size() - 1).latitude, 0);
            assertEquals(outline.get(0).longitude, outline.get(outline.size() - 1).longitude, 0);
            assertEquals(stops[i], routes.get(i).stops.size());
        }

        Stop solny = routes.get(0).stops.get(0);
        assertEquals("Plac Solny", solny.label);
        assertEquals("Wrocław", solny.city);
        assertEquals("6", solny.number);
        Stop terminal = routes.get(1).stops.get(1);
        assertEquals("Lotnisko - Terminal T2", terminal.label);
        // A stop without a number holds an empty string rather than null.
        assertEquals("", terminal.number);
        Stop piwna = routes.get(2).stops.get(1);
        assertEquals("Piwna", piwna.label);
        assertEquals(54.349473, piwna.latitude, 0);
        assertEquals(18.652747, piwna.longitude, 0);

        // marketSquareRoute returns a different object from the first route in allRoutes, so
        // changing one leaves the other alone.
        assertNotSame(routes.get(0), PresetRoutes.marketSquareRoute());
    }
}
