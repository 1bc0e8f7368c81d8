package do_;

/**
 * Represents a function that accepts no arguments and produces a result.
 *
 * <p>This is a functional interface whose functional method is {@link #get()}.
 */
public interface Supplier<R> {

    /** Gets a result. */
    R get();
}
