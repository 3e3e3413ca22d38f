/*
 * Holds one payment location with an identifier, a name and a type, filled by Gson and passed
 * between Android components as a Parcelable. The Parcel constructor reads the three strings in
 * the order writeToParcel writes them. PlaceDetails rebuilds its lists of this type through this
 * CREATOR.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentLocation implements Parcelable {

    @SerializedName("PaymentLocationId")
    private String paymentLocationId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Type")
    private String type;

    public PaymentLocation() {
    }

    /**
     * The reading order must match writeToParcel: id, name, type. All three are strings, so
     * swapping two writes would silently swap their values after unparcelling.
     */
    protected PaymentLocation(Parcel in) {
        paymentLocationId = in.readString();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentLocationId);
        dest.writeString(name);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<PaymentLocation> CREATOR = new Creator<PaymentLocation>() {
        @Override
        public PaymentLocation createFromParcel(Parcel in) {
            return new PaymentLocation(in);
        }

        @Override
        public PaymentLocation[] newArray(int size) {
            return new PaymentLocation[size];
        }
    };

    public String getPaymentLocationId() {
        return paymentLocationId;
    }

    public void setPaymentLocationId(String paymentLocationId) {
        this.paymentLocationId = paymentLocationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
