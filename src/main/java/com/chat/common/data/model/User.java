/*
 * Stores a chat participant as an ActiveAndroid row keyed by a unique userId and exposes it to
 * ChatKit through IUser. setUserObject reuses the stored row for an id or makes a new one, then
 * sets every column and returns it unsaved.
 */
package com.chat.common.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.stfalcon.chatkit.commons.models.IUser;

public class User extends Model implements IUser {


    /**
     * Saving another row with this userId replaces the stored one.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String userId;
    @Column
    private String name;
    @Column
    private String avatar;
    @Column
    private boolean online;


    public static User setUserObject(String userId,String name, String avatar, boolean online) {
        User user = new Select().from(User.class).where("userId = ?", userId).executeSingle();
        if (user == null) {
            user = new User();
        }
        user.setUserId(userId);
        user.setName(name);
        user.setAvatar(avatar);
        user.setOnline(online);
        return user;
    }


    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        // A null name is replaced on the instance itself, so callers never get null and a later
        // save stores "".
        if(name== null){
            name="";
        }
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
