// Stand-in for a Firebase Remote Config value (not served on Maven Central): a text and where it
// came from, read as Firebase reads it.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigValue {
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String asString() {
        return value;
    }

    public boolean asBoolean() {
        return value.matches("(?i)1|true|t|yes|y|on");
    }

    public long asLong() {
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }
}
