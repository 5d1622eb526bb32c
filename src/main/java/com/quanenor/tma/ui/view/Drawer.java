/*
 * Builds the side drawer menu by inflating the drawer layout and giving each button a click
 * handler, most of which start an activity with FLAG_ACTIVITY_CLEAR_TOP. Optional buttons depend
 * on feature checks on the App singleton and are hidden (GONE) when a check returns false. These
 * checks, the partner licence check and the social link checks all run once in the constructor, so
 * later changes to those settings don't reach an existing drawer. After construction, the owner
 * calls setCurrentOrdersNumber to update the count badge.
 */
package com.quanenor.tma.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.CallDialog;
import app.dialog.MessageDialog;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;
import com.quanenor.tma.ui.activity.BillDetailsListActivity;
import com.quanenor.tma.ui.activity.CashlessPaymentOptionsActivity;
import com.quanenor.tma.ui.activity.CurrentOrdersActivity;
import com.quanenor.tma.ui.activity.HistoryOrdersListActivity;
import com.quanenor.tma.ui.activity.MainAdvancedActivity;
import com.quanenor.tma.ui.activity.MyProfileActivity;
import com.quanenor.tma.ui.activity.PaymentCardsActivity;
import com.quanenor.tma.ui.activity.VoucherAccountsActivity;

public class Drawer extends LinearLayout {

	protected Context context;
	/**
	 * Badge showing the number of current orders. It is found at the end of the constructor and is
	 * only changed through setCurrentOrdersNumber.
	 */
	protected TextView currentOrdersNumberView;

	public Drawer(final Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer, this, true);

		findViewById(R.id.new_order_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// CLEAR_TOP means that if this activity is already in the task, the activities
				// above it are closed and it is brought forward, so repeated drawer taps don't
				// stack copies.
				context.startActivity(new Intent(context, MainAdvancedActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		findViewById(R.id.current_orders_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, CurrentOrdersActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		findViewById(R.id.my_profile_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, MyProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});

		View button = findViewById(R.id.voucher_accounts_btn);
		// The flag is read only here, at construction. When it is false the button is hidden and
		// never gets a listener.
		if (App.getInstance().isCashEnabled()) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.startActivity(new Intent(context, VoucherAccountsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		}
		else {
			button.setVisibility(View.GONE);
		}

		button = findViewById(R.id.cashless_payment_options_btn);
		if (App.getInstance().isPromoEnabled()) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.startActivity(new Intent(context, CashlessPaymentOptionsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		}
		else {
			button.setVisibility(View.GONE);
		}

		button = findViewById(R.id.payment_cards_btn);
		if (App.getInstance().isPrepaidEnabled()) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Login is checked on each click, not at construction. A logged-out user sees
					// a message, and its OK button leads to the profile screen instead of the
					// cards screen.
					if (!App.getInstance().isLoggedIn()) {
						MessageDialog messageDialog = new MessageDialog(context, 
								context.getString(R.string.please_set_email_address_info), null);
				    	messageDialog.setRightButton(R.string.OK, new DialogInterface.OnClickListener() {
				    		@Override
				    		public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(context, MyProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				    		}
				    	});
						messageDialog.show();
					} else {
						context.startActivity(new Intent(context, PaymentCardsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}
			});
		}
		else {
			button.setVisibility(View.GONE);
		}

		button = findViewById(R.id.bills_btn);
		if (App.getInstance().isCourierEnabled()) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.startActivity(new Intent(context, BillDetailsListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		}
		else {
			button.setVisibility(View.GONE);
		}

		button = findViewById(R.id.history_orders_btn);
		if (App.getInstance().isCardPaymentEnabled()) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.startActivity(new Intent(context, HistoryOrdersListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
			});
		}
		else {
			button.setVisibility(View.GONE);
		}

		button = findViewById(R.id.call_btn);
		if (App.getInstance().isChargeEnabled()) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With more than one corporate the user picks in a dialog. Otherwise the value
					// of getCorporatePhone is passed straight to dialPhone.
					if(App.getInstance().getCorporates().size() > 1){
						CallDialog callDialog = new CallDialog(context);
						callDialog.show();
					}else{
						String corporatePhone = App.getInstance().getCorporatePhone();
						// A null or empty phone shows a toast instead of dialling.
						if ((corporatePhone != null) && !(corporatePhone.isEmpty())) {
							App.getInstance().dialPhone(corporatePhone);
						}
						else {
							App.getInstance().showToast(R.string.corporate_phone_number_not_set);
						}
					}

				}
			});
		}
		else {
			button.setVisibility(View.GONE);
		}		

		findViewById(R.id.private_policy_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty URL makes the click do nothing. resolveActivity returns null when no
				// installed app can view the URI, and then the click is also silently ignored
				// rather than letting startActivity throw.
				String url = App.getInstance().getPrivacyPolicyUrl();
				if (!url.isEmpty()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						context.startActivity(intent);
					}
				}
			}
		});


		View facebookButton = findViewById(R.id.fb_btn);
		View instagramButton = findViewById(R.id.insta_btn);
		View partnerButton = findViewById(R.id.rybasquad_btn);

		findViewById(R.id.drawer_bg_page);

		// Shown only for a single corporate licence
		if(getResources().getInteger(R.integer.quanenor_corporate_licence) != 356245678){
			// This class never gives partnerButton a click handler. It only hides the button when
			// the licence integer differs from the constant.
			partnerButton.setVisibility(GONE);
		}
		// The Facebook page URL is the URL this button opens. An empty URL hides the button.
		if(!App.getInstance().getFacebookPageUrl().isEmpty()) {
			facebookButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The URL is read again at click time, so a value that has been emptied since
					// construction makes the click do nothing.
					String url = App.getInstance().getFacebookPageUrl();
					if (!url.isEmpty()) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (intent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(intent);
						}
					}
				}
			});
		}
		else{
			facebookButton.setVisibility(GONE);
		}

		// The Instagram page URL is the URL this button opens. An empty value hides the
		// button.
		if(!App.getInstance().getInstagramPageUrl().isEmpty()) {
			instagramButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = App.getInstance().getInstagramPageUrl();
					if (!url.isEmpty()) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (intent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(intent);
						} else {
							//couldn't resolve the URL, try starting it anyway
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.instagram.android");
							try {
								context.startActivity(intent);
							} catch (Exception e) {
								// nothing can open the URL
							}
						}
					}
				}
			});
		}
		else{
			instagramButton.setVisibility(GONE);
		}

		// The badge view is looked up last, so setCurrentOrdersNumber can only work on a fully
		// built drawer.
		currentOrdersNumberView = (TextView) findViewById(R.id.current_orders_number);
	}


	/**
	 * Zero hides the badge. Any other value, negative included, is shown as text, so 3 displays as
	 * "3".
	 */
	public void setCurrentOrdersNumber(int number) {
		if (number == 0) {
			currentOrdersNumberView.setVisibility(View.GONE);
		}
		else {
			currentOrdersNumberView.setText(Integer.toString(number));
			currentOrdersNumberView.setVisibility(View.VISIBLE);
		}
	}


}
