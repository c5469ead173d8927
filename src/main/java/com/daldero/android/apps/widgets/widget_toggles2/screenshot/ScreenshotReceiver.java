/*
 * Acts on the Delete and Wallpaper buttons of the screenshot notification, each broadcast carrying
 * the file path in CAPTURED_FILE. Before touching a file, both paths check that it resolves inside
 * the app's screenshots folder. Delete removes the file and, on success, cancels the notification.
 * Wallpaper backs up the current wallpaper beside the capture and then installs the capture,
 * centered on a bitmap of the wallpaper manager's desired size when one is reported.
 */
package com.daldero.android.apps.widgets.widget_toggles2.screenshot;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.daldero.android.apps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import unnamed.AppStorage;
import unnamed.CommonUtils;
import unnamed.IconUtils;

/**
 * Handle deleting the screenshot's temp file upon clicking on "Delete" button on notification bar,
 * or changing the wallpaper on click on "Wallpaper" button, in screenshot's notification bar 
 *
 */
public class ScreenshotReceiver extends BroadcastReceiver {
	
	/**
	 * Canonical paths resolve ".." and symbolic links, and the appended separator requires a
	 * child. So "screenshots/../x.png" and "screenshots2/x.png" both fail, and so does the folder
	 * itself.
	 */
	private static boolean isInScreenshotsDir(File file) throws IOException {
		File ssDir = new File(AppStorage.getStorageDir(false), "screenshots").getCanonicalFile();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(ssDir.getPath() + File.separator);
	}
	
	/**
	 * Errors are logged here and not rethrown, so a failed backup does not stop the wallpaper
	 * change.
	 */
	private static void saveWallpaperBackup(Context context, File bkFile) {
	    try {
	    	WallpaperManager wm = WallpaperManager.getInstance(context);
	        Drawable drawable = wm.getDrawable();
	        Bitmap b = IconUtils.drawableToBitmap(drawable);

	        FileOutputStream fos = new FileOutputStream(bkFile);
	        // PNG is lossless, so the quality value 90 has no effect on the output.
	        b.compress(Bitmap.CompressFormat.PNG, 90, fos);
	        fos.close();
	        
	        CommonUtils.logInfo(context, "Toggles->ScreenshotReceiver", String.format(context.getString(R.string.cfg_007), bkFile), true, false);
	    } catch (Exception ex) {
	    	CommonUtils.logError(context, "Toggles->ScreenshotReceiver", ex.getMessage(), ex, false, true, false);
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			CommonUtils.logInfo(context, "Toggles->ScreenshotReceiver", "Received: " + intent.getAction(), false, false);
			
			if(intent.getAction().equals("com.daldero.android.apps.widgets.SCREENSHOT_DELETE")) {
				String capturedFileName = intent.getStringExtra("CAPTURED_FILE");
				// A missing extra makes new File throw NullPointerException, which the outer catch
				// logs.
				File capturedFile = new File(capturedFileName); 
				// Because of short-circuiting, delete runs only for files inside the folder, and
				// the notification stays if the delete fails.
				if(isInScreenshotsDir(capturedFile) && capturedFile.delete()) {
					CommonUtils.logInfo(context, "", context.getString(R.string.cfg_002), true, false);
					ScreenshotCapture.cancelNotification(context);
				}
			}
			else if(intent.getAction().equals("com.daldero.android.apps.widgets.SCREENSHOT_SET_WALLPAPER")) {
				File capturedFile = new File(intent.getStringExtra("CAPTURED_FILE"));
				if(!isInScreenshotsDir(capturedFile)) {
					return;
				}
				Bitmap bmp = BitmapFactory.decodeFile(capturedFile.getPath());
				
				//make backup of the current wallpaper first
				File bkWP = new File(capturedFile.getPath().substring(0, capturedFile.getPath().lastIndexOf("/")), String.format("%s_backup.png", new Date().getTime()));
				try {
					this.saveWallpaperBackup(context, bkWP);
					WallpaperManager wpMgr = WallpaperManager.getInstance(context);
					
					if(wpMgr.getDesiredMinimumWidth() > 0 && wpMgr.getDesiredMinimumHeight() > 0) {
						Bitmap wp = Bitmap.createBitmap(
								wpMgr.getDesiredMinimumWidth(), 
								wpMgr.getDesiredMinimumHeight(), 
								Bitmap.Config.ARGB_8888);
								
						//center the screenshot horizontally on a bitmap of the desired wallpaper size
						Bitmap workingBitmap = Bitmap.createBitmap(wp.getWidth(), wp.getHeight(), wp.getConfig());
						Canvas canvas = new Canvas(workingBitmap);
									
						canvas.drawBitmap(wp, new Matrix(), null);
						// The screenshot's left edge is placed at half the width difference. For
						// example, a 2160 px wide wallpaper and a 1080 px capture put it at 1080 -
						// 540 = 540, with the top at y 0.
						canvas.drawBitmap(bmp, wp.getWidth()/2 - bmp.getWidth()/2, 0, null);			
						
						wpMgr.setBitmap(workingBitmap);
					}
					else  {
						wpMgr.setBitmap(bmp);
					}					
				}
				catch(IOException e) {
					CommonUtils.logError(context, "Toggles->ScreenshotReceiver", e.getMessage(), e, false, true, false);
				}
			}
		}
		catch(Exception e) {
			CommonUtils.logError(context, "", e.getMessage(), e, true, true, false);
		}		
	}
}
