/*
 * Supplies ints through an abstract nextInt. The fixed DEFAULT is a ThreadLocalRandomSource,
 * returned by getDefault(). DELEGATING forwards each nextInt call to getDefault(), so code holding
 * DELEGATING draws from that per-thread generator. The public constructor taking a marker only
 * runs the private one.
 */
package getInteger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public abstract class IntSource {
   public static final IntSource.DelegatingIntSource DELEGATING = new IntSource.DelegatingIntSource(null);
   private static final IntSource DEFAULT = new ThreadLocalRandomSource();

   public static final IntSource getDefault() {
      return DEFAULT;
   }

   public abstract int nextInt();

   // Forwards every call to the current default source
   public static final class DelegatingIntSource extends IntSource implements Serializable {
      private DelegatingIntSource() {
      }

      public DelegatingIntSource(DefaultConstructorMarker marker) {
         this();
      }

      @Override
      public int nextInt() {
         return IntSource.getDefault().nextInt();
      }
   }
}
