/*
 * Wraps Resources.getIdentifier, which returns 0 for a missing name, so callers test for 0.
 */
package com.daldero.android.apps.widgets.managers;

import android.content.Context;

/**
 * Resources found by name: view ids and strings.
 */
public final class ResourceIds {

	/** The view id with this name, or else the string with this name; 0 when neither exists. */
	public static int getResourceId(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		// An id resource shadows a string of the same name.
		return id != 0 ? id : getStringId(context, name);
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/** The display name of a toggle: the string named like the toggle, with '.' as '_'. */
	public static String getToggleName(Context context, String toggleName) {
		// Example: "a.b.WIFI" looks up the string a_b_WIFI; when there is none, the raw name is
		// shown.
		int id = getStringId(context, toggleName.replace('.', '_'));
		return id != 0 ? context.getString(id) : toggleName;
	}
}
