// Stand-in for Firebase Auth's signed-in user, which no registry serves in a usable version.
// FirebaseAuth.signInWithCredential creates one once the stand-in server accepted the code.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
