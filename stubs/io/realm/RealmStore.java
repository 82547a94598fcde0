/*
 * Stand-in for the Realm database engine (io.realm, Realm Java 4.x API), which is native code that
 * cannot load here: the in-memory store that every Realm instance of the process shares. Objects
 * are kept per model class; a managed object IS the stored object, so a change made to it inside
 * a transaction is seen by later queries. Fields are read and written by reflection.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /** One writer at a time; readers take it too, so they see committed or own data only. */
    static final ReentrantLock LOCK = new ReentrantLock();
    /** Bumped by every commit; results re-run their query when it moved. */
    static volatile long version;

    private static final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private static final Map<Object, Boolean> managed = new IdentityHashMap<>();
    private static final Map<Object, Boolean> deleted = new IdentityHashMap<>();
    private static final Map<Class<?>, Meta> metas = new HashMap<>();
    private static final List<Observer> observers = new CopyOnWriteArrayList<>();
    private static Thread writer;
    private static Snapshot snapshot;

    private RealmStore() {}

    /** A collection with change listeners; told the classes each commit changed. */
    interface Observer {
        void onCommit(Set<Class<?>> changed);
    }

    /** A listener and the looper of the thread that added it, where it is called. */
    static final class Listener {
        final Object listener;
        private final Handler handler;

        Listener(Object listener) {
            this.listener = listener;
            // A thread without a Looper gets its listener called directly at commit; Realm refuses
            // to add a change listener on such a thread and throws IllegalStateException.
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
        }

        void post(Runnable call) {
            if (handler == null) call.run(); else handler.post(call);
        }
    }

    static void observe(Observer observer, boolean on) {
        if (on) { if (!observers.contains(observer)) observers.add(observer); } else observers.remove(observer);
    }

    /** Adds or removes a listener on query results or a list, for the list adapters. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void listen(OrderedRealmCollection<?> data, OrderedRealmCollectionChangeListener listener, boolean on) {
        if (data instanceof RealmResults) {
            if (on) ((RealmResults) data).addChangeListener(listener); else ((RealmResults) data).removeChangeListener(listener);
        } else if (data instanceof RealmList) {
            if (on) ((RealmList) data).addChangeListener(listener); else ((RealmList) data).removeChangeListener(listener);
        }
    }

    // ---- model classes ----

    static final class Meta {
        final Class<?> type;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;
        private Constructor<?> constructor;

        Meta(Class<?> type) {
            this.type = type;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Ignore.class)
                            || byName.containsKey(f.getName())) continue;
                    f.setAccessible(true);
                    fields.add(f);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) primaryKey = f;
                }
            }
        }

        Field field(String name) {
            Field f = byName.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
            }
            return f;
        }

        Object create() {
            try {
                if (constructor == null) {
                    constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                }
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
            }
        }
    }

    static synchronized Meta meta(Class<?> type) {
        Meta m = metas.get(type);
        if (m == null) metas.put(type, m = new Meta(type));
        return m;
    }

    /** The class a field links to: its own type, or a RealmList's element type. */
    static Class<?> linkedClass(Field f) {
        if (RealmList.class.isAssignableFrom(f.getType()) && f.getGenericType() instanceof ParameterizedType) {
            Object arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            return arg instanceof Class ? (Class<?>) arg : null;
        }
        return RealmModel.class.isAssignableFrom(f.getType()) ? f.getType() : null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reading ----

    static <E> List<E> rows(Class<E> type) {
        LOCK.lock();
        try {
            List<Object> table = tables.get(type);
            @SuppressWarnings("unchecked") List<E> copy = table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
            return copy;
        } finally {
            LOCK.unlock();
        }
    }

    static boolean isManaged(Object o) {
        LOCK.lock();
        try {
            return managed.containsKey(o);
        } finally {
            LOCK.unlock();
        }
    }

    static boolean isDeleted(Object o) {
        LOCK.lock();
        try {
            return deleted.containsKey(o);
        } finally {
            LOCK.unlock();
        }
    }

    /** An unmanaged deep copy of a stored object and what it links to. */
    static Object detach(Object src, Map<Object, Object> seen) {
        if (src == null) return null;
        Object done = seen.get(src);
        if (done != null) return done;
        Meta m = meta(src.getClass());
        Object copy = m.create();
        seen.put(src, copy);
        for (Field f : m.fields) {
            Object v = get(f, src);
            if (v instanceof RealmModel) v = detach(v, seen);
            else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (List<?>) v) list.add(e instanceof RealmModel ? detach(e, seen) : e);
                v = list;
            }
            set(f, copy, v);
        }
        return copy;
    }

    // ---- writing (inside a transaction only) ----

    static void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static List<Object> table(Class<?> type) {
        List<Object> t = tables.get(type);
        if (t == null) tables.put(type, t = new ArrayList<>());
        return t;
    }

    /**
     * Stores an unmanaged object and what it links to, and returns the stored object. An object
     * whose @PrimaryKey value is stored already updates that object when update is set; without
     * update that is an error.
     */
    static Object manage(Object src, boolean update, Map<Object, Object> seen) {
        if (src == null || managed.containsKey(src)) return src;
        Object done = seen.get(src);
        if (done != null) return done;
        Meta m = meta(src.getClass());
        Object target = null;
        if (m.primaryKey != null) {
            Object key = get(m.primaryKey, src);
            for (Object o : table(m.type)) {
                if (equal(get(m.primaryKey, o), key)) target = o;
            }
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key + " ('" + m.type.getSimpleName() + "')");
            }
        }
        boolean fresh = target == null;
        if (fresh) target = m.create();
        seen.put(src, target);
        for (Field f : m.fields) {
            Object v = get(f, src);
            if (v instanceof RealmModel) v = manage(v, update, seen);
            else if (v instanceof RealmList) {
                Object old = fresh ? null : get(f, target);
                RealmList<Object> list = old instanceof RealmList ? castList(old) : new RealmList<>();
                List<Object> elements = new ArrayList<>();
                for (Object e : (List<?>) v) elements.add(e instanceof RealmModel ? manage(e, update, seen) : e);
                list.clear();
                list.addAll(elements);
                list.own(target, linkedClass(f));
                v = list;
            }
            set(f, target, v);
        }
        if (fresh) {
            table(m.type).add(target);
            managed.put(target, Boolean.TRUE);
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private static RealmList<Object> castList(Object o) {
        return (RealmList<Object>) o;
    }

    /** Removes stored objects; links to them become null and lists drop them. */
    static void delete(Collection<?> objects) {
        Map<Object, Boolean> gone = new IdentityHashMap<>();
        for (Object o : objects) if (managed.containsKey(o)) gone.put(o, Boolean.TRUE);
        if (gone.isEmpty()) return;
        for (Object o : gone.keySet()) {
            List<Object> t = table(o.getClass());
            for (int i = t.size() - 1; i >= 0; i--) if (t.get(i) == o) t.remove(i);
            managed.remove(o);
            deleted.put(o, Boolean.TRUE);
        }
        for (Object o : managed.keySet()) {
            for (Field f : meta(o.getClass()).fields) {
                Object v = get(f, o);
                if (v != null && gone.containsKey(v)) set(f, o, null);
                else if (v instanceof RealmList) ((RealmList<?>) v).removeIf(gone::containsKey);
            }
        }
    }

    static void deleteAll(Class<?> type) {
        delete(new ArrayList<>(table(type)));
    }

    static void deleteEverything() {
        delete(new ArrayList<>(managed.keySet()));
    }

    // ---- transactions ----

    static void begin() {
        LOCK.lock();
        if (writer == Thread.currentThread()) {
            LOCK.unlock();
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writer = Thread.currentThread();
        snapshot = new Snapshot();
    }

    static void commit() {
        Set<Class<?>> changed;
        try {
            adoptUnmanaged();
            changed = snapshot.changes();
            version++;
        } finally {
            snapshot = null;
            writer = null;
            LOCK.unlock();
        }
        if (!changed.isEmpty()) for (Observer o : observers) o.onCommit(changed);
    }

    static void cancel() {
        try {
            snapshot.restore();
        } finally {
            snapshot = null;
            writer = null;
            LOCK.unlock();
        }
    }

    /** Unmanaged objects set into stored objects or their lists are stored with them, as Realm does. */
    private static void adoptUnmanaged() {
        Map<Object, Object> seen = new IdentityHashMap<>();
        for (Object o : new ArrayList<>(managed.keySet())) {
            for (Field f : meta(o.getClass()).fields) {
                Object v = get(f, o);
                if (v instanceof RealmModel && !managed.containsKey(v)) set(f, o, manage(v, true, seen));
                else if (v instanceof RealmList) {
                    RealmList<Object> list = castList(v);
                    for (int i = 0; i < list.size(); i++) {
                        Object e = list.get(i);
                        if (e instanceof RealmModel && !managed.containsKey(e)) list.set(i, manage(e, true, seen));
                    }
                    list.own(o, linkedClass(f));
                }
            }
        }
    }

    /** What a transaction started from: to cancel it, and to tell which classes it changed. */
    private static final class Snapshot {
        private final Map<Class<?>, List<Object>> tableCopies = new HashMap<>();
        private final Map<Object, Object[]> values = new IdentityHashMap<>();
        private final Map<Object, Object[]> lists = new IdentityHashMap<>();
        private final Map<Object, Boolean> deletedCopy = new IdentityHashMap<>(deleted);

        Snapshot() {
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                tableCopies.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object o : e.getValue()) {
                    List<Field> fields = meta(o.getClass()).fields;
                    Object[] row = new Object[fields.size()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = get(fields.get(i), o);
                        if (row[i] instanceof RealmList) lists.put(row[i], ((RealmList<?>) row[i]).toArray());
                    }
                    values.put(o, row);
                }
            }
        }

        void restore() {
            tables.clear();
            managed.clear();
            for (Map.Entry<Class<?>, List<Object>> e : tableCopies.entrySet()) {
                tables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object o : e.getValue()) managed.put(o, Boolean.TRUE);
            }
            deleted.clear();
            deleted.putAll(deletedCopy);
            for (Map.Entry<Object, Object[]> e : values.entrySet()) {
                List<Field> fields = meta(e.getKey().getClass()).fields;
                for (int i = 0; i < fields.size(); i++) set(fields.get(i), e.getKey(), e.getValue()[i]);
            }
            for (Map.Entry<Object, Object[]> e : lists.entrySet()) {
                RealmList<Object> list = castList(e.getKey());
                list.clear();
                list.addAll(Arrays.asList(e.getValue()));
            }
        }

        Set<Class<?>> changes() {
            Set<Class<?>> changed = new HashSet<>();
            Set<Class<?>> all = new HashSet<>(tables.keySet());
            all.addAll(tableCopies.keySet());
            for (Class<?> type : all) {
                List<Object> before = tableCopies.getOrDefault(type, Collections.emptyList());
                List<Object> now = tables.getOrDefault(type, Collections.emptyList());
                if (!sameElements(before, now.toArray())) changed.add(type);
            }
            for (Map.Entry<Object, Object[]> e : values.entrySet()) {
                Object o = e.getKey();
                if (changed.contains(o.getClass()) || !managed.containsKey(o)) continue;
                List<Field> fields = meta(o.getClass()).fields;
                for (int i = 0; i < fields.size(); i++) {
                    Object was = e.getValue()[i];
                    Object is = get(fields.get(i), o);
                    boolean same = was instanceof RealmModel || was instanceof RealmList ? was == is : equal(was, is);
                    if (same && is instanceof RealmList) same = sameElements(Arrays.asList(lists.get(is)), ((RealmList<?>) is).toArray());
                    if (!same) {
                        changed.add(o.getClass());
                        break;
                    }
                }
            }
            return changed;
        }

        private static boolean sameElements(List<Object> before, Object[] now) {
            if (before.size() != now.length) return false;
            for (int i = 0; i < now.length; i++) if (before.get(i) != now[i]) return false;
            return true;
        }
    }

    // ---- values ----

    static boolean equal(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof RealmModel) return a == b;
        return compare(a, b) == 0;
    }

    /** Numbers compare by value whatever their boxed type, dates by time, the rest naturally. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        if (a instanceof String && b instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode()) | 1;
    }
}
