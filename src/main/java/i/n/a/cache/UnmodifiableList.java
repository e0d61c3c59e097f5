/*
 * Takes a list and creates a read-only view of it when constructed.
 */
package i.n.a.cache;

import java.util.Collections;
import java.util.List;

public class UnmodifiableList {

    public UnmodifiableList(List<Object> list) {
        Collections.unmodifiableList(list);
    }
}
