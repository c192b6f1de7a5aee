package com.velsavex.corephoto.overlay.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import com.velsavex.corephoto.gl.util.GlUtils;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

/** 
 * Draws a stencil mask: white where the stencil alpha matches the threshold, discarded elsewhere.
 *
 */
public class StencilFilter extends ShaderOverlay {

	private float threshold;
	private Bitmap stencilBitmap;

	public StencilFilter() {
		// The empty path loads nothing; the texture comes only from stencilBitmap in loadImage.
		super("",0);		
	}	
	
	@Override
	protected void bindTextures(){
		
		// Bind the texture to this unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		
		// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit textureUnit
		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
		// The shader uniform named iValue carries threshold.
		int iValue = GLES20.glGetUniformLocation(programId, "iValue");
		GLES20.glUniform1f(iValue, threshold);
		
	}

	public void setStencilBitmap(Bitmap bitmap){
		this.stencilBitmap = bitmap;
	}
	public void setThreshold(float iValue){
		this.threshold = iValue;
	}
	
	@Override
	public void setDisplaySize(float width, float height){
		setDisplayWidth(width);
		setDisplayHeight(height);
		setImageWidth(width);
		setImageHeight(height);
		
	}
	
	@Override
	public void loadImage(int outWidth, int outHeight){

		// Without a bitmap, textureId is left unchanged.
		if(stencilBitmap != null){
			textureId =  GlUtils.loadTexture2(stencilBitmap);
		}
	}
	
	@Override
	protected String getFragmentShader(){
		
		

		String fss = "precision mediump float;\n" +
				" varying vec2 textureCoordinate;\n" +
				" uniform sampler2D inputImageTexture;\n" +
				" uniform float iValue;\n" +
				
				"void main() { \n" +
				" float stencilAlpha =  texture2D(inputImageTexture,textureCoordinate).a;\n"+
				" if(abs(iValue-stencilAlpha)<0.00195){gl_FragColor= vec4(1.0);}else{discard;} \n"+
				"}\n";
		
		return fss;
	}

	

}
