/*
 * Keeps one lazily created MqttManager that wraps a Paho MqttClient. creatConnect builds the
 * connect options and client, attaches an MqttCallbackBus, then calls doConnect; publish and
 * subscribe do their work only while that client is connected and otherwise return false. release
 * disconnects and drops the shared instance, so the next getInstance builds a new one. The static
 * helpers build JSON payload strings for chat text, message status reports and user status, each
 * stamped with the current time in milliseconds as text.
 */
package com.valradex;

import com.chat.common.data.model.Message;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.utilities.Constants;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttManager {

	/**
	 * Null until the first getInstance and again after release.
	 */
	private static MqttManager instance = null;

	private MqttClient client;
	private MqttConnectOptions connectOptions;
	/**
	 * With a clean session the broker keeps no subscriptions or queued messages between
	 * connections, so subscriptions must be made again after each connect.
	 */
	private boolean cleanSession = true;

	private MqttCallback callback;

	private static String logTag = MqttManager.class.getSimpleName();

	private MqttManager() {
		// One callback object is made per manager and set on each client that creatConnect builds.
		callback = new MqttCallbackBus();
	}

	public static MqttManager getInstance() {
		if (instance == null) instance = new MqttManager();
		return instance;
	}

	public static void release() {
		try {
			if (instance != null) {
				// If disConnect throws, the exception is swallowed and instance is left set, so
				// getInstance keeps returning the same object.
				instance.disConnect();
				instance = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * if client will be used, create and connect
	 * @param url "tcp://xx.xx.com:1883" or "xx.xx.com:1883"
	 */
	public boolean creatConnect(String url, String userName, String password, String clientId) {
		boolean isConnected = false;
		String tmpDir = System.getProperty("java.io.tmpdir");
		// Paho's file persistence stores in-flight QoS 1 and 2 messages under the JVM temp
		// directory.
		MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);
		try {
			connectOptions = new MqttConnectOptions();
			connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
			connectOptions.setCleanSession(cleanSession);

			// A null password or user name leaves that option unset, so the broker receives no
			// credentials for it.
			if (password != null) {
				connectOptions.setPassword(password.toCharArray());
			}

			if (userName != null) {
				connectOptions.setUserName(userName);
			}

			// This replaces whatever client the field held before; if the constructor throws, the
			// field keeps its earlier value.
			client = new MqttClient(url, clientId, dataStore);
			client.setCallback(callback);
			// The result is doConnect's; an MqttException from building the client is logged and
			// the method returns false.
			isConnected = doConnect();
		} catch (MqttException e) {
			Log.e(logTag, e.getMessage());
		}

		return isConnected;
	}

	/**
	 * if client has been created, just connect
	 */
	public boolean doConnect() {
		boolean isConnected = false;
		// Returns false when no client exists yet, such as before any creatConnect.
		if (null != client) {
			try {
				// connect blocks until the broker answers; any exception is swallowed and the
				// method returns false.
				client.connect(connectOptions);
				Log.d(logTag, "Connected to " + client.getServerURI() + " with client ID " + client.getClientId());
				isConnected = true;
			} catch (Exception e) {
			}
		}
		return isConnected;
	}

	/**
	 * publish a retained message
	 * @param qos 	0,1,2
	 */
	public boolean publish(String topic, int qos, byte[] payload) {
		boolean isOk = true;
		if (null != client && client.isConnected()) {
			Log.d(logTag, "Publishing to topic \"" + topic + "\" qos " + qos);
			MqttMessage message = new MqttMessage(payload);
			message.setQos(qos);
			// Every message is retained, so the broker keeps the latest one per topic and hands it
			// to anyone who subscribes later.
			message.setRetained(true);
			try {
				client.publish(topic, message);
			} catch (MqttException e) {
				// A publish failure returns false at once and skips the message log below.
				return false;
			}
			Log.d(logTag, "Message : " + message.toString());
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * subscribe a topic
	 * @param qos 0,1,2
	 */
	public boolean subscribe(String topicName, int qos) {
		boolean isOk = false;
		if (null != client && client.isConnected()) {
			Log.d(logTag, "Subscribing to topic \"" + topicName + "\" qos " + qos);
			try {
				// Subscription errors are swallowed; the method then returns false.
				client.subscribe(topicName, qos);
				isOk = true;
			} catch (MqttException e) {
			}
		}
		return isOk;
	}

	/**
	 * disconnect from the mqtt server
	 */
	public void disConnect() throws MqttException {
		// Disconnects only a live client; an MqttException from disconnect goes to the caller.
		if (null != client && client.isConnected()) {
			client.disconnect();
		}
	}

	/**
	 * Construct a message for chat purpose
	 */
	public static String getChatMsg(Message chatMessageModel, String userId, String groupId) {
		// Builds {messageId, text, userId, groupId, timestamp}; org.json removes a key whose value
		// is null, so a null userId or groupId leaves that key out.
		JSONObject params = new JSONObject();
		try {
			String time = System.currentTimeMillis() + "";
			params.put(MqttConstant.CHAT_PARAM.MESSAGEID, chatMessageModel.getMessageId());
			params.put(MqttConstant.CHAT_PARAM.TEXT, chatMessageModel.getText());
			params.put(MqttConstant.CHAT_PARAM.USERID, userId);
			params.put(MqttConstant.CHAT_PARAM.GROUPID, groupId);
			params.put(MqttConstant.CHAT_PARAM.TIMESTAMP, time);
		} catch (JSONException e) {
			// On failure the keys put so far stay and that partial object is returned.
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Construct a message to report the message status (like received by some one, deliver to some one)
	 */
	public static String getMsgReport(String messageId, String userId, String groupId, String status) {
		JSONObject params = new JSONObject();
		try {
			String time = System.currentTimeMillis() + "";
			// Keys are status, userId, groupId, messageId and timestamp; a null argument leaves
			// its key out.
			params.put(MqttConstant.CHAT_MSG_STATUS_PARAM.STATUS, status);
			params.put(MqttConstant.CHAT_MSG_STATUS_PARAM.USERID, userId);
			params.put(MqttConstant.CHAT_MSG_STATUS_PARAM.GROUPID, groupId);
			params.put(MqttConstant.CHAT_MSG_STATUS_PARAM.MESSAGE_ID, messageId);
			params.put(MqttConstant.CHAT_MSG_STATUS_PARAM.TIMESTAMP, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Construct a message to report the user status
	 */
	public static String getStatusMsg(String status, String userId) {
		JSONObject params = new JSONObject();
		try {
			String time = System.currentTimeMillis() + "";
			params.put(MqttConstant.STATUS_PARAM.STATUS, status);
			params.put(MqttConstant.STATUS_PARAM.USERID, userId);
			// The group id comes from the shared Constants.activeChatGroupId rather than a
			// parameter, so the payload carries whichever group is set there when this runs.
			params.put(MqttConstant.STATUS_PARAM.GROUP_ID, Constants.activeChatGroupId);
			params.put(MqttConstant.STATUS_PARAM.TIMESTAMP, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	/**
	 * Check if the mqtt message is published by self
	 */
	public static boolean isSelf(String senderId) {
		boolean isSelf = false;
		try {
			// Compares the current user's id to senderId ignoring case; a null senderId gives
			// false, and any exception, such as from a missing profile, is swallowed and also
			// gives false.
			if (AppController.getUserProfile().getUserID().equalsIgnoreCase(senderId)) {
				isSelf = true;
			}
		} catch (Exception e) {

		}
		return isSelf;
	}

}
