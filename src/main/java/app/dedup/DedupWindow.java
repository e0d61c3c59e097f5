/*
 * Keeps a bounded set of seen message ids in descending order, so first() is the largest and
 * last() the smallest; both methods synchronize on the instance.
 */
package app.dedup;

import app.conn.util.Checks;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import java.util.Optional;

public class DedupWindow {

    public final SortedSet<Long> seenIds = new TreeSet<>(Collections.reverseOrder());
    public final int maxSize;

    public DedupWindow(int maxSize) {
        Checks.require(maxSize > 0);
        this.maxSize = maxSize;
    }

    public synchronized Optional<Long> getLatestId() {
        if (seenIds.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(seenIds.first());
    }

    /**
     * Returns true for a repeat. A new id is added and, once size passes maxSize, the smallest is
     * evicted, which may be the new id itself: with maxSize 2 and {9, 8}, recording 3 leaves {9,
     * 8} and returns false.
     */
    public synchronized boolean recordId(long id) {
        if (seenIds.contains(id)) {
            return true;
        }
        seenIds.add(id);
        if (seenIds.size() > maxSize) {
            Long e = seenIds.last();
            seenIds.remove(e);
        }
        return false;
    }
}
