/*
 * Routes a photo file from an editor button to another installed app, and falls back to a
 * promotional dialog when that app cannot be reached. launchEditor maps a button id to a target
 * package. sendToPackage and sendWithFallback then either send the file path through a custom
 * action intent or start the app's launcher entry, and an exception from either ends in
 * showAdDialog. openMarket and launchOrOpenMarket open a store listing, trying the market: scheme
 * first and the web URL when no activity handles it. All methods are static and no state is kept
 * between calls.
 */
package com.velsavex.corephoto.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.ads.AdViewHelper;

import java.io.File;

public class ExternalAppLauncher {
	/**
	 * Each matching button id passes the file straight to sendToPackage; an id with no branch does
	 * nothing.
	 */
	public static void launchEditor(Activity activity ,File photoFile,int btnID){
		if(btnID==R.id.btn_editor_adjust){
			sendToPackage(activity, photoFile, "com.velsavex.photoeditor");
		}else if(btnID==R.id.btn_editor_square){
			sendToPackage(activity, photoFile, "com.velsavex.squarephoto");
		}else if(btnID==R.id.btn_editor_mirror){
			sendToPackage(activity, photoFile, "com.velsavex.mirrorphoto");
		}else if(btnID==R.id.btn_editor_pip){
			sendToPackage(activity, photoFile, "com.velsavex.pip");
		}else if(btnID==R.id.btn_editor_mirrorblur){
			sendToPackage(activity, photoFile, "com.velsavex.mirrorblur");
		}else if(btnID==R.id.btn_editor_blurcamera){
			sendToPackage(activity, photoFile, "com.velsavex.blurcamera");
		}else if(btnID==R.id.btn_editor_blendercamera){
			sendToPackage(activity, photoFile, "com.velsavex.blendercamera");
		}else if(btnID==R.id.btn_editor_squarevideo){
			sendToPackage(activity, photoFile, "com.velsavex.squarevideo");
		}else if(btnID==R.id.btn_editor_videocollage){
			sendToPackage(activity, photoFile, "com.velsavex.videocollage");
		}else if(btnID==R.id.btn_editor_slideshow){
			sendToPackage(activity, photoFile, "com.velsavex.photoslideshow");
		}else if(btnID==R.id.btn_editor_face_camera){
			sendToPackage(activity, photoFile, "com.velsavex.facecamera");
		}
	}
	
	public static void sendToPackage(Activity activity,File photoFile,String packageName){
		// The slideshow package is special-cased: a file goes to the "com.videolib" action
		// instead, e.g. action "com.videolib.action.SEND", while a null file launches the
		// slideshow app itself.
		if(packageName.equals("com.velsavex.photoslideshow")){
			if(photoFile!=null){
				try {
					sendFileIntent(activity, photoFile, "com.videolib");
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the promo dialog is shown for the slideshow package, not for the
					// library whose action was targeted.
					showAdDialog(activity, packageName);
				}
			}else{
				sendWithFallback(activity, null, "com.velsavex.photoslideshow");
			}
			
			return;
		}
		sendWithFallback(activity, photoFile, packageName);
	}
	/**
	 * A non-null file is sent via sendFileIntent and null just opens the app; an exception from
	 * either, such as ActivityNotFoundException when no app declares the action or the
	 * not-installed exception from launchApp, falls through to the promo dialog.
	 */
	private static void sendWithFallback(Activity activity,File photoFile,String packageName){
		Exception error;
		try {
			if(photoFile!=null){
				sendFileIntent(activity, photoFile, packageName);
			}else{
				ExternalAppLauncher.launchApp(activity, packageName);
			}
			return;
		} catch (Exception e) {
			error = e;
		}
		error.printStackTrace();
		
		
		// Showing the dialog is guarded too, so a failure there is only logged and never reaches
		// the caller.
		try {
			showAdDialog(activity, packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void launchApp(Context ctx,String packageName)throws Exception{
		// Throwing here is what sends a missing app to the fallback dialog in sendWithFallback.
		if(!BitmapLoader.isAppInstalled(packageName, ctx)){
			throw new Exception("The app not installed");
		}
		
		PackageManager manager = ctx.getPackageManager();
		Intent i = manager.getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null when the package has no launcher activity; then
		// nothing starts and no exception is thrown.
		if (i != null) {
		    i.addCategory(Intent.CATEGORY_LAUNCHER);
		    ctx.startActivity(i);
		}
	}
	
	public static void sendFileIntent(Activity activity,File photoFile,String packageName){
		// The action is the package name plus ".action.SEND", for example
		// "com.velsavex.pip.action.SEND", so the target app must declare that exact action.
		Intent shareIntent = new Intent(packageName+".action.SEND");
		// The type is only a label: the file travels as an absolute path string under
		// "INTENT_FILE" inside a bundle stored under "INTENT_BUNDLE", so the receiver must read
		// both keys, and photoFile must not be null.
		shareIntent.setType("text/plain");
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_FILE", photoFile.getAbsolutePath());
		shareIntent.putExtra("INTENT_BUNDLE", bundle);
		activity.startActivity(shareIntent);				
	}
	public static void showAdDialog(Activity activity,String packageName){
		
		
		View adView = AdViewHelper.createPromoView(activity, packageName, null);
		
		AlertDialog dialog = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle)
		.setView(adView)
		.show();
		

		// The dialog is shown first, then its window is widened to the full parent width and given
		// a transparent background so only the promo view's own drawing appears.
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(window.getAttributes());
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
			window.setAttributes(layoutParams);
			
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		
		
	}
	public static void openMarket(Activity activity,String packageName){
	    try {
	        // The market: scheme needs a store app; if none handles it, ActivityNotFoundException
	        // switches to the web URL, which a browser can open, and an exception from that second
	        // start is not caught.
	        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))); 
	    } catch (ActivityNotFoundException anfe) {
	    	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	    }
	}
	public static void launchOrOpenMarket(Activity activity,String packageName){
		// Same launch path as launchApp, but a missing app opens the store listing instead of
		// throwing.
		if(BitmapLoader.isAppInstalled(packageName, activity)){
			 PackageManager manager = activity.getPackageManager();
			 Intent i = manager.getLaunchIntentForPackage(packageName);
			 if (i != null) {
			     i.addCategory(Intent.CATEGORY_LAUNCHER);
			     activity.startActivity(i);
			 }			
		}else{
		    try {
		        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))); 
		    } catch (ActivityNotFoundException anfe) {
		    	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		    }
			
		}
		
	}
}
