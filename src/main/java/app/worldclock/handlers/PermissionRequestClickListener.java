/*
 * Dialog button handler that closes its dialog and then calls WidgetUtils.checkPermission with the
 * request code given at construction. It ignores the boolean result.
 */
package app.worldclock.handlers;

import java.util.Objects;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import utils.WidgetUtils;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final int requestCode;

    public PermissionRequestClickListener(AppCompatActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Objects.requireNonNull(activity);
        // The dialog is dismissed before checkPermission runs, whatever that call returns.
        dialogInterface.dismiss();
        WidgetUtils.checkPermission(activity, this.requestCode);
    }
}
