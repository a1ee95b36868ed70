package com.quareto.orahi.models.favourite;

/**
 * One favourite user of URL_GET_FAVOURITES; priority is its place in the user's order.
 */
public class Favourites {
    private String user_id;
    private String user_name;
    private String user_photo;
    /**
     * priority is text, so as strings "10" sorts before "2"; parse it to order by it.
     */
    private String priority;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
