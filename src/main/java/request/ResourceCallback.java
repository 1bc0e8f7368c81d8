package request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

/**
 * Receives either a failure or a ready resource. dataSource and loadedFromCache describe where the
 * resource came from.
 */
public interface ResourceCallback {
  /**
   * Called when the load failed.
   */
  void onLoadFailed(GlideException e);

  /**
   * Called when a resource has been loaded.
   */
  void onResourceReady(Resource<?> resource, DataSource dataSource, boolean loadedFromCache);

  /**
   * Returns the lock object used for synchronization.
   */
  Object getLock();
}
