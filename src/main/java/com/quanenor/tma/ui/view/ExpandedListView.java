/*
 * A ListView that sets its own height to fit all its rows, up to maxHeight (2000 px unless
 * changed), so it can sit inside a scrolling parent. onDraw calls updateHeight whenever the item
 * count differs from the last one seen, and updateHeight measures every adapter row and writes the
 * total into the layout params.
 */
package com.quanenor.tma.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ExpandedListView extends ListView{
	
	private int lastCount=0;

	/**
	 * Upper bound for the computed height. setMaxHeight accepts only its first call.
	 */
	private int maxHeight = 2000;
	boolean maxHeightSet;
	
	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void updateHeight(){
		Adapter adapter = getAdapter();
		int totalHeight = 0;

	    // Every row is built and measured with UNSPECIFIED specs, so the cost grows with the
	    // adapter size.
	    for (int i = 0; i < adapter.getCount(); i++) {
	        View item = adapter.getView(i, null, this);
	        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
	                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        totalHeight += item.getMeasuredHeight();
	    }
	    
	    if(adapter.getCount() > 0){
			// Example: 3 rows of 50 px with a 2 px divider give 150 + (3 + 10) + 2 * 2 = 167 px.
			totalHeight += (adapter.getCount() + 10);
		}
	    
	    // One divider between each two items; an empty adapter adds none.
	    totalHeight += getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
	    
	    if(totalHeight > maxHeight)
	    	totalHeight = maxHeight;

	    // Changing the height of the ListView
	    ViewGroup.LayoutParams params = this.getLayoutParams();
	    params.height = totalHeight;
	    this.setLayoutParams(params);
	    requestLayout();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only a change in count triggers a resize. Rows that change height while the count stays
		// the same keep the old height.
		if(getCount()!=lastCount){
			lastCount = getCount();
			updateHeight();
		}
		super.onDraw(canvas); 
	}

	 /**
	  * After the first call, further calls are ignored.
	  */
	 public void setMaxHeight(int maxHeight) {
		if (maxHeightSet) return;
		this.maxHeight = maxHeight;
		maxHeightSet = true;
	}
}
