package com.velsavex.corephoto.gl.operation.template;

import android.graphics.Bitmap;

import com.velsavex.corephoto.operation.ImageSource;

/**
 * A video template by its id. The hundreds of the id are its number of areas: the stencil mask
 * (texture path 1) marks area n by blue value n, and the overlay (texture path 0) is drawn over
 * them. Templates with the same number of areas share their art.
 */
public class TemplateOperation implements ImageSource {

    private int id;

    public TemplateOperation(int id) {
        this.id = id;
    }

    public int getTemplateIndex() {
        return id;
    }

    public int getStencilCount() {
        return id / 100;
    }

    @Override
    public String[] getTexturePaths() {
        return new String[]{"textures/templates/" + getStencilCount() + ".png", "textures/templates/" + getStencilCount() + "_mask.png"};
    }

    @Override
    public String getThumbPath() {
        return "textures/templates/" + getStencilCount() + ".png";
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
