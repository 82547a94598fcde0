/*
 * Stand-in for io.realm.Realm (Realm Java 4.x API). Realm's engine is native Android code that
 * cannot load here, so this keeps the data in memory for the process (RealmStore), with the
 * members the app calls: one instance per thread, counted open and closed; transactions that
 * commit or roll back; asynchronous transactions on a background thread whose callbacks come back
 * on the caller's looper; copies in and out by @PrimaryKey. A store is always new, so the
 * configured migration never has an older schema to upgrade.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final ThreadLocal<Realm> INSTANCES = new ThreadLocal<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async");
        t.setDaemon(true);
        return t;
    });
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Thread thread = Thread.currentThread();
    private int openCount = 1;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The context is not used and no check is made, unlike Realm, which rejects a null context and
     * needs it to load its native library.
     */
    public static synchronized void init(Context context) {
        initialized = true;
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    /**
     * Null is accepted here; Realm throws IllegalArgumentException for a null configuration.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    static synchronized RealmConfiguration defaultConfiguration() {
        return defaultConfiguration;
    }

    /** The open instance of this thread, counted once more, or a new one. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            if (!initialized) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            configuration = defaultConfiguration;
        }
        Realm realm = INSTANCES.get();
        if (realm != null && realm.openCount > 0) {
            realm.openCount++;
            return realm;
        }
        realm = new Realm(configuration);
        INSTANCES.set(realm);
        return realm;
    }

    /**
     * Package-private here; public in Realm.
     */
    RealmConfiguration getConfiguration() {
        return configuration;
    }

    /** Closes this thread's instance once every getDefaultInstance call has been closed. */
    @Override
    public void close() {
        if (openCount == 0) return;
        if (--openCount == 0) {
            if (inTransaction) cancelTransaction();
            if (INSTANCES.get() == this) INSTANCES.remove();
        }
    }

    /** Like Realm, only the thread that opened the instance may ask. */
    public boolean isClosed() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
        return openCount == 0;
    }

    boolean isOpen() {
        return openCount > 0;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Neither the thread nor whether this instance is closed is checked here, whereas Realm throws
     * IllegalStateException in both cases.
     */
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, () -> RealmStore.rows(clazz));
    }

    // ---- transactions ----

    void beginTransaction() {
        RealmStore.begin();
        inTransaction = true;
    }

    void commitTransaction() {
        inTransaction = false;
        RealmStore.commit();
    }

    void cancelTransaction() {
        inTransaction = false;
        RealmStore.cancel();
    }

    /** Runs the transaction and commits it; if it throws, every change is rolled back and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) cancelTransaction();
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the transaction on a background thread with its own instance. The callbacks run on
     * this thread's looper (at once on the background thread if this thread has none); an error
     * without onError is rethrown there.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        // Returns nothing here, while Realm returns a RealmAsyncTask that can cancel the pending
        // transaction.
        final RealmConfiguration config = configuration;
        Looper looper = Looper.myLooper();
        final Handler caller = looper == null ? null : new Handler(looper);
        ASYNC.execute(() -> {
            Throwable failure = null;
            Realm background = INSTANCES.get();
            if (background == null || background.openCount == 0) {
                background = new Realm(config);
                INSTANCES.set(background);
            } else {
                background.openCount++;
            }
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            } finally {
                background.close();
            }
            final Throwable error = failure;
            Runnable callback = () -> {
                if (error == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                } else {
                    throw new IllegalStateException("Async transaction failed", error);
                }
            };
            if (caller == null) callback.run(); else caller.post(callback);
        });
    }

    // ---- writing ----

    public <E extends RealmModel> E copyToRealm(E object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        RealmStore.checkWrite();
        @SuppressWarnings("unchecked") E stored = (E) RealmStore.manage(object, false, new IdentityHashMap<>());
        return stored;
    }

    public void insert(RealmModel object) {
        insert(java.util.Collections.singletonList(object));
    }

    public void insert(Collection<? extends RealmModel> objects) {
        store(objects, false);
    }

    public void insertOrUpdate(RealmModel object) {
        insertOrUpdate(java.util.Collections.singletonList(object));
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        store(objects, true);
    }

    private void store(Collection<? extends RealmModel> objects, boolean update) {
        RealmStore.checkWrite();
        Map<Object, Object> seen = new IdentityHashMap<>();
        for (RealmModel o : objects) {
            if (o == null) throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
            RealmStore.manage(o, update, seen);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        RealmStore.checkWrite();
        RealmStore.deleteAll(clazz);
    }

    public void deleteAll() {
        RealmStore.checkWrite();
        RealmStore.deleteEverything();
    }

    // ---- copies out ----

    /** An unmanaged copy, usable after this instance is closed and on any thread. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        RealmStore.LOCK.lock();
        try {
            if (!RealmStore.isManaged(object)) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            @SuppressWarnings("unchecked") E copy = (E) RealmStore.detach(object, new IdentityHashMap<>());
            return copy;
        } finally {
            RealmStore.LOCK.unlock();
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        RealmStore.LOCK.lock();
        try {
            Map<Object, Object> seen = new IdentityHashMap<>();
            List<E> copies = new ArrayList<>();
            for (E o : objects) {
                if (!RealmStore.isManaged(o)) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
                @SuppressWarnings("unchecked") E copy = (E) RealmStore.detach(o, seen);
                copies.add(copy);
            }
            return copies;
        } finally {
            RealmStore.LOCK.unlock();
        }
    }
}
