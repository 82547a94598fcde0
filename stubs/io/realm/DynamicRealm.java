/*
 * Stand-in for io.realm.DynamicRealm (Realm Java 4.x API): a store seen through its schema by
 * class and field names, as a migration sees it. Rows live in their RealmObjectSchema.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }

    /** Deletes every object of the class. */
    public void delete(String className) {
        RealmObjectSchema objects = schema.get(className);
        if (objects == null) throw new IllegalArgumentException("Class '" + className + "' does not exist.");
        objects.rows.clear();
    }
}
