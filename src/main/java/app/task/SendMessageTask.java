/*
 * Sends a text and a detail message, with the current time, to the server on a background thread
 * and reports nothing back.
 */
package app.task;

import android.os.AsyncTask;

import com.quanenor.tma.application.App;

import app.api.ApiClient;
import app.route.DateHelper;

public class SendMessageTask extends AsyncTask<Void, Void, Void> {

    private String text, detail;

    public SendMessageTask(String text, String detail) {
        // A null text or detail is sent as the word empty.
        this.text = text == null ? "empty" : text;
        this.detail = detail == null ? "empty" : detail;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ApiClient api = new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence());
        // The timestamp is taken when the background work runs, not when the task is constructed.
        api.sendMessage(text, detail, DateHelper.now());
        return null;
    }
}
