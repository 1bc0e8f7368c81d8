package getInteger;

import PanelShutter.ConstructorMarker;
import platform.Platforms;

import java.io.Serializable;

public abstract class IntSource {
   public static final IntSource.DelegatingIntSource DELEGATING = new IntSource.DelegatingIntSource(null);
   /**
    * Resolved once when the class loads; getDefault always returns this same instance.
    */
   private static final IntSource DEFAULT = Platforms.IMPLEMENTATION.defaultIntSource();

   public static final IntSource getDefault() {
      return DEFAULT;
   }

   public abstract int nextInt();

   // Forwards every call to the current default source
   public static final class DelegatingIntSource extends IntSource implements Serializable {
      private DelegatingIntSource() {
      }

      public DelegatingIntSource(ConstructorMarker marker) {
         this();
      }

      @Override
      public int nextInt() {
         // Looks up the default on every call instead of holding a reference to it.
         return IntSource.getDefault().nextInt();
      }
   }
}
