/*
 * Widget provider that, on each update, makes a tap on every placed incognito widget start Main
 * with the "velrorex_incognito" extra set to true, logging any failure instead of throwing it.
 */
package com.elnedor.velrorex;

import Velrorex.LayoutResource;
import Velrorex.ViewId;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.log.Logger;

public class VelrorexIncognito extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Launches the main activity in incognito mode
            Intent lIntent = new Intent(context, Main.class);
            lIntent.setAction(Intent.ACTION_MAIN);
            // The launch comes from the widget host rather than an activity, so it needs its own
            // task.
            lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lIntent.putExtra("velrorex_incognito", true);
            // One immutable pending intent is built before the loop and shared by every widget id,
            // so all instances launch the same intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, lIntent, PendingIntent.FLAG_IMMUTABLE);
            for (int appWidgetId : appWidgetIds) {
                RemoteViews lWidget = new RemoteViews(context.getPackageName(), LayoutResource.WIDGET_INCOGNITO.id);
                lWidget.setOnClickPendingIntent(ViewId.WIDGET_INCOGNITO.id, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, lWidget);
            }
        }
        catch (Exception e) {
            // Widgets already updated before a failure keep their new click target; the rest stay
            // unchanged.
            Logger.logError("VelrorexIncognito", "onUpdate", "Unexpected problem.", e);
        }
    }
}
