/*
 * Holds one place from a places reply: its identity, name, address, coordinates, several flags and
 * values kept as strings, and lists of payment locations and deals. Gson fills it from the
 * annotated keys. It implements Parcelable so a whole place, with its nested PaymentLocation and
 * DealDetails lists, can pass between Android components. The Parcel constructor and writeToParcel
 * walk all thirteen fields in one shared order, and each nested list is rebuilt through the
 * CREATOR of its element type.
 */
package com.evrovia.allpointsrewards.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PlaceDetails implements Parcelable {

    /**
     * The Java name spells ID in capitals while the key is PlaceId; only the annotation links
     * them.
     */
    @SerializedName("PlaceId")
    private String placeID;
    @SerializedName("PlaceName")
    private String placeName;
    @SerializedName("Address")
    private String address;
    /**
     * Primitive doubles default to 0.0 when the key is absent, so a missing coordinate cannot be
     * told apart from a real zero.
     */
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    /**
     * Kept as a string, as are IsFavorite, UserRating and Distance, so this class does no
     * conversion to booleans or numbers.
     */
    @SerializedName("IsOtherVendor")
    private String isOtherVendor;
    @SerializedName("GooglePlaceId")
    private String googlePlaceId;
    @SerializedName("GooglePlaceReferenceId")
    private String googlePlaceReferenceId;
    @SerializedName("IsFavorite")
    private String isFavorite;
    @SerializedName("UserRating")
    private String userRating;
    @SerializedName("Distance")
    private String distance;
    @SerializedName("PaymentLocations")
    private ArrayList<PaymentLocation> paymentLocations;
    @SerializedName("Deals")
    private ArrayList<DealDetails> deals;

    public PlaceDetails() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. The two doubles sit between
     * address and isOtherVendor, so moving a string past them would misalign every later read.
     */
    protected PlaceDetails(Parcel in) {
        placeID = in.readString();
        placeName = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isOtherVendor = in.readString();
        googlePlaceId = in.readString();
        googlePlaceReferenceId = in.readString();
        isFavorite = in.readString();
        userRating = in.readString();
        distance = in.readString();
        // The nested lists come last, and each element is rebuilt through its own CREATOR, so
        // PaymentLocation and DealDetails must also keep their read and write orders matched. A
        // null list written by writeTypedList reads back as null.
        paymentLocations = in.createTypedArrayList(PaymentLocation.CREATOR);
        deals = in.createTypedArrayList(DealDetails.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeID);
        dest.writeString(placeName);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(isOtherVendor);
        dest.writeString(googlePlaceId);
        dest.writeString(googlePlaceReferenceId);
        dest.writeString(isFavorite);
        dest.writeString(userRating);
        dest.writeString(distance);
        dest.writeTypedList(paymentLocations);
        dest.writeTypedList(deals);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field, nested ones included, holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a PlaceDetails from a parcel.
     */
    public static final Creator<PlaceDetails> CREATOR = new Creator<PlaceDetails>() {
        @Override
        public PlaceDetails createFromParcel(Parcel in) {
            return new PlaceDetails(in);
        }

        @Override
        public PlaceDetails[] newArray(int size) {
            return new PlaceDetails[size];
        }
    };

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getIsOtherVendor() {
        return isOtherVendor;
    }

    public void setIsOtherVendor(String isOtherVendor) {
        this.isOtherVendor = isOtherVendor;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }

    public String getGooglePlaceReferenceId() {
        return googlePlaceReferenceId;
    }

    public void setGooglePlaceReferenceId(String googlePlaceReferenceId) {
        this.googlePlaceReferenceId = googlePlaceReferenceId;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getUserRating() {
        return userRating;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public ArrayList<PaymentLocation> getPaymentLocations() {
        return paymentLocations;
    }

    public void setPaymentLocations(ArrayList<PaymentLocation> paymentLocations) {
        this.paymentLocations = paymentLocations;
    }

    public ArrayList<DealDetails> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<DealDetails> deals) {
        this.deals = deals;
    }
}
