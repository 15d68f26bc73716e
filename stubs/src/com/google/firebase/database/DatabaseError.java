// Stand-in for Firebase's DatabaseError (see FirebaseDatabase). The stand-in never cancels a
// listener: a failed read is tried again at the next poll.
package com.google.firebase.database;

/**
 * Empty here, unlike Firebase's, which carries a code and a message.
 */
public class DatabaseError {
}
