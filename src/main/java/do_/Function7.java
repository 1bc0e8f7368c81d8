package do_;

/**
 * Represents a function that accepts seven arguments and produces a result.
 */
public interface Function7<P1, P2, P3, P4, P5, P6, P7, R> {

}
