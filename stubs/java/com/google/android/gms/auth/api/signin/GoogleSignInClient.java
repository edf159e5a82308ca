// Stand-in for Google Play services' GoogleSignInClient (sign-in services are not rebuilt): its
// sign-in intent names Play services' sign-in screen, which this machine does not have.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignInClient {
    GoogleSignInClient(Context context) {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }
}
