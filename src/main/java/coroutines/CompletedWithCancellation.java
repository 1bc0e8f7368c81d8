/*
 * Value pairing a result with the callback to run, given the Throwable, if it is cancelled;
 * equality, hashing and text all use both fields.
 */
package coroutines;

public final class CompletedWithCancellation {
    public final Object result;

    public final do_.Function1<Throwable, kotlin.Unit> onCancellation;

    public CompletedWithCancellation(Object result, do_.Function1<? super Throwable, kotlin.Unit> onCancellation) {
        this.result = result;
        // Unchecked cast widening the wildcard; with erasure no check happens at runtime.
        this.onCancellation = (do_.Function1<Throwable, kotlin.Unit>) onCancellation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedWithCancellation)) {
            return false;
        }
        CompletedWithCancellation completedWithCancellation = (CompletedWithCancellation) obj;
        // Intrinsics.areEqual compares null-safely, so two null results count as equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.result, completedWithCancellation.result)
               && kotlin.jvm.internal.Intrinsics.areEqual(this.onCancellation, completedWithCancellation.onCancellation);
    }

    @Override
    public int hashCode() {
        Object obj = this.result;
        // A null result hashes as 0, but onCancellation must be non-null here.
        return ((obj == null ? 0 : obj.hashCode()) * 31) + this.onCancellation.hashCode();
    }

    @Override
    public String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ')';
    }
}
