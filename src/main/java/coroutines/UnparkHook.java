package coroutines;

/**
 * A hook that wakes a parked thread in place of LockSupport; UnparkHooks.current() gives the installed one.
 */
public interface UnparkHook {
}
