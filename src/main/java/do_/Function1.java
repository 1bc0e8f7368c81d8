package do_;

/**
 * Represents a function that accepts one argument and produces a result.
 *
 * <p>This is a functional interface whose functional method is
 * {@link #invoke(Object)}.
 *
 */
public interface Function1<P1, R> {
    /**
     * Single abstract method, so lambdas and method references can implement it.
     */
    R invoke(final P1 p1);
}
