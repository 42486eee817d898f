// Stand-in for Firebase Auth's invalid-credential error, which no registry serves in a usable
// version; FirebaseException itself comes from the served Firebase/Play services libraries.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    /**
     * Takes only a message; Firebase's class also takes an error code.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
