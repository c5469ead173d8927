package unnamed;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CommonUtils {

	/**
	 * Not cancelable, so only Yes or No dismiss it. The context must be able to show a dialog.
	 */
	public static AlertDialog showConfirmDialog(Context activity, String message, DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
		AlertDialog.Builder dialogBuilder;
		
		dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setMessage(message);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("Yes", onYes);
		dialogBuilder.setNegativeButton("No", onNo);
		
		return dialogBuilder.show();
	}
	
	/**
	 * Restituisce l'orario applicando a questo formattazione.
	 * @param time L'orario da formattare, in millisecondi.
	 * @param format La stringa di formato.
	 */
	public static String formatTime(long time, String format) {
		// A new SimpleDateFormat per call, using the default locale and time zone; instances are
		// not thread-safe.
		Date date = new Date();
		date.setTime(time);
		
		return new SimpleDateFormat(format).format(date);
	}
	
	/** Restituisce la stringa passata attraverso un filtro che trasforma ogni prima
	 * lettera di spazio in maiuscola.
	 * 
	 * @param value La stringa da formattare.
	 * @return Un oggetto String contenente la stringa in formato capitalized.
	 */
	public static String capitalizeWords(String value) {
		// Null or empty input gives "".
		if (value == null || value.length() == 0) {
			return "";
		}
		
		// Capitalize words
		String[] words = value.split(" ");
		
		StringBuilder sb = new StringBuilder();
		
		for (String word : words) {
			if (word.length() > 0) {
				char initialLetter = word.charAt(0);
				
				if (!Character.isUpperCase(initialLetter)) {
					initialLetter = Character.toUpperCase(initialLetter);
					word = initialLetter + word.substring(1);
				}
			}
			
			sb.append(word).append(" ");
		}
			
		return sb.toString().trim();
	}
	
	/**
	 * Main-thread handler shared by ToastThread and DialogThread; if creating it here fails, it
	 * stays null and they create it on first use.
	 */
	static Handler handler;
	
	static {
		try {
			handler = new Handler(Looper.getMainLooper());
		} catch(Exception ex) {
			Log.e("Toggler->Common", "Error creating handler: " + ex.getMessage());
		}
	}
	
	/** Formatta la data in una stringa */
	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
	
	public static void writeLog(Context context, String tag, String message) {
		String now = formatDate(new Date(), "dd/MM/yyyy HH:mm:ss");
		
		// Nothing is logged without a context.
		if (context != null) {
			message = now + " " + message + "\n";
		
	    	if (context != null) {
	    		try {
		    		// The File only supplies the name; openFileOutput writes into the app's
		    		// private files directory.
		    		File file = new File("log.txt");
		    		
		    		FileOutputStream fos = null;
		    	    fos = context.openFileOutput(file.toString(), Context.MODE_APPEND);
		    	    
		    	    // Recreate the log if it exceeds 1000 KB
		    	    if (fos.getChannel().size() > 1000 * 1024) {
		    	    	fos.close();
		    	    	context.deleteFile(file.toString());
		    	    	
		    	    	fos = context.openFileOutput(file.toString(), Context.MODE_APPEND);
		    	    }
		    	    
		    	    fos.write(message.getBytes());
		    	    fos.flush();
		    	    fos.close();
	    		} catch (Exception logException) {
	    			Log.e("Toggler->Common", "Error while writing log: " + logException.getMessage());
	    		}
	    	}
		}
	}
	
	/**
	 * When includeStackTrace is true, exception must not be null. Toast and alert are shown only
	 * with a non-null context.
	 */
	public static void logError(Context context, String tag, String message, Exception exception, boolean includeStackTrace, boolean showToast, boolean showAlert) {
		StringBuilder logMessage = new StringBuilder();
		
		logMessage.append(message);
		if (includeStackTrace) {
			logMessage.append("Stack Trace:\n");
			StackTraceElement[] stackTrace = exception.getStackTrace();
			for (StackTraceElement traceElement : stackTrace) {
				logMessage.append(traceElement.toString()).append("\n");
			}
		}
		
		if (includeStackTrace) {
			Log.e(tag, logMessage.toString(), exception);
		} else {
			Log.e(tag, message);
		}
		
		if (showToast && context != null) {
			new ToastThread(context, message).start();
		}
		
		if (showAlert && context != null) {
			showDialogAsync(context, "Error", logMessage.toString(), true);
		}
	}

	private static void showDialogAsync(Context context, String title, String text, boolean blockBackButton) {
		new DialogThread(context, title, text, true).start();
	}
	
	public static void logInfo(Context context, String tag, String message, boolean showToast, boolean showAlert) {
		if (showToast && context != null) {
			new ToastThread(context, message).start();
		}
		
		if (showAlert && context != null) {
			showDialogAsync(context, "Info", message, true);
		}
	}
	
	/** Restituisce un valore indicante se un servizio è in esecuzione */
	public static boolean isServiceRunning(Context context, String className) {
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (service.service.getClassName().equals(className)) {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	/** Restituisce l'array degli ID attualmente creati per il Class Specified
	 * @param context L'oggetto Context di riferimento.
	 * @param widgetClass La classe del widget per cui restituire l'array degli ID.
	 * @return Un oggetto int[].
	 */
	public static int[] getWidgetIds(Context context, Class widgetClass) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName widget = new ComponentName(context, widgetClass);
		
		return appWidgetManager.getAppWidgetIds(widget);
	}
	
	/** Restituisce il numero di widget attualmente creati */
	public static int getWidgetCount(Context context, Class widgetClass) {
		int[] appWidgetIds = getWidgetIds(context, widgetClass);
		
		// A null id array counts as zero widgets.
		if (appWidgetIds == null) {
			return 0;
		} else {
			return appWidgetIds.length;
		}
	}
}
