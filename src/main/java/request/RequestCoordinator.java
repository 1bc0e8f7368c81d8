package request;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator.RequestState;

/**
 * A coordinator for a full request and a thumbnail request.
 *
 * <p>{@link #begin()} only starts the full request; the thumbnail request is started when the
 * full request fails.
 */
public final class RequestCoordinator implements com.bumptech.glide.request.RequestCoordinator, Request {
  private final Object requestLock;
  private final com.bumptech.glide.request.RequestCoordinator parent;

  /**
   * Volatile because setRequests writes these without taking requestLock, and other threads read
   * them under the lock.
   */
  private volatile Request fullRequest;
  private volatile Request thumbRequest;

  /**
   * Guarded by requestLock. Both start CLEARED and change only through begin, pause, clear and the
   * success or failure callbacks.
   */
  private RequestState status;
  private RequestState thumbStatus;

  /**
   * Constructs a new coordinator.
   *
   * @param requestLock A lock object to use when individual requests interact with this
   *     coordinator.
   * @param parent A parent request coordinator, or null if this is the root coordinator.
   *
   * @see #setRequests(Request, Request)
   */
  public RequestCoordinator(Object requestLock, com.bumptech.glide.request.RequestCoordinator parent) {
    this.requestLock = requestLock;
    this.parent = parent;
    this.status = RequestState.CLEARED;
    this.thumbStatus = RequestState.CLEARED;
  }

  /**
   * Sets the {@link Request}s to use for full quality and thumbnail loads.
   *
   * @see #RequestCoordinator(Object, com.bumptech.glide.request.RequestCoordinator)
   */
  public void setRequests(Request fullRequest, Request thumbRequest) {
    // Must run before begin, clear or pause, which dereference both requests without null checks.
    this.fullRequest = fullRequest;
    this.thumbRequest = thumbRequest;
  }

  @Override
  public void begin() {
    synchronized (requestLock) {
      // A repeated begin while running is ignored. After SUCCESS, FAILED or PAUSED it starts the
      // full request again.
      if (status != RequestState.RUNNING) {
        status = RequestState.RUNNING;
        fullRequest.begin();
      }
    }
  }

  @Override
  public void clear() {
    synchronized (requestLock) {
      status = RequestState.CLEARED;
      fullRequest.clear();
      // A thumbnail that was never started is not cleared here.
      if (thumbStatus != RequestState.CLEARED) {
        thumbStatus = RequestState.CLEARED;
        thumbRequest.clear();
      }
    }
  }

  @Override
  public void pause() {
    synchronized (requestLock) {
      if (status == RequestState.RUNNING) {
        status = RequestState.PAUSED;
        fullRequest.pause();
      }
      if (thumbStatus == RequestState.RUNNING) {
        thumbStatus = RequestState.PAUSED;
        thumbRequest.pause();
      }
    }
  }

  @Override
  public boolean isRunning() {
    synchronized (requestLock) {
      return status == RequestState.RUNNING || thumbStatus == RequestState.RUNNING;
    }
  }

  @Override
  public boolean isComplete() {
    synchronized (requestLock) {
      // Complete if either request succeeded, so a thumbnail-only result also counts as complete.
      return status == RequestState.SUCCESS || thumbStatus == RequestState.SUCCESS;
    }
  }

  @Override
  public boolean isCleared() {
    synchronized (requestLock) {
      // True only when both are CLEARED; a paused, failed or successful request keeps this false.
      return status == RequestState.CLEARED && thumbStatus == RequestState.CLEARED;
    }
  }

  @Override
  public void onRequestSuccess(Request request) {
    synchronized (requestLock) {
      if (request.equals(fullRequest)) {
        status = RequestState.SUCCESS;
      } else if (request.equals(thumbRequest)) {
        thumbStatus = RequestState.SUCCESS;
      }

      // Either success is reported to the parent, even when only the thumbnail succeeded.
      if (parent != null) {
        parent.onRequestSuccess(this);
      }
    }
  }

  @Override
  public void onRequestFailed(Request request) {
    synchronized (requestLock) {
      // Any request other than the thumbnail is treated as a failure of the full request.
      if (!request.equals(thumbRequest)) {
        status = RequestState.FAILED;

        // The full request failed: start the thumbnail request unless it is already running.
        RequestState cachedThumbStatus = thumbStatus;
        if (cachedThumbStatus != RequestState.RUNNING) {
          thumbStatus = RequestState.RUNNING;
          thumbRequest.begin();
        }

        // Returns before notifying the parent, because the thumbnail may still succeed. Only a
        // thumbnail failure propagates upward.
        return;
      }
      thumbStatus = RequestState.FAILED;

      if (parent != null) {
        parent.onRequestFailed(this);
      }
    }
  }

  @Override
  public boolean isAnyResourceSet() {
    synchronized (requestLock) {
      return fullRequest.isAnyResourceSet() || thumbRequest.isAnyResourceSet();
    }
  }

  @Override
  public boolean canSetImage(Request request) {
    synchronized (requestLock) {
      return parentCanSetImage() && matchesRequest(request);
    }
  }

  @Override
  public boolean canNotifyStatusChanged(Request request) {
    synchronized (requestLock) {
      return parentCanNotifyStatusChanged() && matchesRequest(request);
    }
  }

  @Override
  public boolean canNotifyCleared(Request request) {
    synchronized (requestLock) {
      return parentCanNotifyCleared() && matchesRequest(request);
    }
  }

  @Override
  public boolean isEquivalentTo(Request o) {
    // Compares only the paired requests, not the lock or parent, and takes no lock.
    if (o instanceof RequestCoordinator) {
      RequestCoordinator that = (RequestCoordinator) o;
      return fullRequest.isEquivalentTo(that.fullRequest)
          && thumbRequest.isEquivalentTo(that.thumbRequest);
    }
    return false;
  }

  @Override
  public com.bumptech.glide.request.RequestCoordinator getRoot() {
    // Returns the root because individual requests may be in a request tree.
    synchronized (requestLock) {
      return parent != null ? parent.getRoot() : this;
    }
  }

  private boolean parentCanSetImage() {
    return parent == null || parent.canSetImage(this);
  }

  private boolean parentCanNotifyStatusChanged() {
    return parent == null || parent.canNotifyStatusChanged(this);

  }

  private boolean parentCanNotifyCleared() {
    return parent == null || parent.canNotifyCleared(this);
  }

  private boolean matchesRequest(Request request) {
    // The thumbnail may set images or send notifications only once the full request has FAILED.
    // The full request is always allowed.
    return request.equals(fullRequest)
        || (status == RequestState.FAILED && request.equals(thumbRequest));
  }
}
