package ntv;

import java.util.List;

public interface Metrics {
    /**
     * Takes a minimum capacity. size and capacity are reported separately.
     */
    void ensureCapacity(int minCapacity);

    int size();

    int capacity();

    boolean contains(TextUtils.CameraFacing action);

    List<Integer> indices();
}
