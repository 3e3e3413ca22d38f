/*
 * Carries one deal as Gson fills it from JSON and lets it pass between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. The nested DealContent type follows the same pattern for each URL in the deal's content
 * list. CREATOR is the hook Android uses to rebuild instances, and the list field is rebuilt
 * through DealContent.CREATOR, so both levels must keep their read and write orders in step.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DealDetails implements Parcelable {

    @SerializedName("DealId")
    private String dealId;
    @SerializedName("PlaceId")
    private String placeId;
    @SerializedName("PlaceName")
    private String placeName;
    @SerializedName("DealTitle")
    private String dealTitle;
    @SerializedName("Description")
    private String description;
    @SerializedName("IsFavorite")
    private boolean isFavorite;
    /**
     * May be null when the key is absent; writeTypedList and createTypedArrayList carry a null
     * list through a parcel and return it as null.
     */
    @SerializedName("DealContents")
    private ArrayList<DealContent> dealContents;

    /**
     * No-argument constructor for building a deal by hand, also available to Gson during
     * deserialization.
     */
    public DealDetails() {
    }

    /**
     * Reads the parcel in the same sequence writeToParcel uses; adding or reordering a field in
     * one method but not the other shifts every later value.
     */
    protected DealDetails(Parcel in) {
        dealId = in.readString();
        placeId = in.readString();
        placeName = in.readString();
        dealTitle = in.readString();
        description = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isFavorite = in.readByte() != 0;
        dealContents = in.createTypedArrayList(DealContent.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dealId);
        dest.writeString(placeId);
        dest.writeString(placeName);
        dest.writeString(dealTitle);
        dest.writeString(description);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeTypedList(dealContents);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unmarshalling, so it must stay public,
     * static and final.
     */
    public static final Creator<DealDetails> CREATOR = new Creator<DealDetails>() {
        @Override
        public DealDetails createFromParcel(Parcel in) {
            return new DealDetails(in);
        }

        @Override
        public DealDetails[] newArray(int size) {
            return new DealDetails[size];
        }
    };

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public ArrayList<DealContent> getDealContents() {
        return dealContents;
    }

    public void setDealContents(ArrayList<DealContent> dealContents) {
        this.dealContents = dealContents;
    }

    /**
     * Wraps a single Url key so the deal's content list can be parcelled one element at a time.
     */
    public static class DealContent implements Parcelable {

        @SerializedName("Url")
        private String url;

        public DealContent() {
        }

        protected DealContent(Parcel in) {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DealContent> CREATOR = new Creator<DealContent>() {
            @Override
            public DealContent createFromParcel(Parcel in) {
                return new DealContent(in);
            }

            @Override
            public DealContent[] newArray(int size) {
                return new DealContent[size];
            }
        };

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
