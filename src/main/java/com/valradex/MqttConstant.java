/*
 * Collects the constants used for chat MQTT traffic: topic prefixes, a shared topic list, QoS
 * levels, dialog types, user and message status values, and the JSON key names for status, chat
 * and message-status payloads. MqttManager's JSON builders read the key interfaces. The
 * class-level fields are public static and not final, so any code can reassign them; the values in
 * the nested interfaces are constants.
 */
package com.valradex;

import java.util.ArrayList;
import java.util.List;

public class MqttConstant {

    /**
     * Starts empty and is filled by no code in this file; it is one list shared by all callers.
     */
    public static List<String> TOPICS = new ArrayList<>();

    public static String TOPIC_USER_STATUS = "/user_chat_status/";
    public static String CHAT = "/users/chat/";
    public static String CHAT_MSG_STATUS = "/chat/msg/status/";
    public static String GROUP_CHAT = "/group/chat/";
    public static String NOTICE_CPOOL = "/users/notice/cpool/";
    public static String NOTICE_POM = "/users/notice/pom/";
    public static String LOCATION_CPOOL = "/users/location/cpool/";
    public static String LOCATION_POM = "/users/location/pom/";

    /**
     * These three hold the same text as NOTICE_CPOOL, NOTICE_POM and LOCATION_POM, so a topic
     * built from either name is the same topic; NOTICE_CPOOL_POM equals NOTICE_POM.
     */
    public static String NOTICE_CPOOL_GROUP = "/users/notice/cpool/";
    public static String NOTICE_CPOOL_POM = "/users/notice/pom/";
    public static String LOCATION_POM_GROUP = "/users/location/pom/";

    /**
     * The numbers are the MQTT delivery levels: 0 at most once, 1 at least once, 2 exactly once.
     */
    public interface QOS {
        int QOS_0 = 0;
        int QOS_1 = 1;
        int QOS_2 = 2;
    }

    public interface DIALOG_TYPE {
        String GROUP = "group";
        String PRIVATE = "private";
        String PUBLIC = "public";

    }

    public interface USER_STATUS {
        String OFFLINE = "offline";
        String ONLINE = "online";
        String TYPING = "typing";
        String STOPPED = "stopped";
    }

    public interface MSG_STATUS {
        String SENT = "sent";
        String PENDING = "pending";
        String DELIVERED = "delivered";
        String RECEIVED = "received";
        String READ = "read";
        String ACK = "ack";
    }

    public interface STATUS_PARAM {
        /**
         * The key is spelled "groupId", the same text as GROUPID in the other two interfaces, so
         * all three payload kinds share the groupId, userId and timestamp key spellings.
         */
        String GROUP_ID = "groupId";
        String USERID = "userId";
        String STATUS = "status";
        String TIMESTAMP = "timestamp";
    }

    public interface CHAT_PARAM {
        String MESSAGEID = "messageId";
        String USERID = "userId";
        String GROUPID = "groupId";
        String TIMESTAMP = "timestamp";
        String TEXT = "text";
    }

    public interface CHAT_MSG_STATUS_PARAM {
        String MESSAGE_ID = "messageId";
        String USERID = "userId";
        String GROUPID = "groupId";
        String TIMESTAMP = "timestamp";
        String STATUS = "status";
    }

}
