/*
 * Draws a renderer into a rectangle by swapping in that rectangle as the GL viewport and restoring
 * the saved viewport afterwards.
 */
package app.midetra.avatars.gles;

import android.opengl.GLES30;

public final class RenderInRect {
    public static final void drawWithViewport(QuadRenderer renderer, GlRect glRect) {
        int[] viewport = new int[4];
        GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, viewport, 0);

        GLES30.glViewport(glRect.getX(), glRect.getY(), glRect.getWidth(), glRect.getHeight());
        renderer.draw();
        GLES30.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }
}
