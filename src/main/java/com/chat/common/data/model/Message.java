/*
 * Stores a chat message as an ActiveAndroid row keyed by a unique messageId and exposes it to
 * ChatKit as a message that may carry an image. createMessageObject reuses the stored row for an
 * id or makes a new one. It fills the core fields, blanks the optional string columns and returns
 * the message unsaved. The Image and Voice attachments live only in memory, and only the imageUrl
 * and voiceUrl columns survive a save. getImageUrl prefers the in-memory image over the column.
 */
package com.chat.common.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

public class Message extends Model implements IMessage,
        MessageContentType.Image {

    /**
     * Saving another row with the same messageId replaces the stored one.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String messageId;
    @Column
    private String text;
    @Column
    private Date createdAt;
    @Column
    private User user;
    @Column
    private String dialogId;
    @Column
    private String timestamp;
    @Column
    private String imageUrl;
    @Column
    private String voiceUrl;

    @Column
    private String status;
    @Column
    private String readIds;
    @Column
    private String deliverIds;
    /**
     * Not columns: image and voice are null again when the message is loaded back from the
     * database.
     */
    private Image image;
    private Voice voice;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Image getImage() {
        return image;
    }

    public static Message createMessageObject(String messageId, User user, String dialogId, String text) {
        // Stamps the message with the current time, both as a Date and as epoch milliseconds in a
        // string. Here dialogId comes before text, but in the full overload it comes after.
        return createMessageObject(messageId, user, text, new Date(), dialogId, "" + System.currentTimeMillis());
    }

    public static Message createMessageObject(String messageId, User user, String text, Date createdAt, String dialogId, String timestamp) {

        // Reusing the stored row keeps its database id, so saving updates it instead of adding a
        // duplicate.
        Message message = new Select().from(Message.class).where("messageId = ?", messageId).executeSingle();
        if (message == null) {
            message = new Message();
        }
        message.setMessageId(messageId);
        message.setText(text);
        message.setUser(user);
        message.setCreatedAt(createdAt);
        message.setDialogId(dialogId);
        message.setTimestamp(timestamp);
        // These five are reset to "" even on a reused row. Any stored image URL, voice URL, status
        // or read and delivery ids are cleared and must be set again after this call.
        message.setImageUrl("");
        message.setVoiceUrl("");
        message.setStatus("");
        message.setReadIds("");
        message.setDeliverIds("");
        return message;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public String getImageUrl() {
        // The in-memory image, else the stored imageUrl column ("" means no image).
        return image != null ? image.url : imageUrl == null || imageUrl.isEmpty() ? null : imageUrl;
    }

    /**
     * Returns the in-memory Voice only; the persisted URL is read through getVoiceUrl.
     */
    public Voice getVoice() {
        return voice;
    }

    @Override
    public String getStatus() {
        return status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public static class Image {

        /**
         * Private, but read directly by getImageUrl in the enclosing class.
         */
        private String url;

        public Image(String url) {
            this.url = url;
        }
    }

    public static class Voice {

        private String url;
        private int duration;

        public Voice(String url, int duration) {
            this.url = url;
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReadIds() {
        return readIds;
    }

    public void setReadIds(String readIds) {
        this.readIds = readIds;
    }

    public String getDeliverIds() {
        return deliverIds;
    }

    public void setDeliverIds(String deliverIds) {
        this.deliverIds = deliverIds;
    }
}
