package coroutines;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends context.ExecutionContext.Element {
    /**
     * Shared key used to look up this handler in an execution context.
     */
    ExceptionHandler.Key KEY = ExceptionHandler.Key.INSTANCE;

    void handleException(context.ExecutionContext executionContext, Throwable exception) throws IllegalAccessException,
            InvocationTargetException;

    final class Key implements context.ExecutionContext.Key<ExceptionHandler> {
        static final ExceptionHandler.Key INSTANCE = new ExceptionHandler.Key();

        /**
         * Private, so INSTANCE is the only key.
         */
        private Key() {}
    }
}
