package m6;

import android.os.AsyncTask;

import com.quanenor.tma.application.App;

import app.route.GeoPoint;
import model.Address2;
import places.PlaceSearch;

/**
 * Finds the address at a point and hands the first complete one to the listener on the UI thread;
 * when none is found the listener is not called.
 */
public class ReverseGeocodeTask extends AsyncTask<GeoPoint, Void, Address2> {
    private final AddressListener listener;

    public ReverseGeocodeTask(AddressListener listener) {
        this.listener = listener;
    }

    @Override
    protected Address2 doInBackground(GeoPoint... params) {
        // Only the first point is used. The task must be executed with at least one.
        GeoPoint point = params[0];
        // A failed search gives an empty list, so a failure and an empty result both end in null.
        for (Address2 candidate : new PlaceSearch(App.getInstance().getAddressSearchRadius())
                .findAddresses(point.latitude, point.longitude)) {
            if (candidate.isComplete()) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Address2 address) {
        // Null means nothing complete was found, and the listener is then left uncalled.
        if (address != null) {
            listener.onAddressSelected(address);
        }
    }
}
