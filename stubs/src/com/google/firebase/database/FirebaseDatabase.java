// Stand-in for Firebase's Realtime Database client (not served by any registry): it reads the
// stand-in server in stubs/ over Firebase's REST API. Only the members the app calls.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // The database's base URL, a setting that points at this machine.
    private final String url = System.getProperty("firebase.url", "http://localhost:9000/");

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /**
     * Appends the path unchecked, whereas Firebase rejects paths containing . # $ [ or ].
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url + path);
    }
}
