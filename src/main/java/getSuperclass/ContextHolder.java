/*
 * Keeps the current Context in a volatile field and pushes it to registered listeners. setContext
 * stores the value, including null, and notifies every listener; addListener first replays a
 * stored context to the newcomer and then registers it. Both share one lock, so a new listener
 * cannot interleave with a notification round.
 */
package getSuperclass;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {

    private final Set<ContextChangeListener> listeners = new CopyOnWriteArraySet<>();
    private volatile Context context;

    /**
     * Not synchronized and notifies no listener, so listeners keep the last context they were
     * given.
     */
    public void clear() {
        context = null;
    }

    public synchronized void addListener(ContextChangeListener listener) {
        if (context != null) {
            listener.onContextChanged(context);
        }

        listeners.add(listener);
    }

    public synchronized void setContext(Context context) {
        this.context = context;

        for (ContextChangeListener listener : listeners) {
            listener.onContextChanged(context);
        }
    }

}
