/* Stand-in for io.realm.Sort (Realm Java 4.x API). */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
