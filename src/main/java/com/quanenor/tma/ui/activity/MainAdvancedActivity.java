/*
 * Collects an order on the form, sends it, and then follows its status in an order dialog. Field
 * listeners and dialogs write into the activity's fields (addresses, order mode, service, time,
 * comment, discount key). submitOrder builds a PlayerData from these fields and validates it, and
 * SendOrderTask posts it and registers it in the app's current orders. A Handler-driven loop then
 * runs OrderStatusTask every 5 s on the thread pool and feeds each status to the dialog. The loop
 * ends when the order closes, the dialog is dismissed or the version check demands an update.
 */
package com.quanenor.tma.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.view.Drawer;
import com.quanenor.tma.ui.view.FixyView;
import com.quanenor.tma.ui.view.OtherServicesView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import analytics.Tracker;
import analytics.TrackingEventBuilder;
import app.api.ApiClient;
import app.dialog.CommentDialog;
import app.dialog.DateTimePickerDialog;
import app.dialog.DiscountKeyDialog;
import app.dialog.MessageDialog;
import app.dialog.OrderDialog;
import app.route.DateHelper;
import app.route.LocationTracker;
import app.route.OrderDialogs;
import app.route.RouteUtils;
import common.BaseRequest;
import model.Address2;
import model.Order;
import model.OrderStatus;
import model.PlayerData;
import net.ixvevel.ExtendedStatus;
import task.OrderStatusRequest;
import version.VersionChecker;

/**
 * The main screen, where a taxi is ordered: From and To come from the address screen, then the
 * order mode, another service, the time, a comment and a discount key; the menu button opens the
 * drawer with the other screens.
 */
public class MainAdvancedActivity extends Activity implements VersionChecker.Listener {

	/**
	 * The request codes keep the address screen's result apart from the permission result.
	 */
	private static final int REQUEST_ADDRESS = 1;
	private static final int REQUEST_PERMISSIONS = 2;
	/**
	 * Shared by the time row's label; only used on the main thread.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy, HH:mm");

	private Tracker tracker;
	private Drawer drawer;
	private TextView fromText, toText, timeText, commentText, discountKeyText;
	/**
	 * Set only from the address screen's result; the two via addresses go out with the order but
	 * are never shown on the form.
	 */
	private Address2 addressFrom, addressTo, addressVia1, addressVia2;
	/**
	 * FixyView starts in mode 2 before its listener is set, so the form starts there too.
	 */
	private int orderMode = 2;
	/**
	 * Written by OtherServicesView's listener; submitOrder sends the mode as the order's source
	 * and the data as its extra.
	 */
	private int serviceMode = 0;
	private String serviceData = "";
	/**
	 * Null means now.
	 */
	private Date orderTime;
	/**
	 * Both start empty, so submitOrder can send them as they are when the user never set them.
	 */
	private String comment = "", discountKey = "";
	/**
	 * Created anew for each send in SendOrderTask.onPreExecute; status callbacks and the ask
	 * runnable always use the latest one.
	 */
	private OrderDialog orderDialog;
	/**
	 * The sent order whose status the order dialog follows; null once it is closed.
	 */
	private Order followedOrder;
	/**
	 * Created on the main thread together with the activity, so orderStatusAsk runs there and
	 * reads the fields without locking.
	 */
	private final Handler handler = new Handler();
	private final Runnable orderStatusAsk = new Runnable() {
		@Override
		public void run() {
			// Asking stops once the dialog is dismissed.
			if (followedOrder != null && orderDialog.isShowing()) {
				// The request runs on AsyncTask's thread pool, off the main thread; its callbacks
				// come back through runOnUiThread.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new OrderStatusTask(followedOrder));
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Sensor orientation and hotel mode are app-wide settings, read once at creation.
		if(App.getInstance().isScreenOrientationSensorEnabled())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		if(App.getInstance().isHotelModeEnabled())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		tracker = App.getInstance().getAnalyticsTracker();

		setContentView(R.layout.activity_main_advanced);

		drawer = (Drawer) findViewById(R.id.drawer);
		findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu button toggles the drawer; back also closes it.
				drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		fromText = (TextView) findViewById(R.id.from_tv);
		findViewById(R.id.from_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enterAddress("ActionAddressFrom");
			}
		});

		toText = (TextView) findViewById(R.id.to_tv);
		findViewById(R.id.to_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enterAddress("ActionAddressTo");
			}
		});

		((FixyView) findViewById(R.id.fixy_view)).setListener(new FixyView.ModeListener() {
			@Override
			public void onModeChanged(int mode) {
				// Each mode change replaces orderMode, which submitOrder sends as the order's
				// category.
				orderMode = mode;
			}
		});

		((OtherServicesView) findViewById(R.id.other_services_view)).setListener(new OtherServicesView.ServiceListener() {
			@Override
			public void onServiceChanged(int newMode, String newServiceData) {
				serviceMode = newMode;
				serviceData = newServiceData;
			}
		});

		timeText = (TextView) findViewById(R.id.time_tv);
		findViewById(R.id.time_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no time chosen the picker gets 0 rather than a timestamp.
				DateTimePickerDialog dialog = new DateTimePickerDialog(MainAdvancedActivity.this, orderTime != null ? orderTime.getTime() : 0);
				dialog.setListener(new DateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateSet(Date date) {
						orderTime = date;
						// A null date from the picker resets the order to now and the label to the
						// now text.
						timeText.setText(date != null ? TIME_FORMAT.format(date) : getString(R.string.main_order_time_now));
					}
				});
				dialog.show();
			}
		});

		commentText = (TextView) findViewById(R.id.comment_tv);
		findViewById(R.id.comment_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommentDialog dialog = new CommentDialog(MainAdvancedActivity.this, comment);
				dialog.setListener(new CommentDialog.OnCommentEnteredListener() {
					@Override
					public void onCommentEntered(String text) {
						comment = text;
						// An empty comment is kept as empty text but labelled as not set.
						commentText.setText(text.isEmpty() ? getString(R.string.main_not_set) : text);
					}
				});
				dialog.show();
			}
		});

		discountKeyText = (TextView) findViewById(R.id.discount_key_tv);
		findViewById(R.id.discount_key_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DiscountKeyDialog dialog = new DiscountKeyDialog(MainAdvancedActivity.this);
				dialog.setListener(new DiscountKeyDialog.OnDiscountKeyEnteredListener() {
					@Override
					public void onKeyEntered(String key) {
						discountKey = key;
						// The key is shown exactly as entered, so an empty key leaves the label
						// blank.
						discountKeyText.setText(key);
					}
				});
				dialog.show();
			}
		});

		findViewById(R.id.order_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new OrderDialogs(MainAdvancedActivity.this).onOrderClicked();
			}
		});

		requestMissingPermissions();
	}

	/**
	 * Asks Android for the permissions of the manifest that are not granted yet: location for the
	 * GPS service and the map screens, the camera for the voucher scanner, and notifications.
	 */
	private void requestMissingPermissions() {
		// Only permissions not yet granted are collected; if all four are granted, no dialog
		// appears.
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS}) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Runtime requests exist only from Android M; below it the permissions come from the
		// manifest at install, so nothing is asked.
		if (!missing.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
		}
		// Also called at once, so an already granted location is fetched without waiting for a
		// permission result.
		requestLastLocation();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Whatever the user chose, the location is tried again; the request goes ahead only if one
		// of the two location permissions is now granted.
		if (requestCode == REQUEST_PERMISSIONS) {
			requestLastLocation();
		}
	}

	/**
	 * Once location is granted, asks for the last known location, which the address screen's
	 * my-location button uses.
	 */
	private void requestLastLocation() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// No callback is passed, so this screen does nothing with the result itself.
			LocationTracker.getInstance().requestLocation(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		tracker.setScreenName("MainAdvancedActivity");
		tracker.send(new TrackingEventBuilder().build());

		// Checked on every resume, not only at creation.
		App.getInstance().restartIfNoSession();

		// Recounted from the app's current orders on each resume.
		drawer.setCurrentOrdersNumber(App.getInstance().countPendingOrders());
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; back leaves the screen only when the drawer is already
		// closed.
		if (drawer.getVisibility() == View.VISIBLE) {
			drawer.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Opens the address screen on the given field with the addresses entered so far.
	 */
	private void enterAddress(String action) {
		// Only From and To go to the address screen, and the action tells it which field was
		// tapped; the via addresses come back only in its result.
		Intent intent = new Intent(this, EnterAddressActivity.class);
		intent.setAction(action);
		intent.putExtra("addressFrom", addressFrom);
		intent.putExtra("addressTo", addressTo);
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled address screen or a result without data leaves the form unchanged.
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
			// All four addresses are replaced, so one missing from the result becomes null and its
			// row shows the not-set text.
			addressFrom = (Address2) data.getParcelableExtra("addressFrom");
			addressTo = (Address2) data.getParcelableExtra("addressTo");
			addressVia1 = (Address2) data.getParcelableExtra("addressVia1");
			addressVia2 = (Address2) data.getParcelableExtra("addressVia2");
			fromText.setText(addressFrom != null ? addressFrom.getDisplayName() : getString(R.string.main_address_not_set));
			toText.setText(addressTo != null ? addressTo.getDisplayName() : getString(R.string.main_address_not_set));
		}
	}

	public boolean hasBothAddresses() {
		// Both addresses must be present and valid; for example, a valid From without a To gives
		// false.
		return addressFrom != null && addressFrom.isValid() && addressTo != null && addressTo.isValid();
	}

	/**
	 * 1 tariff, 2 the brand's fixed price (FixyView).
	 */
	public int getOrderMode() {
		return orderMode;
	}

	/**
	 * Checks the order on the form and, when it is valid, sends it.
	 */
	public void submitOrder() {
		// A missing address leaves its text and coordinate fields at their defaults, and
		// validateTrip judges the order as built.
		PlayerData order = new PlayerData();
		if (addressFrom != null) {
			order.address = addressFrom.getDisplayName();
			order.latitude = addressFrom.latitude;
			order.longitude = addressFrom.longitude;
		}
		if (addressTo != null) {
			order.description = addressTo.getDisplayName();
			order.targetLatitude = addressTo.latitude;
			order.targetLongitude = addressTo.longitude;
		}
		String phone = App.getInstance().getCredentialsPhone();
		// A missing stored phone is sent as an empty contact rather than null.
		order.contact = phone != null ? phone : "";
		order.comment = comment;
		// The order mode, the other service with its data and the discount key travel in the
		// packet fields that carry no address.
		order.category = String.valueOf(orderMode);
		order.source = String.valueOf(serviceMode);
		order.extra = serviceData;
		order.reference = discountKey;
		// An order for now is stamped with the current time from DateHelper.
		order.createdAt = orderTime != null ? orderTime : DateHelper.now();

		// validateTrip returns 0 for a valid order and otherwise a string resource id, which is
		// shown as the dialog's message; the tariff flag is passed through to it.
		int error = RouteUtils.validateTrip(order, App.getInstance().isTariffFlagSet());
		if (error != 0) {
			MessageDialog dialog = new MessageDialog(this, getString(error), null);
			dialog.setRightButton(R.string.OK, null);
			dialog.show();
			return;
		}
		// The two via addresses become the varargs array; either of them may be null.
		new SendOrderTask(order, App.getInstance().getCurrentCorporateId(), addressVia1, addressVia2).execute();
	}

	@Override
	public void onActualizationRequired() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing the followed order stops the status loop: the next ask does nothing,
				// and later results no longer update the dialog or schedule another ask.
				followedOrder = null;
				App.getInstance().showActualizationDialog(MainAdvancedActivity.this);
			}
		});
	}

	@Override
	public void onActualizationNotRequired() {
	}

	/**
	 * Asks for the followed order's status after the given delay, replacing an ask still pending.
	 */
	private void askOrderStatus(long delayMillis) {
		// Removing first keeps at most one ask pending; for example, a cancel or an expiry that
		// asks at 0 replaces the 5 s ask already queued.
		handler.removeCallbacks(orderStatusAsk);
		handler.postDelayed(orderStatusAsk, delayMillis);
	}

	/**
	 * Asks the status of a sent order, as WatchOrderActivity does; each status is kept in the
	 * order's data and shown by the order dialog, and the next ask follows 5 s later until the
	 * order is closed.
	 */
	private class OrderStatusTask extends OrderStatusRequest {
		/**
		 * The key into the app's current orders, as put there by SendOrderTask.
		 */
		private final Order order;

		OrderStatusTask(Order order) {
			super(order.id, MainAdvancedActivity.this, App.getInstance().getCorporateAddress(order.corporateId));
			this.order = order;
		}

		@Override
		public void onSuccess(final ExtendedStatus status) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Status 2: the server does not know the order (any more), so it is closed.
					OrderStatus state = status.status == 2 ? new OrderStatus(10) : status.orderStatus;
					// Every result is stored, even for an order no longer followed, and the drawer
					// count is recounted from it.
					App.getInstance().getCurrentOrders().get(order).status = state;
					drawer.setCurrentOrdersNumber(App.getInstance().countPendingOrders());
					// Only the followed order updates the dialog and schedules the next ask; a
					// closed state ends the loop instead.
					if (order.equals(followedOrder)) {
						orderDialog.setState(state);
						if (state.isClosed()) {
							followedOrder = null;
						} else {
							askOrderStatus(5000);
						}
					}
				}
			});
		}

		@Override
		public void onFailure(int resultCode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed ask is retried after 5 s for as long as the order is still
					// followed.
					if (order.equals(followedOrder)) {
						askOrderStatus(5000);
					}
				}
			});
		}
	}

	/**
	 * Cancels an order at the backend; the status asked right after shows it cancelled.
	 */
	private class CancelOrderTask extends AsyncTask<Void, Void, Boolean> {
		private final Order order;

		CancelOrderTask(Order order) {
			this.order = order;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				// Any IOException counts as a failed cancel; it is shown as a toast and not
				// retried.
				new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence()).cancelOrder(order);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean cancelled) {
			if (cancelled) {
				// Asking at 0 replaces the pending 5 s ask, so the dialog shows the cancellation
				// at once; the ask does nothing if the order is no longer followed.
				askOrderStatus(0);
			} else {
				App.getInstance().showToast(R.string.connection_error);
			}
		}
	}

	/**
	 * Sends the order while the order dialog waits, then keeps it in the app's current orders and
	 * shows its status.
	 */
	private class SendOrderTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Outcome codes passed from doInBackground to onPostExecute.
		 */
		private static final int SENT = 0, FAILED = 1, REFUSED = 2;

		private final PlayerData order;
		private final String corporateId;
		private final Address2[] via;

		/**
		 * via holds the via addresses in order; either of them may be null.
		 */
		SendOrderTask(PlayerData order, String corporateId, Address2... via) {
			this.order = order;
			this.corporateId = corporateId;
			this.via = via;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown before sending, so the user sees it while the request runs.
			orderDialog = new OrderDialog(MainAdvancedActivity.this);
			orderDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			try {
				new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence()).sendOrder(corporateId, order, via);
				return SENT;
			} catch (BaseRequest.AuthFailedException e) {
				return REFUSED;
			} catch (IOException e) {
				e.printStackTrace();
				return FAILED;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any result other than SENT closes the dialog: a refusal leads to the actualization
			// dialog, and anything else shows the connection error.
			if (result != SENT) {
				orderDialog.dismiss();
				if (result == REFUSED) {
					App.getInstance().showActualizationDialog(MainAdvancedActivity.this);
				} else {
					MessageDialog dialog = new MessageDialog(MainAdvancedActivity.this, getString(R.string.connection_error), null);
					dialog.setRightButton(R.string.OK, null);
					dialog.show();
				}
				return;
			}

			// The order is keyed by its id, read after sendOrder returns, and by the corporate it
			// went to; the same key serves status asks, the map screen and cancelling.
			final Order sent = new Order(order.id, corporateId);
			App.getInstance().getCurrentOrders().put(sent, order);
			drawer.setCurrentOrdersNumber(App.getInstance().countPendingOrders());

			orderDialog.setOrdersListListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					startActivity(new Intent(MainAdvancedActivity.this, CurrentOrdersActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
			orderDialog.setMapListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					startActivity(new Intent(MainAdvancedActivity.this, WatchOrderActivity.class).putExtra("order", sent));
				}
			});
			orderDialog.setCancelListener(new OrderDialog.OnCancelRequestListener() {
				@Override
				public void onCancel() {
					new CancelOrderTask(sent).execute();
				}
			});
			orderDialog.setOnExpiredListener(new OrderDialog.OnExpiredListener() {
				@Override
				public void onExpired() {
					askOrderStatus(0);
				}
			});
			// Shows the status the order carries after sending, before the first ask returns.
			orderDialog.setState(order.status);
			// The dialog follows the order's status from here on.
			followedOrder = sent;
			// The first ask waits 5 s, like the ones after it.
			askOrderStatus(5000);
		}
	}
}
