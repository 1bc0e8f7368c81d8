package coroutines;

public final class MainDelaySupport {
    /**
     * Defaults to false, so delays use the default loop unless the property is set.
     */
    private static final boolean mainDelayOptIn = internal.SystemProps.systemProp("kotlinx.coroutines.main.delay",
            false);
    /**
     * Resolved once at class load, so later changes to the system property or the main dispatcher
     * are not picked up.
     */
    private static final Delay dispatcher = loadDispatcher();

    // Uses the main dispatcher for delays only when opted in and it supports them; otherwise the default loop.
    private static final Delay loadDispatcher() {
        if (!mainDelayOptIn) {
            return DefaultLoop.INSTANCE;
        }
        MainDispatcher main = Dispatchers.getMain();
        return !internal.MainDispatchers.isMissing(main) && main instanceof Delay
                ? (Delay) main : DefaultLoop.INSTANCE;
    }

    public static final Delay getMainDispatcher() {
        return dispatcher;
    }
}
