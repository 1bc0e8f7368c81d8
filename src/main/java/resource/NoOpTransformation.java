package resource;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

/**
 * A {@link Transformation} that returns the given {@link Resource} unchanged and adds nothing
 * to the digest.
 *
 * @param <T> The type of the data the resource wraps.
 */
public final class NoOpTransformation<T> implements Transformation<T> {
  /**
   * One shared instance serves every T because it holds no state and never inspects the resource.
   */
  private static final Transformation<?> INSTANCE = new NoOpTransformation<>();

  @SuppressWarnings("unchecked")
  public static <T> NoOpTransformation<T> getInstance() {
    return (NoOpTransformation<T>) INSTANCE;
  }

  private NoOpTransformation() { }

  @Override
  public Resource<T> transform(
      Context context,
      Resource<T> resource,
      int outWidth,
      int outHeight) {
    // Returns the same instance, ignoring the requested width and height.
    return resource;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Do nothing.
  }
}
