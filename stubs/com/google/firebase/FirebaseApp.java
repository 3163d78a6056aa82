// Stand-in for Firebase's FirebaseApp, which no registry reached here serves: initialising only
// keeps the context; the in-memory database in this folder needs nothing more.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            // Reads no options here; Firebase loads them from resources.
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    /** As Firebase's own: the app made by initializeApp, or IllegalStateException before it. */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized");
        }
        return instance;
    }
}
