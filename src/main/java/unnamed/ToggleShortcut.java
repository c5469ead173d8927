/*
 * Widget toggle that launches an app activity named in its action string and shows that activity's
 * launcher icon. The constructor parses the package and activity names, then looks the icon up
 * among launcher activities. The bare prefix instead selects the built-in shortcut icon and leaves
 * both names empty. onPress starts the stored component in a new task, and the toggle always
 * reports itself on, with an empty label.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import java.util.List;

public final class ToggleShortcut extends Toggle {

	private Bitmap icon = null;
	
	private String packageName = "";
	private String activityName = "";
	
	public ToggleShortcut(Context context, String action, int appWidgetId) {
		super(context, action, appWidgetId);
		
		try {
			if (toggleAction.equals("com.daldero.android.apps.widgets.toggles.SHORTCUT_")) {
				icon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.tg_shortcut);
				
				// Returning here leaves packageName and activityName as empty strings.
				return;
			}
			
			// The action has the form ...SHORTCUT_<package>?<activity>; the package starts right
			// after the prefix, so a '_' in either name is kept.
			int startIndex = "com.daldero.android.apps.widgets.toggles.SHORTCUT_".length(),
				endIndex = toggleAction.lastIndexOf("?");
			
			// Splits at the last '?', so a '?' may appear in the package part but not in the
			// activity; e.g. prefix + "a.b?a.b.Main" gives package a.b and activity a.b.Main.
			// Without any '?', lastIndexOf gives -1, substring throws, and the catch logs it.
			packageName = toggleAction.substring(startIndex, endIndex);
			activityName = toggleAction.substring(endIndex + 1, toggleAction.length());
			
			PackageManager packageManager = this.context.getPackageManager();
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			
			// Only activities that answer MAIN with the LAUNCHER category are searched, so an icon
			// is found only for a launchable activity that matches both names.
			List<ResolveInfo> appList = packageManager.queryIntentActivities(intent, 0);
			
			for (ResolveInfo app : appList) {				
				if (packageName.equals(app.activityInfo.packageName) &&
					activityName.equals(app.activityInfo.name)) {
					
					this.icon = IconUtils.drawableToBitmap(app.loadIcon(packageManager));
					
					break;
				}
			}
			
			if (icon == null) {
				// A missing match is raised as an exception so it reaches the same log call, and
				// icon stays null, which getIcon then returns.
				throw new Exception("No bitmap founded.");
			}
		} catch (Exception ex) {
			// Logs with a toast but no alert; the object is still constructed.
			CommonUtils.logError(this.context, "Toggler->ToggleShortcut", getClass().getSimpleName() + "->Constructor: " + ex.getMessage(), ex, true, true, false);
		}
	}
	
	@Override
	public int getOnIconRes() {
		return R.drawable.tg_shortcut;
	}

	@Override
	public int getOffIconRes() {
		return R.drawable.tg_shortcut;
	}

	@Override
	public boolean hasCustomIcon() {
		return false;
	}

	@Override
	public int onPress() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		// Uses the names parsed in the constructor, which stay empty if parsing failed.
		i.setComponent(new ComponentName(packageName, activityName));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(i);

        return 0;
	}

	@Override
	public Bitmap getIcon(int onColor, int offColor) {
		return icon;
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public boolean isOn() {
		return true;
	}

}
