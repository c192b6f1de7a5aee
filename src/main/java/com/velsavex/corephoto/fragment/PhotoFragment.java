/*
 * Displays one photo file in a zoomable ImageViewTouch. onCreate builds RGB_565 decode options
 * with the requested sample size and decodes a placeholder bitmap. onCreateView passes the file,
 * view, placeholder and options to ImageLoader. reloadImage repeats that load, and onDestroyView
 * passes the view's background drawable to DrawableRecycler.
 */
package com.velsavex.corephoto.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.share.DrawableRecycler;
import com.velsavex.corephoto.share.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;

public class PhotoFragment extends ListFragment {

    protected ImageViewTouch imageView;

    private BitmapFactory.Options decodeOptions;
    private Bitmap defaultBitmap;
    protected File imageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getArguments().getString("BUNDLE_PATH");
        int inSampleSize = getArguments().getInt("BUNDLE_IN_SAMPLE_SIZE");

        // Without a path nothing is prepared and the view stays empty, because every later load
        // checks imageFile first.
        if(path != null) {
            imageFile = new File(path);

            decodeOptions = new BitmapFactory.Options();
            // RGB_565 uses half the memory per pixel of ARGB_8888.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inSampleSize = inSampleSize;
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_empty_photo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        imageView = (ImageViewTouch) view.findViewById(R.id.photo_iv);
        if(imageFile != null) {
            // Fit-to-screen display shows the whole image before any zoom.
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            ImageLoader.loadFilePath(getActivity().getApplication(), imageFile.getAbsolutePath(),
                    imageView, defaultBitmap, decodeOptions);
        }

        return view;
    }

    /**
     * Must run after onCreateView, since imageView is only assigned there; the old background is
     * recycled before the image is loaded again.
     */
    public void reloadImage() {
        if(imageFile != null) {
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            DrawableRecycler.recycle(imageView.getBackground());
            ImageLoader.loadFilePath(getActivity().getApplication(), imageFile.getAbsolutePath(),
                    imageView, defaultBitmap, decodeOptions);
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("PhotoFragment", "onDestroyView()");

        if(imageView != null) {
            // The background is handed to DrawableRecycler before super tears down the view
            // hierarchy.
            DrawableRecycler.recycle(imageView.getBackground());
        }

        super.onDestroyView();
    }
}
