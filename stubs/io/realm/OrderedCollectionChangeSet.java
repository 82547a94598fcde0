/*
 * Stand-in for io.realm.OrderedCollectionChangeSet (Realm Java 4.x API). The app reads no change
 * details (its listeners redraw everything), so listeners are handed null.
 */
package io.realm;

/**
 * Empty, unlike Realm's.
 */
public interface OrderedCollectionChangeSet {
}
