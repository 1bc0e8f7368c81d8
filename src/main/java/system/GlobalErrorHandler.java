/*
 * Installs itself as the process-wide handler for uncaught exceptions, remembering the handler it
 * replaced. The first uncaught exception is logged and turned into a report of message and stack
 * trace, stored through CrashReports. Resources are then disconnected through Terminate, and the
 * crash activity is launched. If that launch succeeds the process is killed; otherwise the
 * previous handler runs before the kill. The crashed flag makes any exception arriving during this
 * sequence return at once.
 */
package system;

import Unlock.CrashReports;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elnedor.velrorex.CrashHandlingActivity;

import crash.CrashReportConfig;

import app.log.Logger;

public final class GlobalErrorHandler implements Thread.UncaughtExceptionHandler {


    //==========
    //Variables.
    //==========

    //Dependencies.
    private final CrashReportConfig config;

    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set while reportInternalError logs, so an error raised from logging cannot recurse into
     * another report.
     */
    private volatile boolean reporting = false;
    /**
     * Set by the first uncaught exception and checked before any other work.
     */
    private volatile boolean crashed = false;


    //=====================================
    //region Constructor.
    //=====================================

    public GlobalErrorHandler(Context context) {
        // The config supplies the app context used both for storing the report and for Terminate.
        config = new CrashReportConfig(context);

        try {
            if (previousHandler == null) {
                previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            Thread.setDefaultUncaughtExceptionHandler(this);
        }catch (Throwable error) {
            //Report internal exception.
            reportInternalError("GlobalErrorHandler" + ".GlobalErrorHandler", "Unexpected problem setting up global error handled.", error);
        }
    }

    //endregion


    //============
    //Tasks.
    //============

    public boolean isCrashed() {
        return crashed;
    }


    //===============
    //Custom methods.
    //===============

    private static String stackTraceOf(Throwable throwable) {

        try {
            return Log.getStackTraceString(throwable);
        }catch (Exception e) {
            // A failure to format the trace yields this text instead, so the report is still
            // built.
            return "<Failed to get exception stacktrace>";
        }
    }

    private void reportInternalError(String method, String message, Throwable error) {

        //Prevent recursive loops.
        if (reporting) {
            return;
        }
        reporting = true;

        if (error != null) {
            try {
                Logger.logError("GlobalErrorHandler", method, message, error);
            }catch (Exception ignore) { }
        }

        reporting = false;
    }

    private String buildReport(final CrashReportConfig config, Thread thread, Throwable error) {

        // Starts empty so the catch block can append its note to whatever text was built before
        // the failure.
        String report = "";
        String result;

        try {
            //Dump exception.
            String threadName = TextUtils.isEmpty(thread.getName()) ? "UNKNOWN" : thread.getName();
            reportInternalError("GlobalErrorHandler" + ".uncaughtException", "Uncaught exception in thread " + threadName, error);

            //Exception details.
            report = TextUtils.isEmpty(error.getMessage()) ? "<source exception message is empty>" : error.getMessage();

            //StackTrace.
            String stackTrace = stackTraceOf(error);
            report = report + "\n\nStackTrace\n\n" + stackTrace;

            //Save the report.
            result = CrashReports.store(this.config.appContext, report);

        }catch (Error | Exception exception) {
            //Report internal exception.
            String message = exception.getLocalizedMessage();
            result = report + "\n\nUnable to get error report from uncaught exception. Cause: " + message;

            reportInternalError("GlobalErrorHandler" + ".getReport", "Unable to get error report from uncaught exception.", exception);
        }

        return result;
    }


    //===========
    //Interface.
    //===========

    @Override
    public void uncaughtException(Thread thread, Throwable error) {

        if (crashed) {
            return;
        }
        crashed = true;

        //Build the error report.
        final String report = buildReport(config, thread, error);

        //Disconnect resources.
        Terminate.disconnectResources(config.appContext, false);

        if (CrashHandlingActivity.launch(config, report) == true) {
            // A successful launch ends the process here without consulting the previous handler.
            Process.killProcess(Process.myPid());
        }
        else {
            //Fall back to the previous or default handler.
            Thread.UncaughtExceptionHandler handler = (previousHandler != null) ? previousHandler : Thread.getDefaultUncaughtExceptionHandler();
            handler.uncaughtException(thread, error);
            Process.killProcess(Process.myPid());

            crashed = false;
        }

        //Kill.
        System.exit(1);
        crashed = false;
    }
}
