package loaD;

import com.google.android.exoplayer2.Renderer;

/** Hook for setting the volume of a renderer; currently does nothing. */
public final class RendererVolume {

  /**
   * Has no effect; the renderer and both volumes are ignored.
   */
  public static void setRendererGain(Renderer renderer, float leftVolume, float rightVolume) {
  }

}
