package com.elnedor.velrorex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import Unlock.CrashReports;

import Velrorex.LayoutResource;

import crash.CrashReportConfig;

/**
 * The screen shown after an uncaught exception: it shows the stored crash report.
 */
public class CrashHandlingActivity extends Activity {

    private static final String EXTRA_REPORT = "report";

    /**
     * Starts the crash screen in a new task. False when it could not be started.
     */
    public static boolean launch(CrashReportConfig config, String report) {
        try {
            Intent intent = new Intent(config.appContext, CrashHandlingActivity.class);
            intent.putExtra(EXTRA_REPORT, report);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            config.appContext.startActivity(intent);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResource.CRASH.resId);

        String report = getIntent().getStringExtra(EXTRA_REPORT);
        if (report == null) {
            report = CrashReports.load(this);
        }

        TextView text = new TextView(this);
        text.setText(report);
        text.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        ViewGroup content = findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(scroll);
    }
}
