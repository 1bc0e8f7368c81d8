package coroutines;

/**
 * Stateless; current() always returns null.
 */
public final class UnparkHooks {
    // No hook is installed; callers fall back to LockSupport.
    public static final UnparkHook current() {
        return null;
    }
}
