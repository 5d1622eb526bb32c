/*
 * Sends each route item to the server in turn on a background thread and records the ones that are
 * accepted. The callback is notified on the UI thread once all items are done.
 */
package app.task;

import android.os.AsyncTask;

import com.quanenor.tma.application.App;

import java.util.ArrayList;

import app.api.ApiClient;
import app.response.RouteResponse;

import app.route.RouteItem;

public class RemoveItemsTask extends AsyncTask<Void, Void, Void> {
    private OnDoneListener callback;
    private ArrayList<RouteItem> items;

    public RemoveItemsTask(ArrayList<RouteItem> items, OnDoneListener callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ApiClient api = new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence());
        for (RouteItem address : items) {
            // Each item is sent with 1 as the first argument. A null or unsuccessful response
            // skips that item without stopping the loop.
            RouteResponse response = api.sendRoute(1, address);
            if (response != null && response.isSuccess()) {
                App.getInstance().addSavedRoute(address);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (callback != null) {
            // Called after every item has been processed, with no count of how many succeeded.
            callback.onDone();
        }
    }

    public interface OnDoneListener {
        void onDone();
    }
}
