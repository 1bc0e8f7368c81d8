/*
 * A one-shot latch: signal() opens it and wakes waiters only on the first call, and await() blocks
 * until then or until the timeout, ignoring interrupts, and returns the stored result either way.
 */
package lPT4;

public final class Gate {

  private volatile boolean signaled = false;
  private volatile boolean result = false;

  public void signal() {
      synchronized (this) {
          boolean oldState = signaled;
          signaled = true;

          if (!oldState) {
              notifyAll();
          }
      }
  }

  public boolean await(long timeout) {

      synchronized (this) {
          if (timeout > 0) {

              long now, end = (now = System.currentTimeMillis()) + timeout;
              while (!signaled && (now) < end) {
                  long remaining = end - now;

                  try { wait(remaining); }
                  catch (InterruptedException ignored) { }

                  now = System.currentTimeMillis();
              }
          } else while (!signaled) try { wait(); }
          catch (InterruptedException ignored) { }
      }

      return result;
  }

  /**
   * Does not wake waiters, so the result must be set before signal() for await to return it.
   */
  public synchronized void setResult(boolean result) { this.result = result; }
}
