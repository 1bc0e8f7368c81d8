package com.elnedor.velrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.elnedor.cp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The home-screen widget opens the camera screen in incognito mode. */
@RunWith(RobolectricTestRunner.class)
public class VelrorexIncognitoTest {

    @Test
    public void tapOnTheWidgetOpensMainInIncognitoMode() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher places the widget: the system calls onUpdate.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(VelrorexIncognito.class, R.layout.widget_incognito);

        widgets.getViewFor(widgetId).findViewById(R.id.widget_incognito).performClick();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("velrorex_incognito", false));
    }
}
