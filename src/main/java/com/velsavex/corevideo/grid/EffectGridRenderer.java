/*
 * Extends the face-tracking camera renderer so that three face overlays are drawn over every
 * tracked face: FaceBoxOverlay in the centre slot, TiltedFaceOverlay on the left and NoseOverlay
 * on the right. initRenderer builds the overlays and loads their programs, and onSizeChanged
 * passes the view size to each of them. prepareFrame then projects all three onto each face's
 * geometry while holding faceLock. queuePaths sends new image paths to the renderer thread, where
 * applyPaths loads them into the slots.
 */
package com.velsavex.corevideo.grid;

import android.content.Context;

import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corevideo.glview.FaceTrackingCameraRenderer;
import com.velsavex.corevideo.overlay.anchor.FaceBoxOverlay;
import com.velsavex.corevideo.overlay.anchor.NoseOverlay;
import com.velsavex.corevideo.overlay.anchor.TiltedFaceOverlay;
import com.velsavex.corevideo.overlay.face.FaceOverlay;

public class EffectGridRenderer extends FaceTrackingCameraRenderer {
    private FaceOverlay leftEffect;
    private FaceOverlay rightEffect;
    private FaceOverlay centerEffect;

    public EffectGridRenderer(Context context, EditorListener listener) {
        super(context, listener);
    }

    /**
     * Posts the load through queueEvent so applyPaths and loadImage run on the renderer's thread,
     * not the caller's.
     */
    public void queuePaths(final String[] paths) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                applyPaths(paths);
            }
        });
    }

    public void applyPaths(String[] paths) {
        // Null input or any count other than exactly three is ignored. Index 0 goes to the left
        // slot, 1 to the centre and 2 to the right, which differs from the array's left-to-right
        // visual order.
        if(paths != null && paths.length == 3) {
            leftEffect.loadImage(paths[0]);
            centerEffect.loadImage(paths[1]);
            rightEffect.loadImage(paths[2]);
        }
    }

    @Override
    protected void prepareFrame() {
        super.prepareFrame();
        //render face overlay
        synchronized (faceLock) {
            // faceLock is held for the whole loop so faceItems cannot change mid-iteration. Each
            // face gets all three projections.
            for(TrackedFace trackedFace : faceItems) {
                centerEffect.applyProjection(trackedFace.getFace(), this);
                leftEffect.applyProjection(trackedFace.getFace(), this);
                rightEffect.applyProjection(trackedFace.getFace(), this);
            }
        }
    }

    @Override
    protected void initRenderer() {
        //face triple
        centerEffect = new FaceBoxOverlay("");
        centerEffect.reloadProgram();
        leftEffect = new TiltedFaceOverlay("");
        leftEffect.reloadProgram();
        rightEffect = new NoseOverlay("");
        rightEffect.reloadProgram();

        // The overlays are created before the parent setup runs, so onSizeChanged and prepareFrame
        // never see them as null.
        super.initRenderer();
    }

    @Override
    public void onSizeChanged() {
        super.onSizeChanged();
        //face triple
        centerEffect.setDisplaySize((int) viewWidth, (int) viewHeight);
        // All three overlays get the same size, cut from the float view dimensions down to int.
        leftEffect.setDisplaySize((int) viewWidth, (int) viewHeight);
        rightEffect.setDisplaySize((int) viewWidth, (int) viewHeight);

    }
}
