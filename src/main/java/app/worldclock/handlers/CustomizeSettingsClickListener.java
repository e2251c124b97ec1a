/*
 * Dialog button handler that opens WidgetCustomizeSettingActivity from SettingsActivity, using the
 * activity's context field as the Intent's source.
 */
package app.worldclock.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelrebex.worldclock.SettingsActivity;
import com.pelrebex.worldclock.WidgetCustomizeSettingActivity;

import utils.WidgetUtils;

public final class CustomizeSettingsClickListener implements DialogInterface.OnClickListener {
    public final SettingsActivity settingsActivity;

    public CustomizeSettingsClickListener(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.settingsActivity;

        // The screen opens only when the check for request code 201 returns true; otherwise the
        // click has no effect here.
        if (WidgetUtils.checkPermission(settingsActivity.context, 201)) {
            settingsActivity.startActivity(new Intent(settingsActivity.context, WidgetCustomizeSettingActivity.class));
        }
    }
}
