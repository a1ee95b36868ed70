/*
 * Serializable record of one feedback entry, held as five strings with pass-through getters and
 * setters. Nothing is defaulted, so every getter returns null until its setter runs.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class FeedbackModel implements Serializable {

    /**
     * The rating is stored as text and never parsed here, so callers that need a number must
     * convert it and handle a null or non-numeric value.
     */
    private String rating;
    private String feedback_text;
    private String rideid;
    private String from_user;
    private String date;

    public String getRideid() {
        return rideid;
    }

    public void setRideid(String rideid) {
        this.rideid = rideid;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getFeedback_text() {
        return feedback_text;
    }

    public void setFeedback_text(String feedback_text) {
        this.feedback_text = feedback_text;
    }

    public String getFrom_user() {
        return from_user;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
