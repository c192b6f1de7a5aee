/*
 * Drives a square video editor that adds a background audio track and hands the finished edit to a
 * generator screen. onCreate fixes the output path and builds the UI. onStart and onStop create
 * and release one MediaPlayer for the chosen track, and play, pause, reset and stop keep that
 * player and the play and replay icons in step. A track is picked through a content chooser, and
 * onActivityResult passes it to onMusicAdd. goVideoGenerator packs audio, items, size and output
 * path into the caller's Intent and launches it for a result, and that result can close this
 * screen too.
 */
package com.velsavex.corevideo.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.view.ResponseDialogBuilder;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.fragment.MusicFragment;
import com.velsavex.corevideo.imaging.StorageFolders;

import java.io.File;

public class BaseVideoActivity extends BaseVideoUIActivity {
    protected static final String TAG = "BaseVideoActivity";
    protected static final int MODE_MULTI_PHOTO_SELECTOR = 201;
    protected static final int MODE_MULTI_VIDEO_SELECTOR = 202;
    private static final int REQ_AUDIO_SELECT = 101;

    protected static final int VIDEO_GENERATOR = 101;
    private static final int REQ_VIDEO_GENERATE = 102;
    protected static final int VIDEO_SERVICE = 102;


    /**
     * Where the next video is written: taken from INTENT_OUT_PATH, or, if that is empty, a new
     * .mp4 name in the video folder. Each launch of the generator moves it to a fresh name in the
     * same folder.
     */
    protected String outputPath;

    protected String audioPath;                   //the orig audio path, if null, means no audio
    /**
     * Offset into the track, in milliseconds as MediaPlayer.seekTo takes it, where playback and
     * the exported audio begin. It is kept across onStop, so a recreated player seeks back to it.
     */
    protected int audioStartTime;

    /**
     * Non-null only while audioPath is set, the activity is started and prepare succeeded, so
     * every use checks it for null first.
     */
    private MediaPlayer audioMediaPlayer;

    /**
     * Blocks a second launch from goVideoGenerator. It is cleared in each onStart, so returning
     * from the generator allows another run.
     */
    private boolean isGenerated;
    protected MusicFragment musicFrag;

    /**
     * Read from INTENT_FROM_OTHER_APP and passed on unchanged to the generator.
     */
    private boolean fromOtherApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate()");

        Intent intent = getIntent();
        outputPath = intent.getExtras().getString("INTENT_OUT_PATH");
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = new File(StorageFolders.getInstance().getVideoFolder(), BitmapLoader.createFileName() + ".mp4").getAbsolutePath();
        }

        fromOtherApp = intent.getBooleanExtra("INTENT_FROM_OTHER_APP", false);

        musicFrag = new MusicFragment();
        initUI();
    }

    @Override
    public void updateFragment() {
        // The current fragment is swapped into editor_fl, and all three tab buttons lose their
        // highlight before one is set again: the music tab here, or the text or sticker list tab
        // in the superclass.
        getFragmentManager().beginTransaction().replace(R.id.editor_fl, curFrag).commit();
        findViewById(R.id.btn_editor_sticker).setBackgroundDrawable(null);
        findViewById(R.id.btn_editor_music).setBackgroundDrawable(null);
        findViewById(R.id.btn_editor_text).setBackgroundDrawable(null);

        if (curFrag == musicFrag) {
            findViewById(R.id.btn_editor_music).setBackgroundResource(R.drawable.editor_bottom_border);
        } else {
            super.updateFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds any editor opened on either fragment manager, since the text editor
        // uses the framework manager and the sticker editor the support one. Only when both stacks
        // are empty does it ask before leaving unsaved work.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message response) {
                    // The handler treats arg1 as the pressed dialog button. Only the positive (OK)
                    // button finishes; cancel does nothing.
                    int actionId = response.arg1;
                    switch (actionId) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finish();
                            break;
                    }
                }
            };
            Message message = Message.obtain(handler);
            ResponseDialogBuilder alertDialog = new ResponseDialogBuilder(this, R.string.title_warning,
                    R.string.str_quit_without_saving, android.R.string.cancel, android.R.string.ok, message);
            alertDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart()");

        // onStop released the player, so it is rebuilt here for the current track and start
        // offset.
        isGenerated = false;
        createAudioMediaPlayer();
    }

    @Override
    protected void onStop() {
        Logger.log(TAG, "onStop()");
        // Releasing rather than pausing frees the MediaPlayer while the screen is hidden.
        stop();
        super.onStop();
    }

    protected void play() {
        if (audioMediaPlayer != null && !audioMediaPlayer.isPlaying()) {
            audioMediaPlayer.start();
        }
        // Both icons stay hidden while playing and are shown again by pause.
        playIv.setVisibility(View.GONE);
        replayIv.setVisibility(View.GONE);
    }

    protected void replay() {
        reset();
        play();
    }

    @Override
    protected void pause() {
        if (audioMediaPlayer != null && audioMediaPlayer.isPlaying()) {
            audioMediaPlayer.pause();
        }
        playIv.setVisibility(View.VISIBLE);
        replayIv.setVisibility(View.VISIBLE);
    }

    protected void stop() {
        // After this, play has no audio until onStart or onMusicAdd builds a new player.
        releaseAudioMediaPlayer();
        playIv.setVisibility(View.VISIBLE);
    }

    protected void reset() {
        if (audioMediaPlayer != null) {
            if (audioMediaPlayer.isPlaying()) {
                audioMediaPlayer.pause();
            }
            // Rewinds to the chosen range start, not 0, so replay begins where the exported audio
            // will begin. The replay icon is left as it was.
            audioMediaPlayer.seekTo(audioStartTime);
        }
        playIv.setVisibility(View.VISIBLE);
    }

    public void goAudioSelector() {
        Intent intent_upload = new Intent();
        intent_upload.setType("audio/*");
        intent_upload.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent_upload, REQ_AUDIO_SELECT);
    }

    protected void onMusicAdd(String audioPath) {
        this.audioPath = audioPath;
        // a new track starts at 0, as its range bar does
        this.audioStartTime = 0;
        // The old player still points at the previous file, so it is released first.
        // createAudioMediaPlayer then reads the new audioPath and offset 0.
        releaseAudioMediaPlayer();
        createAudioMediaPlayer();
        // Null here means setDataSource or prepare failed, so the fragment gets no duration.
        if (audioMediaPlayer != null) {
            musicFrag.setMusicDuration(audioMediaPlayer.getDuration());
        }
    }

    public void onMusicRemove() {
        releaseAudioMediaPlayer();
        // With audioPath null, onStart no longer recreates a player, and the generator receives a
        // null INTENT_AUDIO_PATH.
        audioPath = null;
    }

    public void onMusicRangeChange(int audioStartTime) {
        // Pausing first stops sound playing from the old position while the range changes.
        pause();
        this.audioStartTime = audioStartTime;
        if (audioMediaPlayer != null) {
            audioMediaPlayer.seekTo(audioStartTime);
        }
    }

    private void createAudioMediaPlayer() {
        // Errors from setDataSource or prepare are printed and the player is released.
        if (audioPath != null && audioMediaPlayer == null) {
            try {
                audioMediaPlayer = new MediaPlayer();
                audioMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                audioMediaPlayer.setDataSource(audioPath);
                audioMediaPlayer.prepare();
                // The seek keeps a rebuilt player at the chosen range start; for example, after a
                // range change to 15 s it seeks to 15000.
                audioMediaPlayer.seekTo(audioStartTime);
            } catch (Exception e) {
                e.printStackTrace();
                releaseAudioMediaPlayer();
            }
        }
    }

    private void releaseAudioMediaPlayer() {
        if (audioMediaPlayer != null) {
            audioMediaPlayer.release();
            audioMediaPlayer = null;
        }
    }

    @Override
    public void onBtnClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.play_iv) {
            play();
        } else if (viewId == R.id.preview_tv || viewId == R.id.preview_iv || viewId == R.id.pause_iv) {
            pause();
        } else if (viewId == R.id.replay_iv) {
            replay();
        } else if (viewId == R.id.action_done) {
            // Example: a text confirmed at time t followed by a done tap at t+900 ms is dropped,
            // while a tap at t+1600 ms goes through.
            long now = System.currentTimeMillis();
            // ignore a done tap that follows a fragment confirmation too closely
            if (now - lastFragConfirmTime < 1500) {
                return;
            }
            goVideoGenerator(null);
        } else if (viewId == R.id.action_cancel) {
            finish();
        } else {
            super.onBtnClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TAG, "onActivityResult() requestCode:" + requestCode + " resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_AUDIO_SELECT) {
                // The chooser result is turned into a file path, which setDataSource in
                // createAudioMediaPlayer is given.
                String path = com.velsavex.corephoto.share.FileUtils.getPathFromIntent(this, data);
                Logger.log(TAG, "audio path:" + path);
                onMusicAdd(path);
            } else if (requestCode == REQ_VIDEO_GENERATE) {
                Logger.log(TAG, "onActivityResult generated doneTask");

                // The generator can ask for the whole edit flow to close. The flag is passed on to
                // this activity's caller before finishing.
                if (data != null && data.getBooleanExtra("INTENT_DONE_TO_FINISH", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_DONE_TO_FINISH", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }


    protected void goVideoGenerator(Intent intent) {
        if (!isGenerated) {
            isGenerated = true;

            // Keys read by the generator: the audio offset and path (the path is null when there
            // is no music), then the items scaled to video size, the output size and the
            // destination.
            intent.putExtra("INTENT_AUDIO_START", audioStartTime);
            intent.putExtra("INTENT_AUDIO_PATH", audioPath);

            populateItems(intent);

            intent.putExtra("INTENT_VIDEO_WIDTH", videoWidth);
            intent.putExtra("INTENT_VIDEO_HEIGHT", videoHeight);

            intent.putExtra("INTENT_OUT_PATH", outputPath);
            intent.putExtra("INTENT_FROM_OTHER_APP", fromOtherApp);

            // The path just sent belongs to that run, so a new name in the same folder keeps a
            // later run from writing over it.
            outputPath = new File(new File(outputPath).getParentFile(), BitmapLoader.createFileName() + ".mp4").getAbsolutePath();

            NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyManager != null) {
                notifyManager.cancel(123);
            }

            startActivityForResult(intent, REQ_VIDEO_GENERATE);
        }
    }

    protected Class<?> getActivityClass(int mode) {
        return null;
    }
}
