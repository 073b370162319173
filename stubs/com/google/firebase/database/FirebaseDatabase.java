/*
 * Stand-in for the Firebase Realtime Database client (a server, not served here). The database
 * tree is a JSON file, read on every request: the system property firebase.database.file, else
 * stubs/firebase-database.json.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
