package com.velsavex.corephoto.overlay.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

/**
 * Fills a viewport slot at "cover" scale. Panning is clamped so the image never exposes the slot's
 * edges.
 */
public class PanZoomFilter extends ZoomTransitionFilter {
	private float overflowX;
	private float overflowY;

	private int backgroundColor=Color.GRAY;

	private float viewWidth;
	private float viewHeight;

	private boolean positionInitialized;
	private int index;

	public PanZoomFilter(Context context, String imagePath, int textureUnitId) {
		super(context, imagePath, textureUnitId, 1);
		rotateEnabled=false;
	}

	public void fitToViewport(RectF viewport){

		viewWidth = viewport.width();
		viewHeight = viewport.height();
        // Viewport edges are shifted so coordinates are relative to the display centre, matching
        // centerX and centerY.
        float safeL = viewport.left - getDisplayWidth()/2f;
        float safeT = viewport.top - getDisplayHeight()/2f;
        float w = getImageWidth(); // original image width
        float h = getImageHeight(); // original image height

		if(!positionInitialized){

			centerX = safeL+viewWidth/2f;
			centerY = safeT+viewHeight/2f;
	        originX = centerX;
	        originY= centerY;
	        float sx = viewWidth/w;
	        float sy = viewHeight/h;
	        // Taking the larger ratio covers the slot. Example: a 300x200 slot with a 600x600
	        // image gives s=0.5, drawn 300x300, so overflowY=50.
	        float s = sx>sy?sx:sy;
	        scaleX = scaleY = s; 
	        positionInitialized=true;
		}else{
	        // Refits keep the pan offset proportional to scale. Example: 20 px off-centre at scale
	        // 2 gives 10; at the new scale 3 it becomes 30 px.
	        float cxRatio = (centerX-originX)/scaleX;
	        float cyRatio = (centerY-originY)/scaleY;
			originX = safeL+viewWidth/2f;
			originY = safeT+viewHeight/2f;

			// scale that makes the original image cover the whole viewport
	        float sx = viewWidth/w;
	        float sy = viewHeight/h;
	        float s = sx>sy?sx:sy;
	        scaleX = scaleY = s;
	        
	        
	        centerX = originX + scaleX*cxRatio;
	        centerY = originY + scaleY*cyRatio;
	        
		}
		// compute the overflow for ajusting the center;
        float cOverflowX = (scaleX*w -viewWidth)/2f;
        float cOverflowY = (scaleY*h -viewHeight)/2f;

        // The image width may be scaled outside its slot. The excess width or height in each dimension is overflowX or overflowY
        overflowX = cOverflowX;
        overflowY = cOverflowY;
        // The cover scale becomes the minimum zoom that applyPosition enforces.
        originScale = scaleX;
        animState=0;
        applyTransform();
	}


	@Override
	protected boolean applyPosition(float centerX, float centerY, float scaleX, float scaleY,
			float angle, int numOfTouchPoints) {
		float origScale= originScale;

		// Zooming below cover scale is snapped back, which keeps the overflow non-negative.
		if(scaleX<=origScale){
			scaleX = scaleY = origScale;
		}
		float cOverflowX = (scaleX*getImageWidth()-viewWidth)/2f;
		float cOverflowY = (scaleY*getImageHeight()-viewHeight)/2f;

		// overflow is the scaled size outside the collage slot.
		overflowX = cOverflowX;
		overflowY = cOverflowY;
		float safeCenterX = centerX; // try the desired center
		float safeCenterY = centerY;// try the desired centerY
		// keep the center within the overflow so the image always covers the viewport
		if(centerX<originX-overflowX){
			safeCenterX = originX-overflowX;
		}else if(centerX>originX+overflowX){
			safeCenterX = originX+overflowX;
		}
		
		if(centerY<originY-overflowY){
			safeCenterY = originY-overflowY;
		}else if(centerY>originY+overflowY){
			safeCenterY = originY+overflowY;
		}

		

		return super.applyPosition(safeCenterX, safeCenterY, scaleX, scaleY, angle, numOfTouchPoints);
	}



	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setPositionInitialized(boolean isPosCalculated){
		this.positionInitialized = isPosCalculated;
	}

}
