/*
 * Base for main-thread dispatchers whose toString names them as Dispatchers.Main or its immediate
 * form when they are that instance, else class name and hex address.
 */
package coroutines;

public abstract class MainDispatcher extends Dispatcher {

    public abstract MainDispatcher getImmediate();

    protected final String describeMain() {
        MainDispatcher main = Dispatchers.getMain();
        if (this == main) {
            return "Dispatchers.Main";
        }
        String str = null;
        try {
            // A main dispatcher without immediate support throws here; that counts as no match and
            // yields null.
            main = main.getImmediate();
        } catch (UnsupportedOperationException unused) {
            // Immediate dispatching is not supported by this main dispatcher.
            main = null;
        }
        if (this == main) {
            str = "Dispatchers.Main.immediate";
        }
        return str;
    }

    @Override
    public String toString() {
        String description = describeMain();
        return description == null ? DebugStrings.classSimpleName(this) + '@' + DebugStrings.hexAddress(this) : description;
    }
}
