/*
 * Callback contract the editor uses for surface-creation phases, image and view readiness,
 * busy-layer visibility, record count changes, and overlay selection, removal and movement.
 */
package com.velsavex.corephoto.listener;

import android.graphics.Bitmap;

import com.velsavex.corephoto.overlay.gl.BaseOverlay;

public interface EditorListener {

    void onSurfaceCreated();
	
	void onImageReady(Bitmap bitmap);
	
	void showBusyLayer();
	
	void hideBusyLayer();
	
	void onRecordChange(int size);

    void onViewReady();

    void onSurfaceCreatedStarts();

    void onSurfaceCreatedEnds();

    void onOverlaySelect(BaseOverlay overlay);

    void onOverlayRemoved(BaseOverlay overlay);

    void onOverlayMove(BaseOverlay overlay);
}
