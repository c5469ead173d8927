/*
 * Dialog-style activity with 2G, 3G, 4G and config buttons, all served by one
 * SelectorClickListener; it also builds the switch broadcast that listener sends.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;

import unnamed.SignatureVerifier;

/**
 * Selector dialog for Auto 2g3g widgets
 *
 */
public class Toggle2g3gAutoConfigSelector extends GenericActivity {

    /**
     * Builds the broadcast that asks for a switch to the given network type
     */
    Intent createSwitchIntent(Context context, int networkType) {
        Intent i = new Intent("com.daldero.android.apps.widgets.s2g3g.SWITCH_NETWORK");
        i.putExtra("NT", networkType);
        // Besides the type under "NT", the intent carries one extra keyed by the signature digest,
        // or by "err" when the digest is null, whose value is the app name.
        String hash = new SignatureVerifier().getSignatureDigest(context);
        if (hash == null) {
            hash = "err";
        }

        i.putExtra(hash, context.getString(R.string.app_name));
        return i;
    }

    /**
     * Initializes user interface
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.toggles_2g3g_auto_selector);

        SelectorClickListener lst = new SelectorClickListener(this);
        findViewById(R.id.opt2G).setOnClickListener(lst);
        findViewById(R.id.opt3G).setOnClickListener(lst);
        findViewById(R.id.opt4G).setOnClickListener(lst);
        findViewById(R.id.btConfig).setOnClickListener(lst);
    }
}
