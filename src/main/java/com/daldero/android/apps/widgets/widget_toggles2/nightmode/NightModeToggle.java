package com.daldero.android.apps.widgets.widget_toggles2.nightmode;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import java.util.Calendar;
import java.util.Date;

import unnamed.CommonUtils;

public final class NightModeToggle extends Toggle
{
	/**
	 * Builds the current or next night-mode window from two "H:mm" strings and returns {start, end}. Each
	 * part goes through Integer.valueOf, so a missing colon or a non-number throws. For example,
	 * "22:00" and "06:00" read at noon give today 22:00 to tomorrow 06:00.
	 */
	public static Date[] getNightModeWindow(String strStartTime, String strEndTime)
	{
		Calendar cal = Calendar.getInstance();
		Calendar calStartTime = Calendar.getInstance();
		Calendar calEndTime = Calendar.getInstance();

		String[] num = strStartTime.split(":");
		calStartTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(num[0]));
		calStartTime.set(Calendar.MINUTE, Integer.valueOf(num[1]));
		calStartTime.set(Calendar.SECOND, 0);

		num = strEndTime.split(":");
		calEndTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(num[0]));
		calEndTime.set(Calendar.MINUTE, Integer.valueOf(num[1]));
		calEndTime.set(Calendar.SECOND, 0);

		// a window that is already over moves to tomorrow; one crossing midnight spans two days
		if(calStartTime.before(calEndTime))
		{
			// For example, "01:00" to "05:00" read at 10:00 has already ended, so both ends move
			// to tomorrow.
			if(calEndTime.before(cal))
			{
				calStartTime.add(Calendar.DAY_OF_MONTH, 1);
				calEndTime.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		else if(calStartTime.after(calEndTime))
		{
			// Before today's end the window began yesterday; after it, it ends tomorrow.
			if(cal.before(calEndTime))
				calStartTime.add(Calendar.DAY_OF_MONTH, -1);
			else
				calEndTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		else
		{
			// With equal times the end is moved to second 59 so that it falls after the start,
			// e.g. 23:00:00 to 23:00:59.
			calEndTime.set(Calendar.SECOND, 59);
		}

		return new Date[]{calStartTime.getTime(), calEndTime.getTime()};
	}

	public NightModeToggle(Context ctx, String toggleAction, int widgetId)
	{
		super(ctx, toggleAction, widgetId);
	}

	@Override
	public int getOnIconRes()
	{
		return R.drawable.battery_saver_night_mode_on;
	}

	@Override
	public int getOffIconRes()
	{
		return R.drawable.battery_saver_night_mode_off;
	}

	@Override
	public boolean hasCustomIcon()
	{
		return true;
	}

	@Override
	public int onPress()
	{
		// This opens the settings screen instead of switching anything, and the returned value is
		// always 0. FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an Activity.
		Intent intent = new Intent(super.context, ToggleNightModeConfig.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("WID", widgetId);
		super.context.startActivity(intent);

		return 0;
	}

	@Override
	public boolean isOn()
	{
		return PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_ENABLED", false);
	}

	@Override
	public void onDisable()
	{
		// When no widget holds this toggle any more, both alarms are dropped. Otherwise, if night
		// mode is enabled, they are set again from the stored times.
		if(Toggles.hasWidgetWithToggle(super.context, super.getToggleAction(), null) == false)
		{
			NightModeStartAlarm.cancelAlarm(super.context);
			NightModeEndAlarm.cancelAlarm(super.context);
		}
		else if(PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_ENABLED", false))
		{
			//recreate initial alarms
			CommonUtils.logInfo(super.context, "Tilecraft->ToggleNightMode", "Boot: Re-creating initial alarms for night mode...", false, false);

			String strStartTime = PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME", "");
			String strEndTime = PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME", "");
			Date[] timeArray = NightModeToggle.getNightModeWindow(strStartTime, strEndTime);
			NightModeStartAlarm.schedule(super.context, timeArray[0].getTime());
			NightModeEndAlarm.schedule(super.context, timeArray[1].getTime());
		}
	}

	@Override
	public String getLabel()
	{
		String strResult = "";
		// Shows the next switch time: the end while night mode is active, and the start otherwise.
		if(PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_ENABLED", false))
		{
			boolean isActive = PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_IS_ACTIVE", false);
			if(isActive)
			{
				strResult = PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME", "-");
			}
			else
			{
				strResult = PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME", "-");
			}
			if(strResult.isEmpty() == false)
			{
				// Keeps the last five characters, so a stored "22:30" stays "22:30" and a shorter
				// one, such as "9:30" or "-", stays whole. An empty stored value leaves the label
				// empty.
				strResult = strResult.substring(Math.max(0, strResult.length()-5), strResult.length());
				strResult = String.format("\n\n\n\n%s", strResult);
			}
			this.label = strResult;
		}

		return strResult;
	}
}
