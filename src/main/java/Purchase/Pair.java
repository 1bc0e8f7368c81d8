/*
 * Holds two values in final fields, with equality, hashing and text all built from both values.
 */
package Purchase;

import androidx.core.util.ObjectsCompat;

public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?,?> p = (Pair<?,?>) o;
        // Null-safe: fields match when equal or both null, and any Pair subclass may compare
        // equal.
        return ObjectsCompat.equals(p.first, first) && ObjectsCompat.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the field hashes, with null as 0, stays consistent with equals; swapped pairs
        // such as (a,b) and (b,a) get the same hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }

}
