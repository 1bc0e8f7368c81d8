/*
 * Gives each thread its own java.util.Random, created the first time that thread calls get().
 */
package getInteger;

import java.util.Random;

public final class PerThreadRandom extends ThreadLocal<Random> {
   PerThreadRandom() {
   }

   @Override
   protected Random initialValue() {
      return new Random();
   }
}
