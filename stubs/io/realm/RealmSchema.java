/* Stand-in for io.realm.RealmSchema (Realm Java 4.x API): the classes of a DynamicRealm by name. */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    /** The class, or null when there is none of that name. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) throw new IllegalArgumentException("Class already exists: " + className);
        RealmObjectSchema created = new RealmObjectSchema(className);
        classes.put(className, created);
        return created;
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema rename(String oldName, String newName) {
        // A class already named newName is silently replaced here; Realm throws
        // IllegalArgumentException when the new name exists.
        RealmObjectSchema renamed = classes.remove(oldName);
        if (renamed == null) throw new IllegalArgumentException("Class does not exist: " + oldName);
        renamed.name = newName;
        classes.put(newName, renamed);
        return renamed;
    }

    public void remove(String className) {
        if (classes.remove(className) == null) throw new IllegalArgumentException("Class does not exist: " + className);
    }
}
