/*
 * Renders a source texture into a 2D texture attached to an offscreen framebuffer, turning the
 * quad by a rotation about the z axis and mapping its coordinates through a caller's texture
 * matrix. The shader program, the framebuffer and the drawer's own output texture start at 0 and
 * are made on first use in draw, then kept across draws. The output texture is made again only
 * when the requested size changes. release deletes all three and zeroes them, so a later draw
 * builds them anew.
 */
package app.gles.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture (2D, or external OES) through a texture matrix into its own output texture of the
 * frame's size and gives that texture back. Must be used on the GL thread that made it.
 */
public class GlDrawer {

    /**
     * Positions go through uMvpMatrix and texture coordinates through uTexMatrix, keeping only xy;
     * draw feeds two floats per vertex, and GL fills the missing components of the vec4 attributes
     * with z 0 and w 1.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "uniform mat4 uMvpMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMvpMatrix * aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }\n";
    /**
     * Needs the extension directive and a samplerExternalOES; draw pairs this shader with a
     * GL_TEXTURE_EXTERNAL_OES binding whenever externalOes is true.
     */
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() { gl_FragColor = texture2D(sTexture, vTexCoord); }\n";

    /**
     * Direct buffers in native byte order, as glVertexAttribPointer reads them straight from
     * native memory.
     */
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final boolean externalOes;
    /**
     * Each vertex is an x,y pair, so for example 8 floats give 4 vertices, one quad as a triangle
     * strip; texCoords needs at least as many pairs.
     */
    private final int vertexCount;
    /**
     * 0 means not built yet, or failed to build; draw tests for 0 to build it lazily.
     */
    private int program;
    private int frameBuffer;
    private int outTexture;
    private int outWidth;
    private int outHeight;
    /**
     * Values above 0 replace the draw size in glViewport; 0 follows the width and height passed to
     * draw.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Reused by every draw to avoid making an array per frame.
     */
    private final float[] mvp = new float[16];

    public GlDrawer(float[] vertices, float[] texCoords, boolean externalOes) {
        this.vertices = toBuffer(vertices);
        this.texCoords = toBuffer(texCoords);
        this.externalOes = externalOes;
        this.vertexCount = vertices.length / 2;
    }

    /**
     * Changes only the viewport; the output texture keeps the size given to draw. Set either value
     * back to 0 to follow the draw size again.
     */
    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    /**
     * Draws textureId, rotated by rotation degrees, into the output texture (width x height) and
     * returns it. targetTexture other than 0 is drawn into instead of the drawer's own texture.
     */
    public int draw(int textureId, float[] texMatrix, int rotation, int width, int height, int targetTexture) {
        // If building fails, the source textureId comes back untouched, and program stays 0 so the
        // next draw tries again.
        if (program == 0) {
            program = buildProgram(VERTEX_SHADER, externalOes ? FRAGMENT_OES : FRAGMENT_2D);
            if (program == 0) {
                return textureId;
            }
        }
        // A caller's targetTexture skips ensureOutput and leaves the drawer's own texture alone;
        // it is attached as GL_TEXTURE_2D, so it must be a 2D texture.
        int target = targetTexture;
        if (target == 0) {
            ensureOutput(width, height);
            target = outTexture;
        }
        // One framebuffer is made once and reused; only its color attachment changes from draw to
        // draw.
        if (frameBuffer == 0) {
            int[] fb = new int[1];
            GLES20.glGenFramebuffers(1, fb, 0);
            frameBuffer = fb[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target, 0);
        GLES20.glViewport(0, 0, viewportWidth > 0 ? viewportWidth : width, viewportHeight > 0 ? viewportHeight : height);
        GLES20.glUseProgram(program);

        // Rotation is in degrees about z; for example 90 turns the quad a quarter turn in clip
        // space, and 0 leaves it as given.
        Matrix.setIdentityM(mvp, 0);
        if (rotation != 0) {
            Matrix.rotateM(mvp, 0, rotation, 0f, 0f, 1f);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvp, 0);
        // texMatrix must hold 16 floats in column-major order, as transpose is false.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);

        // The binding target has to match the sampler type of the chosen fragment shader, or
        // sampling fails.
        int textureTarget = externalOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        // Unit 0 matches the glActiveTexture(GL_TEXTURE0) call above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, stride 0 because the pairs are tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);

        // Unbinding sends later GL drawing back to the default framebuffer and leaves no source
        // texture bound.
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return target;
    }

    /**
     * Frees only what exists, so calling it twice, or before any draw, does nothing more.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            frameBuffer = 0;
        }
        if (outTexture != 0) {
            TextureLoader.deleteTexture(outTexture);
            outTexture = 0;
        }
    }

    private void ensureOutput(int width, int height) {
        // Same size reuses the existing texture, so steady frames allocate nothing.
        if (outTexture != 0 && outWidth == width && outHeight == height) {
            return;
        }
        if (outTexture != 0) {
            TextureLoader.deleteTexture(outTexture);
        }
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        outTexture = tex[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTexture);
        // Null pixel data reserves RGBA storage of width x height without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        outWidth = width;
        outHeight = height;
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails. The shaders are deleted
     * after linking; GL keeps them alive while the program holds them.
     */
    private static int buildProgram(String vertexSource, String fragmentSource) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, vs);
        GLES20.glAttachShader(p, fs);
        GLES20.glLinkProgram(p);
        int[] status = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(p);
            return 0;
        }
        return p;
    }

    /**
     * Returns 0 and deletes the shader object when compilation fails.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Four bytes per float; position is reset to 0 so GL reads from the first value.
     */
    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
