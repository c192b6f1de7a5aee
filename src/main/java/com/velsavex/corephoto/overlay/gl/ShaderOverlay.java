/*
 * Draws a full-display quad with a fragment shader assembled from operations. buildProgram joins
 * each operation's subtitle and description into the template's header and content placeholders,
 * links the program and, when asked, loads each operation's textures into textureMap keyed by
 * texture unit; loadImage uploads the base bitmap as textureId. draw binds program, textures and
 * uniforms, takes the MVP matrix from updateMatrix and issues two triangles. All calls need a
 * current GL context, and a failed link leaves programId 0, which makes draw do nothing.
 */
package com.velsavex.corephoto.overlay.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.graphics.operation.effect.ShaderUniformOperation;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ShaderOverlay extends BaseOverlay {
    /**
     * Quad corners in clip space, counter-clockwise from top-left; the MVP matrix scales and
     * places it.
     */
    private static float vertexCoords[] = new float[]{
            -1f, 1f,
            -1f, -1f,
            1f, -1f,
            1f, 1f
    };
    /**
     * Two triangles, 0-1-2 and 0-2-3, sharing the top-left to bottom-right diagonal.
     */
    private static final short drawIndices[] = {0, 1, 2, 0, 2, 3};
    /**
     * Shared by all instances; GL reads them from native memory, so they are direct and in native
     * byte order.
     */
    private static FloatBuffer vertexBuffer;
    private static ShortBuffer indexBuffer;

    /**
     * Texture unit to GL texture name for operation textures; the key is what glActiveTexture
     * receives.
     */
    protected SparseArray<Integer> textureMap = new SparseArray<Integer>();
    protected ImageSource[] operations;
    /**
     * -1 means none yet; buildProgram sets programId and loadImage sets textureId.
     */
    protected int programId = -1;
    protected int textureId = -1;

    /**
     * Unit the base texture is bound to, and the value given to the inputImageTexture sampler.
     */
    protected int textureUnit;

    static {
        if (vertexBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(vertexCoords);
            // Rewinding lets GL read from the first vertex.
            vertexBuffer.position(0);
        }

        if (indexBuffer == null) {
            // initialize byte buffer for the draw list
            ByteBuffer dlb = ByteBuffer.allocateDirect(
                    // (# of indices * 2 bytes per short)
                    drawIndices.length * 2);
            dlb.order(ByteOrder.nativeOrder());
            indexBuffer = dlb.asShortBuffer();
            indexBuffer.put(drawIndices);
            indexBuffer.position(0);
        }
    }

    public ShaderOverlay() {
        // Empty path means loadImage returns without loading; imageSource 2 matches neither source
        // branch there either.
        this("", 2, -1, 1);
    }

    public ShaderOverlay(String imagePath, int textureUnitId) {
        // imageSource 0 decodes from a file; drawMode 1.
        this(imagePath, 0, textureUnitId, 1);
    }

    public ShaderOverlay(String imagePath, int imageSource, int textureUnitId, int drawMode) {
        super(imagePath, imageSource, drawMode);
        this.textureUnit = textureUnitId;
    }

    /**
     * Relinks with the same operations; textureMap is emptied here without deleting its GL
     * textures, and the old program is forgotten, not deleted: callers reload in a new GL
     * context, which holds none of the old one's objects.
     */
    public void reloadProgram() {
        programId = 0;
        buildProgram(false, operations);
    }

    public void loadOperations(ImageSource... operations) {
        // Rebuilds with texture reload, so old operation textures are deleted first.
        buildProgram(true, operations);
    }

    public void buildProgram(boolean isLoadTexture, ImageSource... operations) {
        // Kept so reloadProgram and bindTextures can reuse the operations.
        this.operations = operations;
        String header = "", content = "";
        if (isLoadTexture) {
            deleteTextures();
        } else {
            textureMap.clear();
        }
        // A null array or null entries add nothing; snippets are joined in array order.
        if (operations != null) {
            for (ImageSource op : operations) {
                if (op != null) {
                    if (op.getSubtitle() != null)
                        header += op.getSubtitle();
                    if (op.getDescription() != null)
                        content += op.getDescription();
                    if (isLoadTexture && op.getTexturePaths() != null) {
                        bindOperationTextures(op);
                    }
                }
            }
        }

        String fragmentS = getFragmentShader();
        // String.replace swaps every occurrence of each placeholder.
        fragmentS = fragmentS.replace(ShaderSnippets.HEADER_PLACEHOLDER, header);
        fragmentS = fragmentS.replace(ShaderSnippets.CONTENT_PLACEHOLDER, content);

        String vertexS = getVertexShader();

        int vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexS);
        int fragmentShader = GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentS);

        // The old program is dropped only after the new shaders compile, and only if it is a real
        // name (> 0).
        if (programId > 0) {
            GLES20.glDeleteProgram(programId);
        }
        programId = GLES20.glCreateProgram();             // create empty OpenGL ES Program
        GLES20.glAttachShader(programId, vertexShader);   // add the vertex shader to program
        GLES20.glAttachShader(programId, fragmentShader); // add the fragment shader to program
        GLES20.glLinkProgram(programId); // creates OpenGL ES program executables

        int linkStatus[] = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // If the link failed, delete the program
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.error("OpenGLOverlay", "Linking Error\n" + "\tLog: " + GLES20.glGetProgramInfoLog(programId));
            Logger.debug("OpenGLOverlay", fragmentS);
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        // Shaders are only flagged for deletion; attached ones live until their program is
        // deleted, so the linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    @Override
    public void draw() {
        if (programId != 0) {
            // The program must be in use before bindTextures, because glUniform calls write to the
            // current program.
            GLES20.glUseProgram(programId);

            bindTextures();

            int mPositionHandle = GLES20.glGetAttribLocation(programId, "vPosition");
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            // Two floats per vertex, a stride of 8 bytes.
            GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

            int mMVPMatrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
            // Rebuilt each frame from the current center, angle and scale.
            updateMatrix();
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawIndices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GLES20.glDisableVertexAttribArray(mPositionHandle);
            // Leaves no program bound for other drawers.
            GLES20.glUseProgram(0);
        }
    }

    protected void bindTextures() {
        // Operations that set their own uniforms get the display-fitted image size.
        if (operations != null) {
            for (ImageSource op : operations) {
                if (op != null && op instanceof ShaderUniformOperation) {
                    ShaderUniformOperation iop = (ShaderUniformOperation) op;
                    iop.applyUniforms(programId, getImageWidth(),getImageHeight());
                }
            }
        }

        // Each operation texture is bound on its own unit; the samplers below read units 1–7 by
        // fixed name.
        if (textureMap.size() > 0) {
            for (int i = 0; i < textureMap.size(); i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureMap.keyAt(i));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMap.valueAt(i));
            }
        }
        // The base texture is bound last, so it wins if textureUnit equals a key in textureMap.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        }
        // Uniforms missing from the shader have location -1, and GL ignores glUniform at -1, so a
        // shader may omit any of these.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture1"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture2"), 2);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture3"), 3);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture4"), 4);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture5"), 5);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture6"), 6);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture7"), 7);
        // Fill offsets and sizes feed sX, sY, fW and fH; rotation from rotate90 feeds "angle" in
        // radians.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sX"), offsetX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sY"), offsetY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fW"), fillWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fH"), fillHeight);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipH);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipV);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), rotation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "alpha"), alpha);
    }

    protected void bindOperationTextures(ImageSource op) {
        // Units start at op.getType() and run consecutively: type 3 with three paths uses units 3,
        // 4 and 5. Custom entries are loaded by the operation with their 1-based index. The loop
        // stops at the first failure, keeping textures already stored.
        int startTextureId = op.getType();
        int i = 0;
        String[] ss = op.getTexturePaths();
        for (String bmName : ss) {
            int i1 = ++i;
            int textureUnitId = startTextureId + i1 - 1;
            if (bmName.equals("TEXTURE_CUSTOM_LOAD") && op instanceof ShaderUniformOperation) {
                ShaderUniformOperation iop = (ShaderUniformOperation) op;
                int loadedId = iop.loadCustomTexture(i1);
                if (loadedId == -1) {
                    return;
                }
                textureMap.put(textureUnitId, loadedId);
            } else {
                // The bitmap is recycled once uploaded, or when the upload fails.
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(bmName);
                if (bitmap == null) {
                    return;
                }
                int loadedId = GlUtils.loadTexture2(bitmap);
                if (loadedId == -1) {
                    bitmap.recycle();
                    return;
                }
                textureMap.put(textureUnitId, loadedId);
                bitmap.recycle();
            }
        }
    }

    private void deleteTextures() {
        if (textureMap.size() > 0) {
            // Names are collected so a single glDeleteTextures call frees them all.
            int[] textureIds = new int[textureMap.size()];
            for (int i = 0; i < textureMap.size(); i++) {
                textureIds[i] = textureMap.valueAt(i);
            }
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureMap.clear();
        }
    }

    @Override
    public void loadImage(int requiredWidth, int requiredHeight) {
        // imageSource 0 decodes a file sampled toward the required size, 1 goes through the shared
        // loader, and other values load nothing. Both current and original size come from the
        // bitmap; no layout runs here.
        final String imagePath = getImagePath();
        final int imageSource = getImageSource();
        if (imagePath == null || "".equals(imagePath))
            return;
        Logger.debug("OpenGLOverlay", "load(): imagePath:" + imagePath);
        Bitmap bitmap = null;
        if (imageSource == 0) {
             bitmap = BitmapLoader.decodeSampledFile(imagePath, requiredWidth, requiredHeight);
        } else if (imageSource == 1) {
            bitmap = BitmapLoader.getInstance().loadBitmap(imagePath);
        }
        if (bitmap != null) {
            setImageWidth(bitmap.getWidth());
            setImageHeight(bitmap.getHeight());
            setImageOrgWidth(bitmap.getWidth());
            setImageOrgHeight(bitmap.getHeight());
            textureId = GlUtils.loadTexture2(bitmap);
            bitmap.recycle();
        }
    }

    @Override
    public void unload2() {
        Logger.debug("OpenGLOverlay", "unload()");
        // Deletes only the base texture; operation textures stay in textureMap.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    protected String getFragmentShader() {
        return  ShaderSnippets.DEFAULT_FRAGMENT_SHADER;
    }

    protected String getVertexShader() {
        return ShaderSnippets.DEFAULT_VERTEX_SHADER;
    }

    public SparseArray<Integer> getTextureMap() {
        // Returns the live map, not a copy.
        return textureMap;
    }

    public void setTextureMap(SparseArray<Integer> textureMap) {
        // Copies the entries into the existing map, so later changes to the argument don't reach
        // it.
        this.textureMap.clear();
        for (int i = 0; i < textureMap.size(); i++) {
            this.textureMap.put(textureMap.keyAt(i), textureMap.valueAt(i));
        }
    }
}
