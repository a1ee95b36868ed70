// Stand-in for ChatKit's IUser (com.github.stfalcon:chatkit, not served by Maven Central), as the app's models override it.
package com.stfalcon.chatkit.commons.models;

/** A chat participant. */
public interface IUser {

    /**
     * ChatKit names this getId().
     */
    String getUserId();

    String getName();

    String getAvatar();
}
