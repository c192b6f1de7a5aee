/*
 * Shows one page of the cover carousel. It reads the image resource, page index, app name, screen
 * size and sample size from its arguments. Page 0 is drawn from a saved cover file when one
 * exists, and other pages are drawn from the resource with the app name as a caption. A tap on the
 * image asks the parent CoverFragment to show its controls.
 */
package com.velsavex.corephoto.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ScreenUtils;
import com.velsavex.corephoto.share.BitmapLoader;

import java.io.File;

public class CoverPageFragment extends Fragment {

    private int resourceId;
    private int index;
    private String appName;
    private int screenWidth;
    private int screenHeight;
    private int inSampleSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resourceId = getArguments().getInt("BUNDLE_RESOURCE_ID");
        appName = getArguments().getString("BUNDLE_APP_NAME");
        index = getArguments().getInt("BUNDLE_INDEX");
        screenWidth = getArguments().getInt("BUNDLE_SCREEN_W");
        screenHeight = getArguments().getInt("BUNDLE_SCREEN_H");
        inSampleSize = getArguments().getInt("BUNDLE_IN_SAMPLE_SIZE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home_cover, container, false);
        ImageView iv = (ImageView) view.findViewById(R.id.cover_page_iv);

        Bitmap bitmap;
        if(index == 0) {
            File file = new File(getActivity().getFilesDir(), ".cover.jpg");
            // The saved cover is decoded for the full screen width but only half the screen
            // height; without the file, page 0 falls back to the bundled resource.
            if(file.exists())
                bitmap = BitmapLoader.decodeSampledFile(file.getAbsolutePath(), screenWidth, screenHeight/2);
            else
                bitmap = createBitmap(inSampleSize);
        } else {
            bitmap = createBitmap(inSampleSize);
            TextView tv = (TextView) view.findViewById(R.id.cover_page_tv);
            tv.setText(appName);
        }

        iv.setImageBitmap(bitmap);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent must be a CoverFragment, because any other parent fails the cast.
                CoverFragment fragment = (CoverFragment)getParentFragment();
                fragment.showControls();
            }
        });
        return view;
    }

    private Bitmap createBitmap(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side and keeps a quarter of the pixels.
        options.inSampleSize = inSampleSize;
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888 and has no alpha, so full colour
        // is used only when ScreenUtils reports a large-memory device.
        if(getActivity() != null && ScreenUtils.isLargeMem(getActivity()))
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        else
            options.inPreferredConfig = Bitmap.Config.RGB_565; //save memory

        return BitmapFactory.decodeResource(getResources(),
                resourceId, options);
    }
}
