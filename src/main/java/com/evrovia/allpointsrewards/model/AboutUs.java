/*
 * Gson data holder for one about-us entry. Each field is bound to a fixed JSON key by
 * @SerializedName, so renaming a field or accessor does not change what is read, and a key missing
 * from the JSON leaves the field at its Java default.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;

public class AboutUs {

    /**
     * The JSON key is "ContentType", even though the field and its accessors are spelled
     * contenType.
     */
    @SerializedName("ContentType")
    private String contenType;
    @SerializedName("Content")
    private String content;
    @SerializedName("InfoValue")
    private String infoValue;
    /**
     * As ints, GroupId and SettingId read as 0 when their keys are absent, so 0 cannot be told
     * apart from a missing value.
     */
    @SerializedName("GroupId")
    private int groupId;
    @SerializedName("HeaderTitle")
    private String headerTitle;
    @SerializedName("SettingId")
    private int settingId;

    public String getContenType() {
        return contenType;
    }

    public void setContenType(String contenType) {
        this.contenType = contenType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public void setInfoValue(String infoValue) {
        this.infoValue = infoValue;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }
}
