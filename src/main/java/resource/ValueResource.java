package resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A resource that wraps a value given at construction.
 *
 * @param <T> The type of the data wrapped by this resource.
 */
public class ValueResource<T> implements Resource<T> {
  protected final T value;

  public ValueResource(T value) {
    // value must be non-null because getResourceClass calls value.getClass().
    this.value = Preconditions.checkNotNull(value);
  }

  @Override
  public Class<T> getResourceClass() {
    // Returns the runtime class, which may be a subclass of T.
    return (Class<T>) value.getClass();
  }

  @Override
  public final T get() {
    return value;
  }

  @Override
  public final int getSize() {
    // Every wrapped value counts as size 1 whatever it holds.
    return 1;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
