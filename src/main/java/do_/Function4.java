package do_;

/**
 * Represents a function that accepts four arguments and produces a result.
 */
public interface Function4<P1, P2, P3, P4, R> {

}
