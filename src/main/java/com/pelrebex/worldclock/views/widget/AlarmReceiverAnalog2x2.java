/*
 * Redraws both kinds of placed analog widget when its broadcast arrives: it asks AppWidgetManager
 * for each provider's ids and hands them to onUpdate of a new provider instance.
 */
package com.pelrebex.worldclock.views.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The analog widgets' refresh alarm (request code 1229, shared by the 1x1 and 2x2): redraws every
 * placed analog widget, whose onUpdate sets the next alarm.
 */
public class AlarmReceiverAnalog2x2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A new instance is made for each call; an empty id array is passed on as is when none of
        // that kind is placed.
        new DynamicAnalog1x1WidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, DynamicAnalog1x1WidgetProvider.class)));
        new DynamicAnalog2x2WidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, DynamicAnalog2x2WidgetProvider.class)));
    }
}
