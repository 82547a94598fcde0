/*
 * Stand-in for io.realm.RealmConfiguration (Realm Java 4.x API): holds what the app configures.
 * The in-memory store is new in every process, so there is no older schema to migrate.
 */
package io.realm;

import io.realm.rx.RealmObservableFactory;

public class RealmConfiguration {

    private final RealmMigration migration;
    private final long schemaVersion;
    private final RealmObservableFactory rxFactory;

    private RealmConfiguration(Builder builder) {
        migration = builder.migration;
        schemaVersion = builder.schemaVersion;
        rxFactory = builder.rxFactory;
    }

    RealmObservableFactory getRxFactory() {
        return rxFactory;
    }

    public static class Builder {
        private RealmMigration migration;
        private long schemaVersion;
        private RealmObservableFactory rxFactory = new RealmObservableFactory();

        /**
         * Accepts null; Realm throws IllegalArgumentException.
         */
        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        /**
         * Accepts negative versions; Realm throws IllegalArgumentException.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder rxFactory(RealmObservableFactory factory) {
            this.rxFactory = factory;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
