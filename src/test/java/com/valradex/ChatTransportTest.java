/*
 * Runs the app's MQTT chat path against a live broker and a second client, and tests the chat
 * models and ChatMsgObserver on their own. Before each test the app is signed in as 102 and the
 * test registers on the default EventBus, so the MqttMessages the app's callback posts land in
 * arrived. The other member's client, made by otherMember, puts what it receives into peer as the
 * topic, a space, then the payload. When the peer must hear the app's first publishes, otherMember
 * is called before startApp, which waits for MarshMallowActivity to report a connection. Teardown
 * unregisters, waits until no connect is in progress, closes the app, and then disconnects the
 * peer.
 */
package com.valradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.chat.common.data.fixtures.MessagesFixtures;
import com.chat.common.data.model.Dialog;
import com.chat.common.data.model.Message;
import com.chat.common.data.model.User;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.listeners.ChatMsgObserver;
import com.quareto.orahi.models.pom.groups.POMGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat transport: the app's MQTT client (MarshMallowActivity, MqttManager, MqttCallbackBus),
 * connected by the home screen of the started app, against a real broker, with another member's
 * client on the other side; the chat models stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTransportTest {
    private final AppRun app = new AppRun();
    /** What reaches the app's subscribers through MqttCallbackBus and the EventBus. */
    private final BlockingQueue<String> arrived = new LinkedBlockingQueue<>();
    /** What reaches the other member's client, as "topic payload". */
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<>();
    /**
     * The peer stays null in tests that never call otherMember, which is why signOut checks it.
     */
    private MqttClient other;

    @BeforeClass
    public static void backends() {
        AppRun.server();
        // The broker is started once per class beside the HTTP server; both the app and the peer
        // connect to it.
        AppRun.broker();
    }

    @Before
    public void signIn() {
        AppRun.signIn("102");
        // The default EventBus is shared by the whole process, so this registration must be undone
        // in signOut, or the bus would keep delivering to old test instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void signOut() throws Exception {
        EventBus.getDefault().unregister(this);
        // Closing only after isConnecting clears means teardown never runs while a connect attempt
        // is still under way.
        app.settleUntil(() -> !MarshMallowActivity.isConnecting);
        app.closeAll();
        if (other != null) {
            other.disconnect();
        }
    }

    /** Starts the app from the launcher: its home screen connects and listens on the EventBus. */
    private void startApp() {
        app.start(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashScreen.class));
        await(() -> MarshMallowActivity.isConnected);
        // This checks that the started home screen subscribed to the same bus the app's MQTT
        // callback posts to.
        assertTrue(EventBus.getDefault().isRegistered(app.current()));
    }

    @Subscribe
    public void onMessage(MqttMessage message) {
        // MqttMessage.toString gives the payload text without the topic, which is why reads from
        // arrived use the empty prefix.
        arrived.add(message.toString());
    }

    /** The other member's app: connected to the broker, listening on the given topics. */
    private void otherMember(String... topics) throws Exception {
        // Each message the peer receives goes into peer, so a later next(peer, ...) can look for
        // it by topic prefix.
        other = AppRun.otherDevice("502", peer::add, topics);
    }

    private void await(BooleanSupplier condition) {
        app.settleUntil(condition);
        // settleUntil can return without the condition holding, so asserting it again makes a
        // condition that never came true fail the test.
        assertTrue(condition.getAsBoolean());
    }

    /** The next JSON payload in the queue that starts with the prefix ("topic " or ""), holding key=value. */
    private static JSONObject next(BlockingQueue<String> queue, String prefix, String key, String value) throws Exception {
        // Each poll waits up to 10 seconds. Entries that do not match are consumed and lost, so a
        // later call cannot find them; the loop ends after one 10-second stretch with nothing
        // arriving.
        for (String got; (got = queue.poll(10, TimeUnit.SECONDS)) != null; ) {
            // Only an entry that starts with the prefix is parsed. For "T {\"messageId\":\"x\"}"
            // and prefix "T ", the JSON after "T " is read and its messageId is compared with
            // value.
            if (got.startsWith(prefix) && value.equals(new JSONObject(got.substring(prefix.length())).optString(key))) {
                return new JSONObject(got.substring(prefix.length()));
            }
        }
        throw new AssertionError("no " + prefix + key + "=" + value);
    }

    @Test
    public void chatTransport_groupMessageReachesTheMembersThroughTheBrokerAndIsStored() throws Exception {
        POMGroup group = new POMGroup();
        group.setGroup_id("g1");
        // The group row and the peer's subscription are both set up before startApp, so both exist
        // before the app publishes to g1.
        group.save();
        otherMember(MqttConstant.GROUP_CHAT + "g1");
        startApp();

        // The signed-in user's row is read from the local database, which sign-in and startup
        // filled with the name Priya Verma.
        User me = new Select().from(User.class).where("userId = ?", "102").executeSingle();
        assertEquals("Priya Verma", me.getName());
        Message message = MessagesFixtures.getTextMessage("Leaving at 9", me, "g1");
        MarshMallowActivity.publishGroupChatMsg(message, "g1");

        JSONObject sent = next(peer, MqttConstant.GROUP_CHAT + "g1 ", "messageId", message.getMessageId());
        // Text, sender id and group id are joined into one string, so one assertion covers all
        // three fields of the payload the peer received.
        assertEquals("Leaving at 9 102 g1", sent.getString("text") + " " + sent.getString("userId") + " "
                + sent.getString("groupId"));
        // the app is a member too: the broker hands the message back through its callback
        assertEquals(sent.toString(), next(arrived, "", "messageId", message.getMessageId()).toString());
        // Storing the message lags its arrival, so the test waits until g1 holds exactly one
        // message before reading it.
        await(() -> MessagesFixtures.getMessages(0, "g1").size() == 1);
        Message stored = MessagesFixtures.getMessages(0, "g1").get(0);
        assertEquals(Arrays.asList("Leaving at 9", "sent", "102"),
                Arrays.asList(stored.getText(), stored.getStatus(), stored.getUser().getUserId()));
    }

    @Test
    public void chatTransport_cardInviteAndPeerMessagesGoThroughTheBrokerAlsoAfterAReconnect() throws Exception {
        // The peer listens on the user-status topic, on member 502's message-status topic and on
        // user 105's carpool notice topic.
        otherMember(MqttConstant.TOPIC_USER_STATUS, MqttConstant.CHAT_MSG_STATUS + "502", MqttConstant.NOTICE_CPOOL + "105");
        startApp();
        // the chat button on the co-traveller's card (user 105) invites them
        app.click("chat_parent");
        // The invite published to user 105's notice topic must carry the sender id 102.
        assertEquals("102", next(peer, MqttConstant.NOTICE_CPOOL + "105 ", "status", "chat_invite").getString("userId"));
        MarshMallowActivity.publishUserStatus(MqttConstant.USER_STATUS.ONLINE);
        assertEquals("102", next(peer, MqttConstant.TOPIC_USER_STATUS + " ", "status", "online").getString("userId"));

        // the other member's message to the app's chat topic, retained so it waits for the subscription
        other.publish(MqttConstant.CHAT + "102", MqttManager.getChatMsg(
                Message.createMessageObject("502_1", null, "", "Hi"), "502", "").getBytes(), 1, true);
        // The app's subscription to its own chat topic passes the peer's message through the
        // callback to the EventBus, where the test finds its text "Hi".
        assertEquals("Hi", next(arrived, "", "messageId", "502_1").getString("text"));
        MarshMallowActivity.publishMsgStatus("502_1", "502", MqttConstant.MSG_STATUS.READ);
        // A READ status for 502_1 goes to the sender's status topic (502) and carries the reader's
        // id 102.
        assertEquals("102", next(peer, MqttConstant.CHAT_MSG_STATUS + "502 ", "messageId", "502_1").getString("userId"));

        // another login with the app's id makes the broker drop the app: it connects and subscribes again
        new MqttClient(System.getProperty("orahi.mqtt"), "102", new MemoryPersistence()).connect();
        // This message is published after the takeover, so hearing it proves the app reconnected
        // and subscribed to its chat topic again.
        other.publish(MqttConstant.CHAT + "102", MqttManager.getChatMsg(
                Message.createMessageObject("502_2", null, "", "Still there?"), "502", "").getBytes(), 1, true);
        assertEquals("Still there?", next(arrived, "", "messageId", "502_2").getString("text"));

        MarshMallowActivity.disconnect();
        // An explicit disconnect must leave isConnected false.
        await(() -> !MarshMallowActivity.isConnected);
    }

    @Test
    public void chatModels_dialogMessagesPageBeforeTheTimestampAndKeepTheirImage() {
        User me = User.setUserObject("501", "Asha", "", true);
        me.save();
        User.setUserObject("502", "Ravi", "", false).save();
        List<User> members = new ArrayList<>(Arrays.asList(me, new Select().from(User.class).where("userId = ?", "502").executeSingle()));
        // 100 messages stamped "2000" and one stamped "1000" share dialog d1, so 101 rows exist in
        // all.
        for (int i = 0; i < 100; i++) {
            Message.createMessageObject("new" + i, me, "text", new java.util.Date(), "d1", "2000").save();
        }
        Message old = Message.createMessageObject("old", me, "", new java.util.Date(), "d1", "1000");
        old.setImageUrl("http://127.0.0.1/img/p.jpg");
        old.save();
        Dialog.setDialogObject("d1", "Carpool", "", new ArrayList<>(members), old, 0).save();

        // Of the 101 messages, the call with 0 returns 100. The first of those has no image URL,
        // so it is not "old".
        assertEquals(100, MessagesFixtures.getMessages(0, "d1").size());
        List<Message> page = MessagesFixtures.getMessages(1500, "d1");
        // With 1500, only the message stamped 1000 qualifies, and it comes back with its image URL
        // intact.
        assertEquals(1, page.size());
        assertEquals("http://127.0.0.1/img/p.jpg", page.get(0).getImageUrl());
        assertNull(MessagesFixtures.getMessages(0, "d1").get(0).getImageUrl());
        Dialog dialog = new Select().from(Dialog.class).where("dialogId = ?", "d1").executeSingle();
        // The members come back in saved order, so index 1 is Ravi, as passed to setDialogObject.
        assertEquals("Ravi", dialog.getUsers().get(1).getName());
        assertEquals("old", dialog.getLastMessage().getMessageId());
    }

    @Test
    public void chatObservers_aDeletedDialogIsReportedAsDeleted() {
        List<String> heard = new ArrayList<>();
        // All three callbacks record what they hear, so an update or custom action fired by
        // dialogDeleted would show up in heard.
        ChatMsgObserver.NEWChatMsgObserver listener = new ChatMsgObserver.NEWChatMsgObserver() {
            public void onChatUpdated(String event) {
                heard.add("updated " + event);
            }

            public void onCustomAction(String event) {
                heard.add("action " + event);
            }

            public void onDialogDeleted(String event) {
                heard.add("deleted " + event);
            }
        };
        ChatMsgObserver.getInstance().addListener(listener);
        ChatMsgObserver.dialogDeleted("d1");
        // The listener is removed from the shared ChatMsgObserver instance before the assertion,
        // so it does not outlive this test.
        ChatMsgObserver.getInstance().remove(listener);
        assertEquals(Arrays.asList("deleted d1"), heard);
    }
}
