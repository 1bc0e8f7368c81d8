package request;

/**
 * In RequestCoordinator, a paused pair reports false from isRunning, isComplete and isCleared all
 * at once.
 */
public interface Request {
  /**
   * Starts the request.
   */
  void begin();

  /**
   * Clears the request.
   */
  void clear();

  /**
   * Pauses the request.
   */
  void pause();

  /**
   * Returns true if this request is currently in progress.
   *
   * @see #isComplete()
   * @see #isCleared()
   */
  boolean isRunning();

  /** Returns true if this request is complete. */
  boolean isComplete();

  /** Returns true if this request is cleared. */
  boolean isCleared();

  /**
   * Returns true if a resource has been set.
   */
  boolean isAnyResourceSet();

  /**
   * Compares this request to the given request and returns true if they are equivalent.
   *
   * @param other The request to compare.
   */
  boolean isEquivalentTo(Request other);
}
