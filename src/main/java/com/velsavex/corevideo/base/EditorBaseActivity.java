/*
 * Plays one video inside an editor screen and keeps the progress bar and timed items in step with
 * it. initUI finds the path, builds the effect list and lets the base set up. It then has the
 * subclass make the GL view and gives that view the video's size. The view joins the layout once
 * the preview size is fixed. The MediaPlayer exists only between the view's surface-ready and
 * surface-destroyed callbacks. onSurfaceReady runs on the GL thread while progressUpdater and the
 * playback controls also touch the player, so every use of it holds playerLock.
 */
package com.velsavex.corevideo.base;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.operation.ImageSource;
import com.velsavex.corephoto.overlay.gl.BaseOverlay;
import com.velsavex.corephoto.share.HelperUtils;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.glview.OverlayGLView;
import com.velsavex.corevideo.grid.listener.OverlayListener;
import com.velsavex.corevideo.model.VideoInfo;

import java.util.List;

/**
 * Editor of one video shown through a GL view: the subclass builds the view in
 * createSurfaceView, the video is decoded into the view's SurfaceTexture by a MediaPlayer, and
 * an effect tab (filterFragment) sits beside the base tabs. The video comes as INTENT_VIDEO_PATH,
 * or as the first of INTENT_PATHS from a picker.
 */
public class EditorBaseActivity extends BaseVideoActivity implements OverlayListener {
    protected static final String TAG = "EditorBaseActivity";

    protected Fragment filterFragment;
    protected OverlayGLView mSurfaceView;
    /**
     * HelperUtils.createEffects(true, false), the list the effect grid shows, so grid positions
     * index it.
     */
    protected List<ImageSource> effects;

    protected String videoPath;
    /**
     * The video's length in milliseconds, read with its size.
     */
    protected float videoLength;
    /**
     * Null until onSurfaceReady prepares a player, and null again after releaseVideoPlayer; it is
     * read or changed only while holding playerLock.
     */
    private MediaPlayer videoPlayer;
    private final Object playerLock = new Object();
    /**
     * Built along with the activity on the UI thread, so progressUpdater runs there and may touch
     * the progress bar and items.
     */
    private Handler progressHandler = new Handler();

    @Override
    protected void initUI() {
        // Prefers a direct path and falls back to the first picked one; with neither, videoPath
        // stays null.
        videoPath = getIntent().getStringExtra("INTENT_VIDEO_PATH");
        if (videoPath == null) {
            String[] paths = getIntent().getStringArrayExtra("INTENT_PATHS");
            if (paths != null && paths.length > 0) {
                videoPath = paths[0];
            }
        }
        Logger.log(TAG, "videoPath:" + videoPath);
        effects = HelperUtils.createEffects(true, false);

        super.initUI();

        // The view is made after the base set-up and must be assigned here, since the next line
        // uses it at once; an override that leaves mSurfaceView null makes that line throw.
        createSurfaceView();
        mSurfaceView.setVideoInfo(readVideoInfo(videoPath));
    }

    /**
     * Hook: the subclass assigns its GL view to mSurfaceView.
     */
    protected void createSurfaceView() {
        mSurfaceView = new OverlayGLView(this, this);
    }

    /**
     * Reads width, height and duration in that order, and the first missing or unparsable value
     * ends the reading, so later ones keep their defaults. For example, a width of 1920 with no
     * height gives VideoInfo(1920, 0), and videoLength keeps its old value. The retriever is
     * released whether or not reading failed.
     */
    private VideoInfo readVideoInfo(String path) {
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoLength = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new VideoInfo(width, height);
    }

    @Override
    protected void onPreviewSizeFixed() {
        super.onPreviewSizeFixed();
        // Index 0 puts the video below the play buttons and the items.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoRl.addView(mSurfaceView, 0, lp);
    }

    @Override
    public void onBtnClick(View v) {
        // Choosing the effect tab while it is already shown does nothing; every other button is
        // left to the base screen.
        if (v.getId() == R.id.btn_editor_effect) {
            if (curFrag != filterFragment) {
                curFrag = filterFragment;
                updateFragment();
            }
        } else {
            super.onBtnClick(v);
        }
    }

    @Override
    public void updateFragment() {
        // The highlight is cleared first and set again only for the effect tab, so moving to a
        // base tab removes it before super.updateFragment() runs.
        findViewById(R.id.btn_editor_effect).setBackgroundDrawable(null);
        if (curFrag == filterFragment) {
            findViewById(R.id.btn_editor_effect).setBackgroundResource(R.drawable.editor_bottom_border);
        }
        super.updateFragment();
    }

    /**
     * The export service reads the video from INTENT_VIDEO_PATH.
     */
    @Override
    protected void goVideoGenerator(Intent intent) {
        intent.putExtra("INTENT_VIDEO_PATH", videoPath);
        super.goVideoGenerator(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSurfaceView.onPause();
    }

    @Override
    protected void play() {
        // Starts the player and the poll only when a player exists and is stopped, so a second
        // call while playing does not post progressUpdater again; super.play() runs even when no
        // player exists yet.
        synchronized (playerLock) {
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.start();
                progressHandler.post(progressUpdater);
            }
        }
        super.play();
    }

    @Override
    protected void pause() {
        synchronized (playerLock) {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }
        }
        // The poll stops whether or not a player exists.
        progressHandler.removeCallbacks(progressUpdater);
        super.pause();
    }

    @Override
    protected void reset() {
        // The poll is removed first so a pending tick cannot move the bar after it is set back to
        // 0; the player is rewound whether it was playing or paused, then the bar and items show
        // the start.
        progressHandler.removeCallbacks(progressUpdater);
        synchronized (playerLock) {
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
                videoPlayer.seekTo(0);
            }
        }
        playPb.setProgress(0);
        showOrHideItems(0);
        super.reset();
    }

    /**
     * Every 100 ms while playing: progress bar in percent, items shown for the played fraction.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            synchronized (playerLock) {
                // Turns the millisecond position into a fraction of the duration: 2500 of 10000 ms
                // gives 0.25, a bar at 25 and items for a quarter. A zero duration is skipped so
                // nothing is divided by it.
                if (videoPlayer != null && videoPlayer.getDuration() > 0) {
                    float progress = videoPlayer.getCurrentPosition() / (float) videoPlayer.getDuration();
                    playPb.setProgress((int) (progress * 100));
                    showOrHideItems(progress);
                }
            }
            // Reposts itself even with no player, so it keeps running until pause or reset removes
            // it; on completion, reset does that.
            progressHandler.postDelayed(this, 100);
        }
    };

    //OverlayListener

    /**
     * On the GL thread: the video is decoded into the view's texture, ready at its first frame.
     */
    @Override
    public void onSurfaceReady(SurfaceTexture surfaceTexture) {
        // Any earlier player is released first, so a surface that comes back does not leave two
        // players decoding.
        releaseVideoPlayer();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(videoPath);
            Surface surface = new Surface(surfaceTexture);
            player.setSurface(surface);
            surface.release();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Handed to the UI thread because reset and the replay icon touch views; reset
                    // rewinds to 0 and stops the poll.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            replayIv.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            player.prepare();
            player.seekTo(0);
            // The player is published only after prepare succeeds, so play() never sees an
            // unprepared one; on any failure it is released and videoPlayer stays null, leaving
            // play with nothing to start.
            synchronized (playerLock) {
                videoPlayer = player;
            }
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        // The player's output surface is gone, so the player is freed; the next onSurfaceReady
        // makes a new one.
        releaseVideoPlayer();
    }

    /**
     * Calling it with no player does nothing; the field is cleared under the lock so the poll and
     * the controls see null at once.
     */
    private void releaseVideoPlayer() {
        synchronized (playerLock) {
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
        }
    }

    @Override
    public void requestUpdate() {
        // Asks the GL view to draw a new frame.
        mSurfaceView.requestRender();
    }

    /**
     * Nothing is done per decoded frame in this class.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    //EditorListener

    @Override
    public void onSurfaceCreated() {
    }

    /**
     * The editor and overlay callbacks from here to the end do nothing in this class; a subclass
     * may override them.
     */
    @Override
    public void onImageReady(Bitmap bitmap) {
    }

    @Override
    public void showBusyLayer() {
    }

    @Override
    public void hideBusyLayer() {
    }

    @Override
    public void onRecordChange(int size) {
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onSurfaceCreatedStarts() {
    }

    @Override
    public void onSurfaceCreatedEnds() {
    }

    @Override
    public void onOverlaySelect(BaseOverlay overlay) {
    }

    @Override
    public void onOverlayRemoved(BaseOverlay overlay) {
    }

    @Override
    public void onOverlayMove(BaseOverlay overlay) {
    }
}
