/*
 * Shuts the app down in two stages. terminate raises the terminating flag and fades a dim overlay
 * over the window. It then cancels pending tasks, stops background services, releases session
 * resources and resets shared state; when not killing, it also clears the bitmap cache. Finally it
 * schedules finishTask on the main thread. finishTask disconnects resources and either kills the
 * process through forceKill or finishes the activity, then lowers the flag. GlobalErrorHandler
 * also calls disconnectResources on a crash.
 */
package system;

import Import.StorageDirectoryManager;

import aUX.ActivityResolver;

import app.ntv.NativeLibParams;
import RectF.PendingTasks;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import app.log.Logger;

import shutterbutton.JobRegistry;

public class Terminate {

    //Fields.
    private static volatile boolean terminating;


    //=====================================
    //region Entry point / API.
    //=====================================

    public static void resetTerminating() {
        // Clears only the flag; the overlay, stopped services and released resources stay as they
        // are.
        terminating = false;
    }

    /**
     * True from the start of terminate until resetTerminating; no activity is consulted.
     */
    public static boolean isTerminating() {
        return terminating;
    }

    //=====
    //Tasks.
    //=====

    static void disconnectResources(final Context context, boolean calledFromNewThread) {

        try {

            if (calledFromNewThread) {
                // Waiting for registered jobs happens only when the caller asks: forceKill asks,
                // while finishTask and the crash handler do not.
                JobRegistry.awaitJobs();
            }

            equals.BackgroundServices.stop();

            Prn.VerifyTask.checkAndReset(context);

        }catch (Exception ex) {
            Logger.logError("Terminate", "disconnect", "Unexpected problem disconnecting resources.", ex);
        }
    }

    public static void forceKill(final Context context) {

        try {
            //Disconnect resources.
            disconnectResources(context, true);

            //Clear the cache.
            NativeLibParams.clearBitmapsCache(context, true);

            //Give pending cleanup operations some time.
            final long timeInMillis = 100;
            // The sleep blocks the calling thread, which is the main thread when reached through
            // finishTask.
            Thread.sleep(timeInMillis);
        }
        catch (Error error) {
            Logger.logError("Terminate", "kill", "Unexpected error.", error);
        }
        catch (Exception ex) {
            Logger.logError("Terminate", "kill", "Unexpected exception.", ex);
        }

        // Runs whether or not cleanup threw, since both catch blocks fall through to it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static void finishTask(final WeakReference<Context> weakContext, final boolean killProcess) {

        final Context context = weakContext.get();

        // The context was only weakly held, so if it has been collected nothing is left to finish
        // and the process is killed outright.
        if (context == null) {
            //Context disposed. Force immediate finalization.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        //Disconnect resources. A kill waits for background jobs in forceKill, so not here too.
        disconnectResources(context, false);

        try {
            //Kill if required.
            if (killProcess) {
                forceKill(context);
                return;
            }

            //Finish activities.
            StorageDirectoryManager.clearCache();
            ActivityResolver.getActivity(context).finish();
        }
        catch (Exception ex) {
            Logger.logError("Terminate", "finish.run", "Unexpected problem finishing the app.", ex);
            // Any failure while finishing escalates to a kill.
            forceKill(context);
        }
        finally {
            resetTerminating();
            StorageDirectoryManager.clearCache();
        }
    }

    private static boolean showDimOverlay(Context context) {

        try {
            // skipDimOverlay is false in PlatformFlags, so the overlay is normally tried.
            if (PlatformFlags.skipDimOverlay) {
                return false;
            }

            //Create new overlay view to dim app content before closing.
            ViewGroup decorView = (ViewGroup)(ActivityResolver.getActivity(context).getWindow().getDecorView().getRootView());
            if (decorView == null) {
                return false;
            }

            View overlayView = new View(decorView.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            overlayView.setLayoutParams(params);
            overlayView.setBackgroundColor(Color.BLACK);
            overlayView.setAlpha(0.0f);
            // Fades from fully clear to 40% black over 50 ms; the animation starts on its own at
            // the next frame.
            overlayView.animate().alpha(0.40f).setDuration(50);
            decorView.addView(overlayView);
            overlayView.bringToFront();
            overlayView.requestLayout();
            decorView.invalidate();
            return true;
        }
        catch (Exception ex) {
            //Ignore. We can skip & continue without the dimming overlay.
            return false;
        }
    }

    //endregion


    //================================
    //region App termination / finish.
    //================================

    //Holds the context weakly until the delayed finish runs.
    private static void scheduleFinish(Context context, final boolean killProcess, int delay) {

        final WeakReference<Context> weakReference = new WeakReference<>(context);
        lPT4.ThreadUtils.runOnMainThreadDelayed(() -> finishTask(weakReference, killProcess), "Terminate" + ".finish", delay);
    }

    @SuppressWarnings("SameParameterValue")
    public static void terminate(Context context, boolean killProcess, final String caller) {

        terminating =
                true;

        " CALLER: ".concat(caller);
        " KILL PROCESS: ".concat(Boolean.toString(killProcess));

        //Show dimming overlay.
        final boolean resultDimOverlay = showDimOverlay(context);
        // 75 ms covers the 50 ms fade plus 25 ms; with no overlay the finish is scheduled with no
        // delay.
        final int timeToFinish = (resultDimOverlay == true) ? (50 + 25) : 0;

        RectF.EmptyHook.noOp(context);

        PendingTasks.cancel(context);

        equals.BackgroundServices.stop();

        session.SessionResources.release(context);

        shared.SharedState.reset();

        //Cache.
        if (killProcess == false) {
            // A kill clears the cache later in forceKill, so it is cleared here only when the
            // activity is merely finished.
            NativeLibParams.clearBitmapsCache(context, true);
        }

        //Finish.
        scheduleFinish(context, killProcess, timeToFinish);
    }

    public static boolean isTerminating(Context context) {

        // Unlike the no-argument overload, this also reports true once the activity itself is
        // finishing.
        if (terminating == true) {
            return true;
        }

        return ActivityResolver.getActivity(context).isFinishing();
    }

    //endregion
}
