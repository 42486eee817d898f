// Stand-in for Firebase Auth's entry point, which no registry serves in a usable version. This
// machine has no Firebase project, so no SMS code was ever issued and every sign-in fails with
// FirebaseAuthInvalidCredentialsException (as a failed Task from the served play-services-tasks).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String id = credential == null ? null : credential.getVerificationId();
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "The verification code cannot be checked: phone auth is not available here"
                        + (id == null ? " (no verification id)" : " (unknown verification id " + id + ")")));
    }
}
