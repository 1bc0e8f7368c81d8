package do_;

/**
 * Represents a function that accepts two arguments and produces a result.
 *
 * <p>This is a functional interface whose functional method is
 * {@link #invoke(Object, Object)}.
 *
 */
public interface Function2<P1, P2, R> {
    /**
     * Single abstract method, so lambdas and method references can implement it.
     */
    R invoke(final P1 p1, final P2 p2);
}
