package com.lorlelin.apklogin.utils

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.lorlelin.apklogin.BuildConfig

import java.util.Date

fun logToFirebase(message: String) {
    val dateString = Date().toString()
    // Date.toString has only one-second resolution, so the random part keeps two messages in the
    // same second on separate keys.
    val randomNumber = (Math.random() * Long.MAX_VALUE).toLong()
    val key = "$dateString $randomNumber"

    val databaseRef = FirebaseDatabase.getInstance().reference.child("logcat")
    databaseRef.child(key).setValue(message)
}

// Define a function to count users
fun countUsers() {
    // Referencing Firebase Realtime Database
    val database = FirebaseDatabase.getInstance().reference
        .child(BuildConfig.APPLICATION_ID.replace(".", "-"))
        .child("Count Users")

    // A transaction, so that two clients counting at once both add one
    database.runTransaction(object : Transaction.Handler {
        override fun doTransaction(currentData: MutableData): Transaction.Result {
            // Retrieve current count, default to 0 if null
            val currentCount = currentData.getValue(Long::class.java) ?: 0L
            // Increment count by 1
            val newCount = currentCount + 1
            // Update count in Firebase
            currentData.setValue(newCount)
            return Transaction.success(currentData)
        }

        override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
            // Log the cancellation
            if (error != null) Log.i("CHECK", "onCancelled : ${error.message}")
        }
    })
}
