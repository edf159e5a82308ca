package app.midetra.screens.base;

/**
 * A screen that sets the activity's orientation (an ActivityInfo.SCREEN_ORIENTATION_* value).
 */
public interface CodeProvider {
    int getScreenOrientation();
}
