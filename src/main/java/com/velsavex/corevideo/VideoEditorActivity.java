/*
 * Editor screen that previews a clip through a template renderer and switches between template,
 * filter and music panels. The current panel lives in curFrag, and updateFragment() redraws the
 * tab highlight before the base class shows the panel. Template and effect choices reach the
 * VideoTemplateRenderer first when its surface is ready, through onSurfaceCreatedEnds(), and later
 * through the update methods. goVideoGenerator() packs the same choices into the intent for the
 * next screen.
 */
package com.velsavex.corevideo;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.template.TemplateOperation;
import com.velsavex.corevideo.base.EditorBaseActivity;
import com.velsavex.corevideo.filter.FilterFragment;
import com.velsavex.corevideo.filter.TemplateFragment;
import com.velsavex.corevideo.grid.VideoTemplateRenderer;

public class VideoEditorActivity extends EditorBaseActivity {

    /**
     * Kept as a plain Fragment and cast to TemplateFragment wherever its selected template is
     * read.
     */
    private Fragment templateFragment;

    protected void initUI() {
        setContentView(R.layout.activity_media_viv);
        super.initUI();
        templateFragment = new TemplateFragment();
        filterFragment = new FilterFragment();

        // The editor opens on the template panel, and updateFragment() shows it and highlights its
        // tab.
        curFrag = templateFragment;

        updateFragment();
    }

    @Override
    public void onBtnClick(View v) {
        // Clicks that come less than 300 ms after the last accepted click are dropped; for
        // example, a tap at 1000 ms followed by one at 1200 ms ignores the second, since
        // lastClickTime only moves on accepted clicks.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime < 300) {
            return;
        }
        lastClickTime = curTime;
        if (v.getId() == R.id.btn_editor_pip) {
            if (curFrag != templateFragment) {
                curFrag = templateFragment;
                updateFragment();
            }
        } else if (v.getId() == R.id.btn_editor_music) {
            if (curFrag != musicFrag) {
                Bundle bundle = musicFrag.getArguments();
                // The music panel needs an arguments bundle to carry the clip length, so one is
                // created when none exists; any exception from setArguments is only logged.
                if (bundle == null) {
                    bundle = new Bundle();
                    try {
                        musicFrag.setArguments(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // the clip's length in milliseconds
                bundle.putFloat("BUNDLE_VIDEO_LENGTH", videoLength);
                curFrag = musicFrag;
                updateFragment();
            }
        } else {
            super.onBtnClick(v);
        }
    }

    @Override
    public void updateFragment() {
        // The pip tab's background is cleared first and drawn again only while the template panel
        // is current, so switching away removes the highlight.
        findViewById(R.id.btn_editor_pip).setBackgroundDrawable(null);
        if (curFrag == templateFragment) {
            findViewById(R.id.btn_editor_pip).setBackgroundResource(R.drawable.editor_bottom_border);
        }
        super.updateFragment();
    }

    /**
     * update foreground effect
     */
    public void updateFgOperation(ImageSource operation) {
        ((VideoTemplateRenderer) mSurfaceView).setFgOperation(operation);
    }

    /**
     * update background effect
     */
    public void updateBgOperation(ImageSource operation) {
        ((VideoTemplateRenderer) mSurfaceView).setBgOperation(operation);
    }

    @Override
    protected void createSurfaceView() {
        // The casts to VideoTemplateRenderer in the update methods and in onSurfaceCreatedEnds
        // depend on this renderer type.
        mSurfaceView = new VideoTemplateRenderer(this, this);
    }

    /**
     * update template
     */
    public void updateTemplate(ImageSource template) {
        ((VideoTemplateRenderer) mSurfaceView).setTemplate(template);
    }

    /**
     * Pushes the current template and both effects into the renderer; the fg and bg indices from
     * FilterFragment must be valid positions in effects, or get() throws.
     */
    public void onSurfaceCreatedEnds() {
        updateTemplate(((TemplateFragment) templateFragment).getSelectedTemplate());

        int fgIndex = ((FilterFragment) filterFragment).getFgIndex();
        ((VideoTemplateRenderer) mSurfaceView).setFgOperation(effects.get(fgIndex));

        int bgIndex = ((FilterFragment) filterFragment).getBgIndex();
        ((VideoTemplateRenderer) mSurfaceView).setBgOperation(effects.get(bgIndex));

    }

    @Override
	protected void goVideoGenerator(Intent pIntent) {
        // Classes for codes 101 and 102: the first is started, the second is passed as
        // "INTENT_SERVICE_CLASS". The selected template must be a TemplateOperation, or the cast throws.
        Class<?> videoEditor = getActivityClass(101);
        Class<?> videoService = getActivityClass(102);
        Intent intent = new Intent(this, videoEditor);
        intent.putExtra("INTENT_SERVICE_CLASS", videoService);
        intent.putExtra("INTENT_VIV_INDEX", ((TemplateOperation) ((TemplateFragment) templateFragment).getSelectedTemplate()).getTemplateIndex()); // template index
        // These are the same fg and bg indices that drive the preview, so the generator gets what
        // the user saw.
        intent.putExtra("INTENT_VIV_FG_EFFECT_INDEX", ((FilterFragment) filterFragment).getFgIndex());
        intent.putExtra("INTENT_VIV_BG_EFFECT_INDEX", ((FilterFragment) filterFragment).getBgIndex());
        super.goVideoGenerator(intent);
    }

}
