/*
 * Captures the screen by running screencap through a root shell, saves it as a PNG in the app's
 * screenshots folder, and posts a notification with a preview and Share, Delete, Wallpaper and
 * Repeat buttons. The notification manager is kept in a static field so cancelNotification can
 * clear the same notification later. All captures share one fixed notification id, so a new
 * capture replaces the previous notification. Any failure, from a missing su binary to a nonzero
 * exit status, is logged and no notification is posted.
 */
package com.daldero.android.apps.widgets.widget_toggles2.screenshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;

import java.io.DataOutputStream;
import java.io.File;
import java.util.Date;

import unnamed.AppStorage;
import unnamed.CommonUtils;

public final class ScreenshotCapture {

	/**
	 * Used by both notify and cancel, so cancelNotification removes whichever capture notification
	 * is currently shown.
	 */
	public static int notificationId = 3524;
	private static NotificationManager notificationManager; 
	private static Notification.Builder notificationBuilder;
	private static Notification notification;
	
	public static void takeScreenshot(Context context) {
		try {
			Process process;
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new Notification.Builder(context);

			process = Runtime.getRuntime().exec("su", null, null);		//throws exception if SU binary cannot be found
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			File ssDir = new File(AppStorage.getStorageDir(false), "screenshots");
			//make sure that the directory for screenshots exists
			if(!ssDir.exists()) {
				ssDir.mkdirs();
			}
			// The file name is the current time in milliseconds, so a capture at 12345 ms becomes
			// <screenshots dir>/12345.png, and captures in different milliseconds do not overwrite
			// each other.
			String capturedFile = String.format("%s/%s.png", ssDir, new Date().getTime());
			// The commands go to the root shell's standard input, and exit ends the shell so
			// waitFor below can return.
			os.writeBytes(String.format("/system/bin/screencap -p %s\n", capturedFile));
			os.writeBytes("exit\n");
			os.flush();
			os.close();
			// The shell's exit status tells whether the image was written; a refused or failed
			// capture posts nothing.
			int exitStatus = process.waitFor();
			process.destroy();
			if (exitStatus != 0)
				throw new Exception("screencap exit status " + exitStatus);
			
			CommonUtils.logInfo(context, "", String.format(context.getString(R.string.cfg_001), capturedFile), true, false);
			
			//apply a modified layout and add a preview in the layout
			File f = new File(capturedFile);
			RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.toggle_screenshot_preview);
			notificationLayout.setImageViewUri(R.id.imgPreview, Uri.fromFile(f));
			
			//add handling 'Share' action
			Intent actionShare = new Intent(Intent.ACTION_SEND);
			actionShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			actionShare.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			actionShare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			actionShare.setType("image/png");
			actionShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(capturedFile)));
			// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent has
			// its extras replaced, so Share points at the newest file rather than an earlier
			// capture.
			notificationLayout.setOnClickPendingIntent(R.id.btShare, PendingIntent.getActivity(context, 0, actionShare, PendingIntent.FLAG_UPDATE_CURRENT));
			
			//add also handling 'Delete' action
			Intent intentDelete = new Intent("com.daldero.android.apps.widgets.SCREENSHOT_DELETE");
			intentDelete.putExtra("CAPTURED_FILE", capturedFile);
			// Delete and Wallpaper use distinct actions, so their broadcasts do not collide
			// despite the shared request code; ScreenshotReceiver reads CAPTURED_FILE from either.
			notificationLayout.setOnClickPendingIntent(R.id.btDelete, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentDelete, PendingIntent.FLAG_UPDATE_CURRENT));

			//add also handling 'Wallpaper' action
			Intent intentWallpaper = new Intent("com.daldero.android.apps.widgets.SCREENSHOT_SET_WALLPAPER");
			intentWallpaper.putExtra("CAPTURED_FILE", capturedFile);
			notificationLayout.setOnClickPendingIntent(R.id.btWallpaper, PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentWallpaper, PendingIntent.FLAG_UPDATE_CURRENT));
			
			//add also handling 'Repeat in seconds' action
			Intent intentRepeat = new Intent(context, ToggleScreenshotServiceDoer.class);
			// Starts the overlay service again from the notification so another capture can be
			// taken.
			intentRepeat.putExtra("seconds", 10);
			notificationLayout.setOnClickPendingIntent(R.id.btRepeat, PendingIntent.getService(context, 0, intentRepeat, PendingIntent.FLAG_UPDATE_CURRENT));
			
			//create a modified notification
			notificationBuilder.setContent(notificationLayout);
			notificationBuilder.setOngoing(false);
			Intent intentView = new Intent();
			intentView.setAction(android.content.Intent.ACTION_VIEW);
			intentView.setDataAndType(Uri.fromFile(new File(capturedFile)), "image/png");
			notificationBuilder.setContentIntent(
				PendingIntent.getActivity(
						context,
						0,
						intentView, 
						0
				)
			);
			// The full-size capture is decoded here for the large icon; a decode failure gives
			// null.
			Bitmap preview = BitmapFactory.decodeFile(capturedFile);
			notificationBuilder.setLargeIcon(preview);
	        notificationBuilder.setSmallIcon(R.drawable.tg_screenshot);
	        
	        // Notification.Builder.build() exists only from Jelly Bean onward, so older releases
	        // use getNotification().
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				notification = notificationBuilder.getNotification();
	        else
	        	notification = notificationBuilder.build();	                        
	        notificationManager.notify(notificationId, notification);
	        
		} catch (Exception e) {
			CommonUtils.logError(context, "", "Screenshot error: " + e.getMessage(), e, false, true, false);
		}
	}
	
	public static void cancelNotification(Context context) {
		// Fetches the manager on demand so a cancel works even when no capture ran in this
		// process.
		if(notificationManager == null)
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
}
