/*
 * Draws one image of a multi-image frame with a solid border around its edge. On the first
 * stretchToFit, it shrinks the image by a factor based on overlayCount, gives it a small random
 * tilt, and centers it on the slot for overlayId; an id with no slot keeps a random center. Each
 * later call only recomputes the border thickness, until setPositionCalculated(false) forces
 * placement to run again. Set overlayCount and overlayId before the first stretchToFit, because
 * placement reads both. bindTextures then passes the border color and thickness to the fragment
 * shader.
 */
package com.velsavex.corephoto.overlay.effect;

import android.content.Context;
import android.opengl.GLES20;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.gl.util.ShaderSnippets;

public class FrameOverlayFilter extends ZoomTransitionFilter {

	protected float colorR, colorG, colorB;
	private int overlayId;
	private int overlayCount;
	private boolean positionCalculated;
	private float borderWidth,borderHeight;
	private boolean keepPosition;
	/**
	 * flipH and flipV pick the sample coordinate through mix: 0 mirrors that axis and 1 keeps it.
	 * A fragment is painted in the solid color when its distance from the texture center exceeds
	 * 0.5 minus w (or h). So w = 0.01 colors the outer 1% at both the left and right edges. Other
	 * fragments get the adjusted texel with the alpha from the shared snippets.
	 */
	private static String fragmentShader = "precision mediump float;\n" +
			" varying vec2 textureCoordinate;\n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform float flipH;\n"+
			" uniform float flipV;\n"+
			" uniform float w;\n" +
			" uniform float h;\n" +
			" uniform vec3 color;\n"+
			ShaderSnippets.COMMON_HEADER+
			ShaderSnippets.COMMON_FUNCTIONS+
			"void main() { \n"+
			" float xx=mix(1.0 - textureCoordinate.s, textureCoordinate.s, flipH);\n"+
			" float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n"+
			"  texel = texture2D(inputImageTexture, vec2(xx, yy)).rgb;\n"+
            ShaderSnippets.ADJUST_TEXEL+
			"  float ds=abs(textureCoordinate.s-0.5);\n" +
			"  float dt=abs(textureCoordinate.t-0.5);\n" +
			"  if(ds>(0.5-w) || dt>(0.5-h)){gl_FragColor=vec4(color, 1.0); }else{gl_FragColor= vec4(texel, alpha);}\n"+
			"}\n";


	public FrameOverlayFilter(Context context, String imagePath,
			int textureUnitId) {
		super(context, imagePath, textureUnitId,2);
		// Default border color is 0xfaac58, which becomes roughly R 0.98, G 0.675, B 0.345.
		setColor(0xfaac58);

		setOrientation(-1);


	}
	@Override
	protected void stretchToFit() {
		float iw = getImageWidth();
		float ih = getImageHeight();
		if (!positionCalculated) {
			firstLoad=false;
			float dw=getDisplayWidth();
			float dh=getDisplayHeight();
			widthRatio=iw/dw;
			heightRatio = ih/dw;// heightRatio is normalized by the display width
			// Only the longer image side is capped, and only if it exceeds the display size
			// divided by the scale. For example, 4 overlays give scale 2, so a 1200-wide landscape
			// image on a 1080-wide display gets scaleX = scaleY = 1080/2/1200 = 0.45. Smaller
			// images keep the scale they already had.
			float scale=computeScale();
			if(iw>ih){
				if(iw>dw/scale){
					scaleX=scaleY=dw/scale/iw;
				}

			}else{
				if(ih>dh/scale){
					scaleX=scaleY=dh/scale/ih;
				}
			}
			if(!keepPosition){
				// The random tilt lies in [-0.125, 0.125) radians. The random center lies in
				// [-0.8, 0.8) on each axis, and applyLayout may then replace it with a fixed slot.
				angle = (float)(Math.random()*0.25-0.125);
				centerX = (float)(Math.random()*1.6-0.8);
				centerY = (float)(Math.random()*1.6-0.8);
				applyLayout();
				// Converts the normalized center (-1..1) into a pixel offset from the display
				// center; 0.5 on a 1080-wide display becomes 270.
				centerX*=dw/2f;
				centerY*=dh/2f;
				keepPosition=false;
			}
			positionCalculated=true;
		}
		Logger.log("OpenGLOverlay", "computeOriginalRatio() isPosCalculated:"+positionCalculated+" isKeepPosition:"+keepPosition+" scaleX:"+scaleX+" scaleY:"+scaleY);
        // Keeps the border about 5 screen pixels thick by dividing 5 by the drawn size. At scale
        // 0.45 and width 1200, the drawn width is 540, so w is about 0.0093. This runs on every
        // call so the border follows scale changes.
        borderWidth = 5/(scaleX * iw);
        borderHeight = 5/(scaleY * ih);
	}
	@Override
	protected void bindTextures(){
		super.bindTextures();
		// Runs after the superclass binding, so these uniforms are set on the same program. Their
		// locations are looked up by name on every bind.
		int colorLoc = GLES20.glGetUniformLocation(programId, "color");
		GLES20.glUniform3f(colorLoc, colorR, colorG, colorB);
		int wLoc = GLES20.glGetUniformLocation(programId, "w");
		GLES20.glUniform1f(wLoc, borderWidth);
		int hLoc = GLES20.glGetUniformLocation(programId, "h");
		GLES20.glUniform1f(hLoc, borderHeight);

	}
	/**
	 * Takes 0xRRGGBB; any alpha byte is ignored. Dividing by 255 maps 0xff to 1.0.
	 */
	public void setColor(int color){
		colorB=  color& 0xFF;
		colorG= (color>>8) & 0xff;
		colorR= (color>>16) & 0xff;
		colorR/=255f;
		colorG/=255f;
		colorB/=255f;
	}

	/**
	 * Passing false makes the next stretchToFit redo the scale, tilt and slot placement.
	 */
	public void setPositionCalculated(boolean isPositionCalculated){
		this.positionCalculated=isPositionCalculated;
	}



	public void setKeepPosition(boolean isKeepPosition) {
		this.keepPosition = isKeepPosition;
	}


	public int getOverlayId() {
		return overlayId;
	}

	public void setOverlayId(int overlayId) {
		this.overlayId = overlayId;
	}

	public void setOverlayCount(int overlaysCount) {
		this.overlayCount = overlaysCount;
	}
	@Override
	protected String getFragmentShader(){
		return fragmentShader;
	}
	/**
	 * Returns the divisor applied to the display size. Any count outside 1 to 9, including 0 or a
	 * negative count, gets 3.
	 */
	private float computeScale(){
		float scale = 0;
		switch(overlayCount){
			case 1:
				scale = 1f;
				break;
			case 2:
				scale=1.8f;
				break;
			case 3:
				scale=2;
				break;
			case 4:
				scale=2f;
				break;
			case 5:
				scale=2.2f;
				break;
			case 6:
				scale=2.2f;

				break;
			case 7:

				scale=2.4f;

				break;
            case 8: scale=2.4f;
                break;
            case 9: scale=2.8f;
                break;
			case 10:
				scale=3f;
				break;
			default:
				scale=3f;
		}
		return scale;
	}
	/**
	 * Slot centers are normalized to -1..1 and converted to pixels afterwards in stretchToFit. Any
	 * count not listed, including 0 and counts above 10, uses the ten-slot layout. In every
	 * layout, an overlayId with no case keeps its random center.
	 */
	private void applyLayout(){
		switch(overlayCount){
			case 1:
				centerX=centerY=0;
				break;
			case 2:
				layoutTwo();
				break;
			case 3:
				layoutThree();
				break;
			case 4:
				layoutFour();
				break;
			case 5:
				layoutFive();
				break;
			case 6:
				layoutSix();
				break;
			case 7:
				layoutSeven();
				break;
            case 8:
                layoutEight();
                break;
            case 9:
                layoutNine();
                break;
			case 10: layoutTen();
				break;
			default:
				layoutTen();
		}
	}
	/**
	 * Two slots on a diagonal, top-left and bottom-right in normalized units.
	 */
	private void layoutTwo(){
		switch(overlayId){
			case 0:
				centerX=-0.5f;
				centerY=-0.5f;
				break;
			case 1:
				centerX=0.5f;
				centerY=0.5f;
				break;
		}
	}
	private void layoutThree(){
		switch(overlayId){
			case 0:
				centerX=0f;
				centerY=-0.5f;
				break;
			case 1:
				centerX=-0.5f;
				centerY=0.5f;
				break;
			case 2:
				centerX=0.5f;
				centerY=0.5f;
				break;
		}
	}
	private void layoutFour(){
		switch(overlayId){
			case 0:
				centerX=-0.5f;
				centerY=-0.5f;
				break;
			case 1:
				centerX=-0.5f;
				centerY=0.5f;
				break;
			case 2:
				centerX=0.5f;
				centerY=-0.5f;
				break;
			case 3:
				centerX=0.5f;
				centerY=0.5f;
				break;
		}
	}
	/**
	 * Id 4 takes the center; ids 0 to 3 reuse the four-corner slots.
	 */
	private void layoutFive(){
		switch(overlayId){
			case 4:
				centerX=0f;
				centerY=0f;
				break;
			default:layoutFour();
		}
	}
	/**
	 * Two columns at ±0.5 with three rows at -0.666, 0 and 0.666.
	 */
	private void layoutSix(){
		switch(overlayId){
			case 0:
				centerX=-0.5f;
				centerY=-0.666f;
				break;
			case 1:
				centerX=-0.5f;
				centerY=0f;
				break;
			case 2:
				centerX=-0.5f;
				centerY=0.666f;
				break;
			case 3:
				centerX=0.5f;
				centerY=-0.666f;
				break;
			case 4:
				centerX=0.5f;
				centerY=0f;
				break;
			case 5:
				centerX=0.5f;
				centerY=0.666f;
				break;
		}
	}
	/**
	 * Id 6 takes the center; ids 0 to 5 reuse the six-slot grid.
	 */
	private void layoutSeven(){
		switch(overlayId){
			case 6:centerX=centerY=0;
				break;
			default: layoutSix();

		}
	}
	/**
	 * Two columns of four rows spaced 0.5 apart, from -0.75 to 0.75.
	 */
	private void layoutEight(){
		switch(overlayId){
			case 0:
				centerX=-0.5f;
				centerY=-0.75f;
				break;
			case 1:
				centerX=-0.5f;
				centerY=-0.25f;
				break;
			case 2:
				centerX=-0.5f;
				centerY=0.25f;
				break;
			case 3:
				centerX=-0.5f;
				centerY=0.75f;
				break;
			case 4:
				centerX=0.5f;
				centerY=-0.75f;
				break;
			case 5:
				centerX=0.5f;
				centerY=-0.25f;
				break;
			case 6:
				centerX=0.5f;
				centerY=0.25f;
				break;
			case 7:
				centerX=0.5f;
				centerY=0.75f;
				break;
		}
	}
    /**
     * A 3×3 grid at -0.666, 0 and 0.666 on each axis, filled column by column.
     */
    private void layoutNine(){
        switch(overlayId){
            case 0:
                centerX=-0.666f;
                centerY=-0.666f;
                break;
            case 1:
                centerX=-0.666f;
                centerY=0f;
                break;
            case 2:
                centerX=-0.666f;
                centerY=0.666f;
                break;
            case 3:
                centerX=0f;
                centerY=-0.666f;
                break;
            case 4:
                centerX=0f;
                centerY=0f;
                break;
            case 5:
                centerX=0f;
                centerY=0.666f;
                break;
            case 6:
                centerX=0.666f;
                centerY=-0.666f;
                break;
            case 7:
                centerX=0.666f;
                centerY=0f;
                break;
            case 8:
                centerX=0.666f;
                centerY=0.666f;
                break;
        }
    }

	/**
	 * Two columns of five rows spaced 0.4 apart, from -0.8 to 0.8.
	 */
	private void layoutTen(){
		switch(overlayId){
			case 0:
				centerX=-0.5f;
				centerY=-0.8f;
				break;
			case 1:
				centerX=-0.5f;
				centerY=-0.4f;
				break;
			case 2:
				centerX=-0.5f;
				centerY=0f;
				break;
			case 3:
				centerX=-0.5f;
				centerY=0.4f;
				break;
			case 4:
				centerX=-0.5f;
				centerY=0.8f;
				break;

			case 5:
				centerX=0.5f;
				centerY=-0.8f;
				break;
			case 6:
				centerX=0.5f;
				centerY=-0.4f;
				break;
			case 7:
				centerX=0.5f;
				centerY=0f;
				break;
			case 8:
				centerX=0.5f;
				centerY=0.4f;
				break;
			case 9:
				centerX=0.5f;
				centerY=0.8f;
				break;
		}
	}
}
