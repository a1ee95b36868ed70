/*
 * Stores a chat dialog as an ActiveAndroid row keyed by a unique dialogId and exposes it to
 * ChatKit through IDialog. setDialogObject loads the stored row for an id, or starts a new one,
 * then overwrites its fields and returns it unsaved, so the caller must save it. Participants are
 * kept as one colon-joined string of user ids. setUsers writes that string and getUsers turns it
 * back into User rows, so those users must already be stored for getUsers to return them.
 */
package com.chat.common.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;

public class Dialog extends Model implements IDialog<Message> {

    /**
     * Unique with REPLACE: saving another row with the same dialogId replaces the stored one
     * instead of failing.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String dialogId;

    @Column
    private String dialogPhoto;
    @Column
    private String dialogName;
    @Column
    private String userIds;
    @Column
    private Message lastMessage;
    @Column
    private int unreadCount;

    @Column
    private String mute;
    @Column
    private String muteHours;
    @Column
    private String muteTimestamp;


    public static Dialog setDialogObject(String dialogId, String dialogName, String dialogPhoto, ArrayList<User> users, Message lastMessage, int unreadCount) {
        // Reusing the stored row keeps its database id, so a later save updates it rather than
        // adding a row. The mute fields are not set here, so they keep their stored values, or
        // stay null on a new dialog.
        Dialog dialog = new Select().from(Dialog.class).where("dialogId = ?", dialogId).executeSingle();
        if (dialog == null) {
            dialog = new Dialog();
        }
        dialog.setDialogId(dialogId);
        dialog.setDialogName(dialogName);
        dialog.setDialogPhoto(dialogPhoto);
        dialog.setUsers(users);
        dialog.setLastMessage(lastMessage);
        dialog.setUnreadCount(unreadCount);
        return dialog;
    }

    @Override
    public String getDialogId() {
        return dialogId;
    }

    @Override
    public String getDialogPhoto() {
        return dialogPhoto;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public ArrayList<User> getUsers() {
        // Each id is looked up separately, and ids with no stored User are skipped. Any exception,
        // for instance when userIds was never set, is printed and the users found so far are
        // returned.
        ArrayList<User> user = new ArrayList<>();
        try {
            // User ids are stored joined by ':'
            String usersIds[] = userIds.split(":");
            for (int i = 0; i < usersIds.length; i++) {
                User userS = new Select().from(User.class).where("userId = ?", usersIds[i]).executeSingle();
                if (userS != null) {
                    user.add(userS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    @Override
    public Message getLastMessage() {
        return lastMessage;
    }

    @Override
    public void setLastMessage(Message message) {
        lastMessage = message;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setDialogPhoto(String dialogPhoto) {
        this.dialogPhoto = dialogPhoto;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setUsers(ArrayList<User> users) {
        this.userIds = joinUserIds(users);
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getMute() {
        return mute;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public String getMuteHours() {
        return muteHours;
    }

    public void setMuteHours(String muteHours) {
        this.muteHours = muteHours;
    }

    public String getMuteTimestamp() {
        return muteTimestamp;
    }

    public void setMuteTimestamp(String muteTimestamp) {
        this.muteTimestamp = muteTimestamp;
    }

    /**
     * Puts ':' only between items: ids a, b, c give "a:b:c" and an empty list gives "". Ids must
     * not contain ':', or getUsers will split them apart.
     */
    private String joinUserIds(ArrayList<User> users) {
        String userIds = "";
        int counter = 0;
        for (User user : users) {

            if (counter == users.size() - 1) {
                userIds = userIds + user.getUserId();
            } else {
                userIds = userIds + user.getUserId() + ":";
            }
            counter++;
        }
        return userIds;
    }
}
