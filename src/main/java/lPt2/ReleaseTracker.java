package lPt2;

public abstract class ReleaseTracker {
    /**
     * The private constructor limits subclasses to the nested one, so create() is the only way to
     * get an instance.
     */
    private ReleaseTracker() {
    }

    /** Throws if currently marked as released. */
    public abstract void throwIfReleased();

    /** Set as released if true. */
    abstract void setReleased(boolean isReleased);

    /** Creates a new instance and returns it. */
    public static ReleaseTracker create() {
        return new ReleaseTrackerImpl();
    }

    private static class ReleaseTrackerImpl extends ReleaseTracker {
        /**
         * Volatile, so a release set on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean released;

        ReleaseTrackerImpl() {
        }

        @Override
        public void setReleased(boolean isReleased) {
            released = isReleased;
        }

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
