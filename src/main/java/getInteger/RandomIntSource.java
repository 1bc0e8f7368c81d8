/*
 * Turns a subclass-supplied Random into ints: each nextInt draws one full-range value from
 * getRandom().
 */
package getInteger;

import java.util.Random;

public abstract class RandomIntSource extends IntSource {
   @Override
   public int nextInt() {
      return this.getRandom().nextInt();
   }

   public abstract Random getRandom();
}
