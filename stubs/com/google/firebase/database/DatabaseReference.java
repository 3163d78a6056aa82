// Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a path in the in-memory tree.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Unlike Firebase, names that are not allowed are not rejected.
     */
    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(database, childPath);
    }

    /** Stores the value at this path, making the parent nodes on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < path.length - 1; i++) {
                Object next = node.get(path[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(path[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) {
                node.remove(path[path.length - 1]);
            } else {
                node.put(path[path.length - 1], value);
            }
        }
    }

    /** Hands the listener, at once, a snapshot of what is stored at this path now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Calls back at once on this thread; Firebase calls later.
        listener.onDataChange(new DataSnapshot(read()));
    }

    /**
     * Runs the handler on what is stored at this path and stores what it sets, with no other read
     * or write in between, then reports the value now stored.
     */
    public void runTransaction(Transaction.Handler handler) {
        Transaction.Result result;
        synchronized (database) {
            // Runs once; Firebase may rerun the handler.
            result = handler.doTransaction(new MutableData(read()));
            setValue(result.data.value);
        }
        handler.onComplete(null, true, new DataSnapshot(result.data.value));
    }

    private Object read() {
        synchronized (database) {
            Object value = database.root;
            for (String name : path) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
            }
            return value;
        }
    }
}
