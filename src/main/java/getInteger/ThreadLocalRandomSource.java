/*
 * Draws ints from a Random kept per thread and per instance, so two threads using the same source
 * never share one generator.
 */
package getInteger;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomIntSource {
   private final PerThreadRandom storage = new PerThreadRandom();

   @Override
   public Random getRandom() {
      Object random = this.storage.get();
      // ThreadLocal.get runs initialValue on a thread's first use, so a null here means that hook
      // returned null, and checkNotNull throws.
      Intrinsics.checkNotNull(random, "implStorage.get()");
      return (Random)random;
   }
}
