/*
 * Shadows AppWidgetManager so that partial updates reach the view the shadow inflated for each
 * placed widget. The single-id form forwards to the array form, which reapplies the RemoteViews
 * onto each id's existing view; ids with no view are skipped, so a partial update for an unplaced
 * widget does nothing.
 */
package com.pelrebex.worldclock.views.widget;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the launcher's part that Robolectric leaves out: a partial update is applied on top of the
 * placed widget's view (robolectric.properties of package com.pelrebex.worldclock names it).
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        partiallyUpdateAppWidget(new int[] {appWidgetId}, views);
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int appWidgetId : appWidgetIds) {
            View view = getViewFor(appWidgetId);
            if (view != null) {
                // Reapplying runs only the actions in these RemoteViews on the existing view, so
                // whatever an earlier full update set stays in place.
                views.reapply(RuntimeEnvironment.getApplication(), view);
            }
        }
    }
}
