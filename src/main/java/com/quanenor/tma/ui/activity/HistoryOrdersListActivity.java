/*
 * Loads the user's order history from the backend each time the screen resumes and shows it as a
 * list with one row per order. A load task shows a loading dialog and fetches in the background.
 * Back on the main thread, it reports a refusal or a connection error, or it sorts the orders
 * newest first and rebuilds the adapter. The list and the empty-state text both stay hidden until
 * a load succeeds; after that exactly one of them is visible.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.api.ApiClient;
import app.dialog.MessageDialog;
import common.BaseRequest;
import dialogs.LoadingDialog;
import model.PlayerData;

/**
 * The screen of the user's past orders, opened from the drawer: its top bar with the title closes it.
 * The orders come from the backend, newest first; each row shows the order's id, its From address,
 * its time and whether it was completed or cancelled.
 */
public class HistoryOrdersListActivity extends Activity {

	/**
	 * Used only on the main thread, in onPostExecute, to print each order's creation time.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy, HH:mm");

	private ListView ordersList;

	private TextView emptyText;

	private ArrayAdapter<String> adapter;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activity_history_orders_list);

		findViewById(R.id.top_bar_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The adapter starts empty and is cleared before each successful refill, so resuming the
		// screen again does not double the rows.
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ordersList = (ListView) findViewById(R.id.history_orders_lv);
		ordersList.setAdapter(adapter);
		emptyText = (TextView) findViewById(R.id.empty_history_orders_tv);

		ordersList.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running must not leave its dialog on the closed screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new task starts on every resume, so coming back from another screen reloads the
		// history.
		new HistoryLoadTask().execute();
	}

	private class HistoryLoadTask extends AsyncTask<Void, Void, ArrayList<PlayerData>> {

		/**
		 * Set in the background when the backend rejects the credentials; it makes onPostExecute
		 * show the actualization dialog instead of the connection error.
		 */
		private boolean refused = false;

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(HistoryOrdersListActivity.this);
			loadingDialog.setMessage(getString(R.string.please_wait));
			loadingDialog.show();
		}

		@Override
		protected ArrayList<PlayerData> doInBackground(Void... voids) {
			try {
				return new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence()).getOrderHistory();
			} catch (BaseRequest.AuthFailedException e) {
				refused = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<PlayerData> orders) {
			// Dismissed before the destroyed check, so the dialog is closed on both paths.
			loadingDialog.dismiss();
			// A closed screen has no window left for a dialog.
			if (isDestroyed()) {
				return;
			}
			if (orders == null) {
				if (refused) {
					App.getInstance().showActualizationDialog(HistoryOrdersListActivity.this);
				} else {
					MessageDialog dialog = new MessageDialog(HistoryOrdersListActivity.this, getString(R.string.connection_error), null);
					dialog.setRightButton(R.string.OK, null);
					dialog.show();
				}
				return;
			}

			// newest first
			Collections.sort(orders, new Comparator<PlayerData>() {
				@Override
				public int compare(PlayerData lhs, PlayerData rhs) {
					// Comparing rhs to lhs reverses the natural order: an order created at 12:00
					// sorts before one created at 10:00.
					return rhs.createdAt.compareTo(lhs.createdAt);
				}
			});
			adapter.clear();
			for (PlayerData order : orders) {
				// Each row has three lines: the order label with its id, the From address, then
				// the time and a status text. A status code of 6 shows the completed text, and any
				// other code shows the cancelled one.
				adapter.add(getString(R.string.order) + " " + order.id + "\n" + order.address + "\n"
						+ TIME_FORMAT.format(order.createdAt) + " - "
						+ getString(order.status.code == 6 ? R.string.watch_order_closed_ok_info : R.string.add_order_dialog_title_order_canceled));
			}
			// A successful but empty result shows the empty-state text instead of the list.
			ordersList.setVisibility(orders.isEmpty() ? View.GONE : View.VISIBLE);
			emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
