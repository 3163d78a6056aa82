// Stand-in for Firebase's MutableData (see FirebaseDatabase): the value a transaction reads and
// replaces at one path.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return new DataSnapshot(value).getValue(valueType);
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
