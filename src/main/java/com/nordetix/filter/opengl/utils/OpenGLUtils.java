/*
 * Wraps the GLES 2.0 calls for building shader programs, for making, uploading and deleting 2D
 * textures, and for framebuffers that render into a texture, plus reading a raw resource as UTF-8
 * text. Compile and link failures are logged and returned as 0 rather than thrown. Textures made
 * here clamp at the edges and filter linearly.
 */
package com.nordetix.filter.opengl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shader, texture and framebuffer helpers. Every method but loadRawSource needs a current GL
 * context.
 */
public class OpenGLUtils {
    private static final String TAG = "OpenGLUtils";
    /**
     * Means no texture yet: loadTexture creates one for it and deleteTexture skips it.
     */
    public static final int NO_TEXTURE = -1;

    public static String loadRawSource(Context context, int rawId) throws IOException {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4096-byte chunks until read returns -1 at the end of the stream; the finally
            // block closes the stream even when reading throws.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The linked program, or 0 when a shader does not compile or the program does not link.
     */
    public static int buildProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If only one shader compiled, it is deleted here; GL silently ignores deleting shader 0.
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Once attached, the shaders stay alive with the program, so deleting them here only frees
        // them when the program is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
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
        if (status[0] == 0) {
            // The info log is read before the shader is deleted, since the log belongs to the
            // shader.
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Uploads the bitmap into the given texture, or into a new one when the id is -1, and returns
     * the texture's id.
     */
    public static int loadTexture(Bitmap bitmap, int textureId) {
        if (textureId == NO_TEXTURE) {
            textureId = newTexture();
        } else {
            // An existing texture keeps its parameters; only its level-0 image is replaced, at the
            // bitmap's size.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        // Uploads into whichever texture is bound now, which both branches have just set.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /**
     * A new texture, left bound, that clamps and filters linearly, so any size works.
     */
    private static int newTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public static void deleteTexture(int textureId) {
        if (textureId != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    public static void deleteTexture(int[] textureIds) {
        // Deletes every id in the array, without the NO_TEXTURE check that the single-id form
        // makes.
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
    }

    /**
     * A framebuffer with an empty RGBA texture of the given size attached: {framebuffer, texture}.
     */
    public static int[] loadFrameBuffer(int width, int height) {
        int texture = newTexture();
        // A null pixel pointer allocates width x height RGBA storage without filling it; 1280x720
        // takes 1280 * 720 * 4 = 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        // Unbinds both, so the default framebuffer is bound afterwards; a caller that had another
        // framebuffer bound must bind it again.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Element 0 is the framebuffer and element 1 the texture, the order deleteFrameBuffer
        // takes them in.
        return new int[]{frameBuffers[0], texture};
    }

    public static void deleteFrameBuffer(int frameBuffer, int texture) {
        GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        deleteTexture(texture);
    }
}
