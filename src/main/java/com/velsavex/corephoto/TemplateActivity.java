package com.velsavex.corephoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velsavex.corephoto.collage.layout.CurveLayout;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.LayoutFactory;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;
import com.velsavex.corephoto.view.adapter.PagedFragmentAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged grids of collage layouts: the grid layouts (type 1) and the shape layouts (type 2), one
 * pager each. A picked layout opens the collage editor of the same code with as many empty photo
 * slots as the layout has parts, and the layout's index among those of that part count.
 */
public class TemplateActivity extends AppCompatActivity {

    private static final String TAG = "TemplateActivity";
    protected static final int MODE_COLLAGE_D = 1;
    protected static final int MODE_COLLAGE_S = 2;
    private static final int MAX_PHOTOS = 15;
    private List<ImageSource> layouts2D;
    private List<ImageSource> layouts3D;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        BitmapLoader.initialize(this);
        layouts2D = new ArrayList<ImageSource>();
        layouts3D = new ArrayList<ImageSource>();
        for (int i = 1; i <= MAX_PHOTOS; i++) {
            layouts2D.addAll(LayoutFactory.getLayouts(i));
            layouts3D.addAll(LayoutFactory.getCurves(i));
        }
        Logger.log(TAG, "2D layouts:" + layouts2D.size() + " 3D layouts:" + layouts3D.size());
        ((ViewPager) findViewById(R.id.template_2d_vp)).setAdapter(new PagedFragmentAdapter(
                getSupportFragmentManager(), layouts2D.size(), MODE_COLLAGE_D, getCountPerPage()));
        ((ViewPager) findViewById(R.id.template_3d_vp)).setAdapter(new PagedFragmentAdapter(
                getSupportFragmentManager(), layouts3D.size(), MODE_COLLAGE_S, getCountPerPage()));
        initAdv();
    }

    protected void initAdv() {
    }

    /**
     * The two buttons show one pager and hide the other.
     */
    public void onBtnClick(View v) {
        boolean show3D = v.getId() == R.id.btn_template_3d;
        findViewById(R.id.template_2d_vp).setVisibility(show3D ? View.GONE : View.VISIBLE);
        findViewById(R.id.template_3d_vp).setVisibility(show3D ? View.VISIBLE : View.GONE);
    }

    public List<ImageSource> get2DLayouts() {
        return layouts2D;
    }

    public List<ImageSource> get3DLayouts() {
        return layouts3D;
    }

    public int getCountPerPage() {
        return 9;
    }

    /**
     * The editor takes the layout list of its photo count (LayoutFactory), so the index sent is
     * the layout's place among the layouts with its part count.
     */
    public void goCollageEditor(ImageSource layout) {
        boolean isCurve = layout instanceof CurveLayout;
        List<ImageSource> layouts = isCurve ? layouts3D : layouts2D;
        int count = getPartCount(layout);
        int index = 0;
        for (ImageSource l : layouts) {
            if (l == layout) {
                break;
            }
            if (getPartCount(l) == count) {
                index++;
            }
        }
        Intent intent = new Intent(this, getActivityClass(isCurve ? MODE_COLLAGE_S : MODE_COLLAGE_D));
        intent.putExtra("INTENT_OUT_PATH",
                new File(BitmapLoader.getInstance().getOutputDir(),
                        BitmapLoader.createFileName() + ".jpg").getAbsolutePath());
        // empty slots, filled from the editor's add button
        intent.putExtra("INTENT_PATHS", new String[count]);
        intent.putExtra("INTENT_TEMPLATE_INDEX", index);
        startActivity(intent);
    }

    private static int getPartCount(ImageSource layout) {
        return layout instanceof CurveLayout ? ((CurveLayout) layout).getCount() : ((ToneCurve) layout).getPartCount();
    }

    /**
     * Hook for subclasses; this version returns null for every mode.
     */
    protected Class<?> getActivityClass(int mode) {
        return null;
    }
}
