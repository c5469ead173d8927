/*
 * Activity that builds one area event rule. The user picks whether the rule fires on entering or
 * exiting an area, an action item from AreaManager's list, and one of that item's values. Choosing
 * an item rebuilds the value radio buttons from the item's key and label lists. accept checks all
 * three choices and returns them as the EVENT, ITEM and VALUE extras; cancel returns
 * RESULT_CANCELED.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.AreaManager;
import com.daldero.android.apps.widgets.managers.ResourceIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.ValueMap;

public class ToggleAreasChooseEvent extends GenericActivity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Holds the ValueMap entries from listActionItems. Spinner positions index into this list,
	 * because the spinner labels are built from it in the same order.
	 */
	List areaItems;

	/**
	 * Returns the String tag of the first checked button in the value group, or null when none is
	 * checked. The cast assumes every child is a RadioButton, as onItemSelected adds them.
	 */
	final String getSelectedActionValue()
	{
		RadioGroup rgActionValue = (RadioGroup) findViewById(R.id.rgActionValue);

		for (int i = 0; i < rgActionValue.getChildCount(); i++) 
		{
			RadioButton rb = (RadioButton) rgActionValue.getChildAt(i);
			if (rb.isChecked()) return (String)rb.getTag();
		}

		return null;
	}

	static void accept(ToggleAreasChooseEvent event)
	{
		boolean valid;
		// Checks run in order, and the first missing choice logs its message: event type (07),
		// action item (09), then value (08). A result of -1 means nothing is checked in a
		// RadioGroup and nothing is selected in a Spinner, as happens with an empty item list.
		if (((RadioGroup) event.findViewById(R.id.rgEventType)).getCheckedRadioButtonId() == -1)
		{
			CommonUtils.logInfo(event, "Daldero->ToggleAreasChooseEvent", event.getString(R.string.toggles_areas_validation_msg_07), false, true);
			valid = false;
		}
		else if (((Spinner) event.findViewById(R.id.spinAcctionItems)).getSelectedItemPosition() == -1)
		{
			CommonUtils.logInfo(event, "Daldero->ToggleAreasChooseEvent", event.getString(R.string.toggles_areas_validation_msg_09), false, true);
			valid = false;
		}
		else if (((RadioGroup) event.findViewById(R.id.rgActionValue)).getCheckedRadioButtonId() == -1)
		{
			CommonUtils.logInfo(event, "Daldero->ToggleAreasChooseEvent", event.getString(R.string.toggles_areas_validation_msg_08), false, true);
			valid = false;
		}
		else
		{
			valid = true;
		}

		if (valid)
		{
			try
			{
				Intent intent = new Intent();
				// the checked event type button carries the event code as its tag
				intent.putExtra("EVENT", ((Integer) event.findViewById(((RadioGroup) event.findViewById(R.id.rgEventType)).getCheckedRadioButtonId()).getTag()).intValue());
				int position = ((Spinner) event.findViewById(R.id.spinAcctionItems)).getSelectedItemPosition();
				// ITEM is the id of the ValueMap at the spinner position, not its label; VALUE is
				// the key string tagged on the checked value button.
				intent.putExtra("ITEM", ((ValueMap) event.areaItems.get(position)).getId());
				intent.putExtra("VALUE", event.getSelectedActionValue());
				event.setResult(RESULT_OK, intent);
				event.finish();
			}
			catch (Exception ex)
			{
				CommonUtils.logError(event, "Daldero->ToggleAreasChooseEvent", "Error: " + ex.getMessage(), ex, false, false, true);
			}
		}
	}

	static void cancel(ToggleAreasChooseEvent event)
	{
		event.setResult(RESULT_CANCELED);
		event.finish();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.toggle_areas_choose_action);

		// The tags are the Integers 1 for enter and 0 for exit, which accept unboxes into the
		// EVENT extra; a tag of any other type would make accept throw and log.
		findViewById(R.id.optOnEnter).setTag(1);
		findViewById(R.id.optOnExit).setTag(0);
		((Spinner)findViewById(R.id.spinAcctionItems)).setOnItemSelectedListener( this );

		areaItems = AreaManager.listActionItems();
		List labels = new ArrayList(areaItems.size());
		Iterator it = areaItems.iterator();
		while(it.hasNext())	labels.add( getString(ResourceIds.getStringId(this, ((ValueMap)it.next()).getLabel())));
		fillSpinner(this, R.id.spinAcctionItems, labels.toArray());
		
		ChooseEventClickListener handler = new ChooseEventClickListener(this);
		( (Button)findViewById(R.id.btAccept) ).setOnClickListener( handler );
		( (Button)findViewById(R.id.btCancel) ).setOnClickListener( handler );
    }

    @Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) 
	{
		try
		{
			getSelectedItem(R.id.spinAcctionItems);
			
			ValueMap actionItem = (ValueMap)areaItems.get(position);
			RadioGroup rgActionValue = ((RadioGroup)findViewById(R.id.rgActionValue));
			// Clearing first keeps the previous item's values from mixing with the new ones.
			rgActionValue.removeAllViews();
			// Button tags come from getKeys and button texts from getValues, both split on ';'.
			// For keys "1;0" and values "a;b", two buttons are made, tagged "1" and "0". labels
			// needs at least as many entries as values; if it is shorter, the loop throws, the
			// error is logged, and only the buttons added so far remain.
			String[] labels = TextUtils.split(actionItem.getValues(), ";");
			String[] values = TextUtils.split(actionItem.getKeys(), ";");
			for (int i = 0; i < values.length; i++) 
			{
				RadioButton rdBt = new RadioButton(this);
				rdBt.setTag(values[i]);
				rdBt.setText( getString(ResourceIds.getStringId(this, labels[i])) );
				rdBt.setWidth(3000);
				rgActionValue.addView(rdBt);
			}
		}
		catch (Exception ex)
		{
            CommonUtils.logError(this, "Daldero->ToggleAreasChooseEvent", "Error onItemSelected: " + ex.getMessage(), ex, true, true, false);
		}
	}

    @Override
	public void onNothingSelected(AdapterView parent) {
	  // Do nothing.
	}    	
}
