package com.quareto.orahi.models.user;

/**
 * One user found by URL_SEARCH_USER; is_fav is non-null when already a favourite.
 */
public class SearchUserModel {
    private String user_id;
    private String user_name;
    private String user_photo;
    /**
     * Test is_fav for null, not for a value: any non-null text means already a favourite.
     */
    private String is_fav;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getIs_fav() {
        return is_fav;
    }
}
