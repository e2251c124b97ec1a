/*
 * Redraws both kinds of placed digital widget: for the 2x1 and the 2x2 provider it fetches the
 * placed ids from AppWidgetManager and passes them to onUpdate of a new instance.
 */
package com.pelrebex.worldclock.views.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The digital widgets' refresh alarm (request code 1224, shared by the 2x1 and 2x2): redraws every
 * placed digital widget, whose onUpdate sets the next alarm.
 */
public class AlarmReceiverDigital2x2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A new 2x2 provider starts with no cities, so its onUpdate loads them before drawing.
        new DynamicDigital2x1WidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x1WidgetProvider.class)));
        new DynamicDigital2x2WidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, DynamicDigital2x2WidgetProvider.class)));
    }
}
