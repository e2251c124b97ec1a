package app.worldclock.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.pelrebex.worldclock.WidgetAnalog1x1SelectTimeZoneActivity;

/**
 * These are static wrappers around platform calls added in newer API levels: API 26 for
 * clipOutRect and startForegroundService, API 33 for the receiver flags. Callers must check the
 * SDK level first.
 */
public final class CompatUtils {

    /**
     * Registers an exported receiver.
     * <p>
     * Uses {@link Context#RECEIVER_EXPORTED} flag so the broadcast receiver
     * can receive broadcasts from the system or other apps.
     *
     * @param context The Context to register the receiver with.
     * @param receiver The BroadcastReceiver instance.
     * @param filter The IntentFilter describing the broadcasts to receive.
     */
    public static void registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 34, a runtime receiver for non-system broadcasts must state exported or not
        // exported, or registration throws.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Registers a private receiver that only accepts broadcasts from within the app.
     * <p>
     * Uses {@link Context#RECEIVER_NOT_EXPORTED} flag to prevent external broadcast senders.
     *
     * @param context The Context to register the receiver with.
     * @param receiver The BroadcastReceiver instance.
     * @param filter The IntentFilter describing the broadcasts to receive.
     */
    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Clips a RectF out of the canvas.
     * <p>
     * Wrapper around {@link Canvas#clipOutRect(RectF)}.
     *
     * @param canvas The canvas to modify.
     * @param rectF The rectangle to clip out.
     */
    public static void clipOutRectCompat(Canvas canvas, RectF rectF) {
        // The clip stays in effect until the canvas is restored to an earlier save.
        canvas.clipOutRect(rectF);
    }

    /**
     * Starts a foreground service.
     * <p>
     * Wrapper around {@link WidgetAnalog1x1SelectTimeZoneActivity#startForegroundService(Intent)}.
     *
     * @param context The WidgetAnalog1x1SelectTimeZoneActivity to start the service from.
     * @param intent The Intent describing the service to start.
     */
    public static void startForegroundServiceCompat(WidgetAnalog1x1SelectTimeZoneActivity context, Intent intent) {
        // A service started this way must call startForeground within the platform time limit, or
        // the app is stopped.
        context.startForegroundService(intent);
    }
}
