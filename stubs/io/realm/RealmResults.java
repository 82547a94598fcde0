/*
 * Stand-in for io.realm.RealmResults (Realm Java 4.x API): the live, read-only result list of a
 * query. It re-runs its query after each commit; iteration walks a snapshot. Change listeners run
 * on the looper of the thread that added them after each commit that changed the results' class.
 */
package io.realm;

import io.reactivex.Flowable;
import io.realm.rx.RealmObservableFactory;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> query;
    private volatile List<E> rows;
    private volatile long version = -1;
    private final List<RealmStore.Listener> listeners = new CopyOnWriteArrayList<>();
    private final RealmStore.Observer observer = this::onCommit;

    RealmResults(Realm realm, Class<E> clazz, Supplier<List<E>> query) {
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
    }

    /**
     * Rows are re-read on any thread as soon as a commit has moved the version; Realm throws
     * IllegalStateException for results read off their Realm's thread.
     */
    List<E> current() {
        long now = RealmStore.version;
        List<E> found = rows;
        if (found == null || version != now) {
            rows = found = query.get();
            version = now;
        }
        return found;
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(current()).iterator();
    }

    @Override
    public boolean isValid() {
        return realm == null || realm.isOpen();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, () -> new ArrayList<>(current()));
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** Results ordered by the field (nulls first when ascending), again live. */
    public RealmResults<E> sort(String field, Sort order) {
        final Field f = RealmStore.meta(clazz).field(field);
        final int sign = order == Sort.DESCENDING ? -1 : 1;
        return new RealmResults<>(realm, clazz, () -> {
            List<E> sorted = new ArrayList<>(current());
            sorted.sort((a, b) -> sign * RealmStore.compare(RealmStore.get(f, a), RealmStore.get(f, b)));
            return sorted;
        });
    }

    /** Deletes every object in the results (inside a transaction); false when there were none. */
    public boolean deleteAllFromRealm() {
        RealmStore.checkWrite();
        List<E> all = current();
        if (all.isEmpty()) return false;
        RealmStore.delete(all);
        rows = null;
        return true;
    }

    public Flowable<RealmResults<E>> asFlowable() {
        RealmConfiguration config = realm != null ? realm.getConfiguration() : Realm.defaultConfiguration();
        return (config != null ? config.getRxFactory() : new RealmObservableFactory()).from(this);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        // A null listener is accepted here; Realm throws IllegalArgumentException for it.
        listeners.add(new RealmStore.Listener(listener));
        RealmStore.observe(observer, true);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.removeIf(l -> l.listener == listener);
        if (listeners.isEmpty()) RealmStore.observe(observer, false);
    }

    @SuppressWarnings("unchecked")
    private void onCommit(Set<Class<?>> changed) {
        if (!changed.contains(clazz)) return;
        for (final RealmStore.Listener l : listeners) {
            l.post(() -> {
                if (listeners.contains(l)) ((OrderedRealmCollectionChangeListener<RealmResults<E>>) l.listener).onChange(this, null);
            });
        }
    }
}
