/*
 * Draws a photo loaded from a file as a flippable, rotatable texture and animates a two-state zoom
 * on it. loadImage decodes the file at display size on the GL thread, uploads it, writes a small
 * JPEG thumbnail and reserves a second texture name. prepareImage only records a new path, and the
 * next draw unloads, reloads and resets the layout. toggleZoom and cancelZoom drive scale and
 * centre through a ValueAnimator, with animState recording which end the zoom is heading to.
 */
package com.velsavex.corephoto.overlay.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.TypedValue;

import com.velsavex.corephoto.editor.part.EffectPart;
import com.velsavex.corephoto.filter.FilterMarker;
import com.velsavex.corephoto.editor.operation.source.blur.BlurImageSource;
import com.velsavex.corephoto.overlay.gl.EffectOverlay;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.DrawableRecycler;
import com.velsavex.corephoto.share.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZoomTransitionFilter extends EffectOverlay implements FilterMarker {
    /**
     * Shared by all instances and raised for each thumbnail written, so thumbnail files are named
     * 0.jpg, 1.jpg and so on.
     */
    public static int thumbCounter;

    /**
     * Flips each texture coordinate when flipH or flipV is 1, then rotates by angle about the
     * centre: coordX reduces to 0.5 + cos(angle)(xx-0.5) + sin(angle)(yy-0.5).
     */
    private static String FRAGMENT_SOURCE =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +

                    " uniform float flipH;\n" +
                    " uniform float flipV;\n" +
                    " uniform float angle;\n"
                    + ShaderSnippets.COMMON_HEADER
                    + ShaderSnippets.COMMON_FUNCTIONS
                    + ShaderSnippets.TRANSFORM_FUNCTIONS

                    + "void main() { \n"
                    + " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n"
                    + " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                    " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
                    " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +

                    " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n"
                    + ShaderSnippets.ADJUST_TEXEL

                    + " gl_FragColor= vec4(texel, alpha); \n"
                    + "}\n";

    /**
     * 0 when the image is at or heading to its origin scale, 1 when it is zoomed or zooming in.
     */
    protected int animState;

    protected float originX, originY, originScale;

    private BlurImageSource thumbnail;
    private ValueAnimator animator;
    private Context context;


    private List<EffectPart.EffectOp> filterOperations;
    private String originalPath;
    /**
     * Set by prepareImage and consumed by draw, which runs the texture reload where GL calls can
     * be made.
     */
    private boolean imageChanged;

    public ZoomTransitionFilter(Context context,
                                String imagePath, int textureUnitId, int drawMode) {
        super(imagePath, 0, textureUnitId, drawMode);
        this.context = context;
        animState = 0;

        originalPath = imagePath;

        filterOperations = new ArrayList<>();
    }

    @Override
    public void loadImage(int displayWidth, int displayHeight) {
        String filePath = getImagePath();

        Bitmap bitmap = BitmapLoader.decodeSampledFile(filePath, displayWidth, displayHeight);
        // When decoding fails, the size fields and textureId keep their previous values and no
        // thumbnail is written.
        if (bitmap != null) {
            setImageWidth(bitmap.getWidth());
            setImageHeight(bitmap.getHeight());
            setImageOrgWidth(bitmap.getWidth());
            setImageOrgHeight(bitmap.getHeight());
            textureId = GlUtils.loadTexture2(bitmap);

            if (context != null) {
                // save a small thumbnail of the image
                float tinyH = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, context.getResources().getDisplayMetrics());
                // The thumbnail is scaled with a 50 dp size converted to pixels for this screen.
                Bitmap thumb = DrawableRecycler.scaleBitmap(bitmap, (int) tinyH);
                File thumbDir = FileUtils.getFolder(context, "/thumb/");
                File thumbFile = new File(thumbDir, (thumbCounter++) + ".jpg");
                try {
                    BitmapLoader.getInstance().saveBitmap(thumb, thumbFile.getAbsolutePath());
                    thumbnail = new BlurImageSource(thumbFile.getAbsolutePath(), filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    thumbnail = null;
                }
                thumb.recycle();
            }
            bitmap.recycle();

        }
        // Slot 1 gets a fresh texture name with no storage; it is only reserved here.
        textureIds[0] = textureId;

        int[] pxBuffer = new int[1];
        GLES20.glGenTextures(1, pxBuffer, 0); //unbinded
        textureIds[1] = pxBuffer[0];
        swapped = false;
    }

    public BlurImageSource getThumbnail() {
        return thumbnail;
    }

    /**
     * Takes a new photo: it is loaded on the GL thread at the next draw, and the layout is fitted
     * to it again.
     */
    public void prepareImage(String imagePath) {
        setImagePath(imagePath);
        imageChanged = true;
    }

    @Override
    public void draw() {
        if (imageChanged) {
            // The flag is cleared before reloading, so a reload happens once per prepareImage
            // call.
            imageChanged = false;
            unload2();
            loadImage((int) getDisplayWidth(), (int) getDisplayHeight());
            resetLayout();
        }
        super.draw();
    }

    /**
     * Ends a zoom at once: back to the origin scale and centre.
     */
    public void cancelZoom() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animState = 0;
        scaleX = scaleY = originScale;
        centerX = originX;
        centerY = originY;
    }

    public void toggleZoom(final GLSurfaceView view) {
        switch (animState) {
            case 0:
                // From the resting state, zooms to 1.5 times the origin scale around the current
                // centre, for example 1.0 to 1.5; animState changes at once, before the animation
                // ends.
                animateZoom(view, scaleX, originScale * 1.5f, centerX, centerY, centerX, centerY);
                animState = 1;
                break;
            case 1:
                // From the zoomed state, goes back to the origin scale and origin centre.
                animateZoom(view, scaleX, originScale, centerX, centerY, originX, originY);
                animState = 0;
                break;
        }
    }

    private void animateZoom(final GLSurfaceView view, final float fScale, final float tScale,
                             final float fx, final float fy,
                             final float tx, final float ty) {
        // A running zoom is cancelled so only one animator writes the scale; values stay where it
        // stopped, and the new one starts from its arguments.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Linear blend of start and end: halfway through a 1.0 to 1.5 zoom the scale is
                // 1.25. Each step asks the view to render again.
                float scale = fScale + (tScale - fScale) * value;
                float posX = fx + (tx - fx) * value;
                float posY = fy + (ty - fy) * value;
                scaleX = scaleY = scale;
                centerX = posX;
                centerY = posY;
                view.requestRender();

            }
        });
        animator.start();
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String orgImagePath) {
        this.originalPath = orgImagePath;
    }

    /**
     * Returns the list itself, so callers' changes are seen by this filter.
     */
    public List<EffectPart.EffectOp> getFilterOperations() {
        return filterOperations;
    }

    public boolean hasSource() {
        return getImagePath() != null;
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SOURCE;
    }
}
