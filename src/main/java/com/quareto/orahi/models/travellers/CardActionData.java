/*
 * Holds a single userTo string, visible within the package as well as through its accessors.
 */
package com.quareto.orahi.models.travellers;

public class CardActionData {
    String userTo;
    public CardActionData() {
    }

    public String getUserTo() {
        return userTo;
    }

    public void setUserTo(String userTo) {
        this.userTo = userTo;
    }
}
