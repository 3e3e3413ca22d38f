/*
 * Wraps one level of nesting: the OtherCommunication key holds an object whose OtherAlerts key
 * lists Settings entries.
 */
package com.evrovia.allpointsrewards.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class OtherCommunications {

    @SerializedName("OtherCommunication")
    private OtherAlertsGroup otherCommunication;

    public OtherAlertsGroup getOtherCommunication() {
        return otherCommunication;
    }

    public void setOtherCommunication(OtherAlertsGroup otherCommunication) {
        this.otherCommunication = otherCommunication;
    }

    /**
     * Mirrors the inner JSON object. A missing OtherAlerts key leaves the list null, and a missing
     * OtherCommunication key leaves the outer field null, so callers reach the alerts through two
     * steps that may each be null.
     */
    public static class OtherAlertsGroup {

        @SerializedName("OtherAlerts")
        private ArrayList<Settings> otherAlerts;

        public ArrayList<Settings> getOtherAlerts() {
            return otherAlerts;
        }

        public void setOtherAlerts(ArrayList<Settings> otherAlerts) {
            this.otherAlerts = otherAlerts;
        }
    }
}
