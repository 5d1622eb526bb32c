/*
 * Collects a From address, up to two Via addresses and a To address, and hands them back to the
 * calling activity as parcelable extras. currentAction names the field being edited and is the key
 * into addressesByField, where each accepted Address2 is stored. Typing, focus, clicks and even
 * programmatic setText all retarget it through setCurrentField. Typed text is debounced into the
 * autocomplete adapter and list picks arrive as a broadcast. The indicate buttons open a picker
 * activity, and the my-location button reverse-geocodes the last fix. Each accepted address
 * advances focus From, Via1, Via2, To, and accepting To finishes with all four keys.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.view.ExpandedListView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import m6.AddressListener;
import m6.ReverseGeocodeTask;

import ui.adapter.PlaceAutoCompleteAdapter;

import model.Address2;

import app.route.GeoPoint;
import app.route.LocationTracker;

import analytics.Tracker;
import analytics.TrackingEventBuilder;

/**
 * Implements AddressListener so the reverse-geocode task started from the my-location button can
 * deliver its result to onAddressSelected.
 */
public class EnterAddressActivity extends Activity implements AddressListener {
	/**
	 * Key of the field being edited: ActionAddressFrom, ActionAddressVia1, ActionAddressVia2 or
	 * ActionAddressTo. Any other value falls into the To branch of the if-else chains in
	 * showAddress, highlightField and the receiver. It is assigned only in setCurrentField.
	 */
	String currentAction;
	EditText fromEditText;
	EditText via1EditText;
	EditText via2EditText;
	EditText toEditText;

	ImageButton fromRowDeleteButton;
	ImageButton via1RowDeleteButton;
	ImageButton via2RowDeleteButton;
	ImageButton toRowDeleteButton;

	ImageButton fromIndicateButton;
	ImageButton via1IndicateButton;
	ImageButton via2IndicateButton;
	ImageButton toIndicateButton;
	ImageButton addViaButton;

	ImageView fromClearIcon;
	ImageView via1ClearIcon;
	ImageView via2ClearIcon;
	ImageView toClearIcon;

	ExpandedListView suggestionList;

	RelativeLayout suggestionListParent;
	PlaceAutoCompleteAdapter addressAdapter;
	/**
	 * Accepted addresses, keyed by the same field strings as currentAction. Entries are only added
	 * or replaced, never removed, so clearing a field's text or deleting a via row leaves the old
	 * address in the map.
	 */
	HashMap<String, Address2> addressesByField = new HashMap<String, Address2>();
	/**
	 * The pending debounce timer, or null before the first search; scheduleSearch replaces it on
	 * every call.
	 */
	Timer searchTimer = null;
	/**
	 * Number of via rows in use. updateViaRows shows one via row for 1 and both for 2,
	 * advanceField skips vias beyond it, and returnResult sends only vias within it.
	 */
	int viaCount = 0;
	/**
	 * Set to this activity in onCreate and handed to ReverseGeocodeTask, so the lookup result
	 * reaches onAddressSelected.
	 */
	protected AddressListener addressListener;
	private Tracker tracker;
	private View myLocationButton;
	/**
	 * Handles a suggestion pick that arrives as a broadcast carrying a view type and a list
	 * position. It is registered only between onResume and onPause.
	 */
	BroadcastReceiver selectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1, which matches neither view type and fails the position
			// check, so such broadcasts change nothing.
			int viewType = intent.getIntExtra("viewType", -1);
			int itemPosition = intent.getIntExtra("itemPosition", -1);
			// viewType 0 only copies the suggestion's display name into the current field and puts
			// the cursor at its end, without storing or accepting it. The setText call fires that
			// field's TextWatcher, which searches again on the new text.
			if (viewType == 0) {
				if (itemPosition >= 0) {
					Address2 address = (Address2) suggestionList
							.getItemAtPosition(itemPosition);
					if (currentAction.equals("ActionAddressFrom")) {
						fromEditText.setText(address.getDisplayName());
						fromEditText.setSelection(address.getDisplayName().length());
                    } else if (currentAction.equals("ActionAddressVia1")) {
                        via1EditText.setText(address.getDisplayName());
                        via1EditText.setSelection(address.getDisplayName().length());
                    } else if (currentAction.equals("ActionAddressVia2")) {
                        via2EditText.setText(address.getDisplayName());
                        via2EditText.setSelection(address.getDisplayName().length());
                    } else {
						toEditText.setText(address.getDisplayName());
						toEditText.setSelection(address.getDisplayName().length());
					}

				}
			} else if (viewType == 1) {
				if (itemPosition >= 0) {
					Address2 address = (Address2) suggestionList
							.getItemAtPosition(itemPosition);
					selectAddress(address);
				}
			}
		}

	};

	/**
	 * Finishes only when the current field is To. For any other field it does nothing and the
	 * caller's advanceField moves focus on. All four keys are sent back, and a field never stored,
	 * or a via whose row was deleted, comes back as null.
	 */
	private void returnResult() {

		if (currentAction.equals("ActionAddressTo")) {
			// That was all
			Intent resultIntent = new Intent();
			resultIntent.putExtra("addressFrom",
					addressesByField.get("ActionAddressFrom"));
			resultIntent.putExtra("addressTo",
					addressesByField.get("ActionAddressTo"));
			resultIntent.putExtra("addressVia1",
					viaCount > 0 ? addressesByField.get("ActionAddressVia1") : null);
			resultIntent.putExtra("addressVia2",
					viaCount > 1 ? addressesByField.get("ActionAddressVia2") : null);
			// setResult has to come before finish for the caller to receive these extras.
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	/**
	 * Each call replaces the previous timer. Typing a, b and c quickly cancels the searches for
	 * "a" and "ab", so only "abc" reaches the filter. The filter call runs on the Timer's own
	 * thread, not the UI thread.
	 */
	private void scheduleSearch(final String query) {
		if (searchTimer != null) {
			// Cancelling drops a task that has not run yet. A cancelled Timer cannot schedule
			// again, which is why a new one is created every time.
			searchTimer.cancel();
		}
		// debounce: only the last query within 100 ms is filtered
		searchTimer = new Timer();
		searchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				addressAdapter.getFilter().filter(query);
			}
		}, 100);

	}
	
	/**
	 * Null when nothing has been accepted for the current field yet; openIndicator passes it on as
	 * is.
	 */
	private Address2 getCurrentAddress(){
		return addressesByField.get(currentAction);
	}

	/**
	 * Caps the suggestion list at its parent's measured height once layout has run, since measured
	 * sizes are zero before the first layout pass. The listener removes itself on the first run
	 * that finds the list, so the cap is set once.
	 */
	private void syncListHeight() {
		if(suggestionListParent==null)return;
		final View topView = suggestionListParent;
		topView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (suggestionList != null) {
							topView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							suggestionList.setMaxHeight(topView
									.getMeasuredHeight());
							suggestionList.invalidate();
						}
					}
				});
	}

	/**
	 * Null or invalid addresses and a null field are ignored, leaving any earlier entry in place.
	 * The address is shown before it is stored. Showing it calls setText, whose TextWatcher makes
	 * the shown field current.
	 */
	private void storeAddress(Address2 address, String field) {
		if (address == null || !address.isValid() || field == null)
			return;
		showAddress(address, field);
		addressesByField.put(field, address);
	}

	/**
	 * Writes the display name into the field's EditText and moves the cursor to its end. The clear
	 * icon follows whether address.toString() is empty, not the display name. Any field string
	 * other than From, Via1 or Via2 writes to To.
	 */
	private void showAddress(Address2 address, String field) {
		int delImageVisibility = address.toString().isEmpty()?View.INVISIBLE:View.VISIBLE;
		if (field.equals("ActionAddressFrom")) {
			fromEditText.setText(address.getDisplayName());
			fromEditText.setSelection(fromEditText.getText().length());
			fromClearIcon.setVisibility(delImageVisibility);
		}else if (field.equals("ActionAddressVia1")) {
			via1EditText.setText(address.getDisplayName());
			via1EditText.setSelection(via1EditText.getText().length());
			via1ClearIcon.setVisibility(delImageVisibility);
		} else if (field.equals("ActionAddressVia2")) {
			via2EditText.setText(address.getDisplayName());
			via2EditText.setSelection(via2EditText.getText().length());
			via2ClearIcon.setVisibility(delImageVisibility);
		} else {
			toEditText.setText(address.getDisplayName());
			toEditText.setSelection(toEditText.getText().length());
			toClearIcon.setVisibility(delImageVisibility);
		}
	}

	/**
	 * Gives every row the grey background, then gives the chosen row the blue one, focuses its
	 * EditText and refreshes suggestions for its text. An empty field searches a single space
	 * here, whereas emptying a field by typing searches the empty string.
	 */
	private void highlightField(String field) {
		Drawable selected = ContextCompat.getDrawable(this, R.drawable.edit_text_blue_2dp);
		Drawable deselected = ContextCompat.getDrawable(this, R.drawable.edit_text_grey_1dp);
		RelativeLayout fromRl = (RelativeLayout) (findViewById(R.id.rl_search_from));
		RelativeLayout via1Rl = (RelativeLayout) (findViewById(R.id.rl_search_via1));
		RelativeLayout via2Rl = (RelativeLayout) (findViewById(R.id.rl_search_via2));
		RelativeLayout toRl = (RelativeLayout) (findViewById(R.id.rl_search_to));

		fromRl.setBackground(deselected);
		via1Rl.setBackground(deselected);
		via2Rl.setBackground(deselected);
		toRl.setBackground(deselected);

		if (field.equals("ActionAddressFrom")) {
			fromRl.setBackground(selected);
			fromEditText.requestFocus();
			if (fromEditText.getText().length() == 0) {
				scheduleSearch(" ");
			} else {
				scheduleSearch(fromEditText.getText().toString());
			}

		} else if (field.equals("ActionAddressVia1")) {
			via1Rl.setBackground(selected);
			via1EditText.requestFocus();
			if (via1EditText.getText().length() == 0) {
				scheduleSearch(" ");
			} else {
				scheduleSearch(via1EditText.getText().toString());
			}
		} else if (field.equals("ActionAddressVia2")) {
			via2Rl.setBackground(selected);
			via2EditText.requestFocus();
			if (via2EditText.getText().length() == 0) {
				scheduleSearch(" ");
			} else {
				scheduleSearch(via2EditText.getText().toString());
			}
		} else {
			toRl.setBackground(selected);
			toEditText.requestFocus();
			if (toEditText.getText().length() == 0) {
				scheduleSearch(" ");
			} else {
				scheduleSearch(toEditText.getText().toString());
			}
		}

	}

	/**
	 * viaCount 0 removes both via rows and the From and To row delete buttons from the layout.
	 * With vias, those two buttons become INVISIBLE, which keeps their space, and 1 or 2 decides
	 * whether Via2's row shows.
	 */
	private void updateViaRows() {
		LinearLayout via1Ll = (LinearLayout) (findViewById(R.id.ll_search_via1));
		LinearLayout via2Ll = (LinearLayout) (findViewById(R.id.ll_search_via2));
		if (viaCount == 0) {
			via1Ll.setVisibility(View.GONE);
			via2Ll.setVisibility(View.GONE);
			fromRowDeleteButton.setVisibility(View.GONE);
			toRowDeleteButton.setVisibility(View.GONE);
		} else {
			fromRowDeleteButton.setVisibility(View.INVISIBLE);
			toRowDeleteButton.setVisibility(View.INVISIBLE);
			if (viaCount == 1) {
				via1Ll.setVisibility(View.VISIBLE);
				via2Ll.setVisibility(View.GONE);
			} else if (viaCount == 2) {
				via1Ll.setVisibility(View.VISIBLE);
				via2Ll.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Makes the field current before launching, so onActivityResult stores the picked address into
	 * it. The field's existing address, possibly null, goes along as the starting value, and
	 * request code 2 is the one onActivityResult checks.
	 */
	private void openIndicator(String field) {
		setCurrentField(field);
		startActivityForResult(new Intent(this, IndicateAddressActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction(field)
				.putExtra("address", getCurrentAddress()),
				2);
	}

	/**
	 * Single place where the current field changes. It highlights and focuses the row, schedules a
	 * search, refreshes the via rows and shows the my-location button only for From. Every
	 * TextWatcher's beforeTextChanged calls it, so it runs on each keystroke, and afterTextChanged
	 * then replaces the search it scheduled.
	 */
	private void setCurrentField(String field) {
		currentAction = field;
		highlightField(field);
		updateViaRows();
		if (field.equals("ActionAddressFrom")) {
			myLocationButton.setVisibility(View.VISIBLE);
		} else {
			myLocationButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves to the next row, skipping vias beyond viaCount. With viaCount 1, From goes to Via1 and
	 * Via1 goes to To. With viaCount 0, From goes straight to To. From To it does nothing, so
	 * calling it after returnResult has finished the screen changes nothing.
	 */
	private void advanceField() {
        if (currentAction.equals("ActionAddressFrom")) {
            if (viaCount > 0)
                setCurrentField("ActionAddressVia1");
            else
                setCurrentField("ActionAddressTo");
        } else if (currentAction.equals("ActionAddressVia1")) {
            if (viaCount == 1)
                setCurrentField("ActionAddressTo");
            else
                setCurrentField("ActionAddressVia2");
        } else if (currentAction.equals("ActionAddressVia2")) {
            setCurrentField("ActionAddressTo");
        }
	}

	/**
	 * Callback from the reverse-geocode task. It stores and advances but never calls returnResult,
	 * so an address found by the location button does not finish the screen by itself.
	 */
	@Override
	public void onAddressSelected(Address2 theAddress) {
		storeAddress(theAddress, currentAction);
		advanceField();
	}

	/**
	 * Stores first so returnResult sees the new address, then finishes if the field is To, and
	 * otherwise advances. If storeAddress rejects the address, returnResult still runs, so on To
	 * the screen finishes with whatever was stored before, possibly null.
	 */
	public void selectAddress(Address2 address) {
		storeAddress(address, currentAction);
		returnResult();
		advanceField();
	}

	/**
	 * Only the picker started by openIndicator, with request code 2 and RESULT_OK, is handled; a
	 * cancelled pick or a null address leaves everything as it was. The address goes to
	 * currentAction, which openIndicator set before launching.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			Address2 address = data.getParcelableExtra("address");
			if (address != null) {
				storeAddress(address, currentAction);
				returnResult();
				advanceField();
			}
		}
	}

	/**
	 * Wires views in dependency order. The adapter and list exist before any EditText listener can
	 * search, and all four EditTexts and myLocationButton exist before the first setCurrentField
	 * call near the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The launch action decides the starting field when a valid To address is supplied; see
		// the branch at the end of this method.
		String action = getIntent().getAction();
		// Orientation and window flags come from app-wide settings and are applied before
		// setContentView.
		if (App.getInstance().isScreenOrientationSensorEnabled()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
        if (App.getInstance().isHotelModeEnabled()) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		addressListener = this;
        this.tracker = App.getInstance().getAnalyticsTracker();
		setContentView(R.layout.activity_enter_address);

		// Tapping the top bar closes without setResult, so the caller gets RESULT_CANCELED and no
		// addresses.
		findViewById(R.id.top_bar_layout).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

		addViaButton = ((ImageButton) findViewById(R.id.add_via));
		addViaButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap adds one via row, and updateViaRows shows it.
				viaCount++;
				updateViaRows();
			}
		});
		// Clear icons start hidden and appear once their field has text. Clearing sets the text to
		// empty, which makes that field current and searches the empty string; the stored address
		// stays in addressesByField.
		fromClearIcon = ((ImageView) findViewById(R.id.img_delete_from));
		fromClearIcon.setVisibility(View.INVISIBLE);
		fromClearIcon.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fromEditText.setText("");
				fromClearIcon.setVisibility(View.INVISIBLE);
			}
		}));
		via1ClearIcon = ((ImageView) findViewById(R.id.img_delete_via1));
		via1ClearIcon.setVisibility(View.INVISIBLE);
		via1ClearIcon.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				via1EditText.setText("");
				via1ClearIcon.setVisibility(View.INVISIBLE);
			}
		}));
		via2ClearIcon = ((ImageView) findViewById(R.id.img_delete_via2));
		via2ClearIcon.setVisibility(View.INVISIBLE);
		via2ClearIcon.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				via2EditText.setText("");
				via2ClearIcon.setVisibility(View.INVISIBLE);
			}
		}));
		toClearIcon = ((ImageView) findViewById(R.id.img_delete_to));
		toClearIcon.setVisibility(View.INVISIBLE);
		toClearIcon.setOnClickListener((new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toEditText.setText("");
				toClearIcon.setVisibility(View.INVISIBLE);
			}
		}));
		fromRowDeleteButton = (ImageButton) findViewById(R.id.img_delete_from_row);
		via1RowDeleteButton = (ImageButton) findViewById(R.id.img_delete_via1_row);
		via1RowDeleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both via delete buttons only lower the count. The stored via address and its
				// text are kept, but a via past the count is not returned.
				viaCount--;
				updateViaRows();
			}
		});

		via2RowDeleteButton = (ImageButton) findViewById(R.id.img_delete_via2_row);
		via2RowDeleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viaCount--;
				updateViaRows();
			}
		});

		toRowDeleteButton = (ImageButton) findViewById(R.id.img_delete_to_row);

		// Each indicate button opens the picker for its own row, whichever row was current before.
		fromIndicateButton = (ImageButton) findViewById(R.id.search_from_indicate_btn);
		fromIndicateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openIndicator("ActionAddressFrom");
			}
		});

		via1IndicateButton = (ImageButton) findViewById(R.id.search_via1_indicate_btn);
		via1IndicateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openIndicator("ActionAddressVia1");
			}
		});

		via2IndicateButton = (ImageButton) findViewById(R.id.search_via2_indicate_btn);
		via2IndicateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openIndicator("ActionAddressVia2");
			}
		});

		toIndicateButton = (ImageButton) findViewById(R.id.search_to_indicate_btn);
		toIndicateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openIndicator("ActionAddressTo");
			}
		});

		suggestionList = (ExpandedListView) findViewById(R.id.search_autocomplete_list);

		addressAdapter = new PlaceAutoCompleteAdapter(this, true,
				App.getInstance().getSuggestionSearchRadius());
		addressAdapter.setListView(suggestionList);
		addressAdapter.setMaxResults(1);
		suggestionList.setAdapter(addressAdapter);
		// Its measured height becomes the suggestion list's maximum height in syncListHeight.
		suggestionListParent = (RelativeLayout) findViewById(R.id.expanded_listview_parent);
		((TextView) findViewById(R.id.title_tv))
				.setText(R.string.enter_address_title);

		fromEditText = ((EditText) findViewById(R.id.search_act_search_from_et));
		// beforeTextChanged makes From current on every change, including setText from
		// showAddress, the receiver and the clear icon. afterTextChanged toggles the clear icon
		// and debounces a search. The other three fields repeat this wiring with their own keys.
		fromEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				setCurrentField("ActionAddressFrom");
			}

			@Override
			public void afterTextChanged(Editable text) {
				int len = text.length();
				fromClearIcon.setVisibility(len>0?View.VISIBLE:View.INVISIBLE);
				if (len > 0) {
					scheduleSearch(text.toString());
				} else {
					scheduleSearch("");
				}
			}
		});
		fromEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// On DONE, a suggestion is accepted only when the list shows exactly one
						// child view, which is then item 0; with none or several, nothing is
						// selected. Returning false in every case lets the default DONE handling
						// still run.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							// getChildCount counts the views currently laid out in the list, not
							// the adapter's items.
							if (suggestionList.getChildCount() != 1) {
								return false;
							}
							Address2 address = (Address2) suggestionList
									.getItemAtPosition(0);
							selectAddress(address);
							return false;
						}
						return false;
					}
				});
		fromEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentField("ActionAddressFrom");
			}
		});

		// highlightField's requestFocus fires this listener. When focus moves to a new row, that
		// repeats setCurrentField once for the same row, which reruns the highlight and search
		// without changing the field.
		fromEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					setCurrentField("ActionAddressFrom");
			}
		});

		// Via1 repeats the From wiring with its own key and clear icon.
		via1EditText = ((EditText) findViewById(R.id.search_act_search_via1_et));
		via1EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				setCurrentField("ActionAddressVia1");
			}

			@Override
			public void afterTextChanged(Editable text) {
				int len = text.length();
				via1ClearIcon.setVisibility(len>0?View.VISIBLE:View.INVISIBLE);
				if (len > 0) {
					scheduleSearch(text.toString());
				} else {
					scheduleSearch("");
				}
			}
		});
		via1EditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (suggestionList.getChildCount() != 1) {
								return false;
							}
							Address2 address = (Address2) suggestionList
									.getItemAtPosition(0);
							selectAddress(address);
							return false;
						}
						return false;
					}
				});
		via1EditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentField("ActionAddressVia1");
			}
		});

		via1EditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					setCurrentField("ActionAddressVia1");
			}
		});

		// Via2 repeats the same wiring with its own key and clear icon.
		via2EditText = ((EditText) findViewById(R.id.search_act_search_via2_et));
		via2EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				setCurrentField("ActionAddressVia2");
			}

			@Override
			public void afterTextChanged(Editable text) {
				int len = text.length();
				via2ClearIcon.setVisibility(len>0?View.VISIBLE:View.INVISIBLE);
				if (len > 0) {
					scheduleSearch(text.toString());
				} else {
					scheduleSearch("");
				}
			}
		});
		via2EditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (suggestionList.getChildCount() != 1) {
								return false;
							}
							Address2 address = (Address2) suggestionList
									.getItemAtPosition(0);
							selectAddress(address);
							return false;
						}
						return false;
					}
				});
		via2EditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentField("ActionAddressVia2");
			}
		});

		via2EditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					setCurrentField("ActionAddressVia2");
			}
		});

		// To repeats the same wiring. Because returnResult finishes only on To, accepting a
		// suggestion here with DONE ends the screen.
		toEditText = ((EditText) findViewById(R.id.search_act_search_to_et));
		toEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				setCurrentField("ActionAddressTo");
			}

			@Override
			public void afterTextChanged(Editable text) {
				int len = text.length();
				toClearIcon.setVisibility(len>0?View.VISIBLE:View.INVISIBLE);
				if (len > 0) {
					scheduleSearch(text.toString());
				} else {
					scheduleSearch("");
				}
			}
		});
		toEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (suggestionList.getChildCount() != 1) {
								return false;
							}
							Address2 address = (Address2) suggestionList
									.getItemAtPosition(0);
							selectAddress(address);
							return false;
						}
						return false;
					}
				});
		toEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentField("ActionAddressTo");
			}
		});

		toEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					setCurrentField("ActionAddressTo");
			}
		});
		myLocationButton = findViewById(R.id.my_location_btn);
		myLocationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                // The last fix is used only when it is non-null and both coordinates are nonzero;
                // otherwise a toast is shown. The lookup returns through addressListener to
                // onAddressSelected, which stores into whatever field is current when it arrives.
                Location lastLocation = LocationTracker.getInstance().getLastLocation();
                if (lastLocation != null
                        && lastLocation.getLatitude()!=0 && lastLocation.getLongitude()!=0) {
                    new ReverseGeocodeTask(addressListener).execute(
                            new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()));
                } else {
                    App.getInstance().showToastText(getString(R.string.could_not_find_address));
                }
			}
		});

		// From is made current first, so the storeAddress and advanceField calls below start from
		// a known field.
		setCurrentField("ActionAddressFrom");
		Address2 from = (Address2) getIntent().getParcelableExtra("addressFrom");
		Address2 to = (Address2) getIntent().getParcelableExtra("addressTo");
		// Opened for From with a valid To: To is shown first and From last, and From is made
		// current again because showing To moved currentAction to To. Otherwise the screen ends on
		// To, either because showing a valid To made it current or because advanceField moves From
		// to To while viaCount is still 0.
		if (action.compareTo("ActionAddressFrom") == 0
				&& (to != null && to.isValid())) {
			storeAddress(to, "ActionAddressTo");
			storeAddress(from, "ActionAddressFrom");
			setCurrentField("ActionAddressFrom");
		} else {
			storeAddress(from, "ActionAddressFrom");
			storeAddress(to, "ActionAddressTo");
			advanceField();
		}
		// Adds the one-shot layout listener after the content view exists, so the first layout
		// pass sets the list's height cap.
		syncListHeight();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The last debounce timer's thread would otherwise outlive the screen.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(selectionReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a screen view to analytics on every resume, not only the first.
		tracker.setScreenName("EnterAddressActivity");
		tracker.send(new TrackingEventBuilder().build());
		App.getInstance().restartIfNoSession();
        // From API 26 on, the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it; older versions use the plain overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(selectionReceiver,
                    new IntentFilter("broadcast.place_auto_complete_adapter_item_selected"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(selectionReceiver,
                    new IntentFilter("broadcast.place_auto_complete_adapter_item_selected"));
        }
	}

}
