/*
 * Unchecked exception carrying either a detail message or a wrapped cause.
 */
package zalteVo;

public final class ModuleException extends RuntimeException {

    public ModuleException(final String detailMessage) {
        super(detailMessage);
    }

    public ModuleException(final Throwable throwable) {
        super(throwable);
    }
}
