// Stand-in for ChatKit's MessageContentType (com.github.stfalcon:chatkit, not served by Maven Central).
package com.stfalcon.chatkit.commons.models;

/** A message with content other than text. */
public interface MessageContentType extends IMessage {

    /** A message carrying an image. */
    interface Image extends IMessage {

        String getImageUrl();
    }
}
