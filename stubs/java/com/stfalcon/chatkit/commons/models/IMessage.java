// Stand-in for ChatKit's IMessage (com.github.stfalcon:chatkit, not served by Maven Central), as the app's models override it.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/** A chat message. */
public interface IMessage {

    /**
     * ChatKit names this getId().
     */
    String getMessageId();

    String getText();

    IUser getUser();

    Date getCreatedAt();

    String getStatus();
}
