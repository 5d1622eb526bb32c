/*
 * Builds fixed demonstration routes, each as a Route holding a name, a closed outline of GeoPoints
 * and a list of Stops. Every factory method creates new lists and objects on each call, so a
 * caller may change the result without affecting later calls. Each outline repeats its first point
 * as its last, so the shape closes on itself. allRoutes gathers the three factories into one list
 * in a fixed order.
 */
package app.route;

import app.route.GeoPoint;
import model.Route;
import model.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * Predefined routes with their stops.
 */
public class PresetRoutes {

	/**
	 * Four corner points plus the repeated first point give a five-point outline, with three stops
	 * listed after it.
	 */
	public static Route airportRoute() {
		List<GeoPoint> coordinates = new ArrayList<GeoPoint>();
		coordinates.add(new GeoPoint(54.348950, 18.653119));
		coordinates.add(new GeoPoint(54.348443, 18.656136));
		coordinates.add(new GeoPoint(54.347699, 18.655444));
		coordinates.add(new GeoPoint(54.348243, 18.652451));
		
		//Close the loop
		coordinates.add(new GeoPoint(54.348950, 18.653119));
		
		List<Stop> stops = new ArrayList<Stop>();
		Stop stop;

		// The stop variable is pointed at a fresh Stop before each block, so every list entry is a
		// separate object; reusing one instance would leave all three entries showing the last
		// values set.
		stop = new Stop();
		stop.setName("Ławnicza");
		stop.setCity("Gdańsk");
		// The label copies the name set just above, so setName must run first or the label would
		// take whatever a new Stop returns from getName.
		stop.setLabel(stop.getName());
		stop.setNumber("3");
		stop.setLatitude(54.348000);
		stop.setLongitude(18.652171);
		stops.add(stop);

		stop = new Stop();
		stop.setName("Piwna");
		stop.setCity("Gdańsk");
		stop.setLabel(stop.getName());
		stop.setNumber("32");
		stop.setLatitude(54.349473);
		stop.setLongitude(18.652747);
		stops.add(stop);
		
		stop = new Stop();
		stop.setName("Ogarna");
		stop.setCity("Gdańsk");
		stop.setLabel(stop.getName());
		stop.setNumber("6");
		stop.setLatitude(54.347117);
		stop.setLongitude(18.654465);
		stops.add(stop);
		
						
		return new Route("Lotnisko Gdańsk", coordinates, stops);	
	}
	
	public static Route airportTerminalRoute() {
		List<GeoPoint> coordinates = new ArrayList<GeoPoint>();
		coordinates.add(new GeoPoint(54.384309, 18.462743));
		coordinates.add(new GeoPoint(54.382900, 18.471016));
		coordinates.add(new GeoPoint(54.377448, 18.482934));
		coordinates.add(new GeoPoint(54.372986, 18.479061));
		coordinates.add(new GeoPoint(54.379165, 18.454763));
		
		//Close the loop
		coordinates.add(new GeoPoint(54.384309, 18.462743));
		
		List<Stop> stops = new ArrayList<Stop>();
		Stop stop;

		stop = new Stop();
		stop.setName("Lotnisko - Terminal T1");
		stop.setCity("Gdańsk");
		stop.setLabel(stop.getName());
		// Terminal stops get an empty number string rather than a numeric one like the other
		// routes' stops.
		stop.setNumber("");
		stop.setLatitude(54.380833);
		stop.setLongitude(18.468574);
		stops.add(stop);

		stop = new Stop();
		stop.setName("Lotnisko - Terminal T2");
		stop.setCity("Gdańsk");
		stop.setLabel(stop.getName());
		stop.setNumber("");
		stop.setLatitude(54.382655);
		stop.setLongitude(18.465749);
		stops.add(stop);
		
		stop = new Stop();
		stop.setName("Lotnisko - hotel Hampton by Hilton");
		stop.setCity("Gdańsk");
		stop.setLabel(stop.getName());
		stop.setNumber("");
		stop.setLatitude(54.382828);
		stop.setLongitude(18.469191);
		stops.add(stop);
		
		stop = new Stop();
		stop.setName("Lotnisko - PLL LOT s.a.");
		stop.setCity("Gdańsk");
		stop.setLabel(stop.getName());
		stop.setNumber("");
		stop.setLatitude(54.380912);
		stop.setLongitude(18.473169);
		stops.add(stop);
		
		return new Route("Lotnisko Gdańsk", coordinates, stops);	
	}
	

	/**
	 * Builds a new list on each call, ordered market square, airport terminal, then airport;
	 * callers that index into it rely on this order.
	 */
	public static List<Route> allRoutes() {
		List<Route> list = new ArrayList<>();
		list.add(marketSquareRoute());
		list.add(airportTerminalRoute());
		list.add(airportRoute());
		return list;
	}

	/**
	 * The four corners share two latitudes and two longitudes, so the outline is a rectangle
	 * aligned with the axes.
	 */
	public static Route marketSquareRoute() {
		List<GeoPoint> coordinates = new ArrayList<GeoPoint>();
		coordinates.add(new GeoPoint(51.111190, 17.030030));
		coordinates.add(new GeoPoint(51.111190, 17.034000));
		coordinates.add(new GeoPoint(51.108800, 17.034000));
		coordinates.add(new GeoPoint(51.108800, 17.030030));

		//Close the loop
		coordinates.add(new GeoPoint(51.111190, 17.030030));

		List<Stop> stops = new ArrayList<Stop>();
		Stop stop;

		stop = new Stop();
		stop.setName("Plac Solny obok Guinnessa");
		stop.setCity("Wrocław");
		// Unlike the airport routes, the label here is a shorter text than the full name.
		stop.setLabel("Plac Solny");
		stop.setNumber("6");
		stop.setLatitude(51.109832);
		stop.setLongitude(17.029010);
		stops.add(stop);

		stop = new Stop();
		stop.setName("Skrzyżowanie ulic św. Mikołaja i Kiełbaśniczej");
		stop.setCity("Wrocław");
		stop.setLabel("św. Mikołaja");
		stop.setNumber("7");
		stop.setLatitude(51.111285);
		stop.setLongitude(17.029540);
		stops.add(stop);

		return new Route("Rynek Wrocław", coordinates, stops);
	}

}
