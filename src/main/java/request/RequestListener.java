package request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/** A listener that is told about the outcome of a load. */
public interface RequestListener<R> {
  /**
   * Called when a load fails.
   *
   * @param e The exception describing why the load failed.
   * @param model The model we were trying to load when the exception occurred.
   * @param target The {@link Target} for the specific resource type.
   * @param isFirstResource {@code true} if this resource is the first resource that was supposed to
   *     be loaded.
   */
  boolean onLoadFailed(
          GlideException e, Object model, Target<R> target, boolean isFirstResource);

  /**
   * Called when a resource has been loaded successfully.
   *
   * @param resource The resource represents the model loaded.
   * @param model The model that the request to load the resource is associated with.
   * @param target The {@link Target} for the loaded resource.
   * @param dataSource Where the resource was loaded from.
   * @param isFirstResource {@code true} for the first time this resource has been loaded,
   *     {@code false} otherwise.
   */
  boolean onResourceReady(
          R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
