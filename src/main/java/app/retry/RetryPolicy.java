package app.retry;

import app.time.Clock;

import java.util.concurrent.TimeUnit;

/** Tracks failed requests and decides when the next attempt may be sent. */
public class RetryPolicy {
  private final Clock clock = Clock.getInstance();
  private long nextAttemptMillis;
  private int failureCount;

  public synchronized boolean isAttemptAllowed() {
      // An attempt is allowed with no recorded failures, or only once the clock is strictly past
      // nextAttemptMillis; at exactly that instant it is still refused.
      return failureCount == 0 || clock.currentTimeMillis() > nextAttemptMillis;
  }

  public synchronized void recordResult(int status) {
    // A terminal status leaves nextAttemptMillis unchanged, because a zero failure count alone
    // reopens attempts.
    if (RetryPolicy.isTerminalStatus(status)) {
        // Resets the failure count once the server reports a final state.
      resetFailures();
      return;
    }
      // Applies a delay before the next attempt.
    failureCount++;
    long delay = computeBackoffMillis(status);
    nextAttemptMillis = clock.currentTimeMillis() + delay;
  }

  private synchronized void resetFailures() {
    failureCount = 0;
  }

  private synchronized long computeBackoffMillis(int status) {
       // Returns the next retry delay in milliseconds.
      if (!isRetryableStatus(status)) {
         // Errors that a retry will not fix wait a full day.
      return terminalDelayMillis;
    }
        // Waits with exponential backoff for throttled or server errors.
        double backoffMillis = Math.pow(2, failureCount) * TimeUnit.SECONDS.toMillis(1) + clock.jitterMillis();
      return (long) Math.min(backoffMillis, maxBackoffMillis);
  }

  private static boolean isRetryableStatus(int status) {
    return status == 429 || (status >= 500 && status < 600);
  }

  private static boolean isTerminalStatus(int status) {
    return (status >= 200 && status < 300) || status == 401 || status == 404;
  }

  /**
   * Returned before the cap is applied, so this delay is never cut to maxBackoffMillis.
   */
  private static final long terminalDelayMillis = TimeUnit.HOURS.toMillis(24);
  private static final long maxBackoffMillis = TimeUnit.MINUTES.toMillis(30);
}
