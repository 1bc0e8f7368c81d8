/*
 * Supplies the Kotlin standard library's read-only empty set through a raw-typed static method.
 */
package terminate;

import java.util.Set;

public final class EmptySets extends SetUtils {
    public static Set empty() {
        return kotlin.collections.SetsKt.emptySet();
    }
}
