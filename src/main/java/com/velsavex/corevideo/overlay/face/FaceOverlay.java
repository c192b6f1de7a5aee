/*
 * Draws an image tied to a detected face. A subclass writes an anchor in detector coordinates into
 * centerX3 and centerY3, sets the width, then calls applyProjection. applyProjection maps the
 * anchor and the face roll through a Projection into display terms and draws. Each draw first
 * derives the height from the width and the original aspect ratio.
 */
package com.velsavex.corevideo.overlay.face;

import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
import com.velsavex.corephoto.gl.util.ShaderSnippets;
import com.velsavex.corephoto.overlay.gl.ShaderOverlay;

import java.util.List;

public class FaceOverlay extends ShaderOverlay {
    /**
     * With flipH and flipV at 0 or 1, mix picks the plain or the mirrored coordinate. The rotation
     * keeps coordinates unchanged at angle 0, where coordX reduces to xx.
     */
    public static String shaderSource = "" +
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float flipH;\n" +
            " uniform float flipV;\n" +
            " uniform float angle;\n" +
            ShaderSnippets.COMMON_HEADER +
            ShaderSnippets.COMMON_FUNCTIONS +
            ShaderSnippets.TRANSFORM_FUNCTIONS +
            "void main() { \n" +
            " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
            " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
            " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
            " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
            " gl_FragColor= texture2D(inputImageTexture, vec2(coordX, coordY)); \n" +
            "}\n";

    /**
     * applyProjection overwrites these with display coordinates in place, so they must be set
     * again before each call.
     */
    protected float centerY3;

    protected float centerX3;

    public FaceOverlay(String imagePath) {
        super(imagePath, 1, 0, 1);
    }

    public void loadImage(String imagePath) {
        setImagePath(imagePath);
        loadImage(500, 500);
    }

    public void applyProjection(Face face, Projection projection) {
        setAngle(projection.mapAngle(face.getEulerZ()));

        centerX3 = projection.mapX(centerX3);
        centerY3 = projection.mapY(centerY3);

        setCenterX(centerX3);
        setCenterY(centerY3);

        draw();
    }

    @Override
    public void draw() {
        updateLayout();
        super.draw();
    }

    @Override
    protected void updateLayout() {
        // This keeps the original aspect, so a 400x200 original at width 100 gets height 50.
        setImageHeight(getImageWidth() * getImageOrgHeight() / getImageOrgWidth());

        widthRatio = getImageWidth() / getDisplayWidth();
        heightRatio = getImageHeight() / getDisplayHeight();
    }

    protected PointF findLandmark(Face face, int landmarkType) {
        List<Landmark> landmarks = face.getLandmarks();
        // Returns the first landmark of the given type, or null if the face has none.
        for (Landmark landmark : landmarks) {
            if (landmark.getType() == landmarkType) {
                return landmark.getPosition();
            }
        }
        return null;
    }

    @Override
    protected String getFragmentShader() {
        return shaderSource;
    }

    public interface Projection {
        float mapX(float axis);

        float mapY(float axis);

        float mapSize(float size);

        float mapAngle(float angle);
    }
}
