package do_;

/**
 * Represents a function that accepts three arguments and produces a result.
 */
public interface Function3<P1, P2, P3, R> {

}
