/*
 * A two-way toggle between mode 2 (the brand button) and mode 1 (the tariff button). Each button's
 * click calls setMode, which swaps the highlighted background and reports the mode to the
 * registered ModeListener. The constructor starts in mode 2 before any listener can be attached,
 * so no listener hears the initial mode.
 */
package com.quanenor.tma.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanenor.tma.application.App;
import com.quanenor.tma.katowicelider.R;

public class FixyView extends LinearLayout {
	
	private View fixyBtn;
	private TextView fixyBtnTv;
	private View tariffBtn;
	/**
	 * The starting value 1 is replaced by setMode(2) in the constructor.
	 */
	private int mode = 1;
	private ModeListener listener;

	public FixyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_fixy, this, true);
		
		fixyBtn = findViewById(R.id.view_fixy_fixy_btn);
		fixyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setMode(2);
			}
		});
		
		fixyBtnTv = (TextView)findViewById(R.id.view_fixy_fixy_btn_tv);
		fixyBtnTv.setText(App.getInstance().getBrandName());
		
		tariffBtn = findViewById(R.id.view_fixy_tariff_btn);
		tariffBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setMode(1);
			}
		});
		
		// The listener is still null here, so this initial call notifies nobody.
		setMode(2);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		// Any value other than 2 highlights the tariff button. The listener is notified on every
		// call, even when the mode did not change.
		if (mode == 2) {
			fixyBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_second_pressed));
			tariffBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_transparent_dark));
		}
		else {
			fixyBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_transparent_dark));
			tariffBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_second_pressed));
		}
		if (listener != null) listener.onModeChanged(this.mode);
	}
	
	public void setListener(ModeListener listener) {
		this.listener = listener;
	}
	
	public interface ModeListener {
		void onModeChanged(int mode);
	}

}
