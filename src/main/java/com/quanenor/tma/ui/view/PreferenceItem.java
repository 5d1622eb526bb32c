/*
 * A TextView that acts as a Checkable, drawing a checked or unchecked checkbox image at its left
 * whenever setChecked or toggle runs. Until the first setChecked call it reports unchecked, and
 * this class adds no drawable.
 */
package com.quanenor.tma.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.quanenor.tma.katowicelider.R;

public class PreferenceItem extends TextView implements Checkable {
	
	private boolean checked;

	public PreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// The resource IDs go to the left slot. The other slots get 0, which clears any drawable
		// there.
		setCompoundDrawablesWithIntrinsicBounds(checked ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked, 0, 0, 0);
	}
	
	@Override
	public void toggle() {
		setChecked(!checked);		
	}

}
