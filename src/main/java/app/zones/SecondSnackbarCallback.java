package app.zones;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

// A Snackbar callback that takes no action
public final class SecondSnackbarCallback extends Snackbar.Callback {

    /**
     * Left empty, so adding this callback has no effect.
     */
    @Override
    public final void onShown(Snackbar bar) {
    }
}
