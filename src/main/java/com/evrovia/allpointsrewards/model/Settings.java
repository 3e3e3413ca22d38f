/*
 * Holds one setting row, filled by Gson from the annotated keys: integer setting and alert type
 * ids, a title, a description and a selected flag.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class Settings {

    /**
     * Primitive ints, so this and alertTypeId default to 0 when their keys are absent.
     */
    @SerializedName("SettingId")
    private int settingId;
    @SerializedName("AlertTypeId")
    private int alertTypeId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    /**
     * A primitive boolean, so a missing IsSelected key reads as false, the same as an unselected
     * row.
     */
    @SerializedName("IsSelected")
    private boolean selected;

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    public int getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeId(int alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
