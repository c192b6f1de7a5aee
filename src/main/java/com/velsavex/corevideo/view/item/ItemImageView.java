package com.velsavex.corevideo.view.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class ItemImageView extends ItemView {

    private ImageView imageView;

    public ItemImageView(Context context, int[] containerLocation, int bitmapWidth, int bitmapHeight) {
        super(context, containerLocation, bitmapWidth, bitmapHeight);
    }

    @Override
    public View getMainView() {
        // The ItemView constructor calls this before this class's constructor body runs, so the
        // view is created on first call. The field must keep no initializer, or it would reset to
        // null after the super constructor.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return imageView;
    }

    /**
     * Valid after construction, because the super constructor has already created imageView via
     * getMainView.
     */
    public void setImageBitmap(Bitmap bmp) {
        imageView.setImageBitmap(bmp);
    }
}
