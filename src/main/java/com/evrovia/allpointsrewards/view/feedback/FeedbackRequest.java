/*
 * Feedback body built by FeedbackActivity.submitFeedback and serialized by Gson under its
 * SerializedName keys, together with the fields inherited from CommonRequestParameters. entityId
 * is a primitive int, so it always has a value and is 0 unless set.
 */
package com.evrovia.allpointsrewards.view.feedback;

import com.evrovia.allpointsrewards.model.CommonRequestParameters;
import com.google.gson.annotations.SerializedName;

public class FeedbackRequest extends CommonRequestParameters {

    @SerializedName("FeedbackType")
    private String feedbackType;
    @SerializedName("EntityId")
    private int entityId;
    @SerializedName("Name")
    private String name;
    @SerializedName("Comments")
    private String comments;

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
