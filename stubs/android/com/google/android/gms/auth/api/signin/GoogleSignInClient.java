// Stand-in for Google sign-in's GoogleSignInClient: the sign-in screen is an Intent with action
// "com.google.android.gms.SIGN_IN" started for a result; revoking access always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.SIGN_IN");
    }

    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
