/*
 * A spinner that also reports a programmatic selection when it repeats the current position, which
 * the base spinner leaves silent.
 */
package com.melvetra.app.content.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class AppSpinner extends AppCompatSpinner {
    private int lastPosition = 0;

    public AppSpinner(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(final int position) {
        super.setSelection(position);
        // re-selecting the same item does not trigger the listener, so notify it here
        final boolean sameSelected = lastPosition == getSelectedItemPosition();
        // A listener set through setOnItemSelectedEvenIfUnchangedListener wins over the one
        // registered the usual way.
        final AdapterView.OnItemSelectedListener listener = this.listener != null
                ? this.listener : this.getOnItemSelectedListener();
        if (sameSelected && listener!=null) {
        	listener.onItemSelected(this, this.getSelectedView(), position,
        			this.getSelectedItemId());
        }
        // lastPosition starts at 0, so with items present a first setSelection(0) already
        // notifies; lastPosition 2 followed by setSelection(2) fires the listener again.
        lastPosition = position;
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    AdapterView.OnItemSelectedListener listener;
}
