/*
 * Builds one checkbox row per entry in the other-alerts list of the static
 * SettingsScreen.otherCommunications, which must be loaded before this screen opens. Each checkbox
 * carries its Settings object as its tag. A change updates that object, clears the settings cache
 * and copies the choice into SettingsScreen.alertTypes as an id string. Tapping anywhere on a row
 * toggles its checkbox and runs the same listener.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.model.Settings;
import com.evrovia.pitstop.R;

/**
 * Lists the other-communication alerts that SettingsScreen loaded. Checking a row adds its alert
 * type id to SettingsScreen.alertTypes, which SettingsScreen saves when it is left.
 */
public class OtherCommunicationScreen extends AppCompatCustomTabFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_communication);
        setToolBarTitle(getString(R.string.other_communication_txt));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout list = (LinearLayout) findViewById(R.id.otherCommunicationList);
        // Read directly from SettingsScreen's static field; a null there would throw at this
        // point.
        for (Settings settings : SettingsScreen.otherCommunications.getOtherCommunication().getOtherAlerts()) {
            final View row = getLayoutInflater().inflate(R.layout.settings_list_item, list, false);
            ((TextView) row.findViewById(R.id.settingsTitle)).setText(settings.getTitle());
            TextView description = (TextView) row.findViewById(R.id.settingsDescription);
            // Rows without a description hide that text view instead of leaving an empty line.
            description.setVisibility(TextUtils.isEmpty(settings.getDescription()) ? View.GONE : View.VISIBLE);
            description.setText(settings.getDescription());
            final CheckBox checkBox = (CheckBox) row.findViewById(R.id.settingsCheckbox);
            checkBox.setVisibility(View.VISIBLE);
            // The checked state is set before the listener is attached, so filling the list is not
            // treated as a change.
            checkBox.setChecked(settings.isSelected());
            checkBox.setTag(settings);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Settings setting = (Settings) buttonView.getTag();
                    // The id becomes a String through concatenation, so alertTypes holds text ids.
                    String id = setting.getAlertTypeId() + "";
                    setting.setSelected(isChecked);
                    AllPointRewardsApplication.getInstance().invalidateSettingsScreenCache();
                    // Removing first and adding back only when checked keeps at most one entry per
                    // id from this path: checking again adds no duplicate and unchecking drops it.
                    SettingsScreen.alertTypes.remove(id);
                    if (isChecked) {
                        SettingsScreen.alertTypes.add(id);
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps go through setChecked, so they reach the same listener as a direct
                    // tap on the checkbox.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            list.addView(row);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
