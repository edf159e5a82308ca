/*
 * Sets up GLES20 objects for the renderers: it compiles and links shader programs, uploads bitmaps
 * into textures, packs float arrays into direct buffers and reports glGetError. Every method is
 * static and acts on the GL context current on the calling thread. createProgram builds on
 * loadShader, and both report failure by returning 0 rather than throwing.
 */
package app.midetra.avatars.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers: shader programs, textures, float buffers and error checks.
 */
public final class GlUtil {
    /**
     * Lets callers that hold an instance pass it to the five-argument checkGlError, which never
     * reads it.
     */
    public static final GlUtil INSTANCE = new GlUtil();
    private static final String TAG = "GlUtil";

    private GlUtil() {
    }

    /** Logs the pending GL error of op, or throws it when fatal. */
    public static void checkGlError(String op, boolean fatal) {
        // glGetError hands back and clears one pending error flag per call, so a single check
        // reports at most one error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // For example, error 1282 is written as "0x502".
            String message = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, message);
            if (fatal) throw new RuntimeException(message);
        }
    }

    public static void checkGlError(String op) {
        checkGlError(op, false);
    }

    /** Kotlin's default-argument form (mask bit 2: not fatal), as the Java callers call it. */
    public static void checkGlError(GlUtil util, String op, boolean fatal, int mask, Object marker) {
        checkGlError(op, (mask & 2) == 0 && fatal);
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        // The buffer takes four bytes per float, so 8 coords take 32 bytes, and uses native byte
        // order because GL reads it that way.
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is rewound to 0 for GL to read from the first
        // value.
        buffer.put(coords).position(0);
        return buffer;
    }

    /** Returns the program, or 0 when a shader does not compile or the program does not link. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) return 0;
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means the compile failed: the shader is deleted, and the 0 returned makes
        // createProgram give up.
        if (status[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Uploads the bitmap to a new linear-filtered 2D texture and returns its name. */
    public static int loadTexture(Bitmap bitmap) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // The default minifying filter expects mipmaps, which are never made here, so without this
        // the texture would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The texture stays bound to GL_TEXTURE_2D after this returns.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture[0];
    }
}
