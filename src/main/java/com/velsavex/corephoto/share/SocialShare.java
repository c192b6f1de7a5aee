package com.velsavex.corephoto.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.velsavex.corephoto.R;
import com.velsavex.corephoto.base.BusyLayerHost;

import java.io.File;

public class SocialShare {
	/**
	 * forward is 1 for Instagram and 2 for Facebook; any other value only copies the caption.
	 */
	private static void showCaptionDialog(final Activity activity,final File photoFile,final String mimeType,final int forward){
		String title = activity.getString(R.string.title_get_more_likes);
		final String content = activity.getString(R.string.instagram_tag);
		final EditText input = new EditText(activity);
		input.setText(content);

		new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
		.setTitle(title)
		.setView(input)
		.setPositiveButton(activity.getString(R.string.copy_and_share), new DialogInterface.OnClickListener() {
			
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	// Falls back to the original tag text when the field yields null.
		    	if(input.getText()!=null){
		    		copyAndForward(activity, photoFile, input.getText().toString(), mimeType,forward);	
		    	}else{
		    		copyAndForward(activity, photoFile, content, mimeType,forward);
		    	}
		    	
		    }
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			// Cancelling does nothing, so no share happens and nothing is copied.
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		})
		.show();
	}
	private static void copyAndForward(Activity activity,File photoFile,String text,String mimeType,int forward){
		//copy caption
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		// The caption serves as both the clip's label and its content.
		ClipData clip = ClipData.newPlainText(text, text);
		clipboard.setPrimaryClip(clip);
		
		//forward
		switch(forward){
		case 1:
			sendToInstagram(activity, photoFile, mimeType,text);
			break;
		case 2:
			shareToFacebookSdk(activity,photoFile, mimeType,text);
			break;
		}		
	}
	
	public static void shareToInstagram(Activity activity,File photoFile,String mimeType){
		// The installed check runs before the dialog, so a missing Instagram never shows it;
		// sendToInstagram still handles a failed start.
		if(BitmapLoader.isAppInstalled("com.instagram.android", activity)){
			showCaptionDialog(activity, photoFile, mimeType, 1);
		}else{
			BitmapLoader.showToast(activity, "Instagram not installed.");
		}
		
	}
	public static void shareToFacebook(Activity activity,File photoFile,String mimeType){
		showCaptionDialog(activity, photoFile, mimeType, 2);
	}
	private static void sendToInstagram(Activity activity,File photoFile,String mimeType,String text){
		Uri masterUri = Uri.fromFile(photoFile);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// Set the MIME type
		shareIntent.setType(mimeType);

		// Add the URI and the caption to the Intent.
		shareIntent.putExtra(Intent.EXTRA_STREAM, masterUri);
		// The caption goes in EXTRA_TEXT and is also on the clipboard, ready to paste.
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		// Set the Intent to Instagram. If Instagram is not installed, the Intent
		// will not resolve.
		shareIntent.setPackage("com.instagram.android");
		((BusyLayerHost)activity).showBusyLayer();

		// Broadcast the Intent.
		try{
			activity.startActivity(shareIntent);

		}catch(Exception e){
			e.printStackTrace();
			((BusyLayerHost)activity).hideBusyLayer();
			BitmapLoader.showToast(activity, "Instagram not installed.");
		}
	}
	private static void shareToFacebookSdk(Activity activity,File photoFile,String mimeType,String caption){
		Uri masterUri = Uri.fromFile(photoFile);
		((BusyLayerHost)activity).showBusyLayer();
		//image
		if(mimeType.equals("image/*")){
			// A photo is passed by image URL pointing at the local file, whereas the video branch
			// uses setLocalUrl.
			SharePhoto photo = new SharePhoto.Builder()
			.setImageUrl(masterUri)
			.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();

			// canShow decides whether the share dialog can present this content type; if not, the
			// layer is hidden and a toast shown.
			if (ShareDialog.canShow(SharePhotoContent.class)) {
				ShareDialog.show(activity, content);		
			}else{
				((BusyLayerHost)activity).hideBusyLayer();
				BitmapLoader.showToast(activity, "Facebook not installed.");
			}
		}
		else if(mimeType.equals("video/*")){//video
			ShareVideo video = new ShareVideo.Builder()
			.setLocalUrl(masterUri)
			.build();
			// The video title is the fixed tag string, not the caption the user edited.
			ShareVideoContent content = new ShareVideoContent.Builder()
					.setVideo(video)
					.setContentTitle(activity.getString(R.string.instagram_tag))
					.build();

			if (ShareDialog.canShow(ShareVideoContent.class)) {
				ShareDialog.show(activity, content);		
			}else{
				((BusyLayerHost)activity).hideBusyLayer();
				BitmapLoader.showToast(activity, "Facebook not installed.");
			}
		}
	}

	public static void shareToTwitter(Activity activity,File photoFile,String mimeType){
		// succeed turns true only after startActivity returns, so any exception, such as
		// ActivityNotFoundException when Twitter is missing, leaves it false and the layer is
		// hidden.
		boolean succeed = false;
		((BusyLayerHost)activity).showBusyLayer();
		try{
			Uri masterUri = Uri.fromFile(photoFile);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			// Set the MIME type
			shareIntent.setType(mimeType);

			// Add the URI and the caption to the Intent.
			shareIntent.putExtra(Intent.EXTRA_STREAM, masterUri);

			shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.instagram_tag));

			// Set the Intent to Twitter. If Twitter is not installed, the Intent
			// will not resolve.
			shareIntent.setPackage("com.twitter.android");
			activity.startActivity(shareIntent);
			succeed = true;
		}catch(Exception e){
			e.printStackTrace();
		}

		//app not installed, hide the busy layer again
		if(!succeed){
			((BusyLayerHost)activity).hideBusyLayer();
		}

	}

	public static void shareToWhatsapp(Activity activity,File photoFile,String mimeType){
		((BusyLayerHost)activity).showBusyLayer();	
		Uri masterUri = Uri.fromFile(photoFile);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// Set the MIME type
		shareIntent.setType(mimeType);

		// Add the URI and the caption to the Intent.
		shareIntent.putExtra(Intent.EXTRA_STREAM, masterUri);

		shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.instagram_tag));
		shareIntent.setPackage("com.whatsapp");
		// Broadcast the Intent.
		try{
			// Because the package is already set, the chooser offers only WhatsApp's matching
			// activities.
			activity.startActivity(Intent.createChooser(shareIntent, "Share Photo"));
		}catch(Exception e){
			e.printStackTrace();
			((BusyLayerHost)activity).hideBusyLayer();
			BitmapLoader.showToast(activity, "Whatsapp not installed on your device.");
		}
	}
	public static void shareToMessenger(Activity activity,File photoFile,String mimeType){
		((BusyLayerHost)activity).showBusyLayer();	

		Uri masterUri = Uri.fromFile(photoFile);


		final ShareToMessengerParams shareToMessengerParams =
				ShareToMessengerParams.newBuilder(masterUri, mimeType).build();
		// 101 is the request code handed to the Messenger SDK; the busy layer is not hidden here
		// on any path.
		MessengerUtils.shareToMessenger(activity, 101, shareToMessengerParams);
	}



	public static void shareViaChooser(Activity activity,File photoFile,String mimeType){
		((BusyLayerHost)activity).showBusyLayer();
		Uri masterUri = Uri.fromFile(photoFile);

		final Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// Set the MIME type
		shareIntent.setType(mimeType);

		// Add the URI and the caption to the Intent.
		shareIntent.putExtra(Intent.EXTRA_STREAM, masterUri);

		shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.instagram_tag));

		// Broadcast the Intent.
		try{
			// Without a package set, the chooser lists every app that handles ACTION_SEND for this
			// MIME type.
			activity.startActivity(Intent.createChooser(shareIntent, "Share Photo"));
		}catch(Exception e){
			e.printStackTrace();
			((BusyLayerHost)activity).hideBusyLayer();
			BitmapLoader.showToast(activity, "Instagram not installed on your device.");
		}
	}
}
