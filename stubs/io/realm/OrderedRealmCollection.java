/* Stand-in for io.realm.OrderedRealmCollection (Realm Java 4.x API): query results and lists. */
package io.realm;

import java.util.List;

/**
 * Realm's interface declares many more members.
 */
public interface OrderedRealmCollection<E> extends List<E> {
    /** False once the Realm instance the collection came from is closed, or its owner deleted. */
    boolean isValid();
}
