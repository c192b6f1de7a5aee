/*
 * Chooses the editor background from three kinds of source: one of 24 blur sources, a pattern
 * image from a folder under thumbs/patterns, or a plain opaque color. The blur sources are built
 * in initialize. Pattern folder names and each folder's source list are read from the app assets
 * lazily: the names when the submenu first opens or randomize first needs them, and each folder's
 * list on demand, cached by index. Every choice, whether from the menu grid, the color picker or
 * randomize, ends in applyCurrent, which hands curOp and color to the base editor helper.
 */
package com.velsavex.corephoto.editor.part;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;

import com.velsavex.corephoto.base.BaseEditorActivity;
import com.velsavex.corephoto.editor.base.BaseEditorHelper2;
import com.velsavex.corephoto.editor.base.SubEditorHelper;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.gl.operation.menu.EditorMenu;
import com.velsavex.corephoto.gl.operation.menu.EditorMenuItem;
import com.velsavex.corephoto.editor.operation.source.blur.BlurImageSource;
import com.velsavex.corephoto.editor.operation.source.pattern.PatternImageSource;
import com.velsavex.corephoto.editor4.EditorGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Pattern editor, supports: plain color, blur bg, or pattern
 */
public class PatternEditorHelper extends SubEditorHelper {

    /**
     * Maps a pattern index to the asset subfolder read by getPatternOps, so an index must stay
     * below 14, the array's length.
     */
    private static final String[] patternKeys = new String[]{"a", "b", "c", "d", "e", "f", "g",
            "h", "i", "j", "k", "l", "m", "n"};
    /**
     * Pattern sources keyed by folder index and filled by getPatternOps; it stays null until
     * loadPatternNames runs, which is why showSubMenu checks it.
     */
    private ArrayMap<Integer, List<ImageSource>> patternCache;
    private String[] patternNames;
    protected List<ImageSource> ops;
    protected ImageSource curOp;
    /**
     * randomize and onColorChanged clear curOp whenever they set this color, so a color choice
     * reaches applyCurrent with a null source.
     */
    protected int color;

    public PatternEditorHelper(BaseEditorActivity activity, BaseEditorHelper2 baseEditorHelper, EditorGLSurfaceView mSurfaceView) {
        super(activity, baseEditorHelper, mSurfaceView);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Starts on a random one of the 24 blur sources, so there is a current background before
        // any menu opens or any asset is listed.
        ops = createBlurOps();
        curOp = randomOperation(ops);
    }

    @Override
    public void showSubMenu() {
        if (patternCache == null)
            loadPatternNames();
        super.showSubMenu();
    }

    public void applyCurrent() {
        editorHelper.applyBackground(curOp, color);
    }

    /**
     * Picks a random blur background, pattern or plain color.
     */
    public void randomize() {
        // Gives 0, 1 or 2 with equal chance: blur, pattern or plain color.
        int type = (int) (Math.random() * 3);
        if (type == 0) {
            curOp = randomOperation(ops);
            applyCurrent();
        } else if (type == 1) {
            if (patternNames == null)
                loadPatternNames();
            // The index falls in 1..length-1 and is never 0, the op type that onMenuClick sends to
            // the color picker; with 14 folders, Math.random()*13 gives 0..12, and the +1 makes it
            // 1..13.
            int randomListIndex = (int) (Math.random() * (patternNames.length - 1));
            randomListIndex++;
            curOp = randomOperation(getPatternOps(randomListIndex));
        } else {
            Random rnd = new Random();
            curOp = null;
            // Alpha is fixed at 0xff so the color is opaque, and each channel is 0..255.
            color = Color.argb(0xff, rnd.nextInt(256), rnd.nextInt(256),
                    rnd.nextInt(256));
        }
        applyCurrent();
    }

    @Override
    public void onMenuClick(int position) {
        dismissMenu();
        // Positions past opList are ignored; ensureOpList puts the blur item at position 0 and the
        // folder items after it.
        if (position < opList.size()) {
            final EditorMenu menu = (EditorMenu) opList.get(position);
            switch (menu.getOpType()) {
                // Each branch dismisses the menu with an animation and opens the next view only in
                // onAnimationEnd, so the grid or picker appears after the old menu has closed.
                case 501:
                    AnimatorListenerAdapter aniAdapter2 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showOperationGrid2(501, ops);
                        }
                    };
                    dismissWithAnimation(aniAdapter2);
                    break;
                // Op type 0 opens the color picker seeded with the current color; ensureOpList
                // also gives op type 0 to the first folder item, so that item leads here.
                case 0:
                    AnimatorListenerAdapter aniAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showColorPicker(0, color);
                        }
                    };
                    dismissWithAnimation(aniAdapter);
                    break;
                // The remaining op types are folder indices; that folder's pattern list is loaded
                // or taken from the cache before the grid shows it.
                default:
                    AnimatorListenerAdapter aniAdapter3 = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showOperationGrid2(menu.getOpType(), getPatternOps(menu.getOpType()));
                        }
                    };
                    dismissWithAnimation(aniAdapter3);
                    break;
            }
        }
    }

    @Override
    public void onOperationClick(int position) {
        if (position >= 0 && position <= getOps().size()) {
            curOp = (ImageSource) getOps().get(position);
            applyCurrent();
            setCurOpIndex(position);
            updateSelection(false);
        }
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        curOp = null;
        applyCurrent();
    }

    @Override
    protected void ensureOpList() {
        // The list is built once, and only after patternNames is known; loadPatternNames calls
        // this again after listing the assets.
        if (opList == null && patternNames != null) {
            opList = new ArrayList<>();
            final String THUMB_PATH = "thumbs/patterns/menu";
            // Op type 501 routes this entry to the blur grid in onMenuClick.
            EditorMenuItem blurMenu = new EditorMenuItem(null, "thumbs/menus/menu_bg_texture.png", 501);
            opList.add(blurMenu);
            int index = 0;
            // Folder k gets op type k but sits at list position k+1, behind the blur item.
            for (String folder : patternNames)
                opList.add(new EditorMenuItem(null, THUMB_PATH + "/" + folder, index++));
        }
    }


    private List<ImageSource> createBlurOps() {
        List<ImageSource> blurBgs = new ArrayList<ImageSource>();
        // Blur source ids run from 1 to 24.
        for (int i = 1; i <= 24; i++) {
            blurBgs.add(new BlurImageSource(i));
        }
        return blurBgs;
    }

    private void loadPatternNames() {
        try {
            final String THUMB_PATH = "thumbs/patterns/menu";
            patternNames = activity.getAssets().list(THUMB_PATH);
            // Sized to the folder count so that each folder's list can be cached once.
            patternCache = new ArrayMap<Integer, List<ImageSource>>(patternNames.length);
            ensureOpList();
        } catch (Exception ex) {
            // On failure the error is only printed, and patternNames and patternCache may stay
            // null.
            ex.printStackTrace();
        }
    }

    private List<ImageSource> getPatternOps(int index) {
        // Lists thumbs/patterns/<key> on first use and caches the sources; if listing fails,
        // nothing is cached and the method returns null.
        if (patternCache.get(index) == null) {
            final String THUMB_PATH = "thumbs/patterns/";
            try {
                String[] patterns = activity.getAssets().list(THUMB_PATH + patternKeys[index]);
                List<ImageSource> patternOps = new ArrayList<ImageSource>();
                for (String pattern : patterns) {
                    patternOps.add(new PatternImageSource(THUMB_PATH + patternKeys[index] + "/" + pattern));
                }
                patternCache.put(index, patternOps);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return patternCache.get(index);
    }

}
