/* Stand-in for io.realm.RealmObject (Realm Java 4.x API): the static helpers the app calls. */
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {

    /** Unmanaged objects are valid; stored ones until deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return object != null && !RealmStore.isDeleted(object);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        // Realm rejects an unmanaged object first; here the transaction check comes first.
        RealmStore.checkWrite();
        if (!RealmStore.isManaged(object)) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        RealmStore.delete(Collections.singletonList(object));
    }
}
