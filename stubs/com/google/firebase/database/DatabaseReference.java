/*
 * Stand-in for Firebase's DatabaseReference: a path into the JSON file that FirebaseDatabase
 * names. A read answers on the main thread after the call returns, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Any string is appended here, even one holding characters such as ".", "#", "$", "[" or "]";
     * Firebase's child() rejects those with a DatabaseException.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                try {
                    String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
                    value = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                for (String key : path.split("/")) {
                    if (!key.isEmpty()) {
                        value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
                    }
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
