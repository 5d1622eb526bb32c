/*
 * A five-star rating control: tapping star n calls setRate(n), which stores n and fills stars 1 to
 * n while greying out the rest. The constructor starts the rating at 3. No listener is offered, so
 * callers read the value with getRate.
 */
package com.quanenor.tma.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanenor.tma.katowicelider.R;

public class RateStars extends LinearLayout {
	
	/**
	 * The starting value 1 is replaced by the constructor's setRate(3).
	 */
	private int rate = 1;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;

	public RateStars(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rate_stars, this, true);
		
		star1 = (ImageView)findViewById(R.id.rate_stars_star_1);
		star1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setRate(1);
			}
		});
		
		star2 = (ImageView)findViewById(R.id.rate_stars_star_2);
		star2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setRate(2);
			}
		});
		
		star3 = (ImageView)findViewById(R.id.rate_stars_star_3);
		star3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setRate(3);
			}
		});
		
		star4 = (ImageView)findViewById(R.id.rate_stars_star_4);
		star4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setRate(4);
			}
		});
		
		star5 = (ImageView)findViewById(R.id.rate_stars_star_5);
		star5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setRate(5);
			}
		});
		
		// Runs after all five stars are found, because setRate writes to every star field.
		setRate(3);
	}

	public int getRate() {
		return rate;
	}
	
	/**
	 * The value is stored before the switch. A rate outside 1 to 5 matches no case, so getRate
	 * returns it while the stars keep their previous images. Example: setRate(4) fills stars 1 to
	 * 4 and greys star 5.
	 */
	public void setRate(int rate) {
		this.rate = rate;
		switch(rate){
		case 5:
			star1.setImageResource(R.drawable.ic_rate);
			star2.setImageResource(R.drawable.ic_rate);
			star3.setImageResource(R.drawable.ic_rate);
			star4.setImageResource(R.drawable.ic_rate);
			star5.setImageResource(R.drawable.ic_rate);
			break;
		case 4:
			star1.setImageResource(R.drawable.ic_rate);
			star2.setImageResource(R.drawable.ic_rate);
			star3.setImageResource(R.drawable.ic_rate);
			star4.setImageResource(R.drawable.ic_rate);
			star5.setImageResource(R.drawable.ic_rate_disabled);
			break;
		case 3:
			star1.setImageResource(R.drawable.ic_rate);
			star2.setImageResource(R.drawable.ic_rate);
			star3.setImageResource(R.drawable.ic_rate);
			star4.setImageResource(R.drawable.ic_rate_disabled);
			star5.setImageResource(R.drawable.ic_rate_disabled);
			break;
		case 2:
			star1.setImageResource(R.drawable.ic_rate);
			star2.setImageResource(R.drawable.ic_rate);
			star3.setImageResource(R.drawable.ic_rate_disabled);
			star4.setImageResource(R.drawable.ic_rate_disabled);
			star5.setImageResource(R.drawable.ic_rate_disabled);
			break;
		case 1:
			star1.setImageResource(R.drawable.ic_rate);
			star2.setImageResource(R.drawable.ic_rate_disabled);
			star3.setImageResource(R.drawable.ic_rate_disabled);
			star4.setImageResource(R.drawable.ic_rate_disabled);
			star5.setImageResource(R.drawable.ic_rate_disabled);
			break;
		}
	}

}
