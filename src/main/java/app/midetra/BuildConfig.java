package app.midetra;

/** What the Android build generates for the app: whether this is a debug build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
