/* Stand-in for io.realm.FieldAttribute (Realm Java 4.x API): attributes of a schema field. */
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
