/*
 * Serializable pair of int fields that the constructor sets to 0, the value Java would give them
 * anyway. The getters and setters pass values through unchanged, with no range check.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class UserAffinity implements Serializable {

    private int is_fav;
    private int is_block;

    public UserAffinity(){
        this.is_fav = 0;
        this.is_block = 0;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    public int getIs_block() {
        return is_block;
    }

    public void setIs_block(int is_block) {
        this.is_block = is_block;
    }
}
