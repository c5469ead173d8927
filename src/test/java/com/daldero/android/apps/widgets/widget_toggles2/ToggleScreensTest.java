/*
 * Tests the toggles whose press opens an activity or steps a system setting, checking the result
 * in Settings.System, AudioManager or the activity that was started. Some toggles are placed in a
 * widget slot and tapped through the first slot's layout. Others are created directly with
 * Toggles.createToggle and widget id -1 when no widget is needed. An activity a press starts is
 * taken from the application's started-activity queue and built with Robolectric from that same
 * intent, so it sees exactly the extras the toggle sent.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.managers.DummyBrightnessActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.brightness.ToggleBrightnessSelectorGui;
import com.daldero.android.apps.widgets.widget_toggles2.reboot.ToggleRebootDialog;
import com.daldero.android.apps.widgets.widget_toggles2.ring_modes.ToggleRingModeSelector;
import com.daldero.android.apps.widgets.widget_toggles2.screen_rotation.ToggleScreenRotationSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.IconUtils;

/** The toggles whose tap opens a screen of their own, or steps a setting. */
@RunWith(RobolectricTestRunner.class)
public class ToggleScreensTest {

    /**
     * Prefix of every toggle's action name; a toggle is named by appending its kind, such as
     * "BRIGHTNESS" or "BRIGHTNESS_SELECTOR".
     */
    private static final String T = "com.daldero.android.apps.widgets.toggles.";
    private final HomeScreen home = new HomeScreen();

    /**
     * Clicks the widget's first slot, idles the main looper so the click is handled, and returns
     * the next activity the application started, or null if it started none.
     */
    private Intent tapAndGetScreen(int widgetId) {
        home.view(widgetId).findViewById(R.id.linearLayout01).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(home.app).getNextStartedActivity();
    }

    @Test
    public void ringModeSelectorSetsVibrateAndTheSlotRedraws() {
        AudioManager audio = (AudioManager) home.app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal mode, the slot's icon can only change if the selector really
        // switches the ringer to vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "RING_MODES");

        Activity selector = Robolectric.buildActivity(ToggleRingModeSelector.class, tapAndGetScreen(id)).setup().get();
        HomeScreen.click(selector, R.id.imgVibrate);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // The system tells of the change; the toggle, listening since it was drawn, redraws.
        home.app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();

        // The slot is compared pixel by pixel with the tg_vibrate icon tinted Toggles.LIME. Only a
        // redraw after the RINGER_MODE_CHANGED broadcast can produce that bitmap.
        Bitmap slot = ((BitmapDrawable) ((ImageView) home.view(id).findViewById(R.id.imgToggleImage01)).getDrawable()).getBitmap();
        assertTrue(slot.sameAs(IconUtils.getColoredIcon(home.app, R.drawable.tg_vibrate, Toggles.LIME)));
    }

    @Test
    public void brightnessStepsTheModeAndAppliesIt() throws Exception {
        // Widget id -1 exercises the toggle with no widget to redraw.
        Toggle brightness = Toggles.createToggle(home.app, T + "BRIGHTNESS", -1);
        brightness.onPress();
        // The first press stores mode 1 in TOGGLES_BRIGHTNESS_MODE and writes brightness 1 to the
        // system setting.
        assertEquals(1, PropertyStore.getInt("TOGGLES_BRIGHTNESS_MODE", -1));
        assertEquals(1, Settings.System.getInt(home.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // Cleared so the activity read below is the one started by the second press, not anything
        // left from the first.
        shadowOf(home.app).clearNextStartedActivities();
        brightness.onPress();
        // The second press writes 137 and starts DummyBrightnessActivity to apply the new level.
        assertEquals(137, Settings.System.getInt(home.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        Intent apply = shadowOf(home.app).getNextStartedActivity();
        assertEquals(DummyBrightnessActivity.class.getName(), apply.getComponent().getClassName());

        Activity dummy = Robolectric.buildActivity(DummyBrightnessActivity.class, apply).create().get();
        // The window takes the level as a fraction of the 0–255 range: 137 / 255 ≈ 0.537.
        assertEquals(137f / 255, dummy.getWindow().getAttributes().screenBrightness, 0.001f);
        brightness.onPress();
        brightness.onPress();
        // Two more presses step the cycle on to automatic brightness mode.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(home.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void brightnessSelectorOpensAtTheCurrentLevelAndWritesTheNewOne() throws Exception {
        // The level set beforehand, 128, is the position the seek bar must open at.
        Settings.System.putInt(home.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Toggles.createToggle(home.app, T + "BRIGHTNESS_SELECTOR", -1).onPress();
        Intent open = shadowOf(home.app).getNextStartedActivity();
        Activity selector = Robolectric.buildActivity(ToggleBrightnessSelectorGui.class, open).setup().get();
        SeekBar bar = selector.findViewById(R.id.barBrightness);
        assertEquals(128, bar.getProgress());

        // Moving the bar writes the level at once and switches the mode to manual, with no further
        // click needed.
        bar.setProgress(200);

        assertEquals(200, Settings.System.getInt(home.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(home.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void rebootRunsThroughTheRootShellOnlyWhenAccepted() throws Exception {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "REBOOT");
        Intent ask = tapAndGetScreen(id);
        // Read once here to empty the command log, so the cancel check below starts from an empty
        // log.
        HomeScreen.rootCommands();

        // Both dialogs are built from the same intent. Cancel must send nothing to the root shell,
        // while accept sends exactly one reboot command.
        Activity cancel = Robolectric.buildActivity(ToggleRebootDialog.class, ask).setup().get();
        HomeScreen.click(cancel, R.id.btCancel);
        assertEquals("", HomeScreen.rootCommands());

        Activity accept = Robolectric.buildActivity(ToggleRebootDialog.class, ask).setup().get();
        HomeScreen.click(accept, R.id.btAccept);
        assertEquals("su -c reboot\n", HomeScreen.rootCommands());
    }

    @Test
    public void rotationAutoTurnsAutoRotateOn() throws Exception {
        // The selector is opened directly with its WID extra set to -1, so no widget is involved.
        Intent open = new Intent(home.app, ToggleScreenRotationSelector.class).putExtra("WID", -1);
        Activity selector = Robolectric.buildActivity(ToggleScreenRotationSelector.class, open).setup().get();
        HomeScreen.click(selector, R.id.imgAuto);
        // Picking auto stores 1 in ACCELEROMETER_ROTATION, which turns auto-rotate on.
        assertEquals(1, Settings.System.getInt(home.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void rotationLandscapeAndPortraitLockTheScreenThatWay() throws Exception {
        Intent open = new Intent(home.app, ToggleScreenRotationSelector.class).putExtra("WID", -1);
        // Each pick gets a fresh selector built from the same intent. Landscape and portrait both
        // store 0 in ACCELEROMETER_ROTATION, and they fix USER_ROTATION to ROTATION_90 and
        // ROTATION_0 respectively.
        HomeScreen.click(Robolectric.buildActivity(ToggleScreenRotationSelector.class, open).setup().get(), R.id.imgLandscape);
        assertEquals(0, Settings.System.getInt(home.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(android.view.Surface.ROTATION_90, Settings.System.getInt(home.app.getContentResolver(), Settings.System.USER_ROTATION));

        HomeScreen.click(Robolectric.buildActivity(ToggleScreenRotationSelector.class, open).setup().get(), R.id.imgPortrait);
        assertEquals(0, Settings.System.getInt(home.app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(android.view.Surface.ROTATION_0, Settings.System.getInt(home.app.getContentResolver(), Settings.System.USER_ROTATION));
    }
}
