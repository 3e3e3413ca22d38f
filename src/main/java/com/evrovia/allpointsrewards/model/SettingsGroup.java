/*
 * Holds a titled group of Settings entries; SettingsResponse uses it for the MyAccount,
 * Notifications and LogOut sections.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SettingsGroup {

    @SerializedName("HeaderTitle")
    private String headerTitle;
    /**
     * Null when the key is absent; otherwise the entries keep the order of the JSON array.
     */
    @SerializedName("SettingsList")
    private ArrayList<Settings> settingsList;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<Settings> getSettingsList() {
        return settingsList;
    }

    public void setSettingsList(ArrayList<Settings> settingsList) {
        this.settingsList = settingsList;
    }
}
