/*
 * Immutable AutoValue record of one fetch outcome: a status, a message and a retry delay in
 * milliseconds, built through the nested builder.
 */
package app.retry;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FetchResult {
  public enum Status {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
  }

  public abstract Status getStatus();

  public abstract String getMessage();

  public abstract long getRetryAfterMillis();

  public static Builder newBuilder() {
    // Presets the delay to zero, so only status and message must be set before build().
    return new AutoValue_FetchResult.Builder().setRetryAfterMillis(0L);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setStatus(Status value);

    public abstract Builder setMessage(String value);

    public abstract Builder setRetryAfterMillis(long value);

    public abstract FetchResult build();
  }
}
