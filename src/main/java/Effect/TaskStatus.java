/*
 * Immutable snapshot of the save and work task counts plus a hint flag, constructed within package
 * Effect as TaskCounter does. The counts can be read only through toString, while hintUpdate is a
 * public field.
 */
package Effect;

import androidx.lifecycle.LiveData;

public final class TaskStatus extends LiveData<Void> {

    private final int saveTasksCount;
    private final int workProcessingTasksCount;
    public final boolean hintUpdate;

    TaskStatus(int saveTasksCount, int workProcessingTasksCount, boolean hintUpdate) {
        this.saveTasksCount = saveTasksCount;
        this.workProcessingTasksCount = workProcessingTasksCount;
        this.hintUpdate = hintUpdate;
    }

    @Override
    public String toString() {
        return "Save Tasks Count: " + saveTasksCount + ", Work Processing Tasks Count: " + workProcessingTasksCount + ", Hint update: " + hintUpdate;
    }
}
