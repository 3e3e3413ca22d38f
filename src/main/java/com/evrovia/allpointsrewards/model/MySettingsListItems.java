/*
 * Describes one settings row by title and optional image URL, and, when built with a Context, can
 * produce the fixed three-row About list from string resources.
 */
package com.evrovia.allpointsrewards.model;

import android.content.Context;

import com.evrovia.pitstop.R;

import java.util.ArrayList;

public class MySettingsListItems {
    private String imageUrl;
    private String title;
    private Context mContext;

    /**
     * Only this constructor sets mContext, which getAboutListItems needs; the other two
     * constructors leave it null.
     */
    public MySettingsListItems(Context context) {
        mContext = context;
    }

    public MySettingsListItems(String title, String imageUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public MySettingsListItems(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new list on each call with the version, web site and terms rows, each titled from
     * a string resource and given an empty image URL.
     */
    public ArrayList<MySettingsListItems> getAboutListItems() {
        ArrayList<MySettingsListItems> mySettingsListItems = new ArrayList<MySettingsListItems>();
        mySettingsListItems.clear();
        mySettingsListItems
                .add(new MySettingsListItems(mContext.getString(R.string.allpoints_version), ""));
        mySettingsListItems
                .add(new MySettingsListItems(mContext.getString(R.string.allpointsrewards_web_site), ""));
        mySettingsListItems
                .add(new MySettingsListItems(mContext.getString(R.string.termsandCondition_txt), ""));
        return mySettingsListItems;
    }

}
