package lib.base.core.network.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request ids (the "xid" param): increasing, unique within the process.
 */
public final class IdGenerator {
    private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFFF));

    public static int generate() {
        return next.incrementAndGet() & Integer.MAX_VALUE;
    }
}
