/*
 * Plays a cross-fade slideshow of photos through a BlendOverlay that mixes two textures by an
 * alpha value. Three texture slots, chosen by photo index modulo 3, keep the outgoing and incoming
 * pair while the following photo is decoded into the third slot. setPhotoPaths must run before
 * initRenderer, because initRenderer calls loadInitialPhotos. setProgress queues its work on the
 * GL thread and treats 0, 0.5 and 1 as special values. At 0.5 it advances the pair, it raises the
 * blend alpha in the bands above 0.79 and below 0.21, and it reports the shown index at 1.
 */
package com.velsavex.corevideo.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corevideo.grid.listener.OverlayListener;
import com.velsavex.corevideo.grid.listener.TransitionListener;
import com.velsavex.corevideo.glview.OverlayGLView;
import com.velsavex.corevideo.overlay.blend.BlendOverlay;

import javax.microedition.khronos.opengles.GL10;

public class TransitionRenderer extends OverlayGLView {
    private ImageSource operation;
    /**
     * GL texture ids per slot; 0 means the slot holds no texture yet.
     */
    private int[] textureIds = new int[3];
    /**
     * Sample rectangle per slot, filled by computeTextureCoords. The objects are allocated once in
     * the constructor and then mutated in place.
     */
    private RectF[] textureCoords = new RectF[3];
    /**
     * Indexed by curIndex; it must hold at least one path before loadInitialPhotos runs.
     */
    private String[] photoPaths;

    /**
     * Index of the most recently loaded photo; getCurIndex reports curIndex - 1, the photo being
     * faded out.
     */
    private int curIndex;
    /**
     * Counts calls with progress exactly 0. It blocks the low-band fade on the first pass (value
     * 1) and the high-band fade once it equals the photo count.
     */
    private int loopCount;
    /**
     * Photos are decoded no larger than the display.
     */
    private int maxWidth, maxHeight;

    public TransitionRenderer(Context context, OverlayListener listener) {
        super(context, listener);
        for(int idx=0; idx<textureCoords.length; idx++){
            textureCoords[idx] = new RectF();
        }

        curIndex = 0;
        loopCount = 0;
        // Decode limits are taken once here from viewWidth3 and viewHeight3 and are not refreshed
        // on later size changes.
        maxWidth = viewWidth3;
        maxHeight = viewHeight3;
    }


    public void setPhotoPaths(String[] photoPaths) {
        this.photoPaths = photoPaths;
    }

    @Override
    protected void initRenderer() {
        // The BlendOverlay must be in place before the parent setup. Photos load only after that
        // setup, so the casts in loadInitialPhotos find a BlendOverlay.
        imageRenderer = new BlendOverlay();
        super.initRenderer();
        loadInitialPhotos();
    }

    @Override
    public void setOperation(final ImageSource... ops) {
        Log.d("CmGLSV", " setOperation: ");
        // Needs at least two arguments, and only ops[1] is compared. The busy layer is shown only
        // when ops[1] changes, but hideBusyLayer runs after every queued load.
        if(ops[1] != operation){
            listener.showBusyLayer();
            operation = ops[1];
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Until imageRenderer exists, the queued load does nothing.
                if(imageRenderer != null){
                    imageRenderer.loadOperations(ops);
                    ((OverlayListener) listener).requestUpdate();
                    listener.hideBusyLayer();
                }
            }
        });
    }

    public void loadInitialPhotos() {
        // Resets the sequence and puts photo 0 in slot 0 and photo 1 in slot 1. The pair starts at
        // alpha 0, showing photo 0 only.
        curIndex = 0;
        loopCount = 0;

        int idx = curIndex % 3;
        loadPhoto(photoPaths[curIndex], idx);

        // In both branches curIndex ends at 1.
        if(photoPaths.length > 1) {
            idx = ++curIndex % 3;
            loadPhoto(photoPaths[curIndex], idx);
        }else{
            //a single photo blends with itself
            textureIds[++curIndex % 3] = textureIds[0];
        }

        ((TransitionListener)listener).onIndexChanged(0);

        ((BlendOverlay)imageRenderer).setTextureIds2(textureIds[0], textureIds[1]);
        ((BlendOverlay)imageRenderer).setSampleCoords(textureCoords[0], textureCoords[1]);
        ((BlendOverlay)imageRenderer).setBlendAlpha(0f);

    }

    /**
     * At exactly 0.5 the blend pair becomes photos curIndex-1 and curIndex at alpha 0, and the
     * next photo goes into slot (curIndex+1)%3, the slot of the photo two back. Example: curIndex
     * 2 pairs slots 1 and 2, then loads photo 3 into slot 0. At exactly 1, onIndexChanged reports
     * curIndex - 1.
     */
    public void setProgress(final float progress) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // This is an exact float comparison, so only a caller passing 0.5 itself triggers
                // the swap.
                if(progress == 0.5){
                    Logger.log("CmGLSV", "BEFORE: curIndex:" + curIndex);
                    if(curIndex < photoPaths.length) {
                        int idx;

                        //set next textureIds
                        if (curIndex >= 1) {
                            ((BlendOverlay) imageRenderer).setTextureIds2(textureIds[(curIndex - 1) % 3], textureIds[(curIndex) % 3]);
                            ((BlendOverlay) imageRenderer).setSampleCoords(textureCoords[(curIndex - 1) % 3], textureCoords[(curIndex) % 3]);
                            ((BlendOverlay) imageRenderer).setBlendAlpha(0f);
                        }

                        //load next photo info of texture and texture coords
                        idx = (++curIndex) % 3;
                        if (curIndex < photoPaths.length) {
                            loadPhoto(photoPaths[curIndex], idx);
                        }
                    }
                    Logger.log("CmGLSV", "AFTER: curIndex:" + curIndex);

                }else if(progress > 0.79){
                    //notify index changed
                    if(progress == 1){
                        ((TransitionListener)listener).onIndexChanged(curIndex - 1);
                    }
                    // The alpha ramp is (progress-0.8)/0.4, so 0.8 gives 0, 0.9 gives 0.25 and 1.0
                    // gives 0.5.
                    if(loopCount != photoPaths.length) {
                        ((BlendOverlay) imageRenderer).setBlendAlpha((progress - 0.8f) / 0.4f);
                        requestRender();
                    }

                }else if(progress < 0.21) {
                    // Each exact 0 starts a new pass.
                    if(progress == 0){
                        loopCount++;
                    }

                    // Continues the fade across the wrap from 1 back to 0: 0 gives 0.5, 0.1 gives
                    // 0.75 and 0.2 gives 1.0.
                    if(loopCount != 1) {
                        ((BlendOverlay) imageRenderer).setBlendAlpha(progress / 0.4f + 0.5f);
                        requestRender();
                    }
                }
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The first frame only reports readiness and draws nothing. Drawing starts on later
        // frames, and only while surfaceReady is set.
        if(!viewReady){
            listener.onViewReady();
            viewReady = true;

        }else {
            if (surfaceReady) {
                GlUtils.checkGlError("onDrawFrame S");

                // drawContent clears the buffer, so it must run before the background and
                // foreground layers or it would wipe them.
                drawContent();

                drawBackground();

                drawForeground();

                GlUtils.checkGlError("onDrawFrame E");
            }


        }
    }

    @Override
    protected void drawContent() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClearColor(0f, 1f, 0f, 1f);
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        imageRenderer.draw();
    }

    /**
     * Must run on the GL thread because it deletes and creates textures. The bitmap is decoded
     * within maxWidth x maxHeight and recycled after upload.
     */
    public void loadPhoto(String photoPath, int idx) {
        //delete old textureId
        if(textureIds[idx] != 0) {
            // The slot's previous texture is freed first so that reusing a slot does not leak a
            // texture.
            int[] oldTexture = new int[1];
            oldTexture[0] = textureIds[idx];
            GLES20.glDeleteTextures(1, oldTexture, 0);
        }

        //load photo
        Bitmap photoMap = BitmapLoader.decodeSampledFile(photoPath, maxWidth, maxHeight);
        final int mapWidth = photoMap.getWidth();
        final int mapHeight = photoMap.getHeight();
        // The coordinates use the decoded bitmap's size, not the size of the original file.
        computeTextureCoords(viewWidth, viewHeight, mapWidth, mapHeight, idx);

        textureIds[idx] = GlUtils.loadTexture2(photoMap);
        photoMap.recycle();
    }


    /**
     * Right after loadInitialPhotos this returns 0.
     */
    public int getCurIndex() {
        return curIndex - 1;
    }

    /**
     * Scales the image to cover the display, so one axis fits and the other overflows, then
     * samples the visible part centred. right and bottom hold the sampled extent, not the far
     * edge. Example: display 1080x1920 and image 1000x1000: 1.78 >= 1 gives nH=1920 and nW=1920,
     * factorW=0.5625, so left=0.21875, top=0, right=0.5625 and bottom=1.
     */
    private void computeTextureCoords(float displayWidth, float displayHeight, float mapWidth, float mapHeight, int idx) {
        Logger.log("CmGLSV", "computeFillRatioForFragment()"+
                " displayWidth:"+displayWidth+
                " displayHeight:"+displayHeight+
                " imageWidth:"+mapWidth+" imageHeight:"+mapHeight);

        if(displayWidth == 0f || displayHeight == 0f){
            // A zero view size falls back to a maxWidth square.
            displayWidth = displayHeight = maxWidth;
        }

        float nW;
        float nH;
        if(displayHeight >= displayWidth) {
            if(displayHeight / displayWidth >= mapHeight / mapWidth){
                nH = displayHeight;
                nW = nH * mapWidth / mapHeight;
            }else{
                nW = displayWidth;
                nH = nW * mapHeight / mapWidth;
            }
        }else{
            if(displayWidth / displayHeight >= mapWidth / mapHeight) {
                nW = displayWidth;
                nH = nW * mapHeight / mapWidth;
            }else{
                nH = displayHeight;
                nW = nH * mapWidth / mapHeight;
            }
        }

        float factorW = displayWidth / nW;
        float factorH = displayHeight / nH;


        textureCoords[idx].left = (1f - factorW)/2f;
        textureCoords[idx].top = (1f - factorH)/2f;
        textureCoords[idx].right = factorW;
        textureCoords[idx].bottom = factorH;
        Logger.log("CmGLSV", "computeFillRatioForFragment() textureCoords["+idx+"]:"+textureCoords[idx]);

    }
}
