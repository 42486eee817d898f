// Stand-in for Firebase Auth's signed-in user, which no registry serves in a usable version.
// No user can sign in on this machine, so nothing here creates one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
