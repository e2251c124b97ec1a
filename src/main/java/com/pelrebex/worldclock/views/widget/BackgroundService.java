/*
 * Runs as a foreground service so that the per-minute TIME_TICK broadcast can redraw all four
 * widget kinds. onCreate makes a low-importance notification channel, shows the ongoing
 * notification and then registers the tick receiver, which passes each tick to both alarm
 * receivers. onDestroy unregisters it. Nothing binds to the service.
 */
package com.pelrebex.worldclock.views.widget;

import app.worldclock.handlers.CompatUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.pelrebex.worldclock.R;

/**
 * Foreground service that keeps the placed widgets current: on every TIME_TICK it redraws the
 * analog and digital widgets. The providers stop it when the last widget goes.
 */
public class BackgroundService extends Service {

    private static final String CHANNEL_ID = "widgets";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Reuses the alarm receivers' redraw, so ticks and alarms draw the widgets the same way.
     */
    public final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlarmReceiverAnalog2x2().onReceive(context, intent);
            new AlarmReceiverDigital2x2().onReceive(context, intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.widget_service_channel), NotificationManager.IMPORTANCE_LOW));
        // Called in onCreate because a service started in the foreground must call startForeground
        // promptly.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.widget_service_text))
                .build());
        CompatUtils.registerExportedReceiver(this, timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so onCreate
        // registers the tick receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
