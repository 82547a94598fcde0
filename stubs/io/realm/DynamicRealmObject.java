/* Stand-in for io.realm.DynamicRealmObject (Realm Java 4.x API): one stored row, by field name. */
package io.realm;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicRealmObject {

    final Map<String, Object> values = new LinkedHashMap<>();

    private Object value(String field) {
        if (!values.containsKey(field)) throw new IllegalArgumentException("Field not found: " + field);
        return values.get(field);
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String field) {
        return (E) value(field);
    }

    /**
     * A value of another type gives ClassCastException here; Realm throws
     * IllegalArgumentException.
     */
    public String getString(String field) {
        return (String) value(field);
    }

    public Date getDate(String field) {
        return (Date) value(field);
    }

    public void set(String field, Object value) {
        value(field);
        values.put(field, value);
    }

    public void setString(String field, String value) {
        set(field, value);
    }

    public void setFloat(String field, float value) {
        set(field, value);
    }

    public void setDate(String field, Date value) {
        set(field, value);
    }
}
