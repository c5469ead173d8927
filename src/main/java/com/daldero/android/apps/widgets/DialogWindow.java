/*
 * A one-screen message box: the caller puts a title and a body into the starting intent under the
 * two extras below, and the accept button ends the activity.
 */
package com.daldero.android.apps.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldero.android.apps.R;

/** Shows the title and text it is given, and closes on its button. */
public class DialogWindow extends Activity {

	/**
	 * Keys under which callers put the title and the text; an absent extra reads back as null.
	 */
	public static final String EXTRA_TITLE = "com.daldero.android.apps.widgets.EXTRA_TITLE";
	public static final String EXTRA_TEXT = "com.daldero.android.apps.widgets.EXTRA_TEXT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_window);
		((TextView) findViewById(R.id.lblTitle)).setText(getIntent().getStringExtra(EXTRA_TITLE));
		((TextView) findViewById(R.id.lblMessage)).setText(getIntent().getStringExtra(EXTRA_TEXT));
		findViewById(R.id.btAccept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
