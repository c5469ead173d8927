/*
 * Supplies the vertical toggles widget's list rows by handing each request to a new
 * VerticalTogglesViewsFactory built from the application context and the request intent.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class VerticalTogglesService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new VerticalTogglesViewsFactory(this.getApplicationContext(), intent);
	}

}
