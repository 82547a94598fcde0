/*
 * Stand-in for io.realm.internal.RealmObjectProxy (Realm Java 4.x API): the interface of Realm's
 * generated proxy classes. The in-memory stand-in stores the models themselves, so no object is
 * ever a proxy and the models' "instanceof RealmObjectProxy" branches do not run.
 */
package io.realm.internal;

/**
 * Unlike Realm's, omits realmGet$proxyState().
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
