package com.garrivia.chickenfree.widget;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test harness: Robolectric's AppWidgetManager draws full updates only, and a partial update
 * reaches no service there. Here it is applied to the placed widget's views, as the home screen
 * does.
 */
@Implements(AppWidgetManager.class)
public class PartialWidgetUpdateShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            View view = getViewFor(id);
            if (view != null) {
                views.reapply(RuntimeEnvironment.getApplication(), view);
            }
        }
    }
}
