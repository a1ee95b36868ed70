/*
 * Receives MQTT client callbacks. On connection loss it clears MarshMallowActivity's connection
 * flags and calls its connectMQTT. Each arriving message is logged, passed to handleMessage and
 * posted to the default EventBus; delivery confirmations do nothing.
 */
package com.valradex;

import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.activity.MarshMallowActivity;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttCallbackBus implements MqttCallback {

	private static String logTag = MqttCallbackBus.class.getSimpleName();

	@Override
	public void connectionLost(Throwable cause) {
		Log.e(logTag, cause.getMessage());
		// Both flags are set false before connectMQTT runs.
		MarshMallowActivity.isConnected = false;
		MarshMallowActivity.isConnecting = false;
		MarshMallowActivity.connectMQTT();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		Log.d(logTag, topic + "====" + message.toString());
		handleMessage(topic, message.toString());
		// The raw MqttMessage is posted, so EventBus subscribers receive it by registering for the
		// MqttMessage type.
		EventBus.getDefault().post(message);
	}

	private void handleMessage(String topic, String msg) {
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
