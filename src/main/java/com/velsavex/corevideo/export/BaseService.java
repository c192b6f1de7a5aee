package com.velsavex.corevideo.export;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.velsavex.corephoto.log.Logger;
import com.velsavex.corevideo.R;
import com.velsavex.corevideo.VideoGeneratorActivity;

import java.io.File;

/**
 * A started service that runs one export task off the main thread and reports it to the
 * generator screen. The screen speaks by intents: ACTION_CONNECT and ACTION_DISCONNECT with its
 * Messenger in INTENT_MESSENGER, ACTION_START with the task's extras, and ACTION_CANCEL. Replies
 * are messages with what = status (0 idle, 1 started, 2 processing, 3 failed, 4 cancelled, 5
 * done) and arg1 = progress in percent. While working it is a foreground service with
 * notification 123, which is replaced by the result notification at the end.
 */
public abstract class BaseService extends Service {

    private static final String TAG = "BaseService";
    private static final int NOTI_ID = 123;
    private static final String CHANNEL_ID = "export";

    protected int curStatus;
    protected int progress;
    protected volatile boolean isTaskCancelled;
    protected boolean isFromOtherApp;

    private Messenger outMessenger;
    private Thread taskThread;
    private NotificationCompat.Builder notiBuilder;
    private int notiProgress;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Logger.log(TAG, "onStartCommand() action:" + action + " curStatus:" + curStatus);
        if ("ACTION_CONNECT".equals(action)) {
            outMessenger = intent.getParcelableExtra("INTENT_MESSENGER");
            sendProcessStatus();
        } else if ("ACTION_START".equals(action)) {
            if (taskThread == null || !taskThread.isAlive()) {
                taskThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        actionProcess(intent);
                    }
                }, "export");
                taskThread.start();
            }
        } else if ("ACTION_CANCEL".equals(action)) {
            isTaskCancelled = true;
        } else if ("ACTION_DISCONNECT".equals(action)) {
            outMessenger = null;
            // nothing started yet: the service is not needed any more
            if (taskThread == null) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Runs the task on a worker thread. It sets curStatus and progress and calls
     * sendProcessStatus() as it goes.
     */
    protected abstract void actionProcess(Intent intent);

    /**
     * Tells the connected screen the current status and progress, and shows the progress in the
     * ongoing notification.
     */
    protected void sendProcessStatus() {
        Messenger messenger = outMessenger;
        if (messenger != null) {
            try {
                messenger.send(Message.obtain(null, curStatus, progress, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (notiBuilder != null && curStatus == 2 && progress != notiProgress) {
            notiProgress = progress;
            notiBuilder.setProgress(100, progress, false);
            getNotificationManager().notify(NOTI_ID, notiBuilder.build());
        }
    }

    /**
     * Makes the service a foreground one while the video is made, with an ongoing notification.
     */
    protected void startForeground(String outputPath) {
        notiProgress = 0;
        notiBuilder = createNotiBuilder(2, outputPath)
                .setContentTitle(getString(R.string.noti_generating))
                .setContentText(new File(outputPath).getName())
                .setOngoing(true)
                .setProgress(100, 0, false);
        startForeground(NOTI_ID, notiBuilder.build());
    }

    /**
     * Shows the end of the task (done or failed) in notification 123; a tap opens the generator
     * screen with the status.
     */
    protected void showResultNoti(String outputPath) {
        notiBuilder = null;
        NotificationCompat.Builder builder = createNotiBuilder(curStatus, outputPath)
                .setContentTitle(getString(curStatus == 5 ? R.string.noti_generated : R.string.str_error_process))
                .setContentText(outputPath == null ? null : new File(outputPath).getName())
                .setAutoCancel(true);
        getNotificationManager().notify(NOTI_ID, builder.build());
    }

    private NotificationCompat.Builder createNotiBuilder(int status, String outputPath) {
        if (Build.VERSION.SDK_INT >= 26) {
            getNotificationManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.noti_channel_export), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon);
        Intent notiIntent = createNotiIntent(status, outputPath);
        if (notiIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, notiIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder;
    }

    /**
     * The app's generator screen (the activity extending VideoGeneratorActivity), told that it is
     * opened from the notification, the status of the task, this service and the output file.
     */
    private Intent createNotiIntent(int status, String outputPath) {
        ActivityInfo[] activities;
        try {
            activities = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityInfo info : activities) {
            try {
                Class<?> cls = Class.forName(info.name, false, getClassLoader());
                if (VideoGeneratorActivity.class.isAssignableFrom(cls)) {
                    Intent intent = new Intent(this, cls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("INTENT_FROM_NOTI", true);
                    intent.putExtra("INTENT_SERVICE_STATUS", status);
                    intent.putExtra("INTENT_SERVICE_CLASS", getClass());
                    intent.putExtra("INTENT_OUT_PATH", outputPath);
                    return intent;
                }
            } catch (ClassNotFoundException e) {
                Logger.log(TAG, "no class " + info.name);
            }
        }
        return null;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
}
