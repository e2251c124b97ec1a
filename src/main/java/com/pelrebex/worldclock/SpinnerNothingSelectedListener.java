package com.pelrebex.worldclock;

import com.pelrebex.worldclock.views.CustomSpinner.MaterialSpinner;

/**
 * No-op listener for when the spinner has no selection.
 */
public final class SpinnerNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {

    @Override
    public void onNothingSelected() {
        // Nothing to do when no item is selected
    }
}
