package request;

import data.DataSource;
import engine.LoadException;
import engine.Resource;

/**
 * Receives either a failure or a ready resource. dataSource and loadedFromCache describe where the
 * resource came from.
 */
public interface ResourceCallback {
  /**
   * Called when the load failed.
   */
  void onLoadFailed(LoadException e);

  /**
   * Called when a resource has been loaded.
   */
  void onResourceReady(Resource<?> resource, DataSource dataSource, boolean loadedFromCache);

  /**
   * Returns the lock object used for synchronization.
   */
  Object getLock();
}
