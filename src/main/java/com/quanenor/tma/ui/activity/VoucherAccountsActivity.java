/*
 * Shows the user's voucher accounts in one list and, for the account tapped, its vouchers in a
 * second list. One load task serves both the first load and the scanner's result: given a voucher
 * id, it adds that voucher first, then fetches all accounts and resets both lists. The loaded
 * Vouchers is kept so that taps can pick out an account's vouchers.
 */
package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

import java.io.IOException;
import java.util.ArrayList;

import app.api.ApiClient;

import ui.adapter.VoucherAccountAdapter;
import ui.adapter.VoucherLimitAdapter;

import voucher.Vouchers;

/**
 * Lists the user's voucher accounts; choosing one shows its vouchers per corporate. A voucher whose
 * code is scanned is added to the user's vouchers and the list reloaded.
 */
public class VoucherAccountsActivity extends Activity {

	private static final int REQUEST_SCAN_VOUCHER = 1;

	private VoucherAccountAdapter accountAdapter;

	private VoucherLimitAdapter limitAdapter;

	private Vouchers vouchers;

	/**
	 * Adds the voucher id given to execute, if any, then loads the accounts.
	 */
	private class VouchersLoadTask extends AsyncTask<String, Void, Vouchers> {

		/**
		 * Built with the credentials when the task is created, on the main thread; one client
		 * serves both calls.
		 */
		private final ApiClient client = new ApiClient(App.getInstance().getCredentials(), App.getInstance().getCorporateLicence());

		@Override
		protected Vouchers doInBackground(String... voucherIds) {
			try {
				// A plain execute passes no id, so only the accounts are loaded.
				if (voucherIds.length > 0) {
					client.addVoucher(voucherIds[0]);
				}
				return client.getVoucherAccounts();
			} catch (IOException e) {
				// Any IOException, from adding or from loading, ends as null and a toast; the
				// lists keep what they showed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Vouchers result) {
			super.onPostExecute(result);

			if (result == null) {
				App.getInstance().showToast(R.string.connection_error);
				return;
			}
			vouchers = result;
			accountAdapter.clear();
			accountAdapter.addAll(result.accounts);
			// The vouchers list is emptied because its entries came from the replaced data; a tap
			// fills it again.
			limitAdapter.clear();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activity_voucher_accounts);

		accountAdapter = new VoucherAccountAdapter(this, new ArrayList<Vouchers.Voucher>());
		limitAdapter = new VoucherLimitAdapter(this, new ArrayList<Vouchers.Voucher>());

		ListView accountsList = (ListView) findViewById(R.id.voucher_accounts_lv);
		accountsList.setAdapter(accountAdapter);
		accountsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				limitAdapter.clear();
				// Picks, from the last loaded result, the vouchers of the tapped account.
				limitAdapter.addAll(vouchers.getCorporateVouchers(accountAdapter.getItem(position)));
			}
		});

		((ListView) findViewById(R.id.voucher_limits_lv)).setAdapter(limitAdapter);

		findViewById(R.id.voucher_scan_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(VoucherAccountsActivity.this, VoucherScannerActivity.class), REQUEST_SCAN_VOUCHER);
			}
		});

		new VouchersLoadTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_SCAN_VOUCHER && resultCode == RESULT_OK) {
			// The scanned id is added and the lists are reloaded in one task.
			new VouchersLoadTask().execute(data.getStringExtra("voucherId"));
		}
	}
}
