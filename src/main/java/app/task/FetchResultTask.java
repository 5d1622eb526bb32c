/*
 * Fetches the city data on a background thread through an ApiClient built from the app's
 * credentials and corporate licence. The resulting CityEntry is then handed to the listener on the
 * UI thread.
 */
package app.task;

import android.os.AsyncTask;

import com.quanenor.tma.application.App;

import app.api.ApiClient;
import app.response.CityResponse;
import com.quanenor.tma.city.CityEntry;

public class FetchResultTask extends AsyncTask<Void, Void, CityResponse> {

    private OnResultListener listener;

    public FetchResultTask(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected CityResponse doInBackground(Void... params) {
        ApiClient api = new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence());
        try {
            return api.fetchCity();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(CityResponse result) {
        if (listener != null) {
            listener.onResult(result == null ? null : result.getCityEntry());
        }
    }

    public interface OnResultListener {
        void onResult(CityEntry entry);
    }
}
