package app.time;

import java.util.Random;

/** The system clock, and a random jitter that keeps retries from many clients apart. */
public final class Clock {
    private static final Clock INSTANCE = new Clock();
    private static final long MAX_JITTER_MILLIS = 1000;
    private final Random random = new Random();

    public static Clock getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long jitterMillis() {
        return (long) (random.nextDouble() * MAX_JITTER_MILLIS);
    }
}
