// Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a query on a whole path.
package com.google.firebase.database;

/**
 * Has no child or write methods, unlike Firebase's.
 */
public class DatabaseReference extends Query {

    DatabaseReference(String url) {
        super(url, Integer.MAX_VALUE);
    }
}
