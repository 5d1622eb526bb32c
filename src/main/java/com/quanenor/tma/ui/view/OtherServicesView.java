/*
 * A row of up to four optional services. Each service has a normal button and an "active" button
 * that is shown in its place while that service is selected. The selected service is held in mode,
 * and at most one can be selected: clicking a different service while one is active only shows a
 * warning. Clicking an allowed service opens ServiceSelectionDialog, and its result goes through
 * updateSelection. That method swaps the button pair visibility and forwards the new mode and data
 * to the ServiceListener. Services whose App check is false keep null button fields, which the
 * null checks in updateSelection and updateSeparators rely on.
 */
package com.quanenor.tma.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.ServiceSelectionDialog;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

public class OtherServicesView extends LinearLayout {

	private Button shoppingBtn;
	private Button medicinesBtn;
	private Button parcelBtn;
	private Button premiumBtn;
	private Button shoppingActiveBtn;
	private Button medicinesActiveBtn;
	private Button parcelActiveBtn;
	private Button premiumActiveBtn;
	// 0 = none, 1 = shopping, 2 = medicines, 3 = parcel, 4 = premium
	private int mode = 0;
	/**
	 * The current service text. It is handed back to the dialog only for modes 1 and 2. Modes 3
	 * and 4 always store "".
	 */
	private String serviceData = "";
	private ServiceListener listener;
	
	public OtherServicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_other_services, this, true);

		// The button fields are assigned only when the check passes. Otherwise they stay null and
		// the layout buttons are just hidden.
		if (App.getInstance().isCreditCardEnabled()) {
			shoppingBtn = (Button)findViewById(R.id.shopping_btn);
			shoppingActiveBtn = (Button)findViewById(R.id.shopping_active_btn);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with mode 2 active, tapping shopping shows the warning. With mode 0
					// or 1 it opens the dialog with the current data, so an active selection can
					// be edited.
					if ((mode != 0) && (mode != 1))
						App.getInstance().showToast(R.string.service_only_one_warning);
					else
						launchService(1, serviceData);
				}
			};
			shoppingBtn.setOnClickListener(listener);
			shoppingActiveBtn.setOnClickListener(listener);
		}
		else {
			findViewById(R.id.shopping_btn).setVisibility(View.GONE);
			findViewById(R.id.shopping_active_btn).setVisibility(View.GONE);
		}

		if (App.getInstance().isVipEnabled()) {
			medicinesBtn = (Button)findViewById(R.id.medicines_btn);
			medicinesActiveBtn = (Button)findViewById(R.id.medicines_active_btn);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((mode != 0) && (mode != 2))
						App.getInstance().showToast(R.string.service_only_one_warning);
					else
						launchService(2, serviceData);
				}
			};
			medicinesBtn.setOnClickListener(listener);
			medicinesActiveBtn.setOnClickListener(listener);
		}
		else {
			findViewById(R.id.medicines_btn).setVisibility(View.GONE);
			findViewById(R.id.medicines_active_btn).setVisibility(View.GONE);
		}

		if (App.getInstance().isCheckEnabled()) {
			parcelBtn = (Button)findViewById(R.id.parcel_btn);
			parcelActiveBtn = (Button)findViewById(R.id.parcel_active_btn);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((mode != 0) && (mode != 3))
						App.getInstance().showToast(R.string.service_only_one_warning);
					else
						launchService(3, "");
				}
			};
			parcelBtn.setOnClickListener(listener);
			parcelActiveBtn.setOnClickListener(listener);
		}
		else {
			findViewById(R.id.parcel_btn).setVisibility(View.GONE);
			findViewById(R.id.parcel_active_btn).setVisibility(View.GONE);
		}

		if (App.getInstance().isBonusEnabled()) {
			premiumBtn = (Button)findViewById(R.id.premium_btn);
			premiumActiveBtn = (Button)findViewById(R.id.premium_active_btn);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((mode != 0) && (mode != 4))
						App.getInstance().showToast(R.string.service_only_one_warning);
					else
						launchService(4, "");
				}
			};
			premiumBtn.setOnClickListener(listener);
			premiumActiveBtn.setOnClickListener(listener);
		}
		else {
			findViewById(R.id.premium_btn).setVisibility(View.GONE);
			findViewById(R.id.premium_active_btn).setVisibility(View.GONE);
		}
		
		// Separator visibility depends on which button fields are non-null, so it must run after
		// all four feature blocks.
		updateSeparators();
		// Starts with nothing selected. The listener is still null, so nobody is notified.
		updateSelection(0, "");
	}
	
	private void launchService(int mode, String serviceData) {
		ServiceSelectionDialog dialog = new ServiceSelectionDialog(getContext(), mode, serviceData);
		dialog.setListener(new ServiceSelectionDialog.ServiceSelectionListener() {
			@Override
			public void onServiceChanged(int newMode, String newServiceData) {
				// Modes 3 and 4 are accepted without data. Any other mode needs non-empty data:
				// for example, mode 1 with "" falls through and clears the selection to 0.
				if (newMode == 4)
					updateSelection(4, "");				
				else if (newMode == 3)
					updateSelection(3, "");				
				else if (!TextUtils.isEmpty(newServiceData))
					updateSelection(newMode, newServiceData);
				else
					updateSelection(0, "");
			}
			@Override
			public void onCancel() {
				// Cancelling clears the selection even if a service was active before the dialog
				// opened.
				updateSelection(0, "");
			}
		});
		dialog.show();
	}
	
	/**
	 * Each present pair shows exactly one of its two buttons. The listener is called on every
	 * update, including a reset to 0.
	 */
	private void updateSelection(int mode, String serviceData) {
		this.mode = mode;
		this.serviceData = serviceData;

		if ((shoppingBtn != null) && (shoppingActiveBtn != null)) {
			shoppingBtn.setVisibility((this.mode == 1) ? View.GONE : View.VISIBLE);
			shoppingActiveBtn.setVisibility((this.mode == 1) ? View.VISIBLE : View.GONE);
		}
		if ((medicinesBtn != null) && (medicinesActiveBtn != null)) {
			medicinesBtn.setVisibility((this.mode == 2) ? View.GONE : View.VISIBLE);
			medicinesActiveBtn.setVisibility((this.mode == 2) ? View.VISIBLE : View.GONE);
		}
		if ((parcelBtn != null) && (parcelActiveBtn != null)) {
			parcelBtn.setVisibility((this.mode == 3) ? View.GONE : View.VISIBLE);
			parcelActiveBtn.setVisibility((this.mode == 3) ? View.VISIBLE : View.GONE);
		}
		if ((premiumBtn != null) && (premiumActiveBtn != null)) {
			premiumBtn.setVisibility((this.mode == 4) ? View.GONE : View.VISIBLE);
			premiumActiveBtn.setVisibility((this.mode == 4) ? View.VISIBLE : View.GONE);
		}
		
		if (listener != null) listener.onServiceChanged(this.mode, this.serviceData);
	}
	
	private void updateSeparators() {
		// Separator 1 shows when shopping is present and either medicines or parcel is present.
		// Separator 2 shows when both medicines and parcel are present. The premium service
		// affects neither.
		if ((shoppingActiveBtn != null) && ((medicinesActiveBtn != null) || (parcelBtn != null))) 
			findViewById(R.id.separator_1).setVisibility(View.VISIBLE);
		else 
			findViewById(R.id.separator_1).setVisibility(View.GONE);

		if ((medicinesActiveBtn != null) && (parcelBtn != null))
			findViewById(R.id.separator_2).setVisibility(View.VISIBLE);
		else 
			findViewById(R.id.separator_2).setVisibility(View.GONE);
	}
	
	/**
	 * Returns 0 when nothing is selected, otherwise the service number from 1 to 4.
	 */
	public int getMode() {
		return this.mode;
	}

	public void setListener(ServiceListener listener) {
		this.listener = listener;
	}
	
	public interface ServiceListener {
		void onServiceChanged(int newMode, String newServiceData);		
	}

}
