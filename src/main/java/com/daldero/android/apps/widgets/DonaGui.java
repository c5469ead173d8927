/*
 * Inflates dona_gui and wires its accept button to finish, so the activity returns to the screen
 * that started it.
 */
package com.daldero.android.apps.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daldero.android.apps.R;

/** The donate screen: a word on donating, and a button that closes it. No payment is taken here. */
public class DonaGui extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dona_gui);
		findViewById(R.id.btAccept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
