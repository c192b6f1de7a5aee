/*
 * Builds the fixed option lists that the camera and editor screens choose from, each returned as a
 * fresh list of ImageSource objects: templates, aspect-ratio thumbnails, self-timer settings,
 * shapes, pattern thumbnails found in assets, frames counted in assets, and shader effects. The
 * asset-based builders catch read errors and return whatever they collected, possibly an empty
 * list. A separate helper resizes a GL surface view inside its container so that it keeps a
 * requested width-to-height ratio. No method changes shared state, so they can be called in any
 * order.
 */
package com.velsavex.corephoto.share;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BaseEditorAndCameraActivity;
import com.velsavex.corephoto.editor4.BaseGLSV;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.editor.operation.source.pattern.PatternImageSource;
import com.velsavex.corephoto.graphics.operation.effect.Effect0;
import com.velsavex.corephoto.graphics.operation.effect.Effect1;
import com.velsavex.corephoto.graphics.operation.effect.Effect2;
import com.velsavex.corephoto.graphics.operation.effect.Effect3;
import com.velsavex.corephoto.graphics.operation.effect.Effect4;
import com.velsavex.corephoto.graphics.operation.effect.Effect5;
import com.velsavex.corephoto.graphics.operation.effect.Effect6;
import com.velsavex.corephoto.graphics.operation.effect.Effect7;
import com.velsavex.corephoto.graphics.operation.effect.Effect8;
import com.velsavex.corephoto.graphics.operation.effect.Effect9;
import com.velsavex.corephoto.graphics.operation.effect.Effect10;
import com.velsavex.corephoto.graphics.operation.effect.Effect11;
import com.velsavex.corephoto.graphics.operation.effect.Effect12;
import com.velsavex.corephoto.graphics.operation.effect.Effect13;
import com.velsavex.corephoto.graphics.operation.effect.Effect14;
import com.velsavex.corephoto.graphics.operation.effect.Effect15;
import com.velsavex.corephoto.graphics.operation.effect.Effect16;
import com.velsavex.corephoto.graphics.operation.effect.Effect17;
import com.velsavex.corephoto.graphics.operation.effect.Effect18;
import com.velsavex.corephoto.graphics.operation.effect.Effect19;
import com.velsavex.corephoto.graphics.operation.effect.Effect20;
import com.velsavex.corephoto.graphics.operation.effect.Effect21;
import com.velsavex.corephoto.graphics.operation.effect.Effect22;
import com.velsavex.corephoto.graphics.operation.effect.Effect23;
import com.velsavex.corephoto.graphics.operation.effect.Effect24;
import com.velsavex.corephoto.graphics.operation.effect.Effect25;
import com.velsavex.corephoto.graphics.operation.effect.Effect26;
import com.velsavex.corephoto.graphics.operation.effect.Effect27;
import com.velsavex.corephoto.graphics.operation.effect.Effect28;
import com.velsavex.corephoto.graphics.operation.effect.Effect29;
import com.velsavex.corephoto.graphics.operation.effect.Effect30;
import com.velsavex.corephoto.graphics.operation.effect.Effect31;
import com.velsavex.corephoto.graphics.operation.effect.Effect32;
import com.velsavex.corephoto.graphics.operation.effect.Effect33;
import com.velsavex.corephoto.graphics.operation.effect.Effect34;
import com.velsavex.corephoto.graphics.operation.effect.Effect35;
import com.velsavex.corephoto.graphics.operation.effect.NumberedEffect;
import com.velsavex.corephoto.graphics.operation.effect.ShaderUniformOperation;
import com.velsavex.corephoto.graphics.operation.frame.FrameOperation;
import com.velsavex.corephoto.operation.thumb.ThumbResolutionOperation;
import com.velsavex.corephoto.operation.shape.PatternShapeOperation;
import com.velsavex.corephoto.gl.operation.template.TemplateOperation;
import com.velsavex.corephoto.graphics.operation.timer.TimerOperation;
import com.velsavex.corephoto.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HelperUtils {

    /**
     * Pattern subfolder names under the thumbnail asset path; createPatterns reads only indices 1
     * to 5, that is "b" through "f".
     */
    private static final String FOLDER_NAMES[] = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n"};

    /**
     * Template ids are added group by group in a fixed order, and that is the order callers see.
     * Each group is a consecutive run of ids, but the run from 301 to 312 leaves out 308. The runs
     * give 16 + 16 + 11 + 15 + 7 + 13 = 78 templates.
     */
    public static List<ImageSource> createTemplates() {
        List<ImageSource> templates = new ArrayList<>();
        int i = 601;
        while (i <= 616) {
            templates.add(new TemplateOperation(i++));
        }
        i = 101;
        while (i <= 116) {
            templates.add(new TemplateOperation(i++));
        }
        i = 301;
        while (i <= 312) {
            if (i != 308) {
                templates.add(new TemplateOperation(i));
            }
            i++;
        }
        i = 201;
        while (i <= 215) {
            templates.add(new TemplateOperation(i++));
        }
        i = 401;
        while (i <= 407) {
            templates.add(new TemplateOperation(i++));
        }
        i = 501;
        while (i <= 513) {
            templates.add(new TemplateOperation(i++));
        }
        return templates;
    }

    public static List<ImageSource> createResolutions(){
        List<ImageSource> resolutions = new ArrayList<>();
        // Each thumbnail asset name is paired with its width-to-height ratio, and the digits of
        // the name mirror that ratio, for example "43.jpg" with 4/3 and "34.jpg" with 3/4.
        // Landscape ratios come first, then portrait.
        resolutions.add(new ThumbResolutionOperation("11.jpg", 1f));
        resolutions.add(new ThumbResolutionOperation("43.jpg", 4f / 3f));
        resolutions.add(new ThumbResolutionOperation("32.jpg", 3f / 2f));
        resolutions.add(new ThumbResolutionOperation("53.jpg", 5f / 3f));
        resolutions.add(new ThumbResolutionOperation("21.jpg", 2));
        resolutions.add(new ThumbResolutionOperation("34.jpg", 3f / 4f));
        resolutions.add(new ThumbResolutionOperation("23.jpg", 2f / 3f));
        resolutions.add(new ThumbResolutionOperation("35.jpg", 3f / 5f));
        resolutions.add(new ThumbResolutionOperation("12.jpg", 1f / 2f));
        return resolutions;
    }

    public static List<ImageSource> createTimers(Resources aResources) {
        List<ImageSource> timers = new ArrayList<>();
        // Pairs each drawable with a delay value in a fixed order: 0 for the off setting, then 3,
        // 6 and 10.
        timers.add(new TimerOperation(R.drawable.self_timer_off_d, 0, aResources));
        timers.add(new TimerOperation(R.drawable.self_timer_on3_d, 3, aResources));
        timers.add(new TimerOperation(R.drawable.self_timer_on6_d, 6, aResources));
        timers.add(new TimerOperation(R.drawable.self_timer_on10_d, 10, aResources));
        return timers;
    }

    /**
     * Produces n shape entries numbered 1 to n that share the same prefix, text resource and
     * camera flag; an n of zero or less yields an empty list.
     */
    public static List<ImageSource> createShapes(String pre, int n, int textResId, boolean isCameraShape) {
        List<ImageSource> ops = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            ops.add(new PatternShapeOperation(pre, i, textResId, isCameraShape));
        }
        return ops;
    }

    public static List<ImageSource> createPatterns(Context ctx) {
        List<ImageSource> ops = new ArrayList<>();
        int i;
        String THUMB_PATH = "thumbs/patterns/";
        try {
            i = 1;
            // Lists each of five asset folders and wraps every file found there as a pattern
            // source whose path is the folder path plus the file name.
            while (i <= 5) {
                String[] list = ctx.getAssets().list(THUMB_PATH + FOLDER_NAMES[i]);
                int length = list.length;
                for (int j = 0; j < length; j++) {
                    ops.add(new PatternImageSource(THUMB_PATH + FOLDER_NAMES[i] + "/" + list[j]));
                }
                // The limit is checked only after a whole folder has been added, so the list can
                // go past 60. For example, folders of 40 and 30 files give 70 entries, and the
                // scan stops before the third folder.
                if (ops.size() > 60) {
                    break;
                }
                i++;
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable folder, ends the scan and keeps the entries
            // gathered before it.
            e.printStackTrace();
        }
        return ops;
    }

    public static List<ImageSource> createFrames(AssetManager aAssetManager) {
        int nFrames = 0;
        try {
            // Only the number of entries in textures/frames is used. If listing fails, the count
            // stays 0 and the method returns an empty list.
            nFrames = aAssetManager.list("textures/frames").length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ImageSource> ops = new ArrayList<>();
        for (int i = 0; i < nFrames; i++) {
            // Frames are named by their position as a string, from "0" up to the count minus one,
            // not by the asset file names.
            ops.add(new FrameOperation("" + i));
        }
        return ops;
    }

    /**
     * Builds the shader effect list in display order. isLowPerform drops heavy effects, and
     * isPreview is passed to the effects afterwards. Every element must be a
     * ShaderUniformOperation, or the casts below throw ClassCastException.
     */
    public static List<ImageSource> createEffects(boolean isPreview, boolean isLowPerform) {
        List<ImageSource> ops = new ArrayList<>();
        ops.add(new Effect0());
        ops.add(new Effect1());
        ops.add(new Effect2());
        ops.add(new Effect3());
        ops.add(new Effect4());
        ops.add(new Effect5());
        ops.add(new Effect6());
        ops.add(new Effect7());
        ops.add(new Effect8());
        ops.add(new Effect9());
        ops.add(new Effect10());
        ops.add(new Effect11());
        ops.add(new Effect12());
        ops.add(new Effect13());
        ops.add(new Effect14());
        ops.add(new Effect15());
        ops.add(new Effect16());
        ops.add(new Effect17());

        ops.add(new Effect18());

        ops.add(new Effect19());
        ops.add(new Effect20());

        ops.add(new Effect21());
        ops.add(new Effect22());
        ops.add(new Effect23());

        ops.add(new Effect24());
        ops.add(new Effect25());

        ops.add(new Effect26());
        ops.add(new Effect27());
        ops.add(new Effect28());

        ops.add(new Effect29());
        ops.add(new Effect30());
        ops.add(new Effect31());
        ops.add(new Effect32());
        ops.add(new Effect33());
        ops.add(new Effect34());

        ops.add(new Effect35());

        // every effect except the first gets its list position as index
        for (int j = 1; j < ops.size(); j++) {
            ((ShaderUniformOperation) ops.get(j)).setIndex(j);
        }


        // Filtering runs after indexing, so a kept effect keeps its original position as its
        // index. If the effect at position 5 is heavy and removed, the next one still has index 6
        // even though it now sits at position 5.
        if (isLowPerform) {
            Iterator<ImageSource> iter = ops.iterator();
            while (iter.hasNext()) {
                if (((ShaderUniformOperation) iter.next()).isHeavy()) {
                    iter.remove();
                }
            }
        }

        // The 30 numbered effects, 100 to 129, are appended after filtering, so they are never
        // removed and never get an index from the loop above.
        for (int i = 100; i < 130; i++) {
            ops.add(new NumberedEffect(i));
        }

        // Starts at 1 like the index loop, so whichever effect sits at position 0 does not receive
        // the preview flag; the numbered effects do receive it.
        for (int j = 1; j < ops.size(); j++) {
            ((ShaderUniformOperation) ops.get(j)).setPreview(isPreview);
        }
        return ops;
    }

    /**
     *
     * @param ratioWOverH  w/h
     */
    public static void fitSurfaceToRatio( BaseEditorAndCameraActivity activity, BaseGLSV surfaceView, float ratioWOverH) {
        // The container with id preview_rl bounds the surface; if the activity has no such view,
        // the method does nothing.
        ViewGroup rl = (ViewGroup) activity.findViewById(R.id.preview_rl);
        if (rl != null) {
            float maxWidth = rl.getWidth();
            float maxHeight = rl.getHeight();
            float nW;
            float nH;

            // A ratio of 0 means no constraint, so the surface fills the whole container.
            if (ratioWOverH == 0) {
                nW = maxWidth;
                nH = maxHeight;
            } else {
                // Compares the container's ratio with the requested one to decide which side
                // limits the size. For a 1000 x 1500 container (ratio 0.667) and a requested 0.5,
                // height limits, giving 750 wide and 1500 high. For a requested 0.75, width
                // limits, giving 1000 wide and 1333.3 high.
                float ratio = maxWidth / maxHeight;
                if (ratio > ratioWOverH) { // nH=maxHeight,nW=nH*ratioHW
                    nH = maxHeight;
                    nW = nH * ratioWOverH;
                } else { // nW=maxWidth,nH=nW/ratioWH
                    nW = maxWidth;
                    nH = nW / ratioWOverH;
                }
            }
            // Assumes the surface view's layout params are RelativeLayout params; if they are not,
            // the cast throws.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            // Compares the current int size with the float target. The params are replaced and a
            // layout pass is requested only when the two differ.
            if (layoutParams.height != nH || layoutParams.width != nW) {
                // Casting truncates, so 1333.3 becomes 1333.
                layoutParams.height = (int) nH;
                layoutParams.width = (int) nW;
                surfaceView.setLayoutParams(layoutParams);
                Logger.debug("HelperUtils", "nW:" + nW + " nH:" + nH);
                rl.requestLayout();
            }
        }
    }
}
