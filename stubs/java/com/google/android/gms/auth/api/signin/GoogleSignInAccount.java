// Stand-in for Google Play services' GoogleSignInAccount (sign-in services are not rebuilt): never
// handed out, as no account signs in.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private GoogleSignInAccount() {
    }

    public String getIdToken() {
        return null;
    }
}
