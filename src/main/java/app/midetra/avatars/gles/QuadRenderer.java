/*
 * Draws a textured, alpha-blended quad that fills the current viewport using OpenGL ES 3.0. init
 * compiles the shaders and records positions and texture coordinates in a vertex array object,
 * loadBitmap supplies the texture, and draw binds program, vertex array and texture unit 0 before
 * emitting a four-vertex triangle strip. init must run before draw, and the GL calls need the
 * context that created these objects to be current.
 */
package app.midetra.avatars.gles;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

public final class QuadRenderer {
    public static final Companion Companion = new Companion();

    /**
     * Clip-space corners in strip order bottom-right, bottom-left, top-right, top-left, giving two
     * triangles that fill the viewport.
     */
    private static final float[] VERTEX_COORDS = {
            1.0F, -1.0F,  // bottom right
            -1.0F, -1.0F,  // bottom left
            1.0F, 1.0F,  // top right
            -1.0F, 1.0F  // top left
    };

    // @formatter:off
    private static final float[] TEXTURE_COORDS = {
            1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F
    };
    // @formatter:on

    private int program;

    /**
     * Zero until init creates them; release deletes only ids above zero.
     */
    private int vaoId;
    private int vertexVbo;
    private int texCoordVbo;

    /**
     * Zero means no bitmap has been loaded, and then draw skips the texture bind.
     */
    private int textureId;

    /**
     * Default is non-premultiplied alpha blending: result = src*alpha + dst*(1-alpha).
     */
    private int blendSrc = GLES30.GL_SRC_ALPHA;
    private int blendDst = GLES30.GL_ONE_MINUS_SRC_ALPHA;

    private final void initVertexArray() {
        GlUtil glUtil = GlUtil.INSTANCE;
        FloatBuffer vertexCoords = glUtil.createFloatBuffer(VERTEX_COORDS);
        // Texture pairs follow the vertex order, mapping bottom-right to (1,1) and top-left to
        // (0,0), so texture row t=0 lands at the top of the quad.
        FloatBuffer textureCoords = glUtil.createFloatBuffer(TEXTURE_COORDS);

        int[] vaoIds = {0};
        GLES30.glGenVertexArrays(1, vaoIds, 0);
        vaoId = vaoIds[0];

        int[] bufferIds = {0, 0};
        GLES30.glGenBuffers(2, bufferIds, 0);
        vertexVbo = bufferIds[0];
        texCoordVbo = bufferIds[1];

        int positionLoc = GLES30.glGetAttribLocation(program, "vPosition");
        int texCoordLoc = GLES30.glGetAttribLocation(program, "a_TexCoordinate");

        // Bind the VAO
        GLES30.glBindVertexArray(vaoId);

        // Bind the vertex buffer
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexVbo);
        // The pointer captures the currently bound GL_ARRAY_BUFFER into the VAO, so the bind must
        // come first; stride 0 means tightly packed pairs, and uploading data afterwards works
        // because the VAO stores the buffer, not its contents.
        GLES30.glVertexAttribPointer(
                positionLoc,
                2,
                GLES30.GL_FLOAT,
                false,
                0,
                0
        );
        GLES30.glEnableVertexAttribArray(positionLoc);

        // Upload the vertex coordinates to the vertex buffer
        GLES30.glBufferData(
                GLES30.GL_ARRAY_BUFFER,
                VERTEX_COORDS.length * 4,
                vertexCoords, GLES30.GL_STATIC_DRAW
        );

        // Bind the texture coordinate buffer
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordVbo);
        GLES30.glVertexAttribPointer(
                texCoordLoc,
                2,
                GLES30.GL_FLOAT,
                false,
                0,
                0
        );
        GLES30.glEnableVertexAttribArray(texCoordLoc);

        // Upload the texture coordinates to the texture coordinate buffer
        GLES30.glBufferData(
                GLES30.GL_ARRAY_BUFFER,
                TEXTURE_COORDS.length * 4,
                textureCoords, GLES30.GL_STATIC_DRAW
        );

        // Unbind the VAO
        GLES30.glBindVertexArray(0);

        GlUtil.checkGlError(glUtil, "QuadRender::initVertexArray", false, 2, null);
    }

    private final void bindTextureUniform() {
        if (textureId == 0) {
            return;
        }

        int textureLoc = GLES30.glGetUniformLocation(program, "u_Texture");
        GlUtil glUtil = GlUtil.INSTANCE;
        GlUtil.checkGlError(glUtil, "glGetUniformLocation", false, 2, null);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GlUtil.checkGlError(glUtil, "glActiveTexture", false, 2, null);

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GlUtil.checkGlError(glUtil, "glBindTexture", false, 2, null);

        // Points the sampler at unit 0, the unit made active above.
        GLES30.glUniform1i(textureLoc, 0);
        GlUtil.checkGlError(glUtil, "glUniform1i", false, 2, null);
    }

    public final void init() {
        // The vertex shader declares a vec3 position but each vertex supplies two floats, so GL
        // fills z with 0 and the quad lies at depth 0.
        program = GlUtil.INSTANCE.createProgram(
                "attribute vec3 vPosition;attribute vec2 a_TexCoordinate;varying vec2 v_TexCoordinate;void main() {  v_TexCoordinate = a_TexCoordinate;  gl_Position = vec4(vPosition, 1.0);}",
                "precision mediump float;uniform sampler2D u_Texture;varying vec2 v_TexCoordinate;void main() {  gl_FragColor = texture2D(u_Texture, v_TexCoordinate);}"
        );
        // Must follow createProgram because it looks up attribute locations in the linked program.
        initVertexArray();
    }

    public final void release() {
        if (textureId > 0) GLES30.glDeleteTextures(1, new int[]{textureId}, 0);
        if (program > 0) GLES30.glDeleteProgram(program);

        if (vaoId > 0) GLES30.glDeleteVertexArrays(1, new int[]{vaoId}, 0);
        if (vertexVbo > 0) GLES30.glDeleteBuffers(1, new int[]{vertexVbo}, 0);
        if (texCoordVbo > 0) GLES30.glDeleteBuffers(1, new int[]{texCoordVbo}, 0);
    }

    public final void draw() {
        GlUtil glUtil = GlUtil.INSTANCE;
        GlUtil.checkGlError(glUtil, "render start", false, 2, null);
        // Blending is on only for this draw and switched off afterwards.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(blendSrc, blendDst);

        GLES30.glUseProgram(program);
        GlUtil.checkGlError(glUtil, "glUseProgram", false, 2, null);

        // bind VAO
        GLES30.glBindVertexArray(vaoId);

        // bind texture
        bindTextureUniform();

        // draw quad
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError(glUtil, "glDrawArrays", false, 2, null);

        // disable blend
        GLES30.glDisable(GLES30.GL_BLEND);

        // unbind VAO
        GLES30.glBindVertexArray(0);
    }

    /**
     * Takes effect on the next draw; the values are GL blend factor constants such as GL_ONE.
     */
    public final void setBlendFunc(int src, int dst) {
        blendSrc = src;
        blendDst = dst;
    }

    public final void loadBitmap(Bitmap bitmap) {
        // Each call replaces textureId and deletes the previous texture, so release frees the
        // last one.
        int newTextureId = GlUtil.INSTANCE.loadTexture(bitmap);
        // The inequality check keeps a reused id from deleting the texture just loaded.
        if (textureId > 0 && textureId != newTextureId) {
            GLES30.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = newTextureId;
    }

    public static final class Companion {
        private Companion() {}
    }
}
