/*
 * Answers extension queries against the current OpenGL ES 3.0 context by counting its extensions
 * and reading each name by index.
 */
package app.midetra.avatars.gles;

import android.opengl.GLES30;

import java.util.Objects;

public final class GlExtensions {
    public static final boolean isExtensionSupported(String name) {
        int numExtensions = getNumExtensions();
        for (int ext = 0; ext < numExtensions; ext++) {
            // The match is exact and case-sensitive; Objects.equals avoids a NullPointerException
            // if either side is null.
            if (Objects.equals(GLES30.glGetStringi(GLES30.GL_EXTENSIONS, ext), name)) {
                return true;
            }
        }
        return false;
    }

    public static final int getNumExtensions() {
        int[] array = new int[1];
        GLES30.glGetIntegerv(GLES30.GL_NUM_EXTENSIONS, array, 0);
        return array[0];
    }
}
