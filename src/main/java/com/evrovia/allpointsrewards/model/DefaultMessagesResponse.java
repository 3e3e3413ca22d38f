/*
 * Models the reply holding default messages and About-screen entries, and also supplies a
 * process-wide instance built locally from string resources and literals. getSharedInstance fills
 * that instance on its first call and returns the same object afterwards, so every caller shares
 * its lists.
 */
package com.evrovia.allpointsrewards.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.evrovia.pitstop.R;

import java.util.ArrayList;

public class DefaultMessagesResponse {

    @SerializedName("ErrorCode")
    private String errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("DefaultMessages")
    private ArrayList<DefaultMessages> defaultMessages;

    @SerializedName("AboutUs")
    private ArrayList<AboutUs> aboutUs;

    /**
     * Static cache set on the first getSharedInstance call and never reset, so it lasts as long as
     * the class stays loaded.
     */
    private static DefaultMessagesResponse shared = null;

    // Builds the local About / Feedback / Share entries once and reuses them.
    public static DefaultMessagesResponse getSharedInstance(Context context) {
        // The Context is read only on this first pass; later calls ignore their argument and
        // return the strings resolved the first time, so resource values that change afterwards
        // are not picked up.
        if (shared == null) {
            shared = new DefaultMessagesResponse();
            // defaultMessages stays an empty list here rather than null, so callers of the shared
            // instance can iterate it without a null check.
            shared.defaultMessages = new ArrayList<DefaultMessages>();
            shared.aboutUs = new ArrayList<AboutUs>();
            // Entries are added in display order and grouped by groupId with a matching header: 1
            // for ABOUT, 2 for FEEDBACK, 3 for SHARE; each also gets its own settingId.
            AboutUs aboutVersion = new AboutUs();
            aboutVersion.setContenType("HTML");
            aboutVersion.setContent(context.getString(R.string.version_info));
            aboutVersion.setInfoValue("v");
            aboutVersion.setGroupId(1);
            aboutVersion.setHeaderTitle("ABOUT");
            aboutVersion.setSettingId(37);
            shared.aboutUs.add(aboutVersion);

            AboutUs aboutLink = new AboutUs();
            aboutLink.setContenType("LINK");
            aboutLink.setContent(context.getString(R.string.AboutLinkUrl));
            aboutLink.setInfoValue(context.getString(R.string.AboutLinkText));
            aboutLink.setGroupId(1);
            aboutLink.setHeaderTitle("ABOUT");
            aboutLink.setSettingId(38);
            shared.aboutUs.add(aboutLink);

            AboutUs aboutTerms = new AboutUs();
            aboutTerms.setContenType("HTML");
            aboutTerms.setContent(context.getString(R.string.terms_and_conditions));
            aboutTerms.setInfoValue("Terms & Conditions");
            aboutTerms.setGroupId(1);
            aboutTerms.setHeaderTitle("ABOUT");
            aboutTerms.setSettingId(39);
            shared.aboutUs.add(aboutTerms);

            AboutUs rateApp = new AboutUs();
            rateApp.setContenType("LINK");
            rateApp.setContent("Rate our App");
            rateApp.setInfoValue("Rate our App");
            rateApp.setGroupId(2);
            rateApp.setHeaderTitle("FEEDBACK");
            rateApp.setSettingId(82);
            shared.aboutUs.add(rateApp);

            AboutUs sendFeedback = new AboutUs();
            // This entry and the Tell a Friend entry have a null content type, unlike the HTML and
            // LINK entries, so code that branches on the type must allow null.
            sendFeedback.setContenType(null);
            sendFeedback.setContent("Send us Feedback");
            sendFeedback.setInfoValue("Send us Feedback");
            sendFeedback.setGroupId(2);
            sendFeedback.setHeaderTitle("FEEDBACK");
            sendFeedback.setSettingId(83);
            shared.aboutUs.add(sendFeedback);

            AboutUs tellFriend = new AboutUs();
            tellFriend.setContenType(null);
            tellFriend.setContent("Tell a Friend");
            tellFriend.setInfoValue("Tell a Friend");
            tellFriend.setGroupId(3);
            tellFriend.setHeaderTitle("SHARE");
            tellFriend.setSettingId(84);
            shared.aboutUs.add(tellFriend);
        }
        return shared;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ArrayList<DefaultMessages> getDefaultMessages() {
        return defaultMessages;
    }

    public void setDefaultMessages(
            ArrayList<DefaultMessages> defaultMessages) {
        this.defaultMessages = defaultMessages;
    }

    public ArrayList<AboutUs> getAboutUs() {
        return aboutUs;
    }

    /**
     * On the shared instance this replaces the list that every later caller receives.
     */
    public void setAboutUs(ArrayList<AboutUs> aboutUs) {
        this.aboutUs = aboutUs;
    }
}
