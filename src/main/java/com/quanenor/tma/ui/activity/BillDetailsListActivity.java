/*
 * Shows the user's bills between two dates. Each resume resets the range to the start of the month
 * through now and posts a BillsLoadTask to a background HandlerThread. The results are moved to
 * the UI thread, sorted newest first and placed in the adapter, with an empty-text view shown
 * instead when none come back. The date pickers change either end of the range, and only the
 * filter button reloads with the new range. Tapping a row opens a BillDetailsDialog. The thread is
 * started in onCreate, before any load is posted, and quit in onDestroy.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quanenor.tma.model.BillInfo;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import adapters.BillAdapter;

import dialogs.LoadingDialog;

import app.dialog.BillDetailsDialog;

import app.dialog.DatePickerNewDialog;

import app.route.DateHelper;

import analytics.Tracker;

import analytics.TrackingEventBuilder;

import com.quanenor.tma.city.CityEntry;

import requests.BillsRequest;

import common.BaseRequest;

public class BillDetailsListActivity extends Activity  implements BaseRequest.Callback {

	/**
	 * Written only through setFromDate and setToDate, which fix the time of day so that both end
	 * days are covered whole.
	 */
	private Date fromDate = null;
	private Date toDate = null;

	private TextView fromDateText;
	private TextView toDateText;

	private Button filterButton;

	private ListView billsList;

	private TextView emptyText;

	private BillAdapter adapter;

	private View loadingBar;

	private Handler handler = null;
	private HandlerThread handlerThread = null;

	private Tracker tracker;

	/**
	 * Results are handled in BillsLoadTask.onBillsLoaded instead.
	 */
	@Override
	public void onComplete() {
	}

	@Override
	public void onAuthFailed() {
		// This callback can arrive off the UI thread, so the dialog is shown through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				App.getInstance().showActualizationDialog(BillDetailsListActivity.this);
			}
		});
	}

	class BillsLoadTask extends BillsRequest {

		public BillsLoadTask(ArrayList<CityEntry> corporates, String phoneNumber, Date from, Date to) {
			// Passes this activity as the BaseRequest callback, so auth failures reach
			// onAuthFailed.
			super(corporates, phoneNumber, from, to, BillDetailsListActivity.this);
		}

		// bills callback (from thread)
		@Override
		public void onBillsLoaded(final ArrayList<BillInfo> bills) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Dismissed first, so the dialog closes whether the result is empty or not.
					dismissLoading();

					// Sorts in place, on the UI thread, the list the task delivered.
					Collections.sort(bills, new BillDateComparator());

					// Clearing before adding makes each load replace the list rather than append
					// to it.
					adapter.clear();
					adapter.addAll(bills);
					adapter.notifyDataSetChanged();

					if(bills.isEmpty()) {
						billsList.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
					}
					else {
						billsList.setVisibility(View.VISIBLE);
						emptyText.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	private LoadingDialog loadingDialog;

	/**
	 * Nulling after dismiss turns a second call into a no-op and makes showLoading build a fresh
	 * dialog next time.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	private void startThread() {
		handlerThread = new HandlerThread("BillsActivity", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		handler =new Handler(handlerThread.getLooper());
	}

	private void stopThread() {
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
	}
	/**
	 * Example: a day picked at 14:20 becomes that day at 00:00:00, and setToDate turns it into
	 * 23:59:59, so a range that starts and ends on the same day covers all of it.
	 */
	private void setFromDate(Date date) {
		fromDate = DateHelper.withTime(date, 0, 0, 0);
	}

	private void setToDate(Date date) {
		toDate = DateHelper.withTime(date, 23, 59, 59);
	}

	private void showLoading(int resId) {
		// An existing dialog is reused with only its message changed, so repeated filter taps do
		// not stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(getString(resId));
		loadingDialog.show();
	}

	/**
	 * Reads the range at the moment of the call. Tasks run one at a time on the single thread, and
	 * each result replaces the list when it arrives.
	 */
	private void loadBills() {
		showLoading(R.string.please_wait);
		BillsLoadTask loadTask = new BillsLoadTask(App.getInstance().getCorporates(),
				App.getInstance().getCredentials().phoneNumber,
				fromDate,
				toDate);
		// Requires the handler created by startThread in onCreate.
		handler.post(loadTask);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if(App.getInstance().isScreenOrientationSensorEnabled())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		if(App.getInstance().isHotelModeEnabled())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		tracker = App.getInstance().getAnalyticsTracker();

		// handler
		startThread();

		setContentView(R.layout.activity_bill_details_list);

		findViewById(R.id.top_bar_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Starts empty and is shared by the list view, the load callback and the item-click
		// lookup.
		adapter = new BillAdapter(this, new ArrayList<BillInfo>());

		fromDateText = (TextView)findViewById(R.id.from_date_tv);

		findViewById(R.id.from_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens at the current start date. Picking a date updates only the range and its
				// label; nothing reloads until the filter button is pressed.
				DatePickerNewDialog dialog = new DatePickerNewDialog(BillDetailsListActivity.this, fromDate, getString(R.string.from_date));
				dialog.setListener(new DatePickerNewDialog.OnDateSetListener() {
					@Override
					public void onDateSet(Date date) {
						setFromDate(date);
						updateFromDateLabel();
					}
				});
				dialog.show();
			}
		});

		toDateText = (TextView)findViewById(R.id.to_date_tv);

		findViewById(R.id.to_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerNewDialog dialog = new DatePickerNewDialog(BillDetailsListActivity.this, toDate, getString(R.string.to_date));
				dialog.setListener(new DatePickerNewDialog.OnDateSetListener() {
					@Override
					public void onDateSet(Date date) {
						setToDate(date);
						updateToDateLabel();
					}
				});
				dialog.show();
			}
		});

		filterButton = (Button)findViewById(R.id.filter_btn);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadBills();
			}
		});

		billsList = (ListView)findViewById(R.id.bills_lv);
		billsList.setAdapter(adapter);
		billsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions match the sorted order, because the adapter holds the sorted list.
				BillInfo bill = adapter.getItem(position);
				BillDetailsDialog billDetailsDialog = new BillDetailsDialog(BillDetailsListActivity.this, bill);
				billDetailsDialog.show();
			}
		});

		loadingBar = findViewById(R.id.loading_progress_bar);
		View imageView = findViewById(R.id.loading_progress_iv);
		imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.progress_rotation));

		emptyText = (TextView)findViewById(R.id.empty_bills_tv);

		// Everything is hidden until the first load finishes, while the LoadingDialog covers the
		// wait.
		billsList.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Quitting drops loads not yet started; one already running may still call back after
		// destroy, so its dialog is dismissed here.
		stopThread();
		dismissLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void updateFromDateLabel() {
		if (fromDate == null) {
			fromDateText.setText("-");
		} else {
			fromDateText.setText(DateHelper.formatDate(fromDate, "yyyy-MM-dd"));
		}
	}

	private void updateToDateLabel() {
		if (toDate == null) {
			toDateText.setText("-");
		} else {
			toDateText.setText(DateHelper.formatDate(toDate, "yyyy-MM-dd"));
		}
	}

	private void updateDateLabels() {
		updateFromDateLabel();
		updateToDateLabel();
	}

	@Override
	protected void onResume() {
		super.onResume();

		tracker.setScreenName("BillsActivity");
		tracker.send((new TrackingEventBuilder()).build());

		App.getInstance().restartIfNoSession();

		// Reset on every resume, so a chosen range is lost when the activity returns to the
		// foreground.
		setFromDate(DateHelper.startOfMonth());
		setToDate(DateHelper.now());

		updateDateLabels();
		loadBills();
	}

	// newest bills first
	public static class BillDateComparator implements Comparator<BillInfo> {
		@Override
		public int compare(BillInfo lhs, BillInfo rhs) {
			// Reversed operands give descending order: the later date compares as smaller and
			// comes first. Both dates must be non-null.
			return rhs.date.compareTo(lhs.date);
		}
	}
}
