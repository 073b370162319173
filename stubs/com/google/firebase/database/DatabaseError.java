/*
 * Stand-in for Firebase's DatabaseError: a read was cancelled.
 */
package com.google.firebase.database;

public class DatabaseError {
}
