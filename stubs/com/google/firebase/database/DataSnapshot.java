// Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): the value read at one path.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Numbers come back as the Long asked for, also when Kotlin asks with the primitive class. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        // No mapping here; Firebase converts to the class asked for.
        if (value instanceof Number && (valueType == long.class || valueType == Long.class)) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        return (T) value;
    }
}
