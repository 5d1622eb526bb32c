package app.response;

import com.quanenor.tma.city.CityEntry;

/**
 * The backend's answer to a city request: the corporate serving the caller's licence.
 */
public class CityResponse {
    /**
     * Holds the corporate as parsed; its phone is empty when the backend gave none.
     */
    private final CityEntry cityEntry;

    public CityResponse(CityEntry cityEntry) {
        this.cityEntry = cityEntry;
    }

    public CityEntry getCityEntry() {
        return cityEntry;
    }
}
