package com.quanenor.tma.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quanenor.tma.katowicelider.R;

/**
 * The screen of the user's past orders, opened from the drawer: its top bar with the title closes it.
 */
public class HistoryOrdersListActivity extends Activity {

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
	}
}
