// Stand-in for Google Play services' CommonStatusCodes (not served on Maven Central): the codes the
// app checks.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int TIMEOUT = 15;
}
