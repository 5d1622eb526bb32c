/*
 * Lists cashless payment options for the phone stored in App's credentials. Each resume checks
 * that phone first: without one it shows the empty text directly. Otherwise an AsyncTask fetches
 * the options through PaymentOptionsApi in the background, showing a LoadingDialog and the
 * progress bar meanwhile. When the task finishes, the list is shown if the adapter holds any
 * options; otherwise a toast and the empty text appear.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import java.util.ArrayList;
import java.util.List;

import payments.PaymentOption;

import paymentapi.PaymentOptionsApi;

import adapters.PaymentOptionsAdapter;

import dialogs.LoadingDialog;

import analytics.Tracker;

import analytics.TrackingEventBuilder;

public class CashlessPaymentOptionsActivity extends Activity {

	private View loadingBar;

	private TextView emptyText;

	private ListView optionsList;

	private PaymentOptionsAdapter adapter;

	private Tracker tracker;

	private LoadingDialog loadingDialog;

	private boolean loaded = false;

	/**
	 * Nulling after dismiss makes repeat calls no-ops, including the one in onDestroy after the
	 * task has already finished.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void showLoading(int resId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(getString(resId));
		loadingDialog.show();
	}

	/**
	 * Each load needs a new instance, because an AsyncTask can be executed only once.
	 */
	private class PaymentOptionsLoadTask extends AsyncTask<Void, Void, List<PaymentOption>> {

		String token;

		@Override
		protected List<PaymentOption> doInBackground(Void... voids) {
			// A null or empty token yields null, which onPostExecute handles like a failed fetch.
			if(token == null || token.isEmpty())
				return null;

			PaymentOptionsApi client = new PaymentOptionsApi();
			return client.fetchOptions(token);
		}

		@Override
		protected void onPostExecute(List<PaymentOption> paymentOptions) {
			super.onPostExecute(paymentOptions);

			dismissLoading();

			// A null result leaves the adapter as it was. Example: after an earlier load of 3
			// options, a failed fetch still shows those 3, with no toast.
			if(paymentOptions != null) {
				adapter.clear();
				adapter.addAll(paymentOptions);
			}
			// Checks the adapter rather than the result, so an empty list that did come back still
			// shows the toast and the empty text.
			if (!adapter.isEmpty()) {
				adapter.notifyDataSetChanged();
				optionsList.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
			} else {
				App.getInstance().showToast(R.string.cashless_payment_options_update_failed);
				optionsList.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showLoading(R.string.please_wait);

			// Read on the UI thread before doInBackground starts; the value is read again here, so
			// the background step checks it once more.
			token = App.getInstance().getCredentialsPhone();

			optionsList.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	private void loadOptions() {
		// The adapter is cleared so that options from an earlier resume do not stay behind when
		// the phone is missing.
		if (App.getInstance().getCredentialsPhone() == null
				|| App.getInstance().getCredentialsPhone().isEmpty()) {
			adapter.clear();
			adapter.notifyDataSetChanged();
			optionsList.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			return;
		}

		PaymentOptionsLoadTask task = new PaymentOptionsLoadTask();
		task.execute();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if(App.getInstance().isScreenOrientationSensorEnabled())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		if(App.getInstance().isHotelModeEnabled())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		tracker = App.getInstance().getAnalyticsTracker();

		setContentView(R.layout.activity_cashless_payment_options);

		findViewById(R.id.top_bar_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Starts empty; it is filled only by the load task.
		adapter = new PaymentOptionsAdapter(this, new ArrayList<>());

		optionsList = (ListView)findViewById(R.id.cashless_payment_options_lv);
		optionsList.setAdapter(adapter);

		loadingBar = findViewById(R.id.loading_progress_bar);
		View imageView = findViewById(R.id.loading_progress_iv);
		imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.progress_rotation));

		emptyText = (TextView)findViewById(R.id.empty_cashless_payment_options_tv);

		// Hidden until loadOptions or the task decides which view to show.
		optionsList.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fetch still running must not leave its dialog on the closed screen.
		dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();

		tracker.setScreenName("CashlessPaymentOptionsActivity");
		tracker.send((new TrackingEventBuilder()).build());

		App.getInstance().restartIfNoSession();

		// Options are fetched again on every resume.
		loadOptions();
	}
}
