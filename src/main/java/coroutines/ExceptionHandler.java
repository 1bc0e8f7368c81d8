/*
 * Coroutine context element that handles exceptions; the single Key instance, exposed as KEY, is
 * what finds it in a context.
 */
package coroutines;

import java.lang.reflect.InvocationTargetException;

public interface ExceptionHandler extends kotlin.coroutines.CoroutineContext.Element {
    ExceptionHandler.Key KEY = ExceptionHandler.Key.INSTANCE;

    void handleException(kotlin.coroutines.CoroutineContext executionContext, Throwable exception) throws IllegalAccessException,
            InvocationTargetException;

    final class Key implements kotlin.coroutines.CoroutineContext.Key<ExceptionHandler> {
        static final ExceptionHandler.Key INSTANCE = new ExceptionHandler.Key();

        private Key() {}
    }
}
