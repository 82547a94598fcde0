/*
 * Stand-in for io.realm.RealmQuery (Realm Java 4.x API): conditions on the models' fields, read by
 * reflection. As in Realm, conditions are joined by AND, or() starts an alternative (AND binds
 * tighter), not() negates the next condition or group, and a "link.field" path matches when any
 * linked object matches.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    private final Deque<Group> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group());
    }

    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        boolean not;

        Group() {
            alternatives.add(new ArrayList<>());
        }

        Predicate<Object> build() {
            return o -> {
                for (List<Predicate<Object>> all : alternatives) {
                    boolean match = true;
                    for (Predicate<Object> p : all) if (!(match = p.test(o))) break;
                    if (match) return true;
                }
                return false;
            };
        }
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Group group = groups.peek();
        if (group.not) {
            condition = condition.negate();
            group.not = false;
        }
        group.alternatives.get(group.alternatives.size() - 1).add(condition);
        return this;
    }

    /** The condition holds when any value found along the field path passes the test. */
    private RealmQuery<E> on(String path, Predicate<Object> test) {
        final String[] names = path.split("\\.");
        final Field[] fields = new Field[names.length];
        Class<?> type = clazz;
        for (int i = 0; i < names.length; i++) {
            if (type == null) throw new IllegalArgumentException("Invalid query: '" + path + "' does not follow a link.");
            fields[i] = RealmStore.meta(type).field(names[i]);
            type = RealmStore.linkedClass(fields[i]);
        }
        return add(o -> {
            List<Object> current = Collections.singletonList(o);
            for (int i = 0; i < fields.length; i++) {
                List<Object> next = new ArrayList<>();
                for (Object c : current) {
                    if (c == null) continue;
                    Object v = RealmStore.get(fields[i], c);
                    if (v instanceof RealmList && i < fields.length - 1) next.addAll((RealmList<?>) v);
                    else next.add(v);
                }
                current = next;
            }
            for (Object v : current) if (test.test(v)) return true;
            return false;
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(groups.pop().build());
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().not = true;
        return this;
    }

    private RealmQuery<E> equal(String field, Object value) {
        return on(field, v -> RealmStore.equal(v, value));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return equal(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, Double value) {
        return on(field, v -> !RealmStore.equal(v, value));
    }

    private RealmQuery<E> in(String field, Object[] values) {
        if (values == null || values.length == 0) throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        return on(field, v -> {
            for (Object value : values) if (RealmStore.equal(v, value)) return true;
            return false;
        });
    }

    public RealmQuery<E> in(String field, String[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> in(String field, Long[] values) {
        return in(field, (Object[]) values);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        final boolean ignoreCase = casing == Case.INSENSITIVE;
        final String part = ignoreCase ? value.toLowerCase(Locale.ROOT) : value;
        return on(field, v -> v instanceof String && (ignoreCase ? ((String) v).toLowerCase(Locale.ROOT) : (String) v).contains(part));
    }

    public RealmQuery<E> isNull(String field) {
        return on(field, v -> v == null);
    }

    private RealmQuery<E> compared(String field, Object value, int sign, boolean orEqual) {
        return on(field, v -> {
            if (v == null) return false;
            int c = Integer.signum(RealmStore.compare(v, value));
            return c == sign || (orEqual && c == 0);
        });
    }

    public RealmQuery<E> greaterThan(String field, Date value) {
        return compared(field, value, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return compared(field, value, 1, true);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, double value) {
        return compared(field, value, 1, true);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return compared(field, value, -1, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, double value) {
        return compared(field, value, -1, true);
    }

    // ---- results ----

    private List<E> matches(Predicate<Object> condition) {
        // Nothing ties the query to a thread, so it runs on any thread; Realm throws
        // IllegalStateException for a query used off its Realm's thread.
        RealmStore.LOCK.lock();
        try {
            List<E> found = new ArrayList<>();
            for (E o : source.get()) if (condition.test(o)) found.add(o);
            return found;
        } finally {
            RealmStore.LOCK.unlock();
        }
    }

    /** Live results: they re-run these conditions after each commit. */
    public RealmResults<E> findAll() {
        final Predicate<Object> condition = groups.getLast().build();
        return new RealmResults<>(realm, clazz, () -> matches(condition));
    }

    public E findFirst() {
        List<E> found = matches(groups.getLast().build());
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAllSorted(String field) {
        return findAll().sort(field);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        return findAll().sort(field, order);
    }

    /** One object, the first found, for each value of the field. */
    public RealmResults<E> distinct(String field) {
        final Field f = RealmStore.meta(clazz).field(field);
        final RealmResults<E> all = findAll();
        return new RealmResults<>(realm, clazz, () -> {
            List<Object> values = new ArrayList<>();
            List<E> distinct = new ArrayList<>();
            for (E o : all.current()) {
                Object v = RealmStore.get(f, o);
                boolean seen = false;
                for (Object known : values) seen |= RealmStore.equal(known, v);
                if (!seen) {
                    values.add(v);
                    distinct.add(o);
                }
            }
            return distinct;
        });
    }

    /** The smallest value of a number field among the matches, or null when nothing matches. */
    public Number min(String field) {
        Field f = RealmStore.meta(clazz).field(field);
        Number min = null;
        for (E o : matches(groups.getLast().build())) {
            Number v = (Number) RealmStore.get(f, o);
            if (v != null && (min == null || RealmStore.compare(v, min) < 0)) min = v;
        }
        return min;
    }
}
