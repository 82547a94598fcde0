/* Stand-in for io.realm.RealmFieldType (Realm Java 4.x API): the kinds of schema fields. */
package io.realm;

import java.util.Date;

public enum RealmFieldType {
    /**
     * Realm's enum has no of method and more kinds, such as LINKING_OBJECTS.
     */
    INTEGER, BOOLEAN, STRING, BINARY, DATE, FLOAT, DOUBLE, OBJECT, LIST;

    static RealmFieldType of(Class<?> type) {
        if (type == String.class) return STRING;
        if (type == boolean.class || type == Boolean.class) return BOOLEAN;
        if (type == float.class || type == Float.class) return FLOAT;
        if (type == double.class || type == Double.class) return DOUBLE;
        if (type == Date.class) return DATE;
        if (type == byte[].class) return BINARY;
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) return INTEGER;
        throw new IllegalArgumentException("Realm doesn't support this field type: " + type.getName());
    }
}
