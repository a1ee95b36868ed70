/*
 * Turns incoming Firebase Cloud Messaging data messages into notifications for a logged-in user,
 * sending each message down one of two paths. A message with a non-empty drn_id goes to
 * populateDRNNotifications. That path records analytics and closes any earlier notification
 * tracked under a matching key. It then files a DRNActivity intent in the shared
 * Constants.drnIntentMap and hands off to DRNHandler, in some cases after caching circular profile
 * thumbnails on disk. Any other message is parsed from a '&&'-separated taskType extra and a JSON
 * params extra, may be stored as a Notifications record, and is posted through showNotification.
 */
package com.quareto.orahi.backgroundServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.DRNActivity;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.models.notifications.Notifications;
import com.quareto.orahi.models.notifications.POMNotifications;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.drn.DRNHandler;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.OrahiNotificationManager;
import com.quareto.orahi.utilities.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM messages and shows them as plain notifications or DRN notifications.
 */
public class MyFcmListenerService extends FirebaseMessagingService {

    public static ArrayList<String> groupclub = new ArrayList<>();
    private int messageCount = 0;
    final int groupType = 1;
    final String messageGroupTag = "group_messages";
    /**
     * These fields are set by the params parse in onMessageReceived and read when the
     * Notifications record is built. If that parse throws part-way, each field after the failing
     * key keeps whatever value it held before.
     */
    private String userId = "", notificationType = "", travelMode = "", travelDate = "";
    String rideGroupKey = "group_key_ride";


    /**
     * Every Exception is caught and printed at the outer level, so a malformed payload ends
     * processing for that message without leaving the callback by an exception.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            String from = remoteMessage.getFrom();
            Map<String, String> data = remoteMessage.getData();

            Log.d("GCMIntentService", "PUSH:Incoming notif initiated");
            // Without a logged-in profile the message is dropped before anything is parsed, stored
            // or shown.
            if (!isUserLoggedIn()) {
                return;
            }

            // The data map is copied into a bare Intent so one extras Bundle can be logged, read
            // by key and later copied whole into the DRNActivity intent on the DRN path.
            Intent objIntent = new Intent();

            for (Map.Entry<String, String> pair : data.entrySet()) {
                objIntent.putExtra(pair.getKey(), pair.getValue());
            }

            // drn_id alone picks the route. A message where it is present and non-empty returns
            // right after the DRN path and never reaches the taskType parsing below.
            String drnId = (String) objIntent.getExtras().get("drn_id");
            Bundle extras = objIntent.getExtras();
            if (extras != null) {
                // Log every key/value pair of the incoming extras
                Iterator<String> it = extras.keySet().iterator();
                Log.v("GCMIntentService", "Dumping Intent start");
                while (it.hasNext()) {
                    String key = it.next();
                    Log.v("GCMIntentService", "[" + key + "=" + extras.get(key) + "]");
                }
                Log.v("GCMIntentService", "Dumping Intent end");
            }
            if (drnId != null && !TextUtils.isEmpty(drnId)) {
                populateDRNNotifications(this, objIntent, drnId);
                return;
            }

            try {
                // params must be a JSON object whose user_id, ntype, tr_date and tr_mode values
                // are strings. A missing key or a non-string value throws, and processing
                // continues with whatever the fields already held.
                JSONObject jsonObject = new JSONObject(objIntent.getExtras().getString("params"));
                userId = (String) jsonObject.get("user_id");
                notificationType = (String) jsonObject.get("ntype");
                travelDate = (String) jsonObject.get("tr_date");
                travelMode = (String) jsonObject.get("tr_mode");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String message, name, imgUrl, time;
            // When taskType has fewer than six segments, tag stays -1 and notificationId stays 0.
            // Such a message is still saved, because -1 is below 8, and it is shown with the
            // default title.
            int tag = -1;
            int notificationId = 0;

            try {
                boolean isPassenger = OPref.getData("is_passenger", false);
                Log.i("GCMIntentService", "Received message");
                message = objIntent.getExtras().getString("taskType");
                String url = "";
                // Segments are read by position, not by key, and segment 0 is never read. Segment
                // 1 is the image URL, 2 the message, 3 the sender name, 4 the numeric id, 5 the
                // numeric tag and 6, if present, the title. Each value is the text between the
                // first '=' and any second '=' in its segment. For example,
                // 'x&&img=a.png&&msg=Hi&&name=Ann&&id=42&&tag=3&&title=Go' gives message 'Hi', id
                // 42, tag 3 and title 'Go'.
                String[] messageSplitter = message.split("&&");
                // The receive time is stamped here in local time rather than taken from the
                // payload.
                time = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new Date());
                String title = "RideShare";
                if (messageSplitter.length >= 6) {
                    imgUrl = messageSplitter[1].split("=")[1];
                    message = messageSplitter[2].split("=")[1];
                    name = messageSplitter[3].split("=")[1];
                    // A non-numeric id or tag throws NumberFormatException into the catch below.
                    // In that case nothing is saved or shown for this message.
                    notificationId = Integer.parseInt(messageSplitter[4].split("=")[1]);
                    tag = Integer.parseInt(messageSplitter[5].split("=")[1]);
                    // A taskType with exactly six segments has no title segment, so this index
                    // access throws and the default title set above is kept.
                    try {
                        title = messageSplitter[6].split("=")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imgUrl = "";
                    name = "";
                }
                Log.d("GCMIntentService", "PUSH:data recieved with tag = " + tag);
                // Only tags below 8, including the -1 default, are stored as Notifications
                // records. A failed save is printed but does not stop the notification from being
                // posted.
                if (tag < 8) {
                    try {
                        Notifications notifications = new Notifications();
                        notifications.setFromuser(name);
                        notifications.setImgurl(imgUrl);
                        notifications.setMessa(message);
                        notifications.setDate(time);
                        notifications.setRead(false);
                        notifications.setIsClicked("false");
                        notifications.setN_id(notificationId);
                        notifications.setUserid(userId);
                        notifications.setNtype(notificationType);
                        notifications.setnMode(travelMode);
                        notifications.setnDate(travelDate);
                        notifications.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Every tag branch ends in the same showNotification call with the parsed message
                // and title.
                if (tag == 9 || tag == 12) {

                    if (isPassenger) {
                        url = OrahiApi.PASSENGER_PROMO;
                    } else {
                        url = OrahiApi.DRIVER_PROMO;
                    }
                    showNotification(message, title);
                } else if (tag == 10) {
                    showNotification(message, title);
                } else if (tag == 11) {
                    showNotification(message, title);
                } else {
                    showNotification(message, title);
                }

                // This runs after the notification is posted, and only while AppController reports
                // an activity as visible.
                if (tag == 1) {
                    if (AppController.isActivityVisible()) {
                        Constants.lastTravellersRefTime = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a big-text notification that opens SplashScreen, with its declared parent stack, when
     * tapped. Every call uses notification id 0 and PendingIntent request code 0 with
     * FLAG_UPDATE_CURRENT. A new message therefore replaces the one already posted rather than
     * adding a second entry.
     */
    private void showNotification(String message, String title) {
        try {

            Intent launchIntent = new Intent(getApplicationContext(), SplashScreen.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(SplashScreen.class);
            stackBuilder.addNextIntent(launchIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder;
            // From Android O a notification must name a channel, so the channel is created here on
            // each call. Creating a channel whose id already exists does not add another one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new NotificationCompat.Builder(this, OrahiNotificationManager.CHANNEL_ID);
                mBuilder.setChannelId(OrahiNotificationManager.CHANNEL_ID);
                NotificationChannel mChannel = new NotificationChannel(
                        OrahiNotificationManager.CHANNEL_ID, OrahiNotificationManager.channelName, OrahiNotificationManager.importance);
                notificationManager.createNotificationChannel(mChannel);
            } else {
                mBuilder = new NotificationCompat.Builder(this);
            }

            // setWhen(0) passes 0 as the notification time instead of the current time.
            // setAutoCancel removes the notification once its content intent fires.
            mBuilder.setSmallIcon(R.drawable.orahi_circle)
                    .setWhen(0)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(resultPendingIntent);

            mBuilder.setAutoCancel(true);

            notificationManager.notify(0/* ID of notification */, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a message whose drn_id is set. It records analytics, closes any earlier notification
     * tracked for the same id or user key, and files the DRNActivity intent in
     * Constants.drnIntentMap. It then shows the DRN through DRNHandler. It is static and takes its
     * Context as a parameter, so it works with any Context and any Intent whose extras mirror an
     * FCM payload.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void populateDRNNotifications(Context context, Intent aIntent, String aDRNId) {
        Bundle extras = aIntent.getExtras();
        // When the shared Constants.drnInfoMap is null or empty, AppController.getAndSaveDRNInfo
        // is asked to fill it before analytics run. It is also called again, unconditionally,
        // after analytics.
        if (Constants.drnInfoMap == null || Constants.drnInfoMap.size() < 1) {
            AppController.getAndSaveDRNInfo(context);
        }
        if (Constants.drnInfoMap == null || Constants.drnInfoMap.size() < 1) {
            AppController.getAndSaveDRNInfo(context);
        }

        try {
            HashMap<String, Object> eventPropsMap = new HashMap<String, Object>();
            eventPropsMap.put("drn_id", aDRNId);
            String drnIId = "";
            try {
                // drn_i_id is added to the analytics properties only when present and non-empty.
                // The raw monitor map below receives it even when it is null.
                drnIId = aIntent.getStringExtra("drn_i_id");
            } catch (Exception e) {
            }
            if (drnIId != null && !TextUtils.isEmpty(drnIId)) {
                eventPropsMap.put("drn_i_id", drnIId);
            }
            try {
                String groupName = aIntent.getStringExtra("title");
                // The payload timestamp is treated as seconds, and appending "000" as text makes
                // it milliseconds: "1500000000" becomes "1500000000000". A missing timestamp gives
                // "null000", whose parseLong throws for drn_id 1021 and is logged.
                String timeStamp = aIntent.getStringExtra("timestamp") + "000";
                String groupPlace = aIntent.getStringExtra("desc");
                // Group name, place, raw timestamp and formatted time are added to the analytics
                // properties only for drn_id 1021.
                if (aDRNId.equalsIgnoreCase("1021")) {
                    eventPropsMap.put("group_name", groupName);
                    eventPropsMap.put("group_place", groupPlace);
                    eventPropsMap.put("timestamp", timeStamp);
                    eventPropsMap.put("time", Util.getCurrentDateFromMilli(Long.parseLong(timeStamp)));
                }
            } catch (Exception e) {
                Log.e("GCMIntentService", e.getMessage());
            }
            // The typed property map goes to trackEventWithProperties. A separate map with drn_id,
            // drn_i_id, group_id and place_id goes to monitorEvent.
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "DRN_RECEIVED", eventPropsMap);

            HashMap map = new HashMap();
            map.put("drn_id", aDRNId);
            try {
                map.put("drn_i_id", drnIId);
            } catch (Exception e) {
            }
            try {
                map.put("group_id", aIntent.getStringExtra("group_id"));
            } catch (Exception e) {
            }
            try {
                map.put("place_id", aIntent.getStringExtra("place_id"));
                // monitorEvent is called in both the try and the catch, so the event is still
                // reported if adding place_id fails.
                Analytics.monitorEvent(null, "", "DRN_RECEIVED", "true", map);
            } catch (Exception e) {
                Analytics.monitorEvent(null, "", "DRN_RECEIVED", "true", map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        AppController.getAndSaveDRNInfo(context);


        // uniqueId is looked up in Constants.notificationsIDsMap. For 1001, 1010, 1011, 1012 and
        // 1016 the key is the drn id alone. For 1002 to 1009, 1014 and 1015 the key is
        // '<drn>_<u_id>_' plus '0' when is_morning is "true" or '1' when it is "false". For
        // example, 1003 with u_id 77 and is_morning "true" gives '1003_77_0'. Any exception, such
        // as a missing is_morning, resets uniqueId to 0.
        Integer uniqueId = 0;
        try {
            if (aDRNId.equalsIgnoreCase("1001") ||
                    aDRNId.equalsIgnoreCase("1010") ||
                    aDRNId.equalsIgnoreCase("1011") ||
                    aDRNId.equalsIgnoreCase("1012") ||
                    aDRNId.equalsIgnoreCase("1016")) {
                if (Constants.notificationsIDsMap.get(aDRNId) != null) {
                    uniqueId = Constants.notificationsIDsMap.get(aDRNId);
                }
            }
            if (aDRNId.equalsIgnoreCase("1002") ||
                    aDRNId.equalsIgnoreCase("1003") ||
                    aDRNId.equalsIgnoreCase("1004") ||
                    aDRNId.equalsIgnoreCase("1005") ||
                    aDRNId.equalsIgnoreCase("1006") ||
                    aDRNId.equalsIgnoreCase("1007") ||
                    aDRNId.equalsIgnoreCase("1008") ||
                    aDRNId.equalsIgnoreCase("1009") ||
                    aDRNId.equalsIgnoreCase("1014") ||
                    aDRNId.equalsIgnoreCase("1015")) {
                String morning = aIntent.getStringExtra("is_morning");
                String uId = aDRNId + "_" + aIntent.getStringExtra("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                if (Constants.notificationsIDsMap.get(uId) != null) {
                    uniqueId = Constants.notificationsIDsMap.get(uId);
                }
            }
        } catch (Exception e) {
            uniqueId = 0;
        }

        // A non-zero id found in the map goes to DRNHandler.closeNotification before the new DRN
        // is built. A value of 0 means nothing was recorded under the key.
        if (uniqueId != null && uniqueId != 0) {
            DRNHandler.closeNotification(context, uniqueId, aDRNId, aIntent);
        }
        // Each non-default case stores this intent in Constants.drnIntentMap. It carries a copy of
        // every payload extra.
        Intent intent = new Intent(context, DRNActivity.class);
        intent.putExtras(aIntent.getExtras());

        // Constants.drnIntentMap maps a drn id to an inner map of intents. Cases 1001, 1010, 1011,
        // 1013, 1016 and 1020 replace the inner map with a new one holding only this intent under
        // the drn id. Cases 1002 to 1009, 1012, 1014 and 1015 add to the existing inner map under
        // the morning or evening user key, and 1021 keys by timestamp. An id with no case does
        // nothing more.
        switch (aDRNId) {
            case "1001": {
                HashMap<String, Intent> locMap = new HashMap<String, Intent>();
                locMap.put(aDRNId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1002": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                // The key is built from the extras Bundle exactly as in the id lookup above. An
                // is_morning other than "true" or "false" leaves the key ending in '_'. Here a
                // missing is_morning throws with no catch inside this method.
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                // 1002 to 1005, 1008, 1009, 1012, 1014 and 1015 go through
                // cacheProfileImagesAndShow, which caches thumbnails and then makes the same
                // populateAndShowDRN call that 1006 and 1007 make directly.
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1003": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1004": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1005": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1006": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1007": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1008": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1009": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1010": {
                // A fresh inner map is used here, so any intent filed earlier for this drn id is
                // discarded.
                HashMap<String, Intent> locMap = new HashMap<String, Intent>();
                locMap.put(aDRNId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1011": {
                HashMap<String, Intent> locMap = new HashMap<String, Intent>();
                locMap.put(aDRNId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1012": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1013": {
                HashMap<String, Intent> locMap = new HashMap<String, Intent>();
                locMap.put(aDRNId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1014": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1015": {
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);
                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }
                String morning = (String) extras.get("is_morning");
                String uId = aDRNId + "_" + (String) extras.get("u_id") + "_";
                if (morning.equalsIgnoreCase("true")) {
                    uId += "0";
                }
                if (morning.equalsIgnoreCase("false")) {
                    uId += "1";
                }
                locMap.put(uId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                cacheProfileImagesAndShow(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1016": {
                HashMap<String, Intent> locMap = new HashMap<String, Intent>();
                locMap.put(aDRNId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1020": {
                HashMap<String, Intent> locMap = new HashMap<String, Intent>();
                locMap.put(aDRNId, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                break;
            }
            case "1021": {
                // The existing inner map is reused, so intents from earlier 1021 messages stay
                // stored alongside this one.
                HashMap locMap = Constants.drnIntentMap.get(aDRNId);

                if (locMap == null) {
                    locMap = new HashMap<String, Intent>();
                }

                // The record's message comes from the "message" extra. "desc" only decides whether
                // the record is saved.
                POMNotifications notifications = new POMNotifications();

                String notificationId = aIntent.getStringExtra("notification_id");
                String timestamp = aIntent.getStringExtra("timestamp");
                String title = aIntent.getStringExtra("title");
                String description = aIntent.getStringExtra("message");
                String desc = aIntent.getStringExtra("desc");
                String notifType = aIntent.getStringExtra("notif_type");
                String placeId = aIntent.getStringExtra("place_id");
                String groupId = aIntent.getStringExtra("group_id");
                String userId = aIntent.getStringExtra("user_id");
                String name = aIntent.getStringExtra("name");
                String picture = aIntent.getStringExtra("picture");
                String address = aIntent.getStringExtra("address");
                String address_name = aIntent.getStringExtra("address_name");
                String address_lat = aIntent.getStringExtra("address_lat");
                String address_long = aIntent.getStringExtra("address_long");
                String travel_mode = aIntent.getStringExtra("travel_mode");
                String travel_etd = aIntent.getStringExtra("travel_etd");
                String travel_date = aIntent.getStringExtra("travel_date");


                notifications.setNotification_id(notificationId);
                notifications.setTimestamp(timestamp);
                notifications.setTitle(title);
                notifications.setMessage(description);
                notifications.setNotif_type(notifType);
                notifications.setPlace_id(placeId);
                notifications.setGroup_id(groupId);
                notifications.setUser_id(userId);
                notifications.setName(name);
                notifications.setPicture(picture);
                notifications.setAddress(address);
                notifications.setAddress_name(address_name);
                notifications.setAddress_lat(address_lat);
                notifications.setAddress_long(address_long);
                notifications.setTravel_mode(travel_mode);
                notifications.setTravel_etd(travel_etd);
                notifications.setTravel_date(travel_date);
                notifications.setRead(false);


                // The record is skipped when desc matches, ignoring case, one of the two
                // location-mode advisory texts, "success" or "failure", or when notif_type is
                // non-empty. Otherwise it is saved. desc must be present because equalsIgnoreCase
                // is called on it.
                if(desc.equalsIgnoreCase("For smoother experience and Peace of Mind, please keep Location in Power saving mode (WiFi and Mobile networks only)") ||
                        desc.equalsIgnoreCase("For smoother experience and Peace of Mind, please keep Location in High Accuracy mode only") ||
                        desc.equalsIgnoreCase("success") ||
                        desc.equalsIgnoreCase("failure") ||
                        (notifType != null && !TextUtils.isEmpty(notifType))){

                }else {
                    notifications.save();
                }

                // Filing under the raw timestamp means each message with a distinct timestamp adds
                // an entry. The DRN is shown whether or not the record was saved.
                locMap.put(timestamp, intent);
                Constants.drnIntentMap.put(aDRNId, locMap);
                DRNHandler.populateAndShowDRN(context, intent, aDRNId, "l1", 0, true);
                // For member_added and place_added, the stored last_pom_sync preference is reset
                // to 0L after the DRN is shown.
                if(notifType!=null &&
                (notifType.equalsIgnoreCase("member_added")||notifType.equalsIgnoreCase("place_added"))){
                    OPref.saveData("last_pom_sync", 0L);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Downloads profile thumbnails that are not yet on disk, crops them to circles, saves them as
     * PNG files and then shows the DRN. Each Glide get() call blocks the calling thread until its
     * load finishes or fails.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static void cacheProfileImagesAndShow(Context context, Intent intent, String aDRNId, String aType, Integer uniqueId, boolean isAuthorizedView) {
        // Only 1014 and 1015 cache rider images. Each rider's file name is '<id>_<pic>', so id
        // "12" and pic "a.jpg" give "12_a.jpg", fetched from IMAGE_HOST under
        // /uploads/profile/thumb_small_12_a.jpg.
        if (aDRNId.equalsIgnoreCase("1014") || aDRNId.equalsIgnoreCase("1015")) {
            try {
                JSONArray ridersArray = ActivityUtils.getRidersData(intent.getStringExtra("riders"));
                for (int i = 0; i < ridersArray.length(); i++) {
                    JSONObject riderInfo = ridersArray.getJSONObject(i);
                    String img_name = (String) riderInfo.get("id") + "_" + (String) riderInfo.get("pic");
                    String img_url = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + img_name;
                    // The path is built by string concatenation, so Constants.cacheImageRoot must
                    // end with a separator and name the same directory as cacheImageDirRoot, where
                    // the file is written. That lets already cached images be skipped.
                    if (!new File(Constants.cacheImageRoot + img_name).exists()) {
                        Bitmap bitmap = null;
                        try {
                            // into(100, 100).get() waits for a 100x100 center-cropped bitmap. On
                            // failure bitmap stays null and is still passed to the save step
                            // below, whose exceptions are ignored.
                            bitmap = Glide.with(context)
                                    .load(img_url)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(100, 100)
                                    .get();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.v("GCMIntentService", "Image loaded");
                        try {

                            Bitmap bitmapCircle = ActivityUtils.getCircleBitmap(bitmap);

                            File directory = new File(Constants.cacheImageDirRoot);

                            // mkdirs creates any missing parent directories before the first image
                            // is written.
                            if (!directory.exists()) {
                                directory.mkdirs();
                            }
                            File file = new File(directory, img_name);
                            FileOutputStream out = new FileOutputStream(file);
                            // PNG is lossless, so the quality argument of 90 does not change the
                            // output.
                            bitmapCircle.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        // The sender's thumbnail is handled for every drn id that reaches this method. The
        // download URL uses the bare photo name, but the cached file is named '<u_id>_<photo>'.
        // For example, u_id "77" and photo "p.jpg" download thumb_small_p.jpg and save 77_p.jpg.
        String img_name = intent.getStringExtra("photo");
        String img_name_full = intent.getStringExtra("u_id") + "_" + img_name;
        String img_url = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + img_name;
        if (!new File(Constants.cacheImageRoot + img_name_full).exists()) {
            Bitmap bitmap = null;
            try {
                bitmap = Glide.with(context)
                        .load(img_url)
                        .asBitmap()
                        .centerCrop()
                        .into(100, 100)
                        .get();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.v("GCMIntentService", "Image loaded");
            try {

                Bitmap bitmapCircle = ActivityUtils.getCircleBitmap(bitmap);

                File directory = new File(Constants.cacheImageDirRoot);

                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(directory, img_name_full);
                FileOutputStream out = new FileOutputStream(file);
                bitmapCircle.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
            }
        }
        // This runs after the caching steps whether or not they succeeded. The caller's type, id
        // and view flag are passed through unchanged.
        DRNHandler.populateAndShowDRN(context, intent, aDRNId, aType, uniqueId, isAuthorizedView);
    }

    /**
     * Returns true only when AppController.getUserProfile() reports a login status. Any exception
     * while reading the profile counts as logged out.
     */
    boolean isUserLoggedIn() {
        boolean loggedIn = false;
        try {
            if (AppController.getUserProfile().isLoginStatus()) {
                loggedIn = true;
            }
        } catch (Exception e) {
        }
        return loggedIn;
    }
}
