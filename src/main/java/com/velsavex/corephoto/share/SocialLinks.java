package com.velsavex.corephoto.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velsavex.corephoto.R;

/**
 * The links of the home screen and the drawer: rate, feedback, share the app and the follow pages,
 * each sent as an intent.
 */
public class SocialLinks {

    public static void rateApp(Activity activity) {
        ExternalAppLauncher.openMarket(activity, activity.getPackageName());
    }

    /**
     * A mail to the feedback address, its subject the app's name and version.
     */
    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + BitmapLoader.getPackageInfo(activity).versionName);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_feedback)));
    }

    /**
     * Shares a text with the app's store page through the chooser.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name))
                + " http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
    }

    public static void followUs(Activity activity) {
        openLink(activity, R.string.url_follow_us);
    }

    public static void followInstagram(Activity activity) {
        openLink(activity, R.string.url_instagram);
    }

    public static void followFacebook(Activity activity) {
        openLink(activity, R.string.url_facebook);
    }

    public static void followTwitter(Activity activity) {
        openLink(activity, R.string.url_twitter);
    }

    public static void followGoogle(Activity activity) {
        openLink(activity, R.string.url_google);
    }

    private static void openLink(Activity activity, int urlId) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))));
    }
}
