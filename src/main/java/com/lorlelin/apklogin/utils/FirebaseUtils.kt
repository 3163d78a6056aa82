package com.lorlelin.apklogin.utils

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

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
        .child("com.gacormeter.kontes123".replace(".", "-"))
        .child("Count Users")

    database.addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // Retrieve current count, default to 0 if null
            val currentCount = snapshot.getValue(Long::class.java) ?: 0L
            // Increment count by 1
            val newCount = currentCount + 1
            // Update count in Firebase
            database.setValue(newCount)
        }

        override fun onCancelled(error: DatabaseError) {
            // Log the cancellation
            Log.i("CHECK", "onCancelled : ${error.message}")
        }
    })
}
