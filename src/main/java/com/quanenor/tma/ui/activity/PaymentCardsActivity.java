/*
 * Loads the payment cards for the session user's e-mail on each resume and lists them. A load task
 * shows a loading dialog and fetches in the background. It then reports a refusal or a connection
 * error, or it rebuilds the adapter. The list and the empty text stay hidden until a load
 * succeeds.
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
import java.util.ArrayList;

import app.api.ApiClient;
import app.dialog.MessageDialog;
import common.BaseRequest;
import dialogs.LoadingDialog;
import model.PaymentCard;
import session.Session;

/**
 * The screen of the user's payment cards, opened from the drawer: its top bar with the title closes it.
 * The cards are those the backend keeps for the profile's e-mail; each row shows the card's masked
 * number and its expiry.
 */
public class PaymentCardsActivity extends Activity {

	private ListView cardsList;

	private TextView emptyText;

	private ArrayAdapter<String> adapter;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activity_payment_cards);

		findViewById(R.id.top_bar_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Cleared before each successful refill, so a reload does not duplicate rows.
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		cardsList = (ListView) findViewById(R.id.payment_cards_lv);
		cardsList.setAdapter(adapter);
		emptyText = (TextView) findViewById(R.id.empty_payment_cards_tv);

		cardsList.setVisibility(View.GONE);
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

		// The e-mail is read on the main thread when the task is created, and each resume starts a
		// fresh load.
		new CardsLoadTask(Session.getInstance().getUser().getEmail()).execute();
	}

	private class CardsLoadTask extends AsyncTask<Void, Void, ArrayList<PaymentCard>> {

		private final String email;

		/**
		 * Set on an auth failure; it makes onPostExecute show the actualization dialog instead of
		 * the connection error.
		 */
		private boolean refused = false;

		CardsLoadTask(String email) {
			this.email = email;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(PaymentCardsActivity.this);
			loadingDialog.setMessage(getString(R.string.please_wait));
			loadingDialog.show();
		}

		@Override
		protected ArrayList<PaymentCard> doInBackground(Void... voids) {
			try {
				return new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence()).getPaymentCards(email);
			} catch (BaseRequest.AuthFailedException e) {
				refused = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<PaymentCard> cards) {
			// Closed before the destroyed check, so the dialog does not outlive the task on either
			// path.
			loadingDialog.dismiss();
			// A closed screen has no window left for a dialog.
			if (isDestroyed()) {
				return;
			}
			if (cards == null) {
				if (refused) {
					App.getInstance().showActualizationDialog(PaymentCardsActivity.this);
				} else {
					MessageDialog dialog = new MessageDialog(PaymentCardsActivity.this, getString(R.string.connection_error), null);
					dialog.setRightButton(R.string.OK, null);
					dialog.show();
				}
				return;
			}

			adapter.clear();
			for (PaymentCard card : cards) {
				// Each row shows the card number as the backend returns it, then the expiry
				// through the payment_cards_expiry string.
				adapter.add(card.number + "\n" + getString(R.string.payment_cards_expiry, card.expiry));
			}
			// A successful but empty list shows the empty-state text instead of the list.
			cardsList.setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
			emptyText.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
