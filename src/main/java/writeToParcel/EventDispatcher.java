package writeToParcel;

import androidx.core.util.Consumer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers events to its registered observers, in the order they were added.
 */
public final class EventDispatcher<T> {

    private final CopyOnWriteArrayList<Consumer<T>> observers = new CopyOnWriteArrayList<>();

    public void add(Consumer<T> observer) {
        observers.addIfAbsent(observer);
    }

    public void remove(Consumer<T> observer) {
        observers.remove(observer);
    }

    /**
     * Delivers the event on the calling thread; the owner posts it to the thread it wants.
     */
    public void dispatch(T event) {
        for (Consumer<T> observer : observers) {
            observer.accept(event);
        }
    }

    /**
     * Delivers the event at once on the calling thread, when it could not be posted.
     */
    public void dispatchDirectly(T event) {
        dispatch(event);
    }
}
