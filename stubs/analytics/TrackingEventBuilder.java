package analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's event builder: builds a screen-view event.
 */
public class TrackingEventBuilder {
    public Map<String, String> build() {
        Map<String, String> event = new HashMap<>();
        event.put("type", "screenview");
        return event;
    }
}
