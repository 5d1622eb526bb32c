/*
 * Inflates a taxi info panel that holds car and tariff text views and starts hidden. Its close
 * icon and select button run close() and select(), and both only hide the panel again.
 */
package com.quanenor.tma.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.TaxiInfoCallback;

import com.quanenor.tma.katowicelider.R;

public class TaxiInfoView extends LinearLayout {

	private TaxiInfoCallback listener = null;
	
	private View taxiInfoLayout;
	private TextView carTv;
	private TextView tariffTv;

	public TaxiInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_taxi_info, this, true);

		taxiInfoLayout = findViewById(R.id.view_taxi_info);
		// The panel is hidden from the start. No method in this class makes it visible.
		taxiInfoLayout.setVisibility(View.GONE);
		
		carTv = (TextView)findViewById(R.id.car_tv);	
		tariffTv = (TextView)findViewById(R.id.tariff_tv);	
		
		findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		findViewById(R.id.select_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select();
			}
		});
	}
	
	public void close() {
		taxiInfoLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Has the same visible effect as close(): the panel is hidden.
	 */
	public void select() {
		taxiInfoLayout.setVisibility(View.GONE);
	}
	
	public void setListener(TaxiInfoListener listener) {
	}
	
	
	public interface TaxiInfoListener {
	}

}
