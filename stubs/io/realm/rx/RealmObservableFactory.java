/*
 * Stand-in for io.realm.rx.RealmObservableFactory (Realm Java 4.x API): builds the RxJava 2
 * streams of query results; configured on the RealmConfiguration as in Realm.
 */
package io.realm.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

public class RealmObservableFactory {

    /** Emits the results at once, then again after each commit that changes them, until cancelled. */
    public <E> Flowable<RealmResults<E>> from(final RealmResults<E> results) {
        // Unlike Realm's, takes no Realm, opens no Realm instance and sets no looper scheduler.
        return Flowable.create(emitter -> {
            final OrderedRealmCollectionChangeListener<RealmResults<E>> listener = (collection, changes) -> {
                if (!emitter.isCancelled()) emitter.onNext(collection);
            };
            results.addChangeListener(listener);
            emitter.setCancellable(() -> results.removeChangeListener(listener));
            emitter.onNext(results);
        }, BackpressureStrategy.LATEST);
    }
}
