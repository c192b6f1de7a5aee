/*
 * Camera-preview shader overlay that fills the display and allows only rotation, choosing its
 * fragment body by camera id.
 */
package com.velsavex.corephoto.overlay.gl;

import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.share.PrefsManager;

public class ModeShaderOverlay extends ShaderOverlay {
	/**
	 * The no-argument ShaderOverlay constructor leaves the path empty, so loadImage does nothing;
	 * drawMode 1 with fillMode selects fillBoundsRotated.
	 */
	public ModeShaderOverlay(){
		fillMode = true;
		translateEnabled = false;
		rotateEnabled = true;
		scaleEnabled = false;
	}
	@Override
	protected String getFragmentShader(){
		String fragTempl = ShaderSnippets.MODE_FRAGMENT_TEMPLATE;
		// Camera id 1 gets the front-camera snippet; any other id gets the back-camera one.
		if(PrefsManager.peekInstance().getCameraId() == 1){
			fragTempl = fragTempl.replace(ShaderSnippets.MODE_PLACEHOLDER, ShaderSnippets.FRONT_CAMERA_MODE_SHADER);
		}else{
			fragTempl = fragTempl.replace(ShaderSnippets.MODE_PLACEHOLDER, ShaderSnippets.BACK_CAMERA_MODE_SHADER);
		}
		return fragTempl;
	}
}
