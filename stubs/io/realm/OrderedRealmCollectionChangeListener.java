/* Stand-in for io.realm.OrderedRealmCollectionChangeListener (Realm Java 4.x API). */
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    /** Called on the listening thread after a commit that changed the collection's classes. */
    void onChange(T collection, OrderedCollectionChangeSet changeSet);
}
