// Stand-in for the Firebase Realtime Database, which no registry reached here serves: a small
// working in-memory replacement. Values live in one tree for the life of the process, each
// parent node a map of its children by name.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> root = new LinkedHashMap<>();

    /**
     * Needs no FirebaseApp, unlike Firebase's getInstance.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
