/*
 * Counts pending save tasks and work tasks in one process-wide singleton. Each updateTask call
 * changes at most one counter, selected by task type. It then posts an immutable TaskStatus
 * snapshot of both counts to the EventDispatcher observers through a main-thread Handler.
 */
package Effect;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicInteger;

import writeToParcel.EventDispatcher;

public final class TaskCounter extends LiveData {
    public static final TaskCounter instance = new TaskCounter();

    private final AtomicInteger saveTasks = new AtomicInteger(0);
    private final AtomicInteger workTasks = new AtomicInteger(0);
    private final EventDispatcher<TaskStatus> observers = new EventDispatcher<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void postStatus(boolean hintUpdate) {
        // Counts are read here, on the calling thread, so a status holds the values at post time
        // even if later updates run before the main thread dispatches it.
        final int saveTasksCount = saveTasks.get();
        final int workTasksCount = workTasks.get();
        final TaskStatus status = new TaskStatus(saveTasksCount, workTasksCount, hintUpdate);
        if (!handler.post(() -> dispatchStatus(status))) { // fallback when the main looper rejects the message
            // Handler.post returns false when the main looper is quitting; this dispatch then runs
            // on the caller's thread.
            observers.dispatchDirectly(status);
        }
    }

    private void dispatchStatus(TaskStatus status) {
        observers.dispatch(status);
    }

    /**
     * Synchronized so a counter change and its two-counter snapshot happen together; without it,
     * concurrent callers could post snapshots that mix each other's changes.
     */
    public synchronized void updateTask(int taskType) {

        boolean hintUpdate = false;

        // Types 0 and 3 add a save or work task, 2 removes a save task, and 4 and 5 remove a work
        // task. Type 6 leaves both counts unchanged but sets hintUpdate. Any other value,
        // including 1, throws before anything is posted.
        switch (taskType) {
            case 0:
                saveTasks.incrementAndGet();
                break;
            case 3:
                workTasks.incrementAndGet();
                break;
            case 2:
                saveTasks.decrementAndGet();
                break;
            case 4:
            case 5:
                workTasks.decrementAndGet();
                break;
            case 6:
                hintUpdate = true;
                break;
            default:
                throw new UnsupportedOperationException("Unhandled task type: " + true);
        }

        postStatus(hintUpdate);
    }
}
