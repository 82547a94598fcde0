/*
 * Stand-in for io.realm.RealmList (Realm Java 4.x API): a model's list of linked objects. Lists of
 * stored objects are themselves stored; an unmanaged object put in one is stored at commit (by
 * @PrimaryKey when it has one). Listeners run after each commit that changed the owner's class or
 * the elements' class.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    private Object owner;
    private Class<?> elementClass;
    private final List<RealmStore.Listener> listeners = new CopyOnWriteArrayList<>();
    private final RealmStore.Observer observer = this::onCommit;

    public RealmList() {
    }

    void own(Object owner, Class<?> elementClass) {
        this.owner = owner;
        this.elementClass = elementClass;
    }

    @Override
    public boolean isValid() {
        // Whether the Realm is closed is not checked here; Realm's isValid() also returns false
        // once the list's Realm is closed.
        return owner == null || !RealmStore.isDeleted(owner);
    }

    @SuppressWarnings("unchecked")
    private Class<E> elementClass() {
        return (Class<E>) (elementClass != null || isEmpty() ? elementClass : get(0).getClass());
    }

    /**
     * Unlike Realm, where where() and sort() on an unmanaged list throw
     * UnsupportedOperationException, these also run on a list that has no owner.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, elementClass(), () -> new ArrayList<>(this));
    }

    /** The list's objects ordered by the field, as live results. */
    public RealmResults<E> sort(String field) {
        return new RealmResults<>(null, elementClass(), () -> new ArrayList<>(this)).sort(field);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        listeners.add(new RealmStore.Listener(listener));
        RealmStore.observe(observer, true);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        listeners.removeIf(l -> l.listener == listener);
        if (listeners.isEmpty()) RealmStore.observe(observer, false);
    }

    @SuppressWarnings("unchecked")
    private void onCommit(Set<Class<?>> changed) {
        if (owner == null || !(changed.contains(owner.getClass()) || changed.contains(elementClass))) return;
        for (final RealmStore.Listener l : listeners) {
            l.post(() -> {
                if (listeners.contains(l)) ((OrderedRealmCollectionChangeListener<RealmList<E>>) l.listener).onChange(this, null);
            });
        }
    }
}
