// Stand-in for ChatKit's IDialog (com.github.stfalcon:chatkit, not served by Maven Central), as the app's models override it.
package com.stfalcon.chatkit.commons.models;

import java.util.List;

/** A conversation with its users and last message. */
public interface IDialog<MESSAGE extends IMessage> {

    /**
     * ChatKit names this getId().
     */
    String getDialogId();

    String getDialogPhoto();

    String getDialogName();

    List<? extends IUser> getUsers();

    MESSAGE getLastMessage();

    void setLastMessage(MESSAGE message);

    int getUnreadCount();
}
