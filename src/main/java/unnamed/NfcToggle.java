/*
 * Sends the user to NFC settings when NFC exists but is off, because this toggle never switches
 * NFC itself. isOn reports whether an adapter exists and is enabled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class NfcToggle extends Toggle {

    public NfcToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_nfc;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_nfc;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final int onPress() {
        final NfcAdapter nfcManager = NfcAdapter.getDefaultAdapter(context);
        // With no adapter, or with NFC already on, the press does nothing and returns 0.
        if (nfcManager != null && !nfcManager.isEnabled()) {
            // Settings.ACTION_NFC_SETTINGS exists from API level JELLY_BEAN; older devices fall
            // back to the general wireless settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                final Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                final Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
        return 0;
    }

    @Override
    public final boolean isOn() {
        final NfcAdapter nfcManager = NfcAdapter.getDefaultAdapter(context);
        // A device without NFC has no default adapter and counts as off.
        return nfcManager != null && nfcManager.isEnabled();
    }

}
