/*
 * An expiry span given as an amount and a TimeUnit, converted to milliseconds when constructed.
 */
package i.n.a.cache;

import java.util.concurrent.TimeUnit;

public class TimeLimit {
    public TimeLimit(int duration, TimeUnit timeUnit) {
        timeUnit.toMillis((long) duration);
    }
}
