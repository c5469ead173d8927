/*
 * Configuration screen for the vertical toggles widget, where the user edits which toggles appear,
 * their order, the on, off, background and separator colours, the background transparency, the
 * theme, separators and the background frame, all shown on a live preview. The view fields are
 * assigned in buildPersonalComponents(), and loadPropertiesFromWidgetBundle() reads them, so it
 * needs them set first. Load then fills the views and visibleToggles from a WidgetProperties
 * bundle and builds the preview. Swap, remove and add steps change visibleToggles and
 * selectedIndex and rebuild the preview each time; savePropertiesToWidgetBundle() writes the view
 * state back. Each colour lives in its view's tag, and the theme spinner, restores and the preview
 * all read or replace those tags.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.DonaGui;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.backups.BackupExportGui;
import com.daldero.android.apps.widgets.backups.BackupImportGui;
import com.daldero.android.apps.widgets.generic.GenericConfig;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.IconUtils;
import unnamed.WidgetProperties;

public class VerticalTogglesConfig
        extends GenericConfig
        implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
    /**
     * onActivityResult() treats an OK result carrying this code as a new toggle name to append to
     * the list.
     */
    int requestCode = 152;

    int selectedIndex = -1; // Índice actualmente seleccionado para mostrar las flechas.
    /**
     * Names removed in this session. It may hold the same name more than once. validate()
     * calls onEnable() on each one that is not back in visibleToggles.
     */
    List removedToggles = new ArrayList();

    /* GUI related */
    String[] visibleToggles;
    /**
     * Assigned in loadPropertiesFromWidgetBundle() from R.id.layoutToggles, so buildToggleViews()
     * can only run after a load.
     */
    private LinearLayout togglesLayout;
    /**
     * Each color view keeps its current color int in its tag. savePropertiesToWidgetBundle() and
     * buildToggleViews() read the tag, so every setBackgroundColor() on these views is paired with
     * a setTag() of the same value.
     */
    private TextView backColorView;
    private TextView onColorView,offColorView;
    /**
     * Set just before a restore loads its bundle; onItemSelected() clears it on its next call
     * instead of recolouring, so the restored on and off colours are kept once.
     */
    private boolean restoringSettings = false;
    /**
     * The stored progress p becomes a background alpha of 255 - p, so progress 0 gives an opaque
     * background and 128 gives alpha 127.
     */
    private SeekBar transparencySeekBar;
    private TextView separatorColorView; // Tag has the color!
    /**
     * Created on each load and attached to every row built afterwards; each row's tag holds its
     * toggle name.
     */
    private ToggleClickListener toggleClickListener;

    /**
     * Linear search returning the first matching position, or -1 when the name is absent;
     * validate() uses -1 to tell which removed toggles were not added back.
     */
    int indexOfToggle(String toggleName) {
        for(int i = 0; i < visibleToggles.length; i++)
            if(visibleToggles[i].equals(toggleName))
                return i;
        return -1;
    }

    // Swaps two toggles and selects the one at the target position.
    void swapToggles(int from, int to) {
        // Both indices must lie inside visibleToggles. For example, on [A, B, C] a move from 2 to
        // 1 gives [A, C, B] with selectedIndex 1, so the highlight follows the moved toggle.
        selectedIndex = to;
        String aux = visibleToggles[to];
        visibleToggles[to] = visibleToggles[from];
        visibleToggles[from] = aux;
        buildToggleViews(visibleToggles);
    }

    // Removes the toggle at the given position and remembers it for validate().
    void removeToggle(int index) {
        // Copies every entry except the removed one into an array one shorter. For example,
        // removing index 1 from [A, B, C] sets offset to 1 at i = 1, so C lands in aux[1] and the
        // result is [A, C].
        if (index >= 0 && index < visibleToggles.length) {
            removedToggles.add(visibleToggles[index]);
            String[] aux = new String[visibleToggles.length - 1];
            int offset = 0;
            for(int i = 0; i < visibleToggles.length; i++) {
                if (i != index)
                    aux[i - offset] = visibleToggles[i];
                else
                    offset = 1;
            }
            // The old index could now point at a different toggle, so the selection is cleared.
            selectedIndex = -1;
            visibleToggles = aux;
            buildToggleViews(visibleToggles);
        } else {
            // An index outside the list leaves it unchanged and only logs the message.
            CommonUtils.logInfo(
                this,
                "Acme->VerticalTogglesConfig",
                getString(R.string.toggles_validation_err03),
                false,
                true
            );
        }
    }

    /**
     * Rebuilds every preview row from scratch, reading the checkboxes, the colour tags and the
     * seek bar, so any change to those only shows after a call here.
     */
    @SuppressWarnings("deprecation")
	void buildToggleViews(String[] togglesToLoad) {
        ((LinearLayout) findViewById(R.id.layBackground)).setBackgroundResource(
                isChecked(R.id.chkShowBackgroundFrame) ?
                        R.drawable.shape_toggle_background :
                        R.drawable.empty
        );

        View toggleRow;
        int bgColor;
        int separatorColor;
        Toggle toggle;

        // Clearing first makes each call replace the rows rather than add to them.
        togglesLayout.removeAllViews();

        for(int i = 0; i < togglesToLoad.length; i++) {
            // Empty entries are skipped, such as the single "" that "".split(" ") gives. The loop
            // index still counts them, so selectedIndex refers to array positions, not rows.
            if(togglesToLoad[i].isEmpty())
                continue;
            final String toggleName = togglesToLoad[i];

            toggleRow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.toggles_vertical_row, null);

            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f
            );
            toggleRow.setLayoutParams(lps);

            // A Toggle is created per row to supply its label, its icon in the on and off colours,
            // and its checked state.
            toggle = Toggles.createToggle(this, toggleName, getWidgetId());

            // The background alpha is 255 minus the seek bar progress, as in onProgressChanged().
            bgColor = IconUtils.withAlpha(
                    (int) backColorView.getTag(),
                    (byte) Math.abs(transparencySeekBar.getProgress() - 255)
            );

            int icoOn = (int) onColorView.getTag();
            int icoOff = (int) offColorView.getTag();

            // Checked toggles get the on colour at alpha 0x80 (128) behind the row; unchecked rows
            // stay transparent.
            toggleRow.setBackgroundColor(
                    toggle.isChecked() ?
                        IconUtils.withAlpha(icoOn, (byte) 0x80) :
                        Color.TRANSPARENT
            );

            separatorColor = (int) separatorColorView.getTag();

            ((LinearLayout) findViewById(R.id.layoutToggles)).setBackgroundColor(
                    isChecked(R.id.chkShowBackgroundFrame) ?
                            Color.TRANSPARENT :
                            bgColor
            );
            ((TextView) toggleRow.findViewById(R.id.lblToggleText)).setText(toggle.getLabel());
            ((ImageView) toggleRow.findViewById(R.id.imgToggleImage)).setImageBitmap(toggle.getIcon(icoOn, icoOff));
            ((TextView) toggleRow.findViewById(R.id.lblToggleSeparator)).setBackgroundColor(separatorColor);
            ((TextView) toggleRow.findViewById(R.id.lblToggleSeparator)).setVisibility(
                    isChecked(R.id.chkShowSeparators) ?
                            TextView.VISIBLE :
                            TextView.INVISIBLE
            );

            toggleRow.setOnClickListener(toggleClickListener);
            toggleRow.setTag(toggleName);
            /* TODO Mejorar la rutina de coloreado del control seleccionado. */
            if(i == selectedIndex)
                toggleRow.setBackgroundColor(
                        IconUtils.withAlpha(
                                (int) onColorView.getTag(),
                                (byte) 0x80
                        )
                );
            togglesLayout.addView(toggleRow);
        }
        // Hiding the last row's separator leaves separators only between rows.
        if (togglesLayout.getChildCount()>0) {
            togglesLayout.getChildAt(togglesLayout.getChildCount()-1).findViewById(R.id.lblToggleSeparator).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Space-joined form stored under VISIBLE_TOGGLES and split on " " in loadPropertiesFromWidgetBundle(), so names
     * must not contain spaces. Trimming drops the trailing space, and an empty list gives "".
     */
    final String joinVisibleToggles() {
        StringBuilder sb = new StringBuilder();
        for(String s : visibleToggles)
            sb.append(s + " ");
        return sb.toString().trim();
    }

    // Interface overrides

    @Override
    public final void loadPropertiesFromWidgetBundle(WidgetProperties wp) {
        // Each colour is set both as the view's background and as its tag, because later code
        // reads only the tag.
        backColorView.setBackgroundColor(wp.getInt("TOGGLES_BACKCOLOR", Color.BLACK));
        backColorView.setTag(wp.getInt("TOGGLES_BACKCOLOR", Color.BLACK));
        transparencySeekBar.setProgress(wp.getInt("TOGGLES_BACKCOLOR_TRANSPARENCY", 128));
        separatorColorView.setBackgroundColor(wp.getInt("TOGGLES_SEPARATOR_COLOR", Color.BLACK));
        separatorColorView.setTag(wp.getInt("TOGGLES_SEPARATOR_COLOR", Color.BLACK));
        onColorView.setBackgroundColor(wp.getInt("TOGGLES_ON_COLOR", Toggles.LIME));
        onColorView.setTag(wp.getInt("TOGGLES_ON_COLOR", Toggles.LIME));
        offColorView.setBackgroundColor(wp.getInt("TOGGLES_OFF_COLOR", Toggles.STEEL_BLUE));
        offColorView.setTag(wp.getInt("TOGGLES_OFF_COLOR", Toggles.STEEL_BLUE));
        setChecked(R.id.chkShowBackgroundFrame, wp.getBoolean("SHOW_BACKGROUND_FRAME", true));
        // Selecting the theme here can reach onItemSelected(), which replaces the on and off
        // colours set above unless restoringSettings is true.
        selectSpinnerItem(
                R.id.spinTogglesTheme,
                wp.getString("TOGGLES_THEME", "stock")
        );
        setChecked(R.id.chkShowSeparators, wp.getBoolean("TOGGLES_SHOW_SEPARATOR", true));
        // The ten names joined by single spaces are used only when the bundle has no
        // VISIBLE_TOGGLES entry.
        String defaultToggles =
            String.format("%s %s %s %s %s %s %s %s %s %s",
                    "com.daldero.android.apps.widgets.toggles.WIFI",
                    "com.daldero.android.apps.widgets.toggles.DATA",
                    "com.daldero.android.apps.widgets.toggles.AUTOSYNC",
                    "com.daldero.android.apps.widgets.toggles.2G3G",
                    "com.daldero.android.apps.widgets.toggles.BLUETOOTH",
                    "com.daldero.android.apps.widgets.toggles.BATTERY_STATS",
                    "com.daldero.android.apps.widgets.toggles.NIGHTMODE",
                    "com.daldero.android.apps.widgets.toggles.TORCH",
                    "com.daldero.android.apps.widgets.toggles.SETTINGS",
                    "com.daldero.android.apps.widgets.toggles.CONFIG"
            );
        // Splitting on one space gives an empty entry wherever two spaces meet; buildToggleViews()
        // skips those.
        visibleToggles = wp.getString("VISIBLE_TOGGLES", defaultToggles).split(" ");

        togglesLayout = (LinearLayout) findViewById(R.id.layoutToggles);
        toggleClickListener = new ToggleClickListener(this);

        buildToggleViews(visibleToggles);
    }

    @Override
    public final void loadProperties() {
        loadPropertiesFromWidgetBundle(getWidgetBundle());
    }

    @Override
    public final WidgetProperties savePropertiesToWidgetBundle() {
        // The bundle comes from getWidgetBundle(), is filled in place and returned; colours come
        // from the view tags as boxed ints.
        WidgetProperties wp = getWidgetBundle();
        wp.setProperty("VISIBLE_TOGGLES", joinVisibleToggles());
        wp.setProperty("TOGGLES_THEME", getSelectedItem(R.id.spinTogglesTheme));
        wp.setProperty("TOGGLES_BACKCOLOR", backColorView.getTag());
        // The raw progress is stored, not the alpha; the provider turns it into 255 - progress
        // when drawing.
        wp.setProperty("TOGGLES_BACKCOLOR_TRANSPARENCY", transparencySeekBar.getProgress());
        wp.setProperty("SHOW_BACKGROUND_FRAME", isChecked(R.id.chkShowBackgroundFrame));
        wp.setProperty("TOGGLES_ON_COLOR", onColorView.getTag());
        wp.setProperty("TOGGLES_OFF_COLOR", offColorView.getTag());
        wp.setProperty("TOGGLES_SHOW_SEPARATOR", isChecked(R.id.chkShowSeparators));
        wp.setProperty("TOGGLES_SEPARATOR_COLOR", separatorColorView.getTag());
        return wp;
    }

    @Override
    public final void requestWidgetUpdate() {
        // An explicit broadcast to the provider with the update action. The provider's onReceive()
        // redraws every instance of the widget whatever the WID extra holds.
        Intent intent = new Intent(this, VerticalTogglesProvider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        intent.putExtra("WID", getWidgetId());
        sendBroadcast(intent);
    }

	@SuppressWarnings("deprecation")
	@Override
    public final void buildPersonalComponents() {
        // Each colour view is paired with a picker on its title label.
        backColorView = (TextView) findViewById(R.id.lblBackColor);
        attachColorPicker(R.id.lblSelectBackColor, R.id.lblBackColor);
        onColorView = (TextView) findViewById(R.id.lblToggleColorOn);
        attachColorPicker(R.id.lblToggleColorOnTittle, R.id.lblToggleColorOn);
        separatorColorView = (TextView) findViewById(R.id.lblSeparatorColor);
        attachColorPicker(R.id.lblSelectSeparatorColor, R.id.lblSeparatorColor);
        offColorView = (TextView) findViewById(R.id.lblToggleColorOff);
        attachColorPicker(R.id.lblToggleColorOffTittle, R.id.lblToggleColorOff);

        ArrayList<Object> list = new ArrayList<Object>();
        // Theme names come from one string resource split on ";". onItemSelected() matches
        // "stock", "aosp" and "glm66" ignoring case and treats any other name as custom.
        for(String theme : getString(R.string.toggles_opt_select_themes).split(";")) {
            list.add(theme);
        }
        fillSpinner(this, R.id.spinTogglesTheme, list.toArray());

        ((Spinner) findViewById(R.id.spinTogglesTheme)).setOnItemSelectedListener(this);
        ((CheckBox) findViewById(R.id.chkShowSeparators)).setOnClickListener(new RefreshClickListener(this));
        ((CheckBox) findViewById(R.id.chkShowBackgroundFrame)).setOnClickListener(new ReloadClickListener(this));

        transparencySeekBar = (SeekBar) findViewById(R.id.barBackTransparency);
        // Starts at 0; a later load sets the stored value, which defaults to 128.
        transparencySeekBar.setProgress(0);
        transparencySeekBar.setOnSeekBarChangeListener(this);

        // One listener serves the left, right, add and delete buttons.
        ActionClickListener actionListener = new ActionClickListener(this);
        findViewById(R.id.btToLeft).setOnClickListener(actionListener);
        findViewById(R.id.btToRight).setOnClickListener(actionListener);
        findViewById(R.id.btAdd).setOnClickListener(actionListener);
        findViewById(R.id.btDelete).setOnClickListener(actionListener);
    }

    @Override
    public final boolean validate() {
        // Simple validation rules:
        // - visibleToggles shouldn't be empty.

        if (joinVisibleToggles().isEmpty()) {
            CommonUtils.logInfo(
                this,
                "Acme->VerticalTogglesConfig",
                getString(R.string.toggles_validation_err01),
                false,
                true
            );
            return false;
        }

        Toggle toggle;
        // Removed toggles that were not added back get onEnable() before the settings are
        // accepted.
        for(String disabledToggle : (List<String>) removedToggles) {
            if(indexOfToggle(disabledToggle) == -1) {
                toggle = Toggles.createToggle(this, disabledToggle, getWidgetId());
                toggle.onEnable();
            }
        }
        return true;
    }

    @Override
    public final void refreshToggles() {
        buildToggleViews(visibleToggles);
    }

    // Configurator life cycle

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the back button, leaves everything unchanged.
        if(resultCode != Activity.RESULT_OK) {
            // Ignore the back button
        } else {
            // If the requestCode matches the received value
            if (requestCode == this.requestCode) {
                // A missing TOGGLE_ACTION extra adds nothing.
                String toggleAction = data.getExtras().getString("TOGGLE_ACTION");
                if(toggleAction != null) {
                    String[] aux;
                    selectedIndex = visibleToggles.length; // Selecciono el último agregado
                    // Grows the array by one and puts the new name at the end. For example, a list
                    // of 3 becomes 4 long, with the new name and selectedIndex both at 3.
                    aux = new String[visibleToggles.length + 1];
                    for(int i = 0; i < visibleToggles.length; i++)
                        aux[i] = visibleToggles[i];
                    aux[visibleToggles.length] = toggleAction;
                    visibleToggles = aux;
                    buildToggleViews(visibleToggles);
                }
            } else if(requestCode == BackupCodes.RESTORE_REQUEST_CODE) {
                // The restore screen returns a whole serialized WidgetProperties, and loading it
                // replaces every setting on screen, the toggle list included.
                WidgetProperties wp = (WidgetProperties) data.getSerializableExtra("WIDGET_BUNDLE");
                // Set before loadPropertiesFromWidgetBundle() so that spinner callbacks don't replace the restored
                // on and off colors with theme colors.
                restoringSettings = true;
                loadPropertiesFromWidgetBundle(wp);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toggles_vertical_config_gui);

		// Uses the current wallpaper as the preview backdrop. If it cannot be read the error is
		// logged and setup carries on.
		try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            findViewById(R.id.linearLayout).setBackgroundDrawable(wallpaperDrawable);
        } catch (Exception e) {
            CommonUtils.logError(
                    this,
                    "Acme->VerticalTogglesConfig",
                    getClass().getSimpleName() + "->onCreate: " +
                            e.getMessage(),
                    e, true, false, false
            );
        }
        buildComponents();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initializeWidget();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toggles_config_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
        // Preset themes fix the on and off colours and disable the colour pickers; a custom theme
        // enables them. For example, "AOSP" lower-cases to "aosp" and gives SKY_BLUE on and
        // DARK_GRAY off.
        if (!restoringSettings) {
            String selectedTheme = (String) getSelectedItem(R.id.spinTogglesTheme);
            if (selectedTheme != null) {
                int onTagColor = Toggles.LIME;
                int offTagColor = Toggles.STEEL_BLUE;
                if (selectedTheme.toLowerCase().equals("stock")) {
                    setLayoutEnabled(R.id.layColorToggles, false);
                } else if (selectedTheme.toLowerCase().equals("aosp")) {
                    onTagColor = Toggles.SKY_BLUE;
                    offTagColor = Toggles.DARK_GRAY;
                    setLayoutEnabled(R.id.layColorToggles, false);
                } else if (selectedTheme.toLowerCase().equals("glm66")) {
                    onTagColor = Toggles.RED;
                    offTagColor = Toggles.WHITE;
                    setLayoutEnabled(R.id.layColorToggles, false);
                } else { // consider it "custom"
                    setLayoutEnabled(R.id.layColorToggles, true);
                    // A custom theme takes its colours from the saved bundle, not from the current
                    // tags, falling back to LIME and STEEL_BLUE.
                    WidgetProperties wp = getWidgetBundle();
                    onTagColor = wp.getInt("TOGGLES_ON_COLOR", onTagColor);
                    offTagColor = wp.getInt("TOGGLES_OFF_COLOR", offTagColor);
                }
                // The new colours go into both background and tag, then the preview is rebuilt so
                // the icons use them.
                onColorView.setBackgroundColor(onTagColor);
                onColorView.setTag(onTagColor);
                offColorView.setBackgroundColor(offTagColor);
                offColorView.setTag(offTagColor);
                buildToggleViews(visibleToggles);
            }
        } else {
            // The restored colours are kept once; later theme changes recolour again.
            restoringSettings = false;
        }
    }

    @Override
    public void onNothingSelected (AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Backup passes the current settings, written into the widget bundle, to the export
        // screen. The restore result comes back in onActivityResult(). A result of false is
        // returned for every item.
        switch(item.getItemId()) {
            case R.id.mnuBackup:
                Intent backupIntent = new Intent(this, BackupExportGui.class);
                backupIntent.putExtra("WIDGET_BUNDLE", savePropertiesToWidgetBundle());
                startActivity(backupIntent);
                break;
            case R.id.mnuRestore:
                Intent restoreIntent = new Intent(this, BackupImportGui.class);
                startActivityForResult(restoreIntent, BackupCodes.RESTORE_REQUEST_CODE);
                break;
            case R.id.mnuDonate:
                Intent donateIntent = new Intent(this, DonaGui.class);
                startActivity(donateIntent);
                break;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the container's background is updated while the bar moves, using alpha 255 -
        // progress; rows are not rebuilt. With the frame shown the container stays at 0, which is
        // transparent.
        int bgColor = IconUtils.withAlpha(
                (int) backColorView.getTag(),
                (byte) Math.abs(
                        progress - 255
                )
        );

        ((LinearLayout) findViewById(R.id.layoutToggles)).setBackgroundColor(
                isChecked(R.id.chkShowBackgroundFrame)?
                    0 :
                    bgColor
        );
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
