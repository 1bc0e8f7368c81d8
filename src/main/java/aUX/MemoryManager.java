package aUX;

/** Provides information about the memory capabilities of this device. */
public class MemoryManager {

    private static final long maxHeapMb = Runtime.getRuntime().maxMemory() / 1048576L;

    public static void initialize() {
    }

    // PUBLIC METHODS *************************************************************************************************//

    /** Returns true if the device is of a low memory class, false otherwise. */
    public static boolean isLowMemoryDevice() {
        final MemoryClass memoryClass = getMemoryClass();
        return (memoryClass == MemoryClass.MINI || memoryClass == MemoryClass.SMALL || memoryClass == MemoryClass.MEDIUM);
    }

    /**
     * Provides a helper method for garbage collection if the memory class is low. You can call this
     * even if the device is not low on memory and it will do nothing. This method is fairly costly.
     */
    public static void trimMemory() {
        final MemoryClass memoryClass = getMemoryClass();
        if (memoryClass == MemoryClass.MEDIUM || memoryClass == MemoryClass.SMALL || memoryClass == MemoryClass.MINI) {
            System.runFinalization();
            System.gc();
        }
    }

    /** Classifies the device by its maximum heap size and its larger screen side. */
    public static MemoryClass getMemoryClass() {
        final int largerSide = Focus.DeviceDisplay.getLargerSide();
        if (maxHeapMb < 48 || maxHeapMb >= 48 && maxHeapMb <= 64 && largerSide < 400) {
            return MemoryClass.MINI;
        } else if (maxHeapMb >= 48 && maxHeapMb <= 64 && largerSide >= 400 && largerSide < 600) {
            return MemoryClass.SMALL;
        } else if (maxHeapMb >= 48 && maxHeapMb <= 64 && largerSide >= 600) {
            return MemoryClass.MEDIUM;
        } else if (maxHeapMb == 256 && largerSide > 2048) {
            return MemoryClass.EXTRA_LARGE;
        } else if (maxHeapMb >= 90 && maxHeapMb <= 256) {
            return MemoryClass.LARGE;
        } else if (maxHeapMb > 256) {
            return MemoryClass.EXTRA_LARGE;
        } else {
            return MemoryClass.MEDIUM;
        }
    }

    // ENUMERATIONS ***************************************************************************************************//

    public enum MemoryClass {
        MINI(1),
        SMALL(2),
        MEDIUM(3),
        LARGE(4),
        EXTRA_LARGE(5);

        public final int value;

        MemoryClass(int value) {
            this.value = value;
        }
    }
}
