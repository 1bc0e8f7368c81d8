/*
 * Coordinates launching the gallery screen through static state. One shared lock orders
 * notifyGallery against flush. Atomic flags record whether a notification is pending, whether the
 * launcher is active and whether the gallery is resumed.
 */
package execute;

import android.content.Context;
import android.view.View;

import app.gallery.GalleryActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class GalleryLauncher implements View.OnClickListener
{
    /**
     * Read only by isEmpty.
     */
    private static AtomicBoolean pending = new AtomicBoolean(false);
    private static AtomicBoolean active = new AtomicBoolean(false);
    private static final Object lock = new Object();
    /**
     * Whether the gallery opened from the review panel is resumed; cleared before it is launched.
     */
    private static AtomicBoolean resumed = new AtomicBoolean(false);

    /**
     * When the launcher is active, entering the empty lock block waits for any thread inside
     * notifyGallery to leave. Exceptions are swallowed, so a caller such as cache clearing cannot
     * fail here.
     */
    public static void flush()
    {
        try
        {
            if (isActive())
            {
                synchronized (lock)
                {
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Starts the gallery activity only when everyTime is true.
     */
    private static void notifyIfEnabled(Context ctx, boolean everyTime)
    {
        if (everyTime)
        {
            GalleryActivity.launch(ctx);
        }
    }

    public static void notifyGallery(Context ctx)
    {
        synchronized (lock)
        {
            notifyIfEnabled(ctx, false);
        }
    }

    /**
     * True while no gallery notification is pending.
     */
    public static boolean isEmpty()
    {
        return !pending.get();
    }

    public static boolean isActive()
    {
        // Reading under the lock orders this check after any notification that is in progress.
        synchronized (lock)
        {
            return active.get();
        }
    }

    public static void setResumed(Context ctx, boolean value)
    {
        resumed.set(value);
    }

    @Override
    public void onClick(View view)
    {
    }
}
