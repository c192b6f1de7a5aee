/*
 * Edits a collage of video and photo parts arranged in a grid drawn by VideoGridView, with
 * separate fragments for layout, part, background and music controls. initUI reads the incoming
 * paths, or else a part count and template index, but the grid view is only created later in
 * onPreviewSizeFixed, once the preview size is known; everything that touches mSurfaceView depends
 * on that step having run. Picker activities are started with the request codes below, and
 * onActivityResult writes the chosen paths into the grid, then rebuilds the play buttons over the
 * video parts and the duration title. goVideoGenerator requires every part to be filled and at
 * least one part to be a video, then passes the parts and background settings on.
 */
package com.velsavex.corevideo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velsavex.corephoto.listener.EditorListener;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.tonecurve.editor.shape.preset.ToneCurve;
import com.velsavex.corephoto.editor.operation.source.blur.BlurImageSource;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.view.ResponseDialogBuilder;
import com.velsavex.corevideo.base.BaseVideoActivity;
import com.velsavex.corevideo.base.editor.fragment.BackgroundFragment;
import com.velsavex.corevideo.base.editor.fragment.LayoutFragment;
import com.velsavex.corevideo.base.editor.fragment.MusicFragment;
import com.velsavex.corevideo.base.editor.fragment.PartFragment;
import com.velsavex.corevideo.grid.VideoGridView;
import com.velsavex.corevideo.overlay.VideoOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoCollageEditorActivity extends BaseVideoActivity implements EditorListener {
    /**
     * Request codes for the picker activities; onActivityResult switches on these four values.
     */
    public static final int REQUEST_FOR_VIDEO = 1001;
    public static final int REQUEST_FOR_PHOTO = 1002;
    public static final int REQUEST_FOR_VIDEOS = 1003;
    public static final int REQUEST_FOR_BG_PHOTO = 1004;
    /**
     * One path per part. Slots stay null when the editor is opened with only a part count.
     */
    private String[] paths;
    private int templateIndex;

    /**
     * Maps an overlay index to its play button, so that positioning and click handling can pair a
     * button with its grid part.
     */
    private ArrayMap<Integer, View> playButtons;

    private int numOfPhotos;

    private VideoGridView mSurfaceView;  //use opengl to render video
    private LayoutFragment layoutFrag;
    private PartFragment partFrag;
    private BackgroundFragment bgFrag;
    /**
     * Background image source. Null means a plain colour background, which goVideoGenerator sends
     * as type 2.
     */
    private BlurImageSource curBgOp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicFrag = new MusicFragment();
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.editor_video_collage);

        String[] inPaths = getIntent().getStringArrayExtra("INTENT_PATHS");
        if(inPaths!=null && inPaths.length>0) {
            // A single path is duplicated into two parts: ["a.mp4"] becomes ["a.mp4", "a.mp4"]
            // with numOfPhotos 2. Either path branch resets the template to index 0.
            if(inPaths.length==1) {
                numOfPhotos=2;
                paths = new String[numOfPhotos];
                paths[0] = inPaths[0];
                paths[1] = inPaths[0];
            }else{
                numOfPhotos=inPaths.length;
                paths=inPaths;
            }
            templateIndex = 0;
        }else {
            // With no paths, the part count defaults to 2, and the array holds only nulls until
            // the user fills each slot.
            numOfPhotos = getIntent().getIntExtra("INTENT_NUM_OF_PARTS", 2);
            templateIndex = getIntent().getIntExtra("INTENT_TEMPLATE_INDEX", 0);
            paths = new String[numOfPhotos];
        }

        layoutFrag = new LayoutFragment();
        partFrag = new PartFragment();
        bgFrag = new BackgroundFragment();
        // The layout fragment is shown first; it reads numOfPhotos and templateIndex, so those
        // must be set above.
        goLayoutFrag();


        playButtons = new ArrayMap<>();

        super.initUI();

        //change the position out of the screen
        playIv.setX(-10000);
    }

    @Override
    protected void initToolBar(){
        super.initToolBar();

        // Reveals the add action, which onBtnClick uses to pick videos for every empty part.
        toolbarView.findViewById(R.id.action_add).setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPreviewSizeFixed() {
        super.onPreviewSizeFixed();

        // Built here and not in initUI because placement uses previewWidth and previewHeight. The
        // view is added at child index 0, so play buttons added to videoRl later are drawn above
        // it.
        mSurfaceView = new VideoGridView(this, this);
        mSurfaceView.setLayout(layoutFrag.getSelectedLayout());
        mSurfaceView.addBaseImages(paths);
        updateTitle();
        showPlayIcons();


        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoRl.addView(mSurfaceView, 0, lp);
    }

    @Override
    public void onBtnClick(View v){
        int btnId = v.getId();
        // Every button click first drops the overlay selection and redraws the grid.
        mSurfaceView.clearSelection();
        mSurfaceView.requestRender();

        if(btnId == R.id.btn_editor_music){
            if (curFrag != musicFrag) {
                Bundle b =  musicFrag.getArguments();
                if(b==null){
                    b = new Bundle();
                    try {
                        musicFrag.setArguments(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The music fragment always receives a fixed length of 100, whatever the parts'
                // actual durations.
                b.putFloat("BUNDLE_VIDEO_LENGTH", 100);
                curFrag = musicFrag;
                updateFragment();
            }
        }else if(btnId == R.id.btn_editor_layout){
            if (curFrag != layoutFrag) {
                goLayoutFrag();
            }
        }else if(btnId == R.id.btn_editor_adjust){
            if (curFrag != bgFrag) {
                curFrag = bgFrag;
                updateFragment();
            }
        }else if(btnId == R.id.action_add){
            // The number of empty parts caps how many videos the picker may return.
            int emptyCount = mSurfaceView.getNumOfEmpty();
            if(emptyCount > 0){
                pickMultipleVideo(emptyCount);
            }else{
                BitmapLoader.showToast(this, getString(R.string.str_all_parts_filled));
            }
        }else{
            super.onBtnClick(v);
        }
    }


    private void goLayoutFrag(){
        // The arguments bundle is created only once. Later calls write the current count and index
        // into that same bundle.
        Bundle b = layoutFrag.getArguments();

        if(b==null){
            b = new Bundle();
            try {
                layoutFrag.setArguments(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        b.putInt("BUNDLE_NUM_OF_PHOTOS", numOfPhotos);
        b.putInt("BUNDLE_INDEX", templateIndex);
        curFrag = layoutFrag;
        updateFragment();
    }


    @Override
    public void updateFragment(){
        super.updateFragment();
        // Both highlights are cleared, then the tab for the current fragment is marked. The part
        // fragment shares the layout tab, and the music fragment marks neither.
        findViewById(R.id.btn_editor_layout).setBackgroundDrawable(null);
        findViewById(R.id.btn_editor_adjust).setBackgroundDrawable(null);

        if(curFrag == layoutFrag || curFrag == partFrag){
            findViewById(R.id.btn_editor_layout).setBackgroundResource(R.drawable.editor_bottom_border);
        }else if(curFrag == bgFrag){
            findViewById(R.id.btn_editor_adjust).setBackgroundResource(R.drawable.editor_bottom_border);
        }
    }


    private void showPlayIcons() {
        // All previously added buttons are removed from videoRl before new ones are created.
        // Because map keys are overlay indices, put replaces the entry for any index that is
        // rebuilt.
        List<BaseOverlay> overlays = mSurfaceView.getOverlays();

        for (Map.Entry<Integer, View> pair : playButtons.entrySet()) {
            videoRl.removeView(pair.getValue());
        }

        // Each overlay is cast to VideoOverlay, and only the parts that report isVideo get a
        // button.
        for(int i=0; i<overlays.size();i++) {
            VideoOverlay partOverlay = (VideoOverlay) overlays.get(i);
            if(partOverlay.isVideo()) {
                ImageButton playBtn = new ImageButton(VideoCollageEditorActivity.this);
                playBtn.setOnClickListener((onPlayButtonClick));
                playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_circle));
                videoRl.addView(playBtn);
                playButtons.put(i, playBtn);
            }
        }
        movePlayIcons();
    }

    private void movePlayIcons() {
        ToneCurve layout = mSurfaceView.getGrid();
        List<BaseOverlay> overlays = mSurfaceView.getOverlays();

        for (int i=0; i<overlays.size();i++) {
            VideoOverlay partOverlay = (VideoOverlay) overlays.get(i);
            View playBtn = playButtons.get(i);
            if(partOverlay.isVideo() && playBtn!=null) {

                // The part rect is scaled by the preview size. For example, with left 0.5 and
                // previewWidth 720, x is 360; with top 0.2, bottom 0.3 and previewHeight 1000, y
                // is (1 - 0.2 - 0.3) * 1000 = 500.
                final RectF rect = layout.getPartRect(i);
                final int x = (int) (rect.left * previewWidth);
                final int y = (int) ((1 - rect.top - rect.bottom) * previewHeight);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playBtn.getLayoutParams();
                lp.leftMargin = x;
                lp.topMargin = y;
                playBtn.setLayoutParams(lp);
            }
        }
    }

    private View.OnClickListener onPlayButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the button's overlay index by comparing identity. If no entry matches, index
            // stays 0 and the first part plays.
            int index = 0;
            for (Map.Entry<Integer, View> pair : playButtons.entrySet()) {
                if(pair.getValue() == v){
                    index = pair.getKey();
                    break;
                }
            }
            VideoOverlay partOverlay = (VideoOverlay) mSurfaceView.getOverlays().get(index);
            playVideo(partOverlay.getVideoPath());

        }
    };

    private void playVideo(String videoPath){
        // The dialog is shown before its window attributes are set. If the layout has no play_vv
        // view, nothing plays.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_play_video);
        dialog.show();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(lp);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        VideoView playVv = (VideoView) dialog.findViewById(R.id.play_vv);
        if(playVv!=null) {
            playVv.setVideoURI(Uri.parse(videoPath));
            playVv.start();
        }
    }

    private void updateTitle(){
        // update time counter
        int maxDuration = 0;
        for(BaseOverlay overlay : mSurfaceView.getOverlays()) {
            VideoOverlay partOverlay = (VideoOverlay) overlay;
            if(partOverlay.getVideoDuration() > maxDuration){
                maxDuration = partOverlay.getVideoDuration();
            }
        }
        // The longest part sets the title. For example, 12345 ms gives ss 12 and ssf 3, so the
        // title reads "12.3 s".
        int ss = maxDuration / 1000;
        int ssf = (maxDuration % 1000) / 100;
        actionTv.setText(ss +"."+ssf+" s");
    }

    @Override
    protected void goVideoGenerator(Intent pIntent) {
        // Generation is refused while any part is empty, and again below when countVideos()
        // counts no video.
        int numOfEmpty = mSurfaceView.getNumOfEmpty();
        // Any empty part blocks generation with a warning dialog, and nothing is sent.
        if(numOfEmpty >0){
            ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this,
                    R.string.title_warning, R.string.str_fill_all_parts, android.R.string.ok);
            alertDialog.show();
        }else {
            if(mSurfaceView.countVideos()==0){ //ask user to add at least one video
                ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this,
                        R.string.title_warning, R.string.str_at_least_one_video, android.R.string.ok);
                alertDialog.show();
                return;
            }
            // The generator activity and the service it uses are looked up by class codes 101 and
            // 102.
            Class<?> videoGeneratorClass = getActivityClass(101);
            Class<?> videoServiceClass = getActivityClass(102);
            Intent intent = new Intent(this, videoGeneratorClass);
            intent.putExtra("INTENT_SERVICE_CLASS", videoServiceClass);

            intent.putParcelableArrayListExtra("INTENT_VIDEO_PARTS", (ArrayList) mSurfaceView.buildVideoParts());
            // Type 1 carries the first texture path of the background image; type 2 means colour
            // only. The colour is sent in both cases.
            int curBgType = 2;
            if(curBgOp!=null) {
                curBgType = 1;
                intent.putExtra("INTENT_VIDEO_BG_PATH", curBgOp.getTexturePaths()[0]);
            }
            intent.putExtra("INTENT_VIDEO_BG_TYPE", curBgType);
            intent.putExtra("INTENT_VIDEO_BG_COLOR", bgFrag.getBgColor());
            super.goVideoGenerator(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] paths;
        switch (requestCode) {
            // The selected part is replaced only when exactly one path comes back. The title and
            // play buttons are refreshed in every RESULT_OK case.
            case REQUEST_FOR_VIDEO:{
                if(resultCode == RESULT_OK) {
                    paths = data.getStringArrayExtra("INTENT_PATHS");
                    if(paths.length==1) {
                        mSurfaceView.replaceSelected(paths[0], true);
                        showPlayIcons();
                    }
                    updateTitle();
                    showPlayIcons();
                }
                break;
            }
            case REQUEST_FOR_PHOTO:{
                if(resultCode == RESULT_OK) {
                    paths = data.getStringArrayExtra("INTENT_PATHS");
                    if (paths!=null && paths.length == 1) {
                        // The second argument is false here for a photo, whereas the video branch
                        // passes true.
                        mSurfaceView.replaceSelected(paths[0], false);
                        showPlayIcons();
                    }
                }
                break;
            }
            case REQUEST_FOR_VIDEOS:{
                if(resultCode == RESULT_OK) {
                    paths = data.getStringArrayExtra("INTENT_PATHS");
                    // Returned paths go into the grid's empty slots. The title is then recomputed
                    // from the new durations.
                    mSurfaceView.fillEmptySlots(paths);
                    showPlayIcons();
                    updateTitle();
                    showPlayIcons();
                }
                break;
            }
            case REQUEST_FOR_BG_PHOTO:{
                if(resultCode == RESULT_OK) {
                    paths = data.getStringArrayExtra("INTENT_PATHS");
                    if (paths!=null && paths.length == 1) {
                        // The new background is only stored here. It reaches the grid when
                        // onSurfaceCreated next runs, and it reaches the generator through
                        // goVideoGenerator.
                        curBgOp = new BlurImageSource(paths[0]);
                    }else{
                        BitmapLoader.showToast(VideoCollageEditorActivity.this, "Error: Uri is empty, Please email us to fix it");
                    }
                }
                break;
            }
            default:{
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    public void pickPhoto() {
        // Photo picker under class code 201; its result arrives as REQUEST_FOR_PHOTO.
        Intent intent = new Intent(this, getActivityClass(201));
        intent.setAction("ACTION_PICK");
        startActivityForResult(intent, REQUEST_FOR_PHOTO);
    }


    public void pickPhotoForBg() {
        Intent intent = new Intent(this, getActivityClass(201));
        intent.setAction("ACTION_PICK");
        startActivityForResult(intent, REQUEST_FOR_BG_PHOTO);
    }

    public void pickVideo() {
        Intent intent = new Intent(this, getActivityClass(202));
        intent.setAction("ACTION_PICK");
        // Minimum and maximum are both 1, so exactly one video replaces the selected part.
        intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", 1);
        intent.putExtra("INTENT_MULTIPLE_PICK_TYPE", 1);
        startActivityForResult(intent, REQUEST_FOR_VIDEO);
    }

    public void pickMultipleVideo(int numOfEmpty) {

        // One empty part uses the single-pick action. For three empty parts, ACTION_MULTIPLE_PICK
        // allows between 1 and 3 videos. A count of zero or less starts nothing.
        if(numOfEmpty >0){
            Intent intent = new Intent(this, getActivityClass(202));
            if(numOfEmpty ==1){
                intent.setAction("ACTION_PICK");
            }else {
                intent.setAction("ACTION_MULTIPLE_PICK");
                intent.putExtra("INTENT_MULTIPLE_PICK_MIN_NUM", 1);
                intent.putExtra("INTENT_MULTIPLE_PICK_MAX_NUM", numOfEmpty);
            }
            intent.putExtra("INTENT_MULTIPLE_PICK_TYPE", 1);
            startActivityForResult(intent, REQUEST_FOR_VIDEOS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mSurfaceView stays null until onPreviewSizeFixed runs, so both lifecycle calls check it
        // first.
        if(mSurfaceView !=null){ mSurfaceView.onPause(); }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mSurfaceView !=null){  mSurfaceView.onResume();  }
    }

    @Override
    protected void pause(){
        super.pause();
        // The replay icon is hidden whenever playback pauses.
        replayIv.setVisibility(View.GONE);
    }

    public void playMusic(){
        super.play();
    }

    public void stopMusic(){
        // Resets playback and hides the play icon rather than pausing.
        reset();
        playIv.setVisibility(View.GONE);
    }


    //EditorListener

    @Override
    public void onImageReady(Bitmap previewBmp) {

    }

    @Override
    public void onSurfaceCreatedStarts() {

    }


    @Override
    public void onSurfaceCreated() {
        // Applies the stored background, either the image or bgFrag's colour, each time the GL
        // surface is created.
        mSurfaceView.setBackground(curBgOp, bgFrag.getBgColor());
    }

    @Override
    public void onSurfaceCreatedEnds() {

    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void onOverlaySelect(BaseOverlay overlay) {
        // Clearing the selection returns to the layout fragment, and selecting a video part opens
        // the part fragment. Other overlay types leave the fragment unchanged.
        if(overlay==null){
            curFrag = layoutFrag;
            updateFragment();
        }else if(overlay instanceof VideoOverlay){
            curFrag = partFrag;
            updateFragment();
        }
    }

    @Override
    public void onOverlayRemoved(BaseOverlay overlay) {

    }

    @Override
    public void onOverlayMove(BaseOverlay overlay) {
        // Only a moved ToneCurve overlay repositions the play buttons.
        if(overlay instanceof ToneCurve){
            movePlayIcons();
        }
    }

    @Override
    public void onRecordChange(int prevLength) {

    }

    @Override
    public void showBusyLayer() {

    }

    @Override
    public void hideBusyLayer() {

    }

    /**
     * The overlays are laid out and positioned against the new layout before rendering. The
     * buttons are moved last so that they follow the new part rects.
     */
    public void updateLayout(ImageSource newLayout) {
        mSurfaceView.setLayout(newLayout);
        mSurfaceView.layoutOverlays();
        mSurfaceView.updateOverlayPositions();
        mSurfaceView.requestRender();

        //update the position of play icons
        movePlayIcons();
    }

    public void updateBorderWidth(float width){
        mSurfaceView.setBorderWidth(width);
        mSurfaceView.requestRender();
    }


    public void updateBgColor(int color) {
        // Picking a colour drops the background image, so the next generation reports background
        // type 2.
        curBgOp = null;
        mSurfaceView.setBackground(null, color);
    }
}
