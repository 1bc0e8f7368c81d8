package getclass;

/**
 * Thrown if an operation is canceled.
 */
public class CancelException extends RuntimeException {
    /**
     * Constructs a CancelException with the standard message
     */
    public CancelException() {
        // Delegates with null so both constructors share the message constructor.
        this(null);
    }

    /**
     * Constructs a CancelException with a custom or standard (if {@code null}) message
     * @param message custom user-defined message or {@code null}
     */
    public CancelException(String message) {
        super(androidx.core.util.ObjectsCompat.toString(message, "The operation has been canceled."));
    }
}
