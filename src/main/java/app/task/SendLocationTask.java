/*
 * Posts one latitude and longitude pair to the server on a background thread. The result is
 * ignored and nothing is reported back.
 */
package app.task;

import android.os.AsyncTask;

import com.quanenor.tma.application.App;

import app.api.ApiClient;

public class SendLocationTask extends AsyncTask<Void, Void, Void> {

    private double longitude, latitude;

    public SendLocationTask(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ApiClient api = new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence());
        // The arguments keep the constructor's latitude-first order.
        api.sendLocation(latitude, longitude);
        return null;
    }
}
