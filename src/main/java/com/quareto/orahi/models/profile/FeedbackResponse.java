/*
 * Adds to ServerResponse a FeedbackModel list, kept in the field data but reached through
 * getFeedback and setFeedback; it starts as an empty list, not null.
 */
package com.quareto.orahi.models.profile;

import com.quareto.orahi.models.ServerResponse;

import java.util.ArrayList;
import java.util.List;

public class FeedbackResponse extends ServerResponse {
    private List<FeedbackModel> data = new ArrayList<>();

    public List<FeedbackModel> getFeedback() {
        return data;
    }

    public void setFeedback(List<FeedbackModel> data) {
        this.data = data;
    }
}
