// Stand-in for Firebase's Transaction (see FirebaseDatabase): what a transaction handler is
// given and returns.
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    /** Commits what the handler set on the data. */
    public static Result success(MutableData data) {
        return new Result(data);
    }
}
