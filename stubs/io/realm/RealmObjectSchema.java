/*
 * Stand-in for io.realm.RealmObjectSchema (Realm Java 4.x API): one class of a DynamicRealm, its
 * fields with their attributes, and its rows, which follow every field change.
 */
package io.realm;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private static final class FieldInfo {
        final RealmFieldType type;
        final Set<FieldAttribute> attributes = EnumSet.noneOf(FieldAttribute.class);

        FieldInfo(RealmFieldType type) {
            this.type = type;
        }
    }

    String name;
    private final Map<String, FieldInfo> fields = new LinkedHashMap<>();
    final List<DynamicRealmObject> rows = new ArrayList<>();

    RealmObjectSchema(String name) {
        this.name = name;
    }

    private FieldInfo field(String field) {
        FieldInfo info = fields.get(field);
        if (info == null) throw new IllegalArgumentException("Field name doesn't exist on object '" + name + "': " + field);
        return info;
    }

    private RealmObjectSchema add(String field, FieldInfo info, Object initial) {
        if (fields.containsKey(field)) throw new IllegalArgumentException("Field already exists in '" + name + "': " + field);
        fields.put(field, info);
        for (DynamicRealmObject row : rows) row.values.put(field, initial);
        return this;
    }

    /** A primitive type, or REQUIRED, makes the field non-nullable; its rows then start at 0, false or "". */
    public RealmObjectSchema addField(String field, Class<?> type, FieldAttribute... attributes) {
        FieldInfo info = new FieldInfo(RealmFieldType.of(type));
        for (FieldAttribute a : attributes) info.attributes.add(a);
        if (type.isPrimitive()) info.attributes.add(FieldAttribute.REQUIRED);
        return add(field, info, info.attributes.contains(FieldAttribute.REQUIRED) ? emptyValue(info.type) : null);
    }

    /**
     * The objectSchema argument is ignored here, so no link target is recorded; Realm links the
     * field to that class.
     */
    public RealmObjectSchema addRealmObjectField(String field, RealmObjectSchema objectSchema) {
        return add(field, new FieldInfo(RealmFieldType.OBJECT), null);
    }

    /**
     * objectSchema is ignored here as well; Realm links the list to that class.
     */
    public RealmObjectSchema addRealmListField(String field, RealmObjectSchema objectSchema) {
        return add(field, new FieldInfo(RealmFieldType.LIST), new ArrayList<DynamicRealmObject>());
    }

    public RealmObjectSchema removeField(String field) {
        field(field);
        fields.remove(field);
        for (DynamicRealmObject row : rows) row.values.remove(field);
        return this;
    }

    public RealmObjectSchema renameField(String currentName, String newName) {
        FieldInfo info = field(currentName);
        if (fields.containsKey(newName)) throw new IllegalArgumentException("Field already exists in '" + name + "': " + newName);
        Map<String, FieldInfo> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, FieldInfo> e : fields.entrySet()) renamed.put(e.getKey().equals(currentName) ? newName : e.getKey(), e.getValue());
        fields.clear();
        fields.putAll(renamed);
        for (DynamicRealmObject row : rows) row.values.put(newName, row.values.remove(currentName));
        return this;
    }

    public boolean hasField(String field) {
        return fields.containsKey(field);
    }

    public Set<String> getFieldNames() {
        return fields.keySet();
    }

    public RealmFieldType getFieldType(String field) {
        return field(field).type;
    }

    /**
     * A field that is already indexed is accepted here without error; Realm throws
     * IllegalStateException.
     */
    public RealmObjectSchema addIndex(String field) {
        field(field).attributes.add(FieldAttribute.INDEXED);
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String field) {
        if (getPrimaryKeyOrNull() != null) throw new IllegalStateException("A primary key is already defined for '" + name + "'.");
        field(field).attributes.add(FieldAttribute.PRIMARY_KEY);
        return addIndex(field);
    }

    private String getPrimaryKeyOrNull() {
        for (Map.Entry<String, FieldInfo> e : fields.entrySet()) {
            if (e.getValue().attributes.contains(FieldAttribute.PRIMARY_KEY)) return e.getKey();
        }
        return null;
    }

    /** Throws when the class has no primary key. */
    public String getPrimaryKey() {
        String key = getPrimaryKeyOrNull();
        if (key == null) throw new IllegalStateException(name + " doesn't have a primary key.");
        return key;
    }

    public RealmObjectSchema removePrimaryKey() {
        field(getPrimaryKey()).attributes.remove(FieldAttribute.PRIMARY_KEY);
        return this;
    }

    public boolean isPrimaryKey(String field) {
        return field(field).attributes.contains(FieldAttribute.PRIMARY_KEY);
    }

    public boolean isRequired(String field) {
        return field(field).attributes.contains(FieldAttribute.REQUIRED);
    }

    /** Making a field required turns its null values into 0, false or "". */
    public RealmObjectSchema setRequired(String field, boolean required) {
        FieldInfo info = field(field);
        if (required) {
            info.attributes.add(FieldAttribute.REQUIRED);
            for (DynamicRealmObject row : rows) if (row.values.get(field) == null) row.values.put(field, emptyValue(info.type));
        } else {
            info.attributes.remove(FieldAttribute.REQUIRED);
        }
        return this;
    }

    public RealmObjectSchema setNullable(String field, boolean nullable) {
        return setRequired(field, !nullable);
    }

    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject row : rows) function.apply(row);
        return this;
    }

    private static Object emptyValue(RealmFieldType type) {
        switch (type) {
            case BOOLEAN: return false;
            case FLOAT: return 0f;
            case DOUBLE: return 0d;
            case INTEGER: return 0L;
            case STRING: return "";
            case BINARY: return new byte[0];
            default: return null;
        }
    }
}
