/*
 * Sends the widget update broadcast to each of four widget providers that has widgets placed,
 * carrying the ids of those widgets so that the provider redraws them. The class keeps no state
 * and cannot be instantiated, so callers only need a context to call refresh.
 */
package widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelrebex.worldclock.views.widget.DynamicAnalog1x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicAnalog2x2WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x1WidgetProvider;
import com.pelrebex.worldclock.views.widget.DynamicDigital2x2WidgetProvider;

/**
 * Asks each widget provider to redraw its placed widgets.
 */
public final class WidgetRefresher {

    private static final Class<?>[] PROVIDERS = {DynamicAnalog2x2WidgetProvider.class,
            DynamicAnalog1x1WidgetProvider.class, DynamicDigital2x2WidgetProvider.class,
            DynamicDigital2x1WidgetProvider.class};

    private WidgetRefresher() {
    }

    public static void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            // A provider with no placed widgets gets an empty id array and is skipped, so no
            // broadcast goes out for it.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
            if (ids.length != 0) {
                // The explicit intent names the provider class, so only that provider's receiver
                // gets the update.
                Intent intent = new Intent(context, provider);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent);
            }
        }
    }
}
