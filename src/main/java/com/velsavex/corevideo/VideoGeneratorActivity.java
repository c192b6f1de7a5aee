/*
 * Drives a video-generating service and then shows, plays and shares the file it writes. The
 * service class and output path come from the launching intent. Commands go to the service as
 * startService intents (connect, start, cancel, disconnect), most carrying a Messenger. Replies
 * reach onStatusChanged through ActivityHandler, which switches the progress wheel, buttons and
 * menu between generating, done and error states. Once isServiceDone is set, no more commands are
 * sent and the home and share menu items appear; the finished file plays in a VideoView while a
 * timer advances a progress bar.
 */
package com.velsavex.corevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.facebook.appevents.AppEventsLogger;
import com.velsavex.corephoto.base.BusyLayerHost;
import com.velsavex.corephoto.log.Logger;
import com.velsavex.corephoto.share.BitmapLoader;
import com.velsavex.corephoto.share.ExternalAppLauncher;
import com.velsavex.corephoto.share.SocialLinks;
import com.velsavex.corephoto.share.SocialShare;
import com.velsavex.corephoto.view.ResponseDialogBuilder;
import com.velsavex.corevideo.view.MyProgressBar;
import com.velsavex.corevideo.view.ProgressWheel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class VideoGeneratorActivity extends AppCompatActivity implements BusyLayerHost {
	protected static final String TAG = "VideoGenerator";
	private ProgressWheel generatingPb;
	private ImageButton videoPlayIb;
	private ImageView videoThumbIv;
	private Button runBgBtn;

	/**
	 * Set by done, by error, or by a notification intent whose status is not 2. Once true,
	 * callService sends nothing and onPrepareOptionsMenu shows the share items.
	 */
	private boolean isServiceDone;
	/**
	 * Highest percentage shown so far, starting at 0. onTaskProcess ignores values that are not
	 * above it, so the wheel never moves backwards.
	 */
	private int curProgress;
	private String outputPath;
	private Class<?> serviceClass;
	/**
	 * Wraps ActivityHandler and travels in the connect, cancel and disconnect intents so the
	 * service can post status messages back here.
	 */
	private Messenger inMessenger;
	/**
	 * True between onResume and onPause. onTaskDone cancels the notification only while the screen
	 * is showing.
	 */
	private boolean isVisible;
	protected AppEventsLogger logger;

	private View shareMenuLl;
	private View followMenuLl;
	private ShareActionProvider shareActionProvider;
	/**
	 * True from initialize or progress until done or error. While it is true, back and home ask
	 * for confirmation and cancel the task.
	 */
	private boolean isGenerating;

	private VideoView videoPlayVv;
	/**
	 * True from playVideo until stopVideo. It makes back stop playback instead of leaving.
	 */
	private boolean isPlaying;
	private long videoStopTime;
	/**
	 * Timer that advances playPb during playback. onStop and stopVideo cancel it so it never
	 * outlives the visible player.
	 */
	private Timer mTimer;
	private MyProgressBar playPb;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_generator);
		Logger.log(TAG, "onCreate() taskId:" + getTaskId() + " " + this);

		BitmapLoader.initialize(this);
		logger = AppEventsLogger.newLogger(this);
		// Must exist before connectService at the end of onCreate, because the connect intent
		// carries it.
		inMessenger = new Messenger(new ActivityHandler(this));
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		generatingPb = (ProgressWheel) findViewById(R.id.generating_pb);
		videoPlayIb = (ImageButton) findViewById(R.id.video_play_ib);
		videoThumbIv = (ImageView) findViewById(R.id.video_thumb_iv);
		videoPlayVv = (VideoView) findViewById(R.id.video_play_vv);
		playPb = (MyProgressBar) findViewById(R.id.play_pb);

		// a touch on the player is passed on as a click, which stops playback
		videoPlayVv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                videoPlayVv.callOnClick();
				// Returning false leaves the touch unconsumed, so the VideoView still handles it
				// after the forced click.
				return false;
			}
		});
		videoPlayVv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopVideo();
			}
		});

		runBgBtn = (Button) findViewById(R.id.run_bg_btn);

		shareMenuLl = findViewById(R.id.share_menu_ll);
		followMenuLl = findViewById(R.id.follow_menu_ll);

		Intent intent = getIntent();
		// Every later service intent is addressed to this class.
		this.serviceClass = (Class<?>) intent.getSerializableExtra("INTENT_SERVICE_CLASS");
		this.outputPath = intent.getStringExtra("INTENT_OUT_PATH");
		Logger.log(TAG, "serviceClass:" + serviceClass + " outputPath:" + outputPath);
		
		// Runs before connectService so that a notification carrying a final status sets
		// isServiceDone first, which suppresses the connect intent.
		checkNotiIntent(intent);
		connectService();
		initAds();
	}
	
	@Override
	protected void onDestroy() {
		Logger.log(TAG, "onDestroy()");
		disconnectService();
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.log(TAG, "onRestoreInstanceState()");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.log(TAG, "onSaveInstanceState()");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log(TAG, "onNewIntent()");
		checkNotiIntent(intent);
	}
	
	/**
	 * The status extra defaults to -1, which matches no case in onStatusChanged. Status 2 arrives
	 * with arg1 -1, and since -1 is never above curProgress, nothing changes. Any status other
	 * than 2 runs its handler and then marks the service done, blocking further service calls.
	 */
	private void checkNotiIntent(Intent intent) {
		boolean isFromNoti = intent.getBooleanExtra("INTENT_FROM_NOTI", false);
		int notiStatus = intent.getIntExtra("INTENT_SERVICE_STATUS", -1);
		Logger.log(TAG, "checkNotiIntent() isFromNoti:" + isFromNoti + " notiStatus:" + notiStatus);
		if (isFromNoti) {
			onStatusChanged(notiStatus, -1);
			if (notiStatus != 2)
				isServiceDone = true;
		}
	}

	protected void initAds() {

	}
	
	/**
	 * Status codes: 0 idle, 1 initializing, 2 progress with arg1 as a percentage, 3 error, 5 done.
	 * Any other value, such as 4, is ignored.
	 */
	public void onStatusChanged(int status, int arg1) {
		switch (status) {
		case 0:
			onTaskIdle();
			break;
		case 1:
			onTaskInitialize();
			break;
		case 2:
			onTaskProcess(arg1);
			break;
		case 3:
			onTaskError();
			break;
		case 5:
			onTaskDone();
			break;
		}
	}
	
	/**
	 * An idle reply to the connect intent is what triggers the actual start.
	 */
	private void onTaskIdle() {
		startTask();
	}
	
	private void onTaskInitialize() {
		generatingPb.reset();
		generatingPb.setText(getString(R.string.initializing));
		generatingPb.setVisibility(View.VISIBLE);
		videoPlayIb.setVisibility(View.GONE);
		runBgBtn.setVisibility(View.VISIBLE);
		isGenerating = true;
	}
	
	private void onTaskProcess(Integer progress) {
		if (progress>curProgress) {
			if (generatingPb.isSpinning()) {
				// The first real percentage ends the indeterminate spin begun while initializing.
				generatingPb.stopSpinning();
			}
			
			curProgress = progress;
			generatingPb.setVisibility(View.VISIBLE);
			videoPlayIb.setVisibility(View.GONE);
			runBgBtn.setVisibility(View.VISIBLE);			

			// Maps 0–100 onto the wheel's 360 degrees; for example 50 gives 0.5 × 360 = 180.
			generatingPb.setProgress((int)(progress*1f/100 *360));
			generatingPb.setText(progress+"%");
			isGenerating = true;
		}
	}
	
	/**
	 * Also reached from a notification intent. The thumbnail step is wrapped in a try so a failure
	 * there still leaves the done state shown.
	 */
	protected void onTaskDone() {
		isServiceDone = true;
		Logger.log(TAG, "onTaskDone() isVisible:" + isVisible);
		if (isVisible)
			cancelNoti();
		videoPlayIb.setVisibility(View.VISIBLE);
		shareMenuLl.setVisibility(View.VISIBLE);
		followMenuLl.setVisibility(View.VISIBLE);

		generatingPb.setVisibility(View.GONE);
		runBgBtn.setVisibility(View.GONE);

		try{
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(outputPath, MediaStore.Video.Thumbnails.MINI_KIND);
			videoThumbIv.setVisibility(View.VISIBLE);
			videoThumbIv.setImageBitmap(bitmap);
		}catch(Exception e){
			e.printStackTrace();
		}

		Logger.log(TAG, "shareActionProvider:" + shareActionProvider);
		// The provider exists only after onCreateOptionsMenu. If the menu is not yet built, that
		// method sets the share intent itself because isServiceDone is already true.
		// invalidateOptionsMenu reruns onPrepareOptionsMenu to reveal the items.
		if (shareActionProvider!=null){
			Uri uri = Uri.fromFile(new File(outputPath));
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/mp4");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareActionProvider.setShareIntent(shareIntent);
			invalidateOptionsMenu();
		}

		isGenerating = false;
	}
	
	/**
	 * Hides every progress control and shows a one-button warning. Because isServiceDone is set,
	 * later connect or disconnect calls are skipped.
	 */
	private void onTaskError() {
		isServiceDone = true;
		videoPlayIb.setVisibility(View.GONE);
		generatingPb.setVisibility(View.GONE);
		runBgBtn.setVisibility(View.GONE);
		isGenerating = false;
		
		ResponseDialogBuilder alert = new ResponseDialogBuilder(this, R.string.title_warning, R.string.str_error_process, android.R.string.ok);
		alert.show();		
	}
	
	/**
	 * Reuses the launching intent, so all of its extras reach the service. Only the target class
	 * and action are changed.
	 */
	private void startTask() {
		Intent intent = getIntent();
		intent.setClass(this, serviceClass);
		intent.setAction("ACTION_START");
		callService(intent);
	}
	
	private void cancelTask() {
		Intent intent = new Intent(this, serviceClass);
		intent.putExtra("INTENT_MESSENGER", inMessenger);
		intent.setAction("ACTION_CANCEL");
		callService(intent);
	}
	
	private void connectService() {			
		Intent intent = new Intent(this, serviceClass);
		intent.putExtra("INTENT_MESSENGER", inMessenger);
		intent.setAction("ACTION_CONNECT");
		callService(intent);
	}

	private void disconnectService() {
		Intent intent = new Intent(this, serviceClass);
		intent.putExtra("INTENT_MESSENGER", inMessenger);
		intent.setAction("ACTION_DISCONNECT");
		callService(intent);
	}
	
	/**
	 * Single gate for every service command: nothing is sent once the service has reported done or
	 * error.
	 */
	private void callService(Intent intent) {
		Logger.log(TAG, "callService() isServiceDone:" + isServiceDone);
		if (!isServiceDone)
			startService(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.log(TAG, "onStart()");
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// Stops the progress ticker when the screen leaves view; the player's visibility state is
		// left as it was.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		Logger.log(TAG, "onStop()");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears any busy overlay left from before the screen was paused.
		hideBusyLayer();
		isVisible = true;
		Logger.log(TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
		Logger.log(TAG, "onPause()");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_video_generator, menu);

		try {
            MenuItem shareMi = menu.findItem(R.id.menu_share);
            shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMi);
            // Hidden at creation; onPrepareOptionsMenu, which runs afterwards, decides the final
            // visibility from isServiceDone.
            shareMi.setVisible(false);
            if (isServiceDone && shareActionProvider != null) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
                shareActionProvider.setShareIntent(shareIntent);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// All seven items are shown or hidden together, depending only on whether the service has
		// finished.
		if (isServiceDone) {
			menu.findItem(R.id.menu_home).setVisible(true);
			menu.findItem(R.id.menu_share).setVisible(true);
			menu.findItem(R.id.btn_instagram).setVisible(true);
			menu.findItem(R.id.btn_twitter).setVisible(true);
			menu.findItem(R.id.btn_whatsapp).setVisible(true);
			menu.findItem(R.id.btn_messenger).setVisible(true);
			menu.findItem(R.id.btn_share).setVisible(true);
		} else {
			menu.findItem(R.id.menu_home).setVisible(false);
			menu.findItem(R.id.menu_share).setVisible(false);
			menu.findItem(R.id.btn_instagram).setVisible(false);
			menu.findItem(R.id.btn_twitter).setVisible(false);
			menu.findItem(R.id.btn_whatsapp).setVisible(false);
			menu.findItem(R.id.btn_messenger).setVisible(false);
			menu.findItem(R.id.btn_share).setVisible(false);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		handleBtnClick(menuItem.getItemId());
		return true;
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onBackPressed() {
		// The first back press while playing only stops the video; the next one leaves.
		if (isPlaying) {
			stopVideo();
		} else 
			abortToStack();
	}
	
	private void cancelNoti() {
		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels notification id 123, so the status notification disappears once the user has
		// seen the result here.
		if (notifyManager != null)
			notifyManager.cancel(123);
	}

	@SuppressLint("HandlerLeak")
	private void abortToStack() {
		// The dialog posts the message with the pressed button in arg1. Only the positive button
		// cancels the task and performs the default back; cancel leaves everything running.
		if (isGenerating) {
			Handler callHandler = new Handler() {
				@Override
				public void handleMessage(Message response) {
					int actionId = response.arg1;
					switch (actionId) {
					case DialogInterface.BUTTON_POSITIVE:
						cancelTask();
						VideoGeneratorActivity.super.onBackPressed();
						break;
					}
				}
			};
			Message message = Message.obtain(callHandler);
			ResponseDialogBuilder alert = new ResponseDialogBuilder(this, R.string.title_warning, R.string.str_quit_without_saving, android.R.string.cancel, android.R.string.ok, message);
			alert.show();
		} else
			super.onBackPressed();
	}

	/**
	 * Finishes with RESULT_OK and INTENT_DONE_TO_FINISH so the caller can close as well. While
	 * generating, the task is cancelled first, after confirmation.
	 */
	private void abortToHome() {
		Logger.log(TAG, "abortToHome()");
		if (isGenerating) {
			Handler callHandler = new Handler() {
				@Override
				public void handleMessage(Message response) {
					int actionId = response.arg1;
					switch (actionId) {
					case DialogInterface.BUTTON_POSITIVE:
						cancelTask();
						Intent intent = new Intent();
						intent.putExtra("INTENT_DONE_TO_FINISH", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
						break;
					}
				}
			};
			Message message = Message.obtain(callHandler);
			ResponseDialogBuilder alert = new ResponseDialogBuilder(this, R.string.title_warning, R.string.str_quit_without_saving, android.R.string.cancel, android.R.string.ok, message);
			alert.show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("INTENT_DONE_TO_FINISH", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Layout click handlers and menu selections share handleBtnClick, keyed by view or item id.
	 */
	public void onBtnClick(View v){
		handleBtnClick(v.getId());
	}
	
	private void handleBtnClick(final int id){
		if (id == R.id.btn_home_gift) {
			goGiftActivity();
		} else if (id == R.id.video_play_ib) {
			// ignore taps that come right after playback was stopped
			if (!isPlaying && System.currentTimeMillis()-videoStopTime>500) {
				playVideo();
			}
		} else if (id == R.id.run_bg_btn) {
			// Sends the user to the home screen without finishing, so the activity and service
			// keep running.
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
		} else if (id == R.id.menu_home) {
			abortToHome();
		} else if (id == android.R.id.home) {
			abortToStack();
		} else if (id == R.id.btn_facebook) {
			SocialShare.shareToFacebook(this, new File(outputPath), "video/*");
			logger.logEvent("share_facebook_click");
		} else if (id == R.id.btn_instagram) {
			SocialShare.shareToInstagram(this, new File(outputPath), "video/*");
			logger.logEvent("share_instagram_click");
		} else if (id == R.id.btn_twitter) {
			SocialShare.shareToTwitter(this, new File(outputPath), "video/*");
			logger.logEvent("share_twitter_click");
		} else if (id == R.id.btn_whatsapp) {
			SocialShare.shareToWhatsapp(this, new File(outputPath), "video/*");
			logger.logEvent("share_whatsapp_click");
		} else if (id == R.id.btn_messenger) {
			SocialShare.shareToMessenger(this, new File(outputPath), "video/*");
			logger.logEvent("share_messenger_click");
		} else if (id == R.id.btn_share) {
			SocialShare.shareViaChooser(this, new File(outputPath), "video/*");
			logger.logEvent("share_more_click");
		} else if (id == R.id.btn_editor_squarevideo) {
			// Skipped when no output path was passed in.
			if (outputPath!=null) {
				ExternalAppLauncher.sendToPackage(this, new File(outputPath), "com.velsavex.squarevideo");
			}
		} else if (id == R.id.btn_editor_videocollage) {
			if (outputPath!=null) {
				// Passes the output file's folder rather than the file itself.
				ExternalAppLauncher.sendToPackage(this, new File(outputPath).getParentFile(), "com.velsavex.videocollage");
			}
		} else if (id==R.id.btn_rate) {
			SocialLinks.rateApp(this);
		} else if (id==R.id.btn_follow_instagram) {
			SocialLinks.followInstagram(this);
		} else if (id==R.id.btn_follow_facebook) {
			SocialLinks.followFacebook(this);
		} else if (id==R.id.btn_follow_twitter) {
			SocialLinks.followTwitter(this);
		} else if (id==R.id.btn_follow_google) {
			SocialLinks.followGoogle(this);
		} 
	}

	/**
	 * Swaps the thumbnail for the VideoView and starts playback only once the player reports it is
	 * prepared.
	 */
	private void playVideo() {
		if (outputPath != null) {
			cancelNoti();

			videoPlayVv.setVisibility(View.VISIBLE);
			playPb.setVisibility(View.VISIBLE);
			
			videoThumbIv.setVisibility(View.INVISIBLE);
			isPlaying = true;
			videoPlayVv.setVideoPath(outputPath);
			videoPlayVv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			videoPlayVv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoPlayVv.start();
					// Runs once and then removes itself. It makes the player square using its
					// smaller side, for example 1080×720 becomes 720×720, and matches the bar's
					// width to it.
					videoPlayVv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT>=16)
								videoPlayVv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							else 
								videoPlayVv.getViewTreeObserver().removeGlobalOnLayoutListener(this);							
							
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoPlayVv.getLayoutParams();
							int width = (videoPlayVv.getWidth()<videoPlayVv.getHeight())?videoPlayVv.getWidth():videoPlayVv.getHeight();
							lp.height = width;
							lp.width = width;
							videoPlayVv.setLayoutParams(lp);

							lp = (RelativeLayout.LayoutParams)playPb.getLayoutParams();
							lp.width = width;
							playPb.setLayoutParams(lp);

						}
					});
					
					final int duration = videoPlayVv.getDuration(); 
					// The tick period is one hundredth of the duration. For a 30000 ms clip it is
					// 300 ms, so the bar gains one step per tick and reaches 100 as the clip ends.
					final int amountToUpdate = duration/100; 
					Logger.log(TAG, "amountToUpdate:"+ amountToUpdate + "mp width:" + mp.getVideoWidth());
					
					final Timer timer = new Timer();
					mTimer = timer;
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The timer thread reads the progress, but the update is posted to the
							// UI thread.
							final int p = playPb.getProgress(); 
							// Stops once the next step would pass the duration; for example, with
							// 300 ms ticks, p = 100 gives 30000, which is not below 30000.
							if (amountToUpdate*p < duration) { 
									runOnUiThread(new Runnable() {
										public void run() {
											playPb.setProgress(p+1);
										}
									}); 
							} else { 
								timer.cancel();
								runOnUiThread(new Runnable() {
									public void run() {
										// Clears the field only if it still holds this timer, so a
										// timer from a later play is not lost.
										if (mTimer == timer)
											mTimer = null;
									}
								});
							} 
						} 
					}, amountToUpdate, amountToUpdate);
				}
			});
		}
	}
	
	private void stopVideo() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		videoPlayVv.stopPlayback();
		videoPlayVv.setVisibility(View.INVISIBLE);
		playPb.setVisibility(View.INVISIBLE);
		playPb.setProgress(0);
		videoThumbIv.setVisibility(View.VISIBLE);
		// Recorded for the 500 ms guard in handleBtnClick, so the tap that stopped playback cannot
		// restart it.
		videoStopTime = System.currentTimeMillis();
		isPlaying = false;
	}
	
	protected void goGiftActivity() {
		
	}
	
	@Override
	public void showBusyLayer() {
		// The layout may not contain process_tv, in which case both busy methods do nothing.
		if(findViewById(R.id.process_tv)!=null)
			findViewById(R.id.process_tv).setVisibility(View.VISIBLE);	
	}

	@Override
	public void hideBusyLayer() {
		if(findViewById(R.id.process_tv)!=null)
			findViewById(R.id.process_tv).setVisibility(View.GONE);			
	}

	/**
	 * Holds the activity weakly, so pending service messages do not keep a destroyed screen alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class ActivityHandler extends Handler {
		WeakReference<VideoGeneratorActivity> activityRef;

		public ActivityHandler(VideoGeneratorActivity callback) {
			activityRef = new WeakReference<VideoGeneratorActivity>(callback);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoGeneratorActivity callback = activityRef.get();
			if (callback != null) {
				callback.onStatusChanged(msg.what, msg.arg1);
			}
		}
	}
}
