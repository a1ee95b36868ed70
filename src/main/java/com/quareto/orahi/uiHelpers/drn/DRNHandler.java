package com.quareto.orahi.uiHelpers.drn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.models.drn.DRNActions;
import com.quareto.orahi.models.drn.DRNData;
import com.quareto.orahi.models.drn.DRNInfo;
import com.quareto.orahi.models.notifications.POMNotifications;
import com.quareto.orahi.models.pom.groups.POMGroup;
import com.quareto.orahi.models.pom.members.Member;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.APIQueue;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.OrahiNotificationManager;
import com.quareto.orahi.utilities.OrahiSharingManager;
import com.quareto.orahi.utilities.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state of its own; a notification's data lives in
 * the Intent extras, which are copied into every button intent, and in the Constants maps.
 */
public class DRNHandler {
    public static final String TAG = "DRNHandler";

    /**
     * Returns true unconditionally, so the guard at the start of populateAndShowDRN only ever
     * stops on a null or empty DRN id.
     */
    static boolean isEnabled() {
        return true;
    }

    /**
     * Posts, or re-posts, one notification. A pNotifId of 0 means a new notification and triggers
     * allocateNotifyId; any other value is reused, so notify replaces the visible notification
     * with that id, which is how handleAction and rateStar move an existing notification to
     * another level or redraw its stars. pNotifId must not be null because it is unboxed.
     * ringNotif asks for sound, vibration and lights; re-posts from the receiver always pass
     * false. The notify id extra is written before the views are built because the button intents
     * copy pIntent's extras.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void populateAndShowDRN(Context pContext, Intent pIntent, String pDrn_id, String pDrn_level, Integer pNotifId, boolean ringNotif) {

        // TextUtils.isEmpty also returns true for null, so both a null and an empty id end here
        // without posting anything or allocating a number.
        if (!isEnabled()
                || pDrn_id == null || TextUtils.isEmpty(pDrn_id))
            return;

        // A fresh id is also registered in notificationsIDsMap under the key allocateNotifyId
        // builds for this DRN id. That method reads extras such as u_id, is_morning and timestamp,
        // and it runs before the null check below, so pIntent must not be null for ids whose key
        // uses extras.
        if (pNotifId.intValue() == 0)
            pNotifId = allocateNotifyId(pDrn_id, pIntent);

        // Without a caller intent the tap target becomes HomeActivity; that intent has no extras,
        // so every layout field read from extras further on comes out null.
        if (pIntent == null) {
            pIntent = createHomeIntent(pDrn_id, pContext);
        }

        // Stored as a String, while the button intents carry the same number as an int under
        // notification_click_id; readers of this key must use getStringExtra.
        pIntent.putExtra("notifyId", "" + pNotifId);
        NotificationManager notificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);

       // The channel is created on every post. Creating a channel that already exists keeps the
       // sound and vibration it was first created with, so changing the pattern or sound here only
       // reaches a channel that does not exist yet.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(OrahiNotificationManager.CHANNEL_ID, OrahiNotificationManager.channelName, OrahiNotificationManager.importance);
            // The array alternates off and on durations in milliseconds, starting with a delay: no
            // delay, 100 on, 200 off, 300 on.
            mChannel.setVibrationPattern(new long[] { 0, 100, 200, 300 });
            // The sound is the raw resource link_interested, addressed by an android.resource URI
            // built from the package name and the resource id.
            mChannel.setSound(Uri.parse("android.resource://" + pContext.getPackageName() + "/" + R.raw.link_interested), null);
            notificationManager.createNotificationChannel(mChannel);
        }


        // May be null when the id is missing from drnInfoMap, has no levels, or no level id
        // matches; buildRemoteViews then leaves out title, text, image and buttons.
        DRNInfo lDRN_Level_Data = findLevel(pDrn_id, pDrn_level);

        // The views are built before the builder because the same RemoteViews object is handed to
        // getNotificationBuilder twice, as both the normal and the big custom view.
        RemoteViews views = buildRemoteViews(pContext, pDrn_id, pDrn_level, lDRN_Level_Data, pNotifId, pIntent);

        Notification lNotification = getNotificationBuilder(pContext, pIntent, pDrn_id, pDrn_level, lDRN_Level_Data, views, pNotifId, views).build();


        // Reads the star count that rateStar recorded for this rider; a missing u_id or a missing
        // entry counts as 0.
        String lUuid = pIntent.getStringExtra("u_id");
        int lFeedRateCount = 0;
        if (lUuid != null)
            lFeedRateCount = Constants.drn_feed_bk_star_rating_clicked.get(lUuid) != null ? Constants.drn_feed_bk_star_rating_clicked.get(lUuid) : 0;

        // A feedback notification ("1009") whose rider already has a star count above 0 is posted
        // silently even when ringNotif is true, so a fresh post for a rider who has already rated
        // does not ring. For example, after star 3 is tapped the count is 3 and this branch clears
        // defaults and sound.
        if (pDrn_id.equalsIgnoreCase("1009") && lFeedRateCount > 0) {
            lNotification.defaults = 0;
            lNotification.sound = null;
        } else if (ringNotif) {
                lNotification.defaults |= Notification.DEFAULT_VIBRATE;
                lNotification.defaults |= Notification.DEFAULT_LIGHTS;
                lNotification.sound = Uri.parse("android.resource://" + pContext.getPackageName() + "/" + R.raw.link_interested);
        } else {
            lNotification.defaults = 0;
            lNotification.sound = null;
        }

        // Posting again with a notify id that is already shown replaces that notification in place
        // rather than adding a second one.
        notificationManager.notify(pNotifId, lNotification);

        // Visibility is tracked only for the first level, so re-posts at later levels from button
        // taps do not count as new views. Any failure in the tracking is swallowed; the
        // notification is already posted by now.
        if (pDrn_level.equalsIgnoreCase("l1")) {
            try {
                HashMap<String, Object> props = new HashMap<String, Object>();
                props.put("drn_id", pDrn_id);
                String pDrn_i_id = "";
                try {
                    pDrn_i_id = pIntent.getStringExtra("drn_i_id");
                } catch (Exception ex) {
                }
                if (pDrn_i_id != null && !TextUtils.isEmpty(pDrn_i_id))
                    props.put("drn_i_id", pDrn_i_id);

                Analytics.trackEventWithProperties("USER_CONSUMPTION", "DRN_VISIBLE", props);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Picks the level definition for an id. Returns null when the id is not in drnInfoMap or has a
     * null or empty level list. A null or empty level name selects the first level in the list;
     * otherwise the first level whose id equals the name, ignoring case, wins, and no match gives
     * null. For example level "L2" matches a level with id "l2".
     */
    private static DRNInfo findLevel(String pDrn_id, String pDrn_level) {
        DRNInfo lDRN_Level_Data = null;

        // drnInfoMap holds the level definitions per DRN id; the receiver asks AppController to
        // load it when it is empty.
        DRNData lDRN_Data = Constants.drnInfoMap.get(pDrn_id);
        if (lDRN_Data == null || lDRN_Data.getLevels() == null || lDRN_Data.getLevels().size() <= 0) {
            return lDRN_Level_Data;
        }

        if (pDrn_level == null || TextUtils.isEmpty(pDrn_level)) {
            lDRN_Level_Data = lDRN_Data.getLevels().get(0);
        } else {
            for (DRNInfo id : lDRN_Data.getLevels()) {
                if (id.getLevel_id().equalsIgnoreCase(pDrn_level)) {
                    lDRN_Level_Data = id;
                    break;
                }
            }
        }
        return lDRN_Level_Data;
    }

    /**
     * Creates the builder around the already filled RemoteViews, sets the tap intent, icons, title
     * and text for the running Android version, and as a side effect stores POMNotifications rows
     * through saveNotificationRecord. Because populateAndShowDRN calls this on every post, each
     * re-post from a button tap also passes through the save step and writes a row whenever the
     * conditions there hold.
     */
    protected static NotificationCompat.Builder getNotificationBuilder(Context pContext, Intent pIntent, String pDrn_id, String pDrn_level, DRNInfo pLevel, RemoteViews pRemoteView, Integer pNotifyId, RemoteViews pRemoteViewBig) {
        NotificationCompat.Builder lBuilder;
        PendingIntent lClickIntent;
        // Android matches PendingIntents by request code and by intent action, data, component and
        // categories, not by extras. Using the notify id as request code gives each notification
        // its own activity PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras when the
        // same id is re-posted.
        if (!pDrn_id.equalsIgnoreCase("1021")) {
            lClickIntent = PendingIntent.getActivity(pContext, pNotifyId, pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // For "1021" the extras and action are written into the caller's intent itself, so
            // that intent keeps notification_click_id and drn_id afterwards. Setting the action to
            // the notify id keeps the intents of different notifications apart under the matching
            // rule.
            pIntent.putExtra("notification_click_id", pNotifyId);
            pIntent.putExtra("drn_id", pDrn_id);
            pIntent.setAction("" + pNotifyId);
            // A random request code in the range 0 to 543253 gives a fresh PendingIntent per post;
            // with FLAG_ONE_SHOT it can be sent only once.
            int dummy = new Random().nextInt(543254);
            Log.v(TAG, "POMXXX 1 : dummyuniqueInt: " + dummy + "  ,  ID :" + pNotifyId);

            // The tap is sent as a broadcast rather than an activity start, so it reaches whatever
            // component pIntent names.
            lClickIntent = PendingIntent.getBroadcast(pContext, dummy, pIntent, PendingIntent.FLAG_ONE_SHOT);
        }

       // With setAutoCancel(false) a tap does not remove the notification; removal happens through
       // closeNotification or the user dismissing it. On Android O and later the builder must name
       // the channel created in populateAndShowDRN.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(pContext, OrahiNotificationManager.CHANNEL_ID);
            NotificationChannel mChannel = new NotificationChannel(OrahiNotificationManager.CHANNEL_ID, OrahiNotificationManager.channelName, OrahiNotificationManager.importance);
            lBuilder =  new NotificationCompat.Builder(pContext, OrahiNotificationManager.CHANNEL_ID)
                    .setSmallIcon(R.drawable.notif_icon)
                    .setTicker("RIDEPOOL")
                    .setAutoCancel(false);
        } else {
            lBuilder = new NotificationCompat.Builder(pContext)
                    .setSmallIcon(R.drawable.notif_icon)
                    .setTicker("RIDEPOOL")
                    .setAutoCancel(false);
        }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !pDrn_id.equalsIgnoreCase("1021")) {
            lBuilder.setCustomBigContentView(pRemoteViewBig);
        } else {

            lBuilder.setCustomBigContentView(pRemoteViewBig);
        }

        // Sets lClickIntent as the content intent; applyClickIntent treats every id the same way.
        applyClickIntent(pDrn_id, lBuilder, lClickIntent);

        // Only the branch for versions before Jelly Bean uses this bitmap.
        Bitmap logo = BitmapFactory.decodeResource(pContext.getResources(), R.drawable.orahi_logo);


        // The raw title and text come from the intent extras, trimmed. resolveTitle and
        // resolveDescription keep them only at level "l1" and only when non-empty; otherwise they
        // fall back to the level's template. For example a title extra of "  Ride ready " at l1
        // becomes "Ride ready", while at l2 the level's title is used instead.
        String pTitle = pIntent.getStringExtra("title");
        String pDesc = pIntent.getStringExtra("desc");
        try {
            if (pTitle != null) pTitle = pTitle.trim();
            if (pDesc != null) pDesc = pDesc.trim();
        } catch (Exception e1) {
        }

        // pLevel must be non-null whenever a template is needed, since the fallback reads its
        // title and description with no null check and this method has no catch around these
        // calls.
        pTitle = resolveTitle(pIntent, pTitle, pDrn_id, pDrn_level, pLevel);
        pDesc = resolveDescription(pIntent, pDesc, pDrn_id, pDrn_level, pLevel);

        try {
            if (pTitle != null) pTitle = pTitle.trim();
            if (pTitle != null) pTitle = pTitle.trim();
        } catch (Exception e1) {
        }


        // Nougat and later (this branch and the next) put the RemoteViews in the expanded view
        // with InboxStyle and show the time; the second setSmallIcon replaces the icon chosen when
        // the builder was created, because the last call wins. Only this Android O branch also
        // sets the channel id on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lBuilder        .setCustomBigContentView(pRemoteView)
                    .setStyle(new NotificationCompat.InboxStyle())
                    .setShowWhen(true)
                    .setContentTitle(pTitle)
                    .setSmallIcon(R.drawable.orahi_logo)
                    .setContentText(pDesc)
                    .setChannelId(OrahiNotificationManager.CHANNEL_ID)
            ;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lBuilder        .setCustomBigContentView(pRemoteView)
                    .setStyle(new NotificationCompat.InboxStyle())
                    .setShowWhen(true)
                            .setContentTitle(pTitle)
                    .setSmallIcon(R.drawable.orahi_logo)
                    .setContentText(pDesc);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean up to Marshmallow the RemoteViews become the normal collapsed content
            // instead of the expanded view.
            lBuilder.setContent(pRemoteView)
                    .setStyle(new NotificationCompat.InboxStyle())
                            .setContentTitle(pTitle)
                    .setContentText(pDesc);
        } else {
            // Below Jelly Bean no custom view, resolved title or text is applied; only a fixed
            // title, the logo bitmap and the small icon.
            lBuilder
                    .setContentTitle("Ridepool")
                    .setLargeIcon(logo)
                    .setSmallIcon(R.drawable.orahi_logo);
        }

        // Runs after title and text are resolved, so a stored row holds the same strings the user
        // sees.
        saveNotificationRecord(pTitle, pDesc, pDrn_level, pDrn_id, pIntent);

        return lBuilder;
    }

    /**
     * Stores up to two POMNotifications rows for a post, each independent of the other, with every
     * failure printed and ignored. A place row is written whenever the place_id extra is
     * non-empty, at any level; a carpool row is written only for the first level of ids other than
     * "1020" and "1021". Values missing from the extras become empty strings in the carpool row.
     */
    private static void saveNotificationRecord(String pTitle, String pDesc, String pDrn_level, String pDrn_id, Intent pIntent) {
        try {
            // notifCreated is false only when the level is "l1" and the id is neither "1020" nor
            // "1021". For example ("1002","l1") gives false and a carpool row; ("1002","l2") and
            // ("1021","l1") give true and skip it. A null level throws here and the catch at the
            // end drops both rows.
            boolean notifCreated = pDrn_level.equalsIgnoreCase("l1") && !pDrn_id.equalsIgnoreCase("1020") && !pDrn_id.equalsIgnoreCase("1021") ? false : true;


            // The place row copies ids, type and timestamp straight from the extras and uses the
            // resolved title for both title and name. Its own catch keeps a failed save from
            // stopping the carpool row.
            String placeId = pIntent.getStringExtra("place_id");
            if (placeId != null && !TextUtils.isEmpty(placeId)) {
                try {
                    POMNotifications pomNotifications = new POMNotifications();
                    pomNotifications.setNotification_id(pIntent.getStringExtra("notification_id"));
                    pomNotifications.setGroup_id(pIntent.getStringExtra("group_id"));
                    pomNotifications.setTitle(pTitle);
                    pomNotifications.setName(pTitle);
                    pomNotifications.setMessage(pDesc);
                    pomNotifications.setRead(false);
                    pomNotifications.setPlace_id(pIntent.getStringExtra("place_id"));
                    pomNotifications.setNotif_type(pIntent.getStringExtra("notif_type"));
                    pomNotifications.setTimestamp(pIntent.getStringExtra("timestamp"));
                    pomNotifications.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (!notifCreated) {
                String photo = pIntent.getStringExtra("photo");
                if (photo == null) photo = "";
                String userid = pIntent.getStringExtra("userid");
                if (userid == null) userid = "";
                // is_morning "true" (any case) stores "0"; every other value, null included,
                // stores "1".
                String riding_mode = pIntent.getStringExtra("is_morning");
                if (riding_mode == null || !riding_mode.equalsIgnoreCase("true"))
                    riding_mode = "1";
                else
                    riding_mode = "0";
                String travel_date = pIntent.getStringExtra("dat");
                if (travel_date == null) travel_date = "";
                String travel_etd = pIntent.getStringExtra("etd");
                if (travel_etd == null) travel_etd = "";
                String travel_mode = pIntent.getStringExtra("tr_m");
                if (travel_mode == null) travel_mode = "";

                // A travel mode of "co" (any case) stores "1"; anything else, including a missing
                // extra, stores "0".
                if (travel_mode.equalsIgnoreCase("co"))
                    travel_mode = "1";
                else
                    travel_mode = "0";

                SimpleDateFormat mdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                String strCurrentTime = mdformat.format(new Date());

                // The carpool row takes the rider from the userid extra and gets its own timestamp
                // from the clock at save time, not from the timestamp extra used by the place row.
                POMNotifications pomNotifications = new POMNotifications();
                pomNotifications.setTitle(pTitle);
                pomNotifications.setPicture(photo);
                pomNotifications.setMessage(pDesc);
                pomNotifications.setRead(false);
                pomNotifications.setUser_id(userid);
                pomNotifications.setTravel_etd(travel_etd);
                pomNotifications.setNotif_type("carpool");
                pomNotifications.setRiding_mode(riding_mode);
                pomNotifications.setTravel_mode(travel_mode);
                pomNotifications.setTravel_date(travel_date);
                // The row timestamp is whole seconds since the epoch as a string: 1234567890123 ms
                // becomes "1234567890".
                pomNotifications.setTimestamp("" + System.currentTimeMillis() / 1000L);
                pomNotifications.save();
                Log.v(TAG, pomNotifications.toString());

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both branches set the same content intent, so every id gets the intent built in
     * getNotificationBuilder.
     */
    private static void applyClickIntent(String pDrn_id, NotificationCompat.Builder lBuilder, PendingIntent lClickIntent) {
        switch (pDrn_id) {
            case "1001":
                lBuilder.setContentIntent(lClickIntent);
                break;

            default:
                lBuilder.setContentIntent(lClickIntent);
                break;
        }
    }

    /**
     * Builds the fallback tap target. Both branches open HomeActivity; SINGLE_TOP delivers the
     * intent to an instance already on top instead of creating another, and CLEAR_TOP removes
     * activities stacked above an existing instance.
     */
    private static Intent createHomeIntent(String pDrn_id, Context pContext) {
        Intent lIntent;
        switch (pDrn_id) {
            case "1001":
                lIntent = new Intent(pContext, HomeActivity.class);
                break;

            default:
                lIntent = new Intent(pContext, HomeActivity.class);
                break;
        }
        lIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return lIntent;
    }

    /**
     * Starts from null views, so the switch in the main overload must create the RemoteViews for
     * each id it handles.
     */
    private static RemoteViews buildRemoteViews(Context pContext, String pDrn_id, String pDrn_level, DRNInfo level, Integer pNotifyId, Intent pIntent) {
        return buildRemoteViews(pContext, null, pDrn_id, pDrn_level, level, pNotifyId, pIntent);
    }

    /**
     * Chooses a layout for the id and level, fills it from the intent extras and cached image
     * files, then, when a level definition exists, adds the resolved text, the stored image and
     * the action buttons. Any exception inside the switch is printed and the method still goes on
     * to the text and button step with whatever views holds at that moment, which can be partly
     * filled. An id with no case leaves views null, and that null is returned.
     */
    private static RemoteViews buildRemoteViews(Context pContext, RemoteViews views, String pDrn_id, String pDrn_level, DRNInfo level, Integer pNotifyId, Intent pIntent) {
        try {
            String photo , riderImageName;

            // Cached images follow one naming rule throughout: cacheImageRoot + u_id + "_" +
            // photo, so u_id "42" and photo "p.png" give "42_p.png"; a missing u_id turns into the
            // text "null" in the name. When the file is absent the shared def_circle.png is tried
            // instead.
            switch (pDrn_id) {
                // Ids "1001", "1006", "1007", "1010", "1011", "1013", "1016" and "1020" all use
                // the generic layout with the round icon; their title, text and buttons are added
                // after the switch.
                case "1001":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);


                    break;
                case "1002":
                    // The invite layout needs h_etd and o_etd strings of at least five characters,
                    // such as "08:30:00"; only the first five, "08:30", go to convert24to12Time. A
                    // null or shorter value throws, and the outer catch then leaves the times,
                    // addresses and tag unset.
                    if (pDrn_level.equalsIgnoreCase("l1")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_invite_layout);

                        String h_etd = pIntent.getStringExtra("h_etd");

                        String o_etd = pIntent.getStringExtra("o_etd");

                        String h_add = pIntent.getStringExtra("h_add");// Home Address
                        String o_add = pIntent.getStringExtra("o_add");// Office Address

                        String u_tag = pIntent.getStringExtra("u_tag");

                        h_etd = ActivityUtils.convert24to12Time(h_etd.substring(0, 5));
                        o_etd = ActivityUtils.convert24to12Time(o_etd.substring(0, 5));

                        String text = pContext.getResources().getString(R.string.notif_ride_invite_h_etd, h_etd);
                        String text1 = pContext.getResources().getString(R.string.notif_ride_invite_o_etd, o_etd);
                        views.setTextViewText(R.id.home_etd, text);
                        views.setTextViewText(R.id.ofc_etd, text1);
                        views.setTextViewText(R.id.home_address, h_add);
                        views.setTextViewText(R.id.ofc_address, o_add);
                        views.setTextViewText(R.id.user_tag, u_tag);

                        views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                        // the cached rider photo replaces the icon when present
                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;

                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_icon, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultIcon(pContext, views);
                            }
                        } catch (Exception ex) {
                        }

                    } else if (pDrn_level.equalsIgnoreCase("l2")) {

                        // The confirmed layout shows the user's own photo next to the rider's; the
                        // rider photo has its own inner catch so a failure there still lets the
                        // self photo and the text below be set.
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_confirmed_layout);


                        try {
                            try {
                                photo = pIntent.getStringExtra("photo");
                                riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                                File file2 = new File(Constants.cacheImageRoot + riderImageName);

                                if (file2.exists()) {
                                    views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                                } else {
                                    setDefaultRiderImage(pContext, views);
                                }
                            } catch (Exception ex) {
                            }


                            // The self photo is optional: when my_image_circle.png is absent the
                            // layout's own image stays.
                            File file22 = new File(Constants.cacheImageRoot + "my_image_circle.png");
                            if (file22.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_self, BitmapFactory.decodeFile(file22.getAbsolutePath()));
                            }
                        } catch (Exception ex) {
                        }




                        // is_morning picks which time of the rider is shown: "true" uses h_etd and
                        // "false" uses o_etd, ignoring case. Any other value leaves etd_rider
                        // empty, the substring further on then throws, and the outer catch skips
                        // all four text fields. A null is_morning throws at once with the same
                        // result.
                        String mor_user = pIntent.getStringExtra("is_morning");
                        String pRiderName = pIntent.getStringExtra("name");
                        String etd = pIntent.getStringExtra("etd");
                        String etd_rider = "";
                        String date_rider_string = "Today";
                        // The date label defaults to "Today" and is replaced by Util's title for
                        // the dat extra when that converts; a failure keeps the default.
                        try {
                            date_rider_string = Util.getDateTitle(Util.getDateToCal(pIntent.getStringExtra("dat")));
                        } catch (Exception ex) {
                        }


                        if (mor_user.equalsIgnoreCase("true")) {
                            etd_rider = pIntent.getStringExtra("h_etd");
                        }
                        if (mor_user.equalsIgnoreCase("false")) {
                            etd_rider = pIntent.getStringExtra("o_etd");
                        }

                        // The user's own name comes from the stored profile, not from the intent.
                        String pSelfName = AppController.getUserProfile().getName();


                        // etd must also hold at least five characters; "07:45:00" is cut to
                        // "07:45" before conversion. The same date label prefixes both times, as
                        // "<label>, <time>".
                        etd = ActivityUtils.convert24to12Time(etd.substring(0, 5));
                        etd_rider = ActivityUtils.convert24to12Time(etd_rider.substring(0, 5));


                        views.setTextViewText(R.id.self_name, pSelfName);
                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.self_time, date_rider_string + ", " + etd);
                        views.setTextViewText(R.id.rider_time, date_rider_string + ", " + etd_rider);


                    } else if (pDrn_level.equalsIgnoreCase("l5")) {

                        // Level l5 only sets the four-button layout here; its text and buttons
                        // come from the step after the switch.
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_four_btn_generic_layout);

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    break;
                // Same layouts and fields as "1002", except that the l1 invite times go into the
                // strings as received, without the five-character cut or the 12-hour conversion.
                case "1003":
                    if (pDrn_level.equalsIgnoreCase("l1")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_invite_layout);


                        String h_etd = pIntent.getStringExtra("h_etd");

                        String o_etd = pIntent.getStringExtra("o_etd");

                        String h_add = pIntent.getStringExtra("h_add");// Home Address
                        String o_add = pIntent.getStringExtra("o_add");// Office Address

                        String u_tag = pIntent.getStringExtra("u_tag");

                        // Raw h_etd and o_etd go straight into the format strings, so a value such
                        // as "08:30:00" is shown as it is.
                        String text = pContext.getResources().getString(R.string.notif_ride_invite_h_etd, h_etd);
                        String text1 = pContext.getResources().getString(R.string.notif_ride_invite_o_etd, o_etd);
                        views.setTextViewText(R.id.home_etd, text);
                        views.setTextViewText(R.id.ofc_etd, text1);
                        views.setTextViewText(R.id.home_address, h_add);
                        views.setTextViewText(R.id.ofc_address, o_add);
                        views.setTextViewText(R.id.user_tag, u_tag);

                        views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                        // the cached rider photo replaces the icon when present
                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;

                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_icon, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultIcon(pContext, views);
                            }
                        } catch (Exception ex) {
                        }

                    } else if (pDrn_level.equalsIgnoreCase("l2")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_confirmed_layout);


                        try {
                            try {
                                photo = pIntent.getStringExtra("photo");
                                riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                                File file2 = new File(Constants.cacheImageRoot + riderImageName);

                                if (file2.exists()) {
                                    views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                                } else {
                                    setDefaultRiderImage(pContext, views);
                                }
                            } catch (Exception ex) {
                            }


                            File file22 = new File(Constants.cacheImageRoot + "my_image_circle.png");
                            if (file22.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_self, BitmapFactory.decodeFile(file22.getAbsolutePath()));
                            }
                        } catch (Exception ex) {
                        }



                        String mor_user = pIntent.getStringExtra("is_morning");
                        String pRiderName = pIntent.getStringExtra("name");
                        String etd = pIntent.getStringExtra("etd");

                        String etd_rider = "";
                        String date_rider_string = "Today";
                        try {
                            date_rider_string = Util.getDateTitle(Util.getDateToCal(pIntent.getStringExtra("dat")));
                        } catch (Exception ex) {
                        }


                        if (mor_user.equalsIgnoreCase("true")) {
                            etd_rider = pIntent.getStringExtra("h_etd");
                        }
                        if (mor_user.equalsIgnoreCase("false")) {
                            etd_rider = pIntent.getStringExtra("o_etd");
                        }


                        String pSelfName = AppController.getUserProfile().getName();


                        etd = ActivityUtils.convert24to12Time(etd.substring(0, 5));
                        etd_rider = ActivityUtils.convert24to12Time(etd_rider.substring(0, 5));


                        views.setTextViewText(R.id.self_name, pSelfName);
                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.self_time, date_rider_string + ", " + etd);
                        views.setTextViewText(R.id.rider_time, date_rider_string + ", " + etd_rider);


                    } else if (pDrn_level.equalsIgnoreCase("l5")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_four_btn_generic_layout);

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    break;
                case "1004":

                    // For this id the first level already uses the confirmed layout, and l2 is the
                    // four-button layout.
                    if (pDrn_level.equalsIgnoreCase("l1")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_confirmed_layout);


                        try {
                            try {

                                photo = pIntent.getStringExtra("photo");
                                riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                                File file2 = new File(Constants.cacheImageRoot + riderImageName);

                                if (file2.exists()) {
                                    views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                                } else {
                                    setDefaultRiderImage(pContext, views);
                                }
                            } catch (Exception ex) {
                            }


                            File file22 = new File(Constants.cacheImageRoot + "my_image_circle.png");
                            if (file22.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_self, BitmapFactory.decodeFile(file22.getAbsolutePath()));
                            }
                        } catch (Exception ex) {
                        }


                        String mor_user = pIntent.getStringExtra("is_morning");
                        String pRiderName = pIntent.getStringExtra("name");
                        String etd = pIntent.getStringExtra("etd");
                        String etd_rider = "";
                        String date_rider_string = "Today";
                        try {
                            date_rider_string = Util.getDateTitle(Util.getDateToCal(pIntent.getStringExtra("dat")));
                        } catch (Exception ex) {
                        }


                        if (mor_user.equalsIgnoreCase("true")) {
                            etd_rider = pIntent.getStringExtra("h_etd");
                        }
                        if (mor_user.equalsIgnoreCase("false")) {
                            etd_rider = pIntent.getStringExtra("o_etd");
                        }

                        String pSelfName = AppController.getUserProfile().getName();


                        etd = ActivityUtils.convert24to12Time(etd.substring(0, 5));
                        etd_rider = ActivityUtils.convert24to12Time(etd_rider.substring(0, 5));


                        views.setTextViewText(R.id.self_name, pSelfName);
                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.self_time, date_rider_string + ", " + etd);
                        views.setTextViewText(R.id.rider_time, date_rider_string + ", " + etd_rider);


                    } else if (pDrn_level.equalsIgnoreCase("l2")) {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_four_btn_generic_layout);

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    break;
                case "1005":
                    // The coordinate layout shows the rider's name, rating, role and cost as sent.
                    // b_tr_m must be present: "co" (any case) shows "| Car Owner | " and every
                    // other value shows "| Passenger | ", while a null throws and the outer catch
                    // leaves all four texts unset.
                    if (pDrn_level.equalsIgnoreCase("l1")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_coordinate_layout);


                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultRiderImage(pContext, views);
                            }

                        } catch (Exception ex) {
                        }


                        String pRiderName = pIntent.getStringExtra("name");
                        String pRiderRate = pIntent.getStringExtra("rating");
                        String pRiderMode = pIntent.getStringExtra("b_tr_m");
                        String pUserAmt = pIntent.getStringExtra("cost_text");


                        if (pRiderMode.equalsIgnoreCase("co")) {
                            pRiderMode = "| Car Owner | ";
                        } else {
                            pRiderMode = "| Passenger | ";
                        }


                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.rider_rate, pRiderRate);
                        views.setTextViewText(R.id.rider_mode, pRiderMode);
                        views.setTextViewText(R.id.ride_amt, pUserAmt);

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    break;
                case "1006":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;
                case "1007":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;

                // The settle layout only receives the two photos here; its text and buttons come
                // from the step after the switch.
                case "1008":
                    if (pDrn_level.equalsIgnoreCase("l1")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_settle_co_layout);

                        try {
                            try {
                                photo = pIntent.getStringExtra("photo");
                                riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;

                                File file2 = new File(Constants.cacheImageRoot + riderImageName);

                                if (file2.exists()) {
                                    views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                                } else {
                                    setDefaultRiderImage(pContext, views);
                                }
                            } catch (Exception ex) {
                            }

                            File file22 = new File(Constants.cacheImageRoot + "my_image_circle.png");
                            if (file22.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_self, BitmapFactory.decodeFile(file22.getAbsolutePath()));
                            }
                        } catch (Exception ex) {
                        }

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    break;

                case "1009":


                    // The feedback layout shows the rider's name and the star row; setStarRating
                    // fills the stars from the count rateStar stored for this u_id, so a redraw
                    // after a star tap shows the chosen stars.
                    if (pDrn_level.equalsIgnoreCase("l1")) {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_feedback_layout);

                        try {
                            try {
                                photo = pIntent.getStringExtra("photo");
                                String riderId = pIntent.getStringExtra("u_id");
                                riderImageName = riderId + "_" + photo;

                                views.setTextViewText(R.id.rider_name, pIntent.getStringExtra("name"));
                                setStarRating(views, riderId);

                                File file2 = new File(Constants.cacheImageRoot + riderImageName);

                                if (file2.exists()) {
                                    views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                                } else {
                                    setDefaultRiderImage(pContext, views);
                                }
                            } catch (Exception ex) {
                            }

                            File file22 = new File(Constants.cacheImageRoot + "my_image_circle.png");
                            if (file22.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_self, BitmapFactory.decodeFile(file22.getAbsolutePath()));
                            }
                        } catch (Exception ex) {
                        }
                    } else if (pDrn_level.equalsIgnoreCase("l3")) {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_four_btn_generic_layout);
                    } else if (pDrn_level.equalsIgnoreCase("l5")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_four_btn_generic_layout);

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    break;
                case "1010":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;
                case "1011":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;
                // Every branch here must assign views, because the icon call after the if chain
                // runs for all levels. Only l1 to l4 do; any other level leaves views null, the
                // icon call throws, and the outer catch ends the switch with null views.
                case "1012":
                    if (pDrn_level.equalsIgnoreCase("l1")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_four_btn_generic_layout);

                    } else if (pDrn_level.equalsIgnoreCase("l3")) {

                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_coordinate_layout);


                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultRiderImage(pContext, views);
                            }

                        } catch (Exception ex) {
                        }


                        String pRiderName = pIntent.getStringExtra("name");
                        String pRiderRate = pIntent.getStringExtra("rating");
                        String pRiderMode = pIntent.getStringExtra("b_tr_m");
                        String pUserAmt = pIntent.getStringExtra("cost_text");


                        if (pRiderMode.equalsIgnoreCase("co")) {
                            pRiderMode = "| Car Owner | ";
                        } else {
                            pRiderMode = "| Passenger | ";
                        }


                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.rider_rate, pRiderRate);
                        views.setTextViewText(R.id.rider_mode, pRiderMode);
                        views.setTextViewText(R.id.ride_amt, pUserAmt);


                    } else if (pDrn_level.equalsIgnoreCase("l4")) {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    } else if (pDrn_level.equalsIgnoreCase("l2")) {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;

                case "1013":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;
                // The l1 suggestion layout shows the rider plus up to three other riders parsed
                // from the riders extra.
                case "1014":
                    if (pDrn_level.equalsIgnoreCase("l1")) {


                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_suggestion_co_layout);


                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultRiderImage(pContext, views);
                            }

                        } catch (Exception ex) {
                        }


                        String pRiderName = pIntent.getStringExtra("name");
                        String pRiderRate = pIntent.getStringExtra("rating");
                        String pRiderMode = pIntent.getStringExtra("b_tr_m");
                        String pUserAmt = pIntent.getStringExtra("cost_text");

                        String pUserTag = pIntent.getStringExtra("u_tag");


                        if (pRiderMode.equalsIgnoreCase("co")) {
                            pRiderMode = "| Car Owner | ";
                        } else {
                            pRiderMode = "| Passenger | ";
                        }


                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.rider_rate, pRiderRate);
                        views.setTextViewText(R.id.rider_mode, pRiderMode);
                        views.setTextViewText(R.id.ride_amt, pUserAmt);
                        views.setTextViewText(R.id.user_tag, pUserTag);


                        try {


                            // ActivityUtils.getRidersData turns the riders extra into a JSONArray;
                            // a null or empty array hides the whole list and its label.
                            JSONArray riders = ActivityUtils.getRidersData(pIntent.getStringExtra("riders"));


                            if (riders == null || riders.length() < 1) {
                                views.setViewVisibility(R.id.ll_tv_parent, View.GONE);
                                views.setViewVisibility(R.id.tvw, View.GONE);
                            } else {

                                views.setViewVisibility(R.id.ll_tv_parent, View.VISIBLE);
                                views.setViewVisibility(R.id.tvw, View.VISIBLE);
                                // All three slots start hidden and each is shown only when an
                                // entry with its index exists, so two riders show slots one and
                                // two and leave the third hidden. Entries after the third are
                                // still read but have no slot.
                                views.setViewVisibility(R.id.ll_tv_1, View.GONE);
                                views.setViewVisibility(R.id.ll_tv_2, View.GONE);
                                views.setViewVisibility(R.id.ll_tv_3, View.GONE);


                                for (int i = 0; i < riders.length(); i++) {
                                    JSONObject c = riders.getJSONObject(i);


                                    // Each entry must carry "nm", "pic" and "id" as strings; a
                                    // missing key or a non-string value throws, the catch below
                                    // prints it, and the slots not yet reached stay hidden.
                                    String name = (String) c.get("nm");


                                    Bitmap riderImage = null;

                                    String photo1 = (String) c.get("pic");
                                    String rider_id = (String) c.get("id");

                                    photo1 = rider_id + "_" + photo1;

                                    File imgFile = new File(Constants.cacheImageRoot + photo1);

                                    if (imgFile.exists()) {
                                        riderImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    }

                                    // decodeFile returns null when a file is missing or
                                    // unreadable; the shared default circle is then tried, and if
                                    // that also fails the slot keeps the layout's own image while
                                    // its name is still set.
                                    if (riderImage == null) {
                                        imgFile = new File(Constants.cacheImageRoot + "def_circle.png");
                                        riderImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    }

                                    // Slots are filled by array index, so the order of the riders
                                    // array is the on-screen order.
                                    if (i == 2) {
                                        views.setViewVisibility(R.id.ll_tv_3, View.VISIBLE);

                                        if (riderImage != null)
                                            views.setImageViewBitmap(R.id.tv_img_rider_3, riderImage);
                                        views.setTextViewText(R.id.tv_rider_3_name, name);
                                    }

                                    if (i == 1) {
                                        views.setViewVisibility(R.id.ll_tv_2, View.VISIBLE);

                                        if (riderImage != null)
                                            views.setImageViewBitmap(R.id.tv_img_rider_2, riderImage);
                                        views.setTextViewText(R.id.tv_rider_2_name, name);
                                    }

                                    if (i == 0) {
                                        views.setViewVisibility(R.id.ll_tv_1, View.VISIBLE);

                                        if (riderImage != null)
                                            views.setImageViewBitmap(R.id.tv_img_rider_1, riderImage);
                                        views.setTextViewText(R.id.tv_rider_1_name, name);
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }  else if (pDrn_level.equalsIgnoreCase("l4")) {

                        // The l4 invited layout shows the destination address and a time labelled
                        // by the direction of travel.
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_suggestion_invited_layout);


                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultRiderImage(pContext, views);
                            }

                        } catch (Exception ex) {
                        }


                        String pRiderName = pIntent.getStringExtra("name");
                        String pRiderRate = pIntent.getStringExtra("rating");
                        String pRiderMode = pIntent.getStringExtra("b_tr_m");
                        String pRiderCost = pIntent.getStringExtra("cost_text");

                        String pRiderAdd = pIntent.getStringExtra("d_address");
                        String pRiderTime = pIntent.getStringExtra("d_time");
                        String pRiderTime_Day = pIntent.getStringExtra("is_morning");
                        String user_t = pIntent.getStringExtra("user_t");

                        String pUserTag = pIntent.getStringExtra("u_tag");


                        if (pRiderMode.equalsIgnoreCase("co")) {
                            pRiderMode = "| Car Owner | ";
                        } else {
                            pRiderMode = "| Passenger | ";
                        }

                        // d_time must have at least five characters; only its "HH:mm" part is
                        // converted, and a null or shorter value throws into the outer catch
                        // before any text is set.
                        String riderTime12 = ActivityUtils.convert24to12Time(pRiderTime.substring(0, 5));
                        String endAddress = "";

                        // is_morning "false" labels the time with the end point, "College" when
                        // user_t is "st" and "Office" otherwise; any other is_morning labels it
                        // "Home". For example is_morning "false", user_t "st" and d_time
                        // "18:15:00" give "College : " followed by the converted "18:15". A null
                        // is_morning, or a null user_t on the "false" path, leaves the label empty
                        // through the catch.
                        try {
                            if (pRiderTime_Day.equalsIgnoreCase("false")) {
                                if (user_t.equalsIgnoreCase("st")) {
                                    endAddress = "College : " + riderTime12;
                                } else {
                                    endAddress = "Office : " + riderTime12;
                                }
                            } else {
                                endAddress = "Home : " + riderTime12;
                            }
                        } catch (Exception ex) {
                        }

                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.rider_rate, pRiderRate);
                        views.setTextViewText(R.id.rider_mode, pRiderMode);
                        views.setTextViewText(R.id.ride_amt, pRiderCost);
                        views.setTextViewText(R.id.rider_add, pRiderAdd);
                        views.setTextViewText(R.id.rider_time, endAddress);
                        views.setTextViewText(R.id.user_tag, pUserTag);

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    // Runs after every 1014 branch, so the round icon is set whichever layout was
                    // chosen.
                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);
                    break;
                // Mirrors "1014": l1 uses the passenger suggestion layout with the same rider
                // list, l4 the invited layout, other levels the generic one.
                case "1015":
                    if (pDrn_level.equalsIgnoreCase("l1")) {


                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_suggestion_pass_layout);


                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultRiderImage(pContext, views);
                            }

                        } catch (Exception ex) {
                        }


                        String pRiderName = pIntent.getStringExtra("name");
                        String pRiderRate = pIntent.getStringExtra("rating");
                        String pRiderMode = pIntent.getStringExtra("b_tr_m");
                        String pUserAmt = pIntent.getStringExtra("cost_text");

                        String pUserTag = pIntent.getStringExtra("u_tag");


                        if (pRiderMode.equalsIgnoreCase("co")) {
                            pRiderMode = "| Car Owner | ";
                        } else {
                            pRiderMode = "| Passenger | ";
                        }


                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.rider_rate, pRiderRate);
                        views.setTextViewText(R.id.rider_mode, pRiderMode);
                        views.setTextViewText(R.id.ride_amt, pUserAmt);
                        views.setTextViewText(R.id.user_tag, pUserTag);


                        try {


                            // Same parsing, fallback image and three-slot rule as the l1 list of
                            // "1014".
                            JSONArray riders = ActivityUtils.getRidersData(pIntent.getStringExtra("riders"));

                            if (riders == null || riders.length() < 1) {
                                views.setViewVisibility(R.id.ll_tv_parent, View.GONE);
                                views.setViewVisibility(R.id.tvw, View.GONE);
                            } else {

                                views.setViewVisibility(R.id.ll_tv_parent, View.VISIBLE);
                                views.setViewVisibility(R.id.tvw, View.VISIBLE);


                                views.setViewVisibility(R.id.ll_tv_1, View.GONE);
                                views.setViewVisibility(R.id.ll_tv_2, View.GONE);
                                views.setViewVisibility(R.id.ll_tv_3, View.GONE);


                                for (int i = 0; i < riders.length(); i++) {
                                    JSONObject c = riders.getJSONObject(i);


                                    String name = (String) c.get("nm");


                                    Bitmap riderImage = null;

                                    String photo1 = (String) c.get("pic");
                                    String rider_id = (String) c.get("id");

                                    photo1 = rider_id + "_" + photo1;

                                    File imgFile = new File(Constants.cacheImageRoot + photo1);

                                    if (imgFile.exists()) {
                                        riderImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    }

                                    if (riderImage == null) {
                                        imgFile = new File(Constants.cacheImageRoot + "def_circle.png");
                                        riderImage = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    }

                                    if (i == 2) {

                                        views.setViewVisibility(R.id.ll_tv_3, View.VISIBLE);

                                        if (riderImage != null)
                                            views.setImageViewBitmap(R.id.tv_img_rider_3, riderImage);
                                        views.setTextViewText(R.id.tv_rider_3_name, name);
                                    }

                                    if (i == 1) {
                                        views.setViewVisibility(R.id.ll_tv_2, View.VISIBLE);

                                        if (riderImage != null)
                                            views.setImageViewBitmap(R.id.tv_img_rider_2, riderImage);
                                        views.setTextViewText(R.id.tv_rider_2_name, name);
                                    }

                                    if (i == 0) {
                                        views.setViewVisibility(R.id.ll_tv_1, View.VISIBLE);

                                        if (riderImage != null)
                                            views.setImageViewBitmap(R.id.tv_img_rider_1, riderImage);
                                        views.setTextViewText(R.id.tv_rider_1_name, name);
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else if (pDrn_level.equalsIgnoreCase("l4")) {

                        // Same invited layout, fields and labelling rule as l4 of "1014".
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_ride_suggestion_invited_layout);


                        try {
                            photo = pIntent.getStringExtra("photo");
                            riderImageName = pIntent.getStringExtra("u_id") + "_" + photo;


                            File file2 = new File(Constants.cacheImageRoot + riderImageName);

                            if (file2.exists()) {
                                views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
                            } else {
                                setDefaultRiderImage(pContext, views);
                            }

                        } catch (Exception ex) {
                        }


                        String pRiderName = pIntent.getStringExtra("name");
                        String pRiderRate = pIntent.getStringExtra("rating");
                        String pRiderMode = pIntent.getStringExtra("b_tr_m");
                        String pRiderCost = pIntent.getStringExtra("cost_text");

                        String pRiderAdd = pIntent.getStringExtra("d_address");
                        String pRiderTime = pIntent.getStringExtra("d_time");
                        String pRiderTime_Day = pIntent.getStringExtra("is_morning");
                        String user_t = pIntent.getStringExtra("user_t");

                        String pUserTag = pIntent.getStringExtra("u_tag");


                        if (pRiderMode.equalsIgnoreCase("co")) {
                            pRiderMode = "| Car Owner | ";
                        } else {
                            pRiderMode = "| Passenger | ";
                        }

                        String riderTime12 = ActivityUtils.convert24to12Time(pRiderTime.substring(0, 5));
                        String endAddress = "";

                        try {
                            if (pRiderTime_Day.equalsIgnoreCase("false")) {
                                if (user_t.equalsIgnoreCase("st")) {
                                    endAddress = "College : " + riderTime12;
                                } else {
                                    endAddress = "Office : " + riderTime12;
                                }
                            } else {
                                endAddress = "Home : " + riderTime12;
                            }
                        } catch (Exception ex) {
                        }

                        views.setTextViewText(R.id.rider_name, pRiderName);
                        views.setTextViewText(R.id.rider_rate, pRiderRate);
                        views.setTextViewText(R.id.rider_mode, pRiderMode);
                        views.setTextViewText(R.id.ride_amt, pRiderCost);
                        views.setTextViewText(R.id.rider_add, pRiderAdd);
                        views.setTextViewText(R.id.rider_time, endAddress);
                        views.setTextViewText(R.id.user_tag, pUserTag);

                    } else {
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout);

                    }

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);
                    break;
                case "1016":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;

                case "1020":

                    views = new RemoteViews(pContext.getPackageName(),
                            R.layout.drn_generic_layout);

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    break;

                // Picks one of the layouts without an image, coloured by the group the
                // notification belongs to, and prints the time of the event.
                case "1021":

                    try {
                        String pGroupId = pIntent.getStringExtra("group_id");
                        String notif_type = pIntent.getStringExtra("notif_type");
                        String user_id = pIntent.getStringExtra("user_id");


                        // For place entry and exit the group comes from the stored Member row of
                        // user_id rather than from the group_id extra. No such row makes member
                        // null, the call throws, and the catch selects the first colour layout.
                        if (notif_type != null && (notif_type.equalsIgnoreCase("place_entry") || notif_type.equalsIgnoreCase("place_exit"))) {
                            Member member = new Select().from(Member.class).where("user_id = ?", user_id).executeSingle();
                            pGroupId = member.getGroup_id();
                        }

                        // With a group id, the stored POMGroup's theme colour string selects one
                        // of six layout variants; an unknown colour or a missing group uses the
                        // first variant, and a null colour throws into the same fallback.
                        if (pGroupId != null) {
                            POMGroup pomGroup = new Select().from(POMGroup.class).where("group_id = ?", pGroupId).executeSingle();
                            if (pomGroup != null) {
                                switch (pomGroup.getTheme_color()) {
                                    case ("#6F75B1"):
                                        views = new RemoteViews(pContext.getPackageName(),
                                                R.layout.drn_generic_layout_without_image_g1);
                                        break;
                                    case ("#DB92BD"):
                                        views = new RemoteViews(pContext.getPackageName(),
                                                R.layout.drn_generic_layout_without_image_g2);
                                        break;
                                    case ("#FFC66A"):
                                        views = new RemoteViews(pContext.getPackageName(),
                                                R.layout.drn_generic_layout_without_image_g3);
                                        break;
                                    case ("#595893"):
                                        views = new RemoteViews(pContext.getPackageName(),
                                                R.layout.drn_generic_layout_without_image_g4);
                                        break;
                                    case ("#F6617E"):
                                        views = new RemoteViews(pContext.getPackageName(),
                                                R.layout.drn_generic_layout_without_image_g5);
                                        break;
                                    case ("#59C6BB"):
                                        views = new RemoteViews(pContext.getPackageName(),
                                                R.layout.drn_generic_layout_without_image_g6);
                                        break;
                                    default:
                                        views = new RemoteViews(pContext.getPackageName(),
                                                R.layout.drn_generic_layout_without_image_g1);
                                        break;
                                }
                            }
                            else
                            {
                                views = new RemoteViews(pContext.getPackageName(),
                                        R.layout.drn_generic_layout_without_image_g1);
                            }
                        } else {
                            // Without any group id, an "sos" type gets its own layout and every
                            // other type the plain one.
                            if (notif_type != null && notif_type.equalsIgnoreCase("sos")) {
                                views = new RemoteViews(pContext.getPackageName(),
                                  R.layout.drn_generic_layout_without_image_sos);

                            } else {
                                views = new RemoteViews(pContext.getPackageName(),
                                        R.layout.drn_generic_layout_without_image);
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure in the lookup falls back to the first colour layout, so
                        // views is never null for this id.
                        views = new RemoteViews(pContext.getPackageName(),
                                R.layout.drn_generic_layout_without_image_g1);
                        ex.printStackTrace();
                    }

                    views.setImageViewResource(R.id.notif_icon, R.drawable.orahi_circle);

                    String pTimestamp = pIntent.getStringExtra("timestamp");

                    // Timestamps shorter than 12 characters are taken as seconds and get "000"
                    // appended to become milliseconds: "1234567890" becomes "1234567890000", while
                    // a 13-digit millisecond value passes unchanged. A missing or empty timestamp
                    // shows the current time instead.
                    views.setTextViewText(R.id.notif_time, pTimestamp != null && !TextUtils.isEmpty(pTimestamp)? ActivityUtils.getCurrentTimein24( pTimestamp.length() < 12 ? pTimestamp + "000" : pTimestamp ) : ActivityUtils.getCurrentTimein24());

                    break;
                default:
                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Without a level definition the layout keeps only what the switch put in, with no title,
        // text, image or buttons.
        if (level != null) {
            String pTitle = pIntent.getStringExtra("title");
            String pDesc = pIntent.getStringExtra("desc");

            setNotificationText(pIntent, pTitle, pDesc, pDrn_id, pDrn_level, level, views);


            // Only "1020" can name its image in the img_url extra; otherwise setNotificationImage
            // falls back to the file stored for the id and level.
            if (pDrn_id.equalsIgnoreCase("1020")) {
                String pImgUrl = pIntent.getStringExtra("img_url");

                if (pImgUrl != null && !TextUtils.isEmpty(pImgUrl)) {
                    setNotificationImage(pContext, views, pDrn_id, pDrn_level, pImgUrl);
                } else {
                    setNotificationImage(pContext, views, pDrn_id, pDrn_level, "");
                }

            } else {
                setNotificationImage(pContext, views, pDrn_id, pDrn_level, "");
            }


            // The buttons of "1020" come from the JSON in the actions extra, while every other id
            // uses the actions of its level definition. The receiver reads the same sources when
            // mapping a tap back to an action.
            if (!pDrn_id.equalsIgnoreCase("1020")) {
                setActionButtons(pContext, pIntent, pNotifyId, views, pDrn_id, pDrn_level, level.getActions());
            } else {
                String actions = pIntent.getStringExtra("actions");
                List<DRNActions> lData = ActivityUtils.getDRNActions(actions);

                setActionButtons(pContext, pIntent, pNotifyId, views, pDrn_id, pDrn_level, lData);
            }

        }

        return views;

    }

    /**
     * Replaces the icon with the cached default circle when that file exists; otherwise the icon
     * set before stays.
     */
    private static void setDefaultIcon(Context pContext, RemoteViews views) {
        try {
            File file2 = new File(Constants.cacheImageRoot + "def_circle.png");
            if (file2.exists()) {
                views.setImageViewBitmap(R.id.notif_icon, BitmapFactory.decodeFile(file2.getAbsolutePath()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same as setDefaultIcon, for the rider photo view.
     */
    private static void setDefaultRiderImage(Context pContext, RemoteViews views) {
        try {
            File file2 = new File(Constants.cacheImageRoot + "def_circle.png");
            if (file2.exists()) {
                views.setImageViewBitmap(R.id.notif_img_rider, BitmapFactory.decodeFile(file2.getAbsolutePath()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the resolved title and text into the layout. A failure, such as a missing name value
     * for a template or a null level, is swallowed and leaves the layout's own text.
     */
    private static void setNotificationText(Intent pIntent, String pTitle, String pDesc, String pDrn_id, String pDrn_level, DRNInfo level, RemoteViews views) {
        try {
            String title = resolveTitle(pIntent, pTitle, pDrn_id, pDrn_level, level);
            String desc = resolveDescription(pIntent, pDesc, pDrn_id, pDrn_level, level);
            views.setTextViewText(R.id.notif_title, title);
            views.setTextViewText(R.id.notif_text, desc);
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the title extra only at level "l1" and only when non-empty. Otherwise it starts from
     * the level's title template and fills placeholders for specific id and level pairs: "[name]"
     * from the name extra, and for "1001" at l5 "[time]" from drnActionDataMap. A null name extra
     * makes replace throw, so any pair listed here needs that extra.
     */
    private static String resolveTitle(Intent pIntent, String pTitle, String pDrn_id, String pDrn_level, DRNInfo level) {
        String selectedText = "";
        if (pTitle != null && !TextUtils.isEmpty(pTitle) && pDrn_level.equalsIgnoreCase("l1")) {
            selectedText = pTitle;
        } else {
            selectedText = level.getTitle();
            switch (pDrn_id) {
                case "1002":
                    if (pDrn_level.equalsIgnoreCase("l1")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                case "1003":
                    if (pDrn_level.equalsIgnoreCase("l1")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    if (pDrn_level.equalsIgnoreCase("l3")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                case "1012":
                    if (pDrn_level.equalsIgnoreCase("l3")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                case "1014":
                    if (pDrn_level.equalsIgnoreCase("l4")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                case "1015":
                    if (pDrn_level.equalsIgnoreCase("l4")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                // The l5 time comes from the l3 buttons of the same id: setActionButtons stores
                // the bt2 and bt3 labels as later_time_2 and later_time_3, and the receiver
                // removes the one not tapped. For example with bt2 "9:15 AM" and bt3 "9:30 AM", a
                // tap on bt3 leaves only later_time_3, so "[time]" becomes "9:30 AM".
                case "1001":
                    if (pDrn_level.equalsIgnoreCase("l5")) {
                        HashMap<String, String> actionDataMap = Constants.drnActionDataMap.get("1001");
                        if (actionDataMap != null) {
                            // If neither time is stored, slot is null and replace throws; with no
                            // map at all the template is returned unchanged.
                            String slot = actionDataMap.get("later_time_2");
                            if (slot == null || TextUtils.isEmpty(slot)) {
                                slot = actionDataMap.get("later_time_3");
                            }
                            selectedText = selectedText.replace("[time]", slot);
                        }
                    }
                    break;
            }
        }
        return selectedText;
    }

    /**
     * Follows the rule of resolveTitle for the description: the desc extra wins only at "l1" when
     * non-empty, otherwise the level's template is used, with "[name]" filled for the listed
     * pairs.
     */
    private static String resolveDescription(Intent pIntent, String pDesc, String pDrn_id, String pDrn_level, DRNInfo level) {
        String selectedText = "";
        if (pDesc != null && !TextUtils.isEmpty(pDesc) && pDrn_level.equalsIgnoreCase("l1")) {
            selectedText = pDesc;
        } else {
            selectedText = level.getDesc();
            switch (pDrn_id) {
                case "1002":
                    if (pDrn_level.equalsIgnoreCase("l2")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                case "1003":
                    if (pDrn_level.equalsIgnoreCase("l2")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                case "1004":
                    if (pDrn_level.equalsIgnoreCase("l1")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                case "1005":
                    if (pDrn_level.equalsIgnoreCase("l1")) {
                        selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    }
                    break;
                // Here the name is filled at every level of "1016", while the other ids fill it at
                // one level each.
                case "1016":
                    selectedText = selectedText.replace("[name]", pIntent.getStringExtra("name"));
                    break;
            }
        }
        return selectedText;
    }

    /**
     * Shows the first N of five stars filled, where N is the count rateStar stored for pUUID, or 0
     * when none is stored. For example 3 fills stars one to three and empties four and five. A
     * count outside 0 to 5 leaves the layout's stars as they are.
     */
    private static void setStarRating(RemoteViews views, String pUUID) {
        int feedback_count = Constants.drn_feed_bk_star_rating_clicked.get(pUUID) != null ? Constants.drn_feed_bk_star_rating_clicked.get(pUUID) : 0;

        switch (feedback_count) {
            case 1:
                views.setImageViewResource(R.id.star_1, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_2, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_3, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_4, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_5, R.drawable.ic_notif_star_empty);
                break;
            case 2:
                views.setImageViewResource(R.id.star_1, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_2, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_3, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_4, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_5, R.drawable.ic_notif_star_empty);
                break;
            case 3:
                views.setImageViewResource(R.id.star_1, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_2, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_3, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_4, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_5, R.drawable.ic_notif_star_empty);
                break;
            case 4:
                views.setImageViewResource(R.id.star_1, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_2, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_3, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_4, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_5, R.drawable.ic_notif_star_empty);
                break;
            case 5:
                views.setImageViewResource(R.id.star_1, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_2, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_3, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_4, R.drawable.ic_notif_star_filled);
                views.setImageViewResource(R.id.star_5, R.drawable.ic_notif_star_filled);
                break;
            case 0:
                views.setImageViewResource(R.id.star_1, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_2, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_3, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_4, R.drawable.ic_notif_star_empty);
                views.setImageViewResource(R.id.star_5, R.drawable.ic_notif_star_empty);
                break;
            default:
                break;
        }
    }

    /**
     * Fills and wires the four buttons. The number of actions decides the slots: four use bt1 to
     * bt4, three use bt1 to bt3, two use bt2 and bt3, one uses bt3 alone; unused slots are
     * INVISIBLE so the visible ones keep their places. The receiver turns a tapped slot back into
     * an action index with the inverse of this table, so both must change together. Any exception
     * is swallowed, which can leave some buttons without text or intent.
     */
    private static void setActionButtons(Context pContext, Intent pIntent, Integer pNotifyId, RemoteViews views, String pDrn_id, String pDrn_level, List<DRNActions> actions) {
        try {
            String btn2_text = "";
            String btn3_text = "";
            String btn1_text = "";
            // A null action list hides all four buttons with GONE and binds no button intents; the
            // stars and the "1021" button after this block are still handled.
            if (actions != null) {
                // With four actions each action i goes to button i + 1.
                if (actions.size() == 4) {
                    views.setViewVisibility(R.id.bt1, View.VISIBLE);
                    views.setViewVisibility(R.id.bt2, View.VISIBLE);
                    views.setViewVisibility(R.id.bt3, View.VISIBLE);
                    views.setViewVisibility(R.id.bt4, View.VISIBLE);
                    String Title_type_1 = actions.get(0).getTitle_type();

                    String Title_type_2 = actions.get(1).getTitle_type();
                    String Title_type_3 = actions.get(2).getTitle_type();
                    String Title_type_4 = actions.get(3).getTitle_type();

                    // A title type of "cal_etd" computes the label from the etd extra plus the
                    // action's minute delta through formatTimeWithOffset; any other type uses the
                    // action's fixed title. A null title type throws and ends the method through
                    // the catch.
                    if (!Title_type_1.equalsIgnoreCase("cal_etd")) {
                        btn1_text = actions.get(0).getTitle();
                        views.setTextViewText(R.id.bt1, btn1_text);
                    } else {
                        btn1_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(0).getTitle_delta());
                        views.setTextViewText(R.id.bt1, btn1_text);
                    }

                    if (!Title_type_2.equalsIgnoreCase("cal_etd")) {
                        btn2_text = actions.get(1).getTitle();
                        views.setTextViewText(R.id.bt2, btn2_text);
                    } else {
                        btn2_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(1).getTitle_delta());
                        views.setTextViewText(R.id.bt2, btn2_text);
                    }

                    if (!Title_type_3.equalsIgnoreCase("cal_etd")) {
                        btn3_text = actions.get(2).getTitle();
                        views.setTextViewText(R.id.bt3, btn3_text);
                    } else {
                        btn3_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(2).getTitle_delta());
                        views.setTextViewText(R.id.bt3, btn3_text);
                    }

                    if (!Title_type_4.equalsIgnoreCase("cal_etd")) {
                        views.setTextViewText(R.id.bt4, actions.get(3).getTitle());
                    } else {
                        views.setTextViewText(R.id.bt4, formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(3).getTitle_delta()));
                    }

                }

                // With three actions bt4 is hidden, while its intent is still bound further on, as
                // every slot's is.
                if (actions.size() == 3) {
                    views.setViewVisibility(R.id.bt1, View.VISIBLE);
                    views.setViewVisibility(R.id.bt2, View.VISIBLE);
                    views.setViewVisibility(R.id.bt3, View.VISIBLE);
                    views.setViewVisibility(R.id.bt4, View.INVISIBLE);
                    String Title_type_1 = actions.get(0).getTitle_type();

                    String Title_type_2 = actions.get(1).getTitle_type();
                    String Title_type_3 = actions.get(2).getTitle_type();


                    if (!Title_type_1.equalsIgnoreCase("cal_etd")) {
                        btn1_text = actions.get(0).getTitle();
                        views.setTextViewText(R.id.bt1, btn1_text);
                    } else {
                        btn1_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(0).getTitle_delta());
                        views.setTextViewText(R.id.bt1, btn1_text);
                    }

                    if (!Title_type_2.equalsIgnoreCase("cal_etd")) {
                        btn2_text = actions.get(1).getTitle();
                        views.setTextViewText(R.id.bt2, btn2_text);
                    } else {
                        btn2_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(1).getTitle_delta());
                        views.setTextViewText(R.id.bt2, btn2_text);
                    }

                    if (!Title_type_3.equalsIgnoreCase("cal_etd")) {
                        btn3_text = actions.get(2).getTitle();
                        views.setTextViewText(R.id.bt3, btn3_text);
                    } else {
                        btn3_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(2).getTitle_delta());
                        views.setTextViewText(R.id.bt3, btn3_text);
                    }


                }

                // Two actions skip bt1: action 0 goes to bt2 and action 1 to bt3, so btn2_text and
                // btn3_text hold their labels.
                if (actions.size() == 2) {

                    views.setViewVisibility(R.id.bt1, View.INVISIBLE);
                    views.setViewVisibility(R.id.bt2, View.VISIBLE);
                    views.setViewVisibility(R.id.bt3, View.VISIBLE);
                    views.setViewVisibility(R.id.bt4, View.INVISIBLE);
                    String Title_type_1 = actions.get(0).getTitle_type();

                    String Title_type_2 = actions.get(1).getTitle_type();


                    if (!Title_type_1.equalsIgnoreCase("cal_etd")) {
                        btn2_text = actions.get(0).getTitle();
                        views.setTextViewText(R.id.bt2, btn2_text);
                    } else {
                        btn2_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(0).getTitle_delta());
                        views.setTextViewText(R.id.bt2, btn2_text);
                    }

                    if (!Title_type_2.equalsIgnoreCase("cal_etd")) {
                        btn3_text = actions.get(1).getTitle();
                        views.setTextViewText(R.id.bt3, btn3_text);
                    } else {
                        btn3_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(1).getTitle_delta());
                        views.setTextViewText(R.id.bt3, btn3_text);
                    }

                }

                // A single action is shown in the middle slot bt3.
                if (actions.size() == 1) {

                    views.setViewVisibility(R.id.bt1, View.INVISIBLE);
                    views.setViewVisibility(R.id.bt2, View.INVISIBLE);
                    views.setViewVisibility(R.id.bt3, View.VISIBLE);
                    views.setViewVisibility(R.id.bt4, View.INVISIBLE);
                    String Title_type_1 = actions.get(0).getTitle_type();



                    if (!Title_type_1.equalsIgnoreCase("cal_etd")) {
                        btn3_text = actions.get(0).getTitle();
                        views.setTextViewText(R.id.bt3, btn3_text);
                    } else {
                        btn3_text = formatTimeWithOffset(pDrn_id, pIntent.getStringExtra("etd"), actions.get(0).getTitle_delta());
                        views.setTextViewText(R.id.bt3, btn3_text);
                    }



                }

                // The labels just computed are kept per DRN id so later steps can use the chosen
                // time: for "1001" the l3 labels feed the l5 title through resolveTitle, and the
                // l2 labels are pruned by the receiver to the tapped one. The map is shared by
                // every notification with the same DRN id and is removed by closeNotification.
                if (pDrn_id.equalsIgnoreCase("1001")) {
                    HashMap<String, String> actionStringMap = Constants.drnActionDataMap.get("1001");
                    if (actionStringMap == null)
                        actionStringMap = new HashMap<String, String>();

                    // At l3 only the bt2 and bt3 labels are stored; at l2 all three.
                    if (pDrn_level.equalsIgnoreCase("l3")) {
                        actionStringMap.put("later_time_2", btn2_text);
                        actionStringMap.put("later_time_3", btn3_text);
                    }

                    if (pDrn_level.equalsIgnoreCase("l2")) {
                        actionStringMap.put("accept_time_1", btn1_text);
                        actionStringMap.put("accept_time_2", btn2_text);
                        actionStringMap.put("accept_time_3", btn3_text);
                    }

                    Constants.drnActionDataMap.put("1001", actionStringMap);
                }

                // For "1010" at l3 the three labels are stored as accept_time_1 to accept_time_3;
                // the receiver keeps only the tapped one, and the ride apology request sends the
                // first one left.
                if (pDrn_id.equalsIgnoreCase("1010")) {
                    HashMap<String, String> actionStringMap = Constants.drnActionDataMap.get("1010");
                    if (actionStringMap == null)
                        actionStringMap = new HashMap<String, String>();

                    if (pDrn_level.equalsIgnoreCase("l3")) {
                        actionStringMap.put("accept_time_1", btn1_text);
                        actionStringMap.put("accept_time_2", btn2_text);
                        actionStringMap.put("accept_time_3", btn3_text);

                    }

                    Constants.drnActionDataMap.put("1010", actionStringMap);
                }

                // Each control gets its own broadcast to DRNButtonListeners. All use request code
                // 0, so they are told apart only by their action, such as "bt1_" plus the notify
                // id; FLAG_UPDATE_CURRENT then refreshes the extras of an existing one when the
                // notification is re-posted.
                Intent bt1Intent = new Intent(pContext, DRNButtonListeners.class);
                bt1Intent.putExtra("notification_click_id", pNotifyId);
                bt1Intent.putExtra("drn_id", pDrn_id);
                bt1Intent.putExtra("drn_level", pDrn_level);
                bt1Intent.setAction("bt1_" + pNotifyId);

                // The caller's extras are copied after drn_id and drn_level, so keys present in
                // both take the caller's values. handleAction writes the next drn_id and drn_level
                // into pIntent before re-posting, and when the receiver re-posts, pIntent is the
                // tapped control's intent with the same notification_click_id, so both sources
                // agree.
                if (pIntent != null && pIntent.getExtras() != null)
                    bt1Intent.putExtras(pIntent.getExtras());
                PendingIntent btn1_intent = PendingIntent.getBroadcast(pContext, 0, bt1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.bt1, btn1_intent);


                Intent bt2Intent = new Intent(pContext, DRNButtonListeners.class);
                bt2Intent.putExtra("notification_click_id", pNotifyId);
                bt2Intent.putExtra("drn_id", pDrn_id);
                bt2Intent.putExtra("drn_level", pDrn_level);
                bt2Intent.setAction("bt2_" + pNotifyId);

                if (pIntent != null && pIntent.getExtras() != null)
                    bt2Intent.putExtras(pIntent.getExtras());
                PendingIntent btn2_intent = PendingIntent.getBroadcast(pContext, 0, bt2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.bt2, btn2_intent);

                Intent bt3Intent = new Intent(pContext, DRNButtonListeners.class);
                bt3Intent.putExtra("notification_click_id", pNotifyId);
                bt3Intent.putExtra("drn_id", pDrn_id);
                bt3Intent.putExtra("drn_level", pDrn_level);
                bt3Intent.setAction("bt3_" + pNotifyId);

                if (pIntent != null && pIntent.getExtras() != null)
                    bt3Intent.putExtras(pIntent.getExtras());
                PendingIntent btn3_intent = PendingIntent.getBroadcast(pContext, 0, bt3Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.bt3, btn3_intent);

                Intent bt4Intent = new Intent(pContext, DRNButtonListeners.class);
                bt4Intent.putExtra("notification_click_id", pNotifyId);
                bt4Intent.putExtra("drn_id", pDrn_id);
                bt4Intent.putExtra("drn_level", pDrn_level);
                bt4Intent.setAction("bt4_" + pNotifyId);

                if (pIntent != null && pIntent.getExtras() != null)
                    bt4Intent.putExtras(pIntent.getExtras());
                PendingIntent btn4_intent = PendingIntent.getBroadcast(pContext, 0, bt4Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.bt4, btn4_intent);


                // A tap on the title area carries action_type "redirect", and the receiver runs no
                // button action for it. Its own action keeps each notification's title intent apart.
                Intent titleIntent = new Intent(pContext, DRNButtonListeners.class);
                titleIntent.putExtra("notification_click_id", pNotifyId);
                titleIntent.putExtra("drn_id", pDrn_id);
                titleIntent.putExtra("drn_level", pDrn_level);
                titleIntent.putExtra("action_type", "redirect");
                titleIntent.setAction("title_" + pNotifyId);

                if (pIntent != null && pIntent.getExtras() != null)
                    titleIntent.putExtras(pIntent.getExtras());
                PendingIntent titleRedirect_intent = PendingIntent.getBroadcast(pContext, 0, titleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ll_title, titleRedirect_intent);


            } else {
                views.setViewVisibility(R.id.bt1, View.GONE);
                views.setViewVisibility(R.id.bt2, View.GONE);
                views.setViewVisibility(R.id.bt3, View.GONE);
                views.setViewVisibility(R.id.bt4, View.GONE);
            }


            // The feedback notification wires all five stars; each tap reaches rateStar through
            // the receiver.
            if (pDrn_id.equalsIgnoreCase("1009")) {
                bindStarClick(pContext, pNotifyId, pDrn_id, pDrn_level, pIntent, views, "star_1");
                bindStarClick(pContext, pNotifyId, pDrn_id, pDrn_level, pIntent, views, "star_2");
                bindStarClick(pContext, pNotifyId, pDrn_id, pDrn_level, pIntent, views, "star_3");
                bindStarClick(pContext, pNotifyId, pDrn_id, pDrn_level, pIntent, views, "star_4");
                bindStarClick(pContext, pNotifyId, pDrn_id, pDrn_level, pIntent, views, "star_5");
            }

            // For "1021" bt1 is always shown and wired, even when the action list is null.
            // notification_click_id is put into pIntent first, so the copy of its extras in
            // bindButton1Click carries the same value.
            if (pDrn_id.equalsIgnoreCase("1021")) {
                views.setViewVisibility(R.id.bt1, View.VISIBLE);
                Log.v(TAG, "POMXXX 2 : time: " + pIntent.getStringExtra("timestamp") + "  ,  ID :" + pNotifyId );
                pIntent.putExtra("notification_click_id", pNotifyId);
                bindButton1Click(pContext, pNotifyId, pDrn_id, pDrn_level, pIntent, views);
            }


        } catch (Exception e) {
        }
    }

    /**
     * Wires bt1 exactly as setActionButtons does, with the action "bt1_" plus the notify id and
     * the caller's extras copied last.
     */
    private static void bindButton1Click(Context pContext, int pNotifyId, String pDrn_id, String pDrn_level, Intent pIntent, RemoteViews views) {
        Intent bt1Intent = new Intent(pContext, DRNButtonListeners.class);
        bt1Intent.putExtra("notification_click_id", pNotifyId);
        bt1Intent.putExtra("drn_id", pDrn_id);
        bt1Intent.putExtra("drn_level", pDrn_level);
        bt1Intent.setAction("bt1_" + pNotifyId);

        if (pIntent != null && pIntent.getExtras() != null)
            bt1Intent.putExtras(pIntent.getExtras());
        PendingIntent btn1_intent = PendingIntent.getBroadcast(pContext, 0, bt1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.bt1, btn1_intent);
    }

    /**
     * Wires one star. The action is the star name plus "_" and the notify id, such as
     * "star_3_12345"; the receiver removes "_12345" and switches on "star_3". A name other than
     * star_1 to star_5 leaves lCaseIndex at -1 and binds nothing.
     */
    private static void bindStarClick(Context pContext, int pNotifyId, String pDrn_id, String pDrn_level, Intent pIntent, RemoteViews views, String pActionID) {
        Intent starIntent = new Intent(pContext, DRNButtonListeners.class);
        starIntent.putExtra("notification_click_id", pNotifyId);
        starIntent.putExtra("drn_id", pDrn_id);
        starIntent.putExtra("drn_level", pDrn_level);
        starIntent.setAction(pActionID + "_" + pNotifyId);

        if (pIntent != null && pIntent.getExtras() != null)
            starIntent.putExtras(pIntent.getExtras());
        PendingIntent starPendingIntent = PendingIntent.getBroadcast(pContext, 0, starIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int lCaseIndex = -1;
        switch (pActionID) {
            case "star_1":
                lCaseIndex = 0;
                break;
            case "star_2":
                lCaseIndex = 1;
                break;
            case "star_3":
                lCaseIndex = 2;
                break;
            case "star_4":
                lCaseIndex = 3;
                break;
            case "star_5":
                lCaseIndex = 4;
                break;
        }

        switch (lCaseIndex) {
            case 0:
                views.setOnClickPendingIntent(R.id.star_1, starPendingIntent);
                break;
            case 1:
                views.setOnClickPendingIntent(R.id.star_2, starPendingIntent);
                break;
            case 2:
                views.setOnClickPendingIntent(R.id.star_3, starPendingIntent);
                break;
            case 3:
                views.setOnClickPendingIntent(R.id.star_4, starPendingIntent);
                break;
            case 4:
                views.setOnClickPendingIntent(R.id.star_5, starPendingIntent);
                break;
        }
    }

    /**
     * Returns the label for a "cal_etd" button: the time pTime, in "H:mm" form, plus minute_offset
     * minutes, written in 12-hour form with AM or PM. An empty offset returns "". Only
     * ParseException is caught here; a null pTime or a non-numeric offset throws to the caller.
     */
    private static String formatTimeWithOffset(String pDrn_id, String pTime, String minute_offset) {
        String output = "";
        try {
            // SimpleDateFormat.parse(String) reads only the leading part it needs, so "08:30:00"
            // parses as 8:30 and the seconds are ignored. The parsed date falls on the epoch day;
            // only hour and minute are used.
            SimpleDateFormat f = new SimpleDateFormat("H:mm");
            Date d = f.parse(pTime);


            if (minute_offset != null && !TextUtils.isEmpty(minute_offset)) {
                Calendar activation_time = Calendar.getInstance();
                // Calendar.getInstance() starts at the current moment, so for "1010", which skips
                // setTime, the offset counts from now and pTime is only parsed.
                if (!pDrn_id.equalsIgnoreCase("1010"))
                    activation_time.setTime(d);

                // Integer.parseInt accepts a sign, so a delta of "-10" moves the time ten minutes
                // earlier.
                activation_time.add(Calendar.MINUTE, Integer.parseInt(minute_offset));

                // Calendar.HOUR runs 0 to 11; (HOUR + 11) % 12 + 1 turns 0 into 12 and keeps 1 to
                // 11. Example: 8:45 with offset "30" gives 9:15 and "9:15 AM"; 12:50 with "20"
                // gives 13:10, HOUR 1, and "1:10 PM".
                String etd_hr = "" + ((activation_time.get(Calendar.HOUR) + 11) % 12 + 1);
                String etd_min = "" + activation_time.get(Calendar.MINUTE);
                String etd_ampm = (activation_time.get(Calendar.HOUR_OF_DAY) < 12 ? " AM" : " PM");


                // Minutes below 10 get a leading zero, so 9:05 is written "9:05", not "9:5"; the
                // hour has no padding.
                output = etd_hr + ":" + (activation_time.get(Calendar.MINUTE) < 10 ? "0" + etd_min : etd_min) + etd_ampm;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * 24-hour counterpart used for the ride quest request: pTime plus minute_offset, hour unpadded
     * and minute padded. Example "23:50" with "20" wraps past midnight to "0:10". An empty offset
     * returns ""; only ParseException is caught.
     */
    private static String formatTimeOffset(String pTime, String minute_offset) {
        String output = "";
        try {
            SimpleDateFormat f = new SimpleDateFormat("H:mm");
            Date d = f.parse(pTime);


            if (minute_offset != null && !TextUtils.isEmpty(minute_offset)) {
                Calendar activation_time = Calendar.getInstance();
                activation_time.setTime(d);

                activation_time.add(Calendar.MINUTE, Integer.parseInt(minute_offset));

                // HOUR_OF_DAY runs 0 to 23, so 13:05 stays "13:05" and a time just after midnight
                // starts with "0".
                String etd_hr = "" + activation_time.get(Calendar.HOUR_OF_DAY);
                String etd_min = "" + activation_time.get(Calendar.MINUTE);


                output = etd_hr + ":" + (activation_time.get(Calendar.MINUTE) < 10 ? "0" + etd_min : etd_min);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Creates a notify id and records it in notificationsIDsMap under a key derived from the id
     * and the extras, which removeNotifyId later rebuilds to delete it and the "1021" lookup in
     * the receiver scans by value. The key is the DRN id itself for "1001", "1010" to "1013",
     * "1016" and "1020"; id, u_id and a morning flag for "1002" to "1009", "1014" and "1015"; and
     * the timestamp extra for "1021". Any other id still gets a number but no map entry.
     */
    public static Integer allocateNotifyId(String pDrn_id, Intent pIntent) {
        // The cast keeps only the low 32 bits of the millisecond clock, so the value can be
        // negative, and two calls in the same millisecond give the same number, the second post
        // then replacing the first.
        Integer pNotifId =  (int) System.currentTimeMillis();

        switch (pDrn_id) {
            case "1001":
                Constants.notificationsIDsMap.put(pDrn_id, pNotifId);


                break;
            case "1002":

                String locDrn_id;
                String Pined_Drn_id = "";


                // is_morning must be present: "true" adds "0", "false" adds "1", and any other
                // value leaves the key ending in "_". For example u_id "42" and is_morning "true"
                // give "1002_42_0". A null is_morning throws before anything is stored.
                String userid_1002 = pIntent.getStringExtra("u_id");
                String mode_1002 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id = pDrn_id + "_" + userid_1002 + "_";
                if (mode_1002.equalsIgnoreCase("true")) {
                    Pined_Drn_id = Pined_Drn_id + "0";
                }

                if (mode_1002.equalsIgnoreCase("false")) {
                    Pined_Drn_id = Pined_Drn_id + "1";
                }


                locDrn_id = Pined_Drn_id;


                // put replaces any earlier number under this key, so only the newest notification
                // for one rider and direction is tracked while an earlier one stays on screen.
                Constants.notificationsIDsMap.put(locDrn_id, pNotifId);


                break;
            case "1003":

                String locDrn_id1003;
                String Pined_Drn_id1003 = "";


                String userid_1003 = pIntent.getStringExtra("u_id");
                String mode_1003 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1003 = pDrn_id + "_" + userid_1003 + "_";
                if (mode_1003.equalsIgnoreCase("true")) {
                    Pined_Drn_id1003 = Pined_Drn_id1003 + "0";
                }

                if (mode_1003.equalsIgnoreCase("false")) {
                    Pined_Drn_id1003 = Pined_Drn_id1003 + "1";
                }


                locDrn_id1003 = Pined_Drn_id1003;


                Constants.notificationsIDsMap.put(locDrn_id1003, pNotifId);


                break;
            case "1004":

                String locDrn_id1004;
                String Pined_Drn_id1004 = "";


                String userid_1004 = pIntent.getStringExtra("u_id");
                String mode_1004 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1004 = pDrn_id + "_" + userid_1004 + "_";
                if (mode_1004.equalsIgnoreCase("true")) {
                    Pined_Drn_id1004 = Pined_Drn_id1004 + "0";
                }

                if (mode_1004.equalsIgnoreCase("false")) {
                    Pined_Drn_id1004 = Pined_Drn_id1004 + "1";
                }


                locDrn_id1004 = Pined_Drn_id1004;


                Constants.notificationsIDsMap.put(locDrn_id1004, pNotifId);


                break;
            case "1005":

                String locDrn_id1005;
                String Pined_Drn_id1005 = "";


                String userid_1005 = pIntent.getStringExtra("u_id");
                String mode_1005 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1005 = pDrn_id + "_" + userid_1005 + "_";
                if (mode_1005.equalsIgnoreCase("true")) {
                    Pined_Drn_id1005 = Pined_Drn_id1005 + "0";
                }

                if (mode_1005.equalsIgnoreCase("false")) {
                    Pined_Drn_id1005 = Pined_Drn_id1005 + "1";
                }


                locDrn_id1005 = Pined_Drn_id1005;


                Constants.notificationsIDsMap.put(locDrn_id1005, pNotifId);

                break;
            case "1006":

                String locDrn_id1006;
                String Pined_Drn_id1006 = "";


                String userid_1006 = pIntent.getStringExtra("u_id");
                String mode_1006 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1006 = pDrn_id + "_" + userid_1006 + "_";
                if (mode_1006.equalsIgnoreCase("true")) {
                    Pined_Drn_id1006 = Pined_Drn_id1006 + "0";
                }

                if (mode_1006.equalsIgnoreCase("false")) {
                    Pined_Drn_id1006 = Pined_Drn_id1006 + "1";
                }


                locDrn_id1006 = Pined_Drn_id1006;


                Constants.notificationsIDsMap.put(locDrn_id1006, pNotifId);

                break;
            case "1007":

                String locDrn_id1007;
                String Pined_Drn_id1007 = "";


                String userid_1007 = pIntent.getStringExtra("u_id");
                String mode_1007 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1007 = pDrn_id + "_" + userid_1007 + "_";
                if (mode_1007.equalsIgnoreCase("true")) {
                    Pined_Drn_id1007 = Pined_Drn_id1007 + "0";
                }

                if (mode_1007.equalsIgnoreCase("false")) {
                    Pined_Drn_id1007 = Pined_Drn_id1007 + "1";
                }


                locDrn_id1007 = Pined_Drn_id1007;


                Constants.notificationsIDsMap.put(locDrn_id1007, pNotifId);

                break;

            case "1008":


                String locDrn_id1008;
                String Pined_Drn_id1008 = "";


                String userid_1008 = pIntent.getStringExtra("u_id");
                String mode_1008 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1008 = pDrn_id + "_" + userid_1008 + "_";
                if (mode_1008.equalsIgnoreCase("true")) {
                    Pined_Drn_id1008 = Pined_Drn_id1008 + "0";
                }

                if (mode_1008.equalsIgnoreCase("false")) {
                    Pined_Drn_id1008 = Pined_Drn_id1008 + "1";
                }


                locDrn_id1008 = Pined_Drn_id1008;


                Constants.notificationsIDsMap.put(locDrn_id1008, pNotifId);


                break;
            case "1009":

                String locDrn_id1009;
                String Pined_Drn_id1009 = "";


                String userid_1009 = pIntent.getStringExtra("u_id");
                String mode_1009 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1009 = pDrn_id + "_" + userid_1009 + "_";
                if (mode_1009.equalsIgnoreCase("true")) {
                    Pined_Drn_id1009 = Pined_Drn_id1009 + "0";
                }

                if (mode_1009.equalsIgnoreCase("false")) {
                    Pined_Drn_id1009 = Pined_Drn_id1009 + "1";
                }


                locDrn_id1009 = Pined_Drn_id1009;


                Constants.notificationsIDsMap.put(locDrn_id1009, pNotifId);


                break;
            case "1010":
                Constants.notificationsIDsMap.put(pDrn_id, pNotifId);

                break;
            case "1011":
                Constants.notificationsIDsMap.put(pDrn_id, pNotifId);

                break;
            case "1012":
                Constants.notificationsIDsMap.put(pDrn_id, pNotifId);

                break;
            case "1013":
                Constants.notificationsIDsMap.put(pDrn_id, pNotifId);

                break;
            case "1014":


                String locDrn_id1014;
                String Pined_Drn_id1014 = "";


                String userid_1014 = pIntent.getStringExtra("u_id");
                String mode_1014 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1014 = pDrn_id + "_" + userid_1014 + "_";
                if (mode_1014.equalsIgnoreCase("true")) {
                    Pined_Drn_id1014 = Pined_Drn_id1014 + "0";
                }

                if (mode_1014.equalsIgnoreCase("false")) {
                    Pined_Drn_id1014 = Pined_Drn_id1014 + "1";
                }


                locDrn_id1014 = Pined_Drn_id1014;


                Constants.notificationsIDsMap.put(locDrn_id1014, pNotifId);

                break;

            case "1015":


                String locDrn_id1015;
                String Pined_Drn_id1015 = "";



                String userid_1015 = pIntent.getStringExtra("u_id");
                String mode_1015 = pIntent.getStringExtra("is_morning");



                Pined_Drn_id1015 = pDrn_id + "_" + userid_1015 + "_";
                if (mode_1015.equalsIgnoreCase("true")) {
                    Pined_Drn_id1015 = Pined_Drn_id1015 + "0";
                }

                if (mode_1015.equalsIgnoreCase("false")) {
                    Pined_Drn_id1015 = Pined_Drn_id1015 + "1";
                }


                locDrn_id1015 = Pined_Drn_id1015;




                Constants.notificationsIDsMap.put(locDrn_id1015, pNotifId);

                break;
            case "1016":
                Constants.notificationsIDsMap.put(pDrn_id, pNotifId);

                break;

            case "1020":
                Constants.notificationsIDsMap.put(pDrn_id, pNotifId);

                break;
            // The key is the timestamp extra, so two "1021" posts with the same timestamp share
            // one entry and the later number wins.
            case "1021":
                String created = pIntent.getStringExtra("timestamp");
                Constants.notificationsIDsMap.put(created, pNotifId);
                break;
        }

        return pNotifId;
    }


    /**
     * Removes a notification and the state tied to it: it cancels the notify id, asks the system
     * to close open system dialogs, which collapses the expanded notification shade, deletes the
     * id entry through removeNotifyId, deletes the drnActionDataMap entry of the DRN id and
     * deletes the star count of the u_id in pIntent. pIntent must be non-null and carry the extras
     * present when the id was allocated, or the entry under the matching key stays.
     */
    public static void closeNotification(Context pContext, int pNotifyId, String pDrn_id, Intent pIntent) {
        NotificationManager notificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel does nothing for an id that is no longer shown, so a second close only repeats
        // the map removals.
        notificationManager.cancel(pNotifyId);
        pContext.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));


        removeNotifyId(pDrn_id, pIntent, pNotifyId);

        // Removing by DRN id clears the stored button times for every notification of this id, not
        // only the one closed.
        Constants.drnActionDataMap.remove(pDrn_id);

        String pUUID = null;
        pUUID = pIntent.getStringExtra("u_id");

        // The star count is keyed by rider, so closing removes it for that rider whichever
        // notification it came from.
        if (pUUID != null)
            Constants.drn_feed_bk_star_rating_clicked.remove(pUUID);
    }

    /**
     * Removes the entry that allocateNotifyId stored, rebuilding the same key from pIntent.
     * pNotifId plays no part in the lookup.
     */
    private static void removeNotifyId(String pDrn_id, Intent pIntent, Integer pNotifId) {
        switch (pDrn_id) {
            case "1001":
                Constants.notificationsIDsMap.remove(pDrn_id);


                break;
            case "1002":

                String locDrn_id;
                String Pined_Drn_id = "";


                String userid_1002 = pIntent.getStringExtra("u_id");
                String mode_1002 = pIntent.getStringExtra("is_morning");


                // Builds the same key as allocateNotifyId, such as "1002_42_0", so u_id and
                // is_morning must match the values present at allocation.
                Pined_Drn_id = pDrn_id + "_" + userid_1002 + "_";
                if (mode_1002.equalsIgnoreCase("true")) {
                    Pined_Drn_id = Pined_Drn_id + "0";
                }

                if (mode_1002.equalsIgnoreCase("false")) {
                    Pined_Drn_id = Pined_Drn_id + "1";
                }


                locDrn_id = Pined_Drn_id;


                Constants.notificationsIDsMap.remove(locDrn_id);


                break;
            case "1003":

                String locDrn_id1003;
                String Pined_Drn_id1003 = "";


                String userid_1003 = pIntent.getStringExtra("u_id");
                String mode_1003 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1003 = pDrn_id + "_" + userid_1003 + "_";
                if (mode_1003.equalsIgnoreCase("true")) {
                    Pined_Drn_id1003 = Pined_Drn_id1003 + "0";
                }

                if (mode_1003.equalsIgnoreCase("false")) {
                    Pined_Drn_id1003 = Pined_Drn_id1003 + "1";
                }


                locDrn_id1003 = Pined_Drn_id1003;


                Constants.notificationsIDsMap.remove(locDrn_id1003);


                break;
            case "1004":

                String locDrn_id1004;
                String Pined_Drn_id1004 = "";


                String userid_1004 = pIntent.getStringExtra("u_id");
                String mode_1004 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1004 = pDrn_id + "_" + userid_1004 + "_";
                if (mode_1004.equalsIgnoreCase("true")) {
                    Pined_Drn_id1004 = Pined_Drn_id1004 + "0";
                }

                if (mode_1004.equalsIgnoreCase("false")) {
                    Pined_Drn_id1004 = Pined_Drn_id1004 + "1";
                }


                locDrn_id1004 = Pined_Drn_id1004;


                Constants.notificationsIDsMap.remove(locDrn_id1004);


                break;
            case "1005":

                String locDrn_id1005;
                String Pined_Drn_id1005 = "";


                String userid_1005 = pIntent.getStringExtra("u_id");
                String mode_1005 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1005 = pDrn_id + "_" + userid_1005 + "_";
                if (mode_1005.equalsIgnoreCase("true")) {
                    Pined_Drn_id1005 = Pined_Drn_id1005 + "0";
                }

                if (mode_1005.equalsIgnoreCase("false")) {
                    Pined_Drn_id1005 = Pined_Drn_id1005 + "1";
                }


                locDrn_id1005 = Pined_Drn_id1005;


                Constants.notificationsIDsMap.remove(locDrn_id1005);


                break;
            case "1006":

                String locDrn_id1006;
                String Pined_Drn_id1006 = "";


                String userid_1006 = pIntent.getStringExtra("u_id");
                String mode_1006 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1006 = pDrn_id + "_" + userid_1006 + "_";
                if (mode_1006.equalsIgnoreCase("true")) {
                    Pined_Drn_id1006 = Pined_Drn_id1006 + "0";
                }

                if (mode_1006.equalsIgnoreCase("false")) {
                    Pined_Drn_id1006 = Pined_Drn_id1006 + "1";
                }


                locDrn_id1006 = Pined_Drn_id1006;


                Constants.notificationsIDsMap.remove(locDrn_id1006);


                break;
            case "1007":

                String locDrn_id1007;
                String Pined_Drn_id1007 = "";


                String userid_1007 = pIntent.getStringExtra("u_id");
                String mode_1007 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1007 = pDrn_id + "_" + userid_1007 + "_";
                if (mode_1007.equalsIgnoreCase("true")) {
                    Pined_Drn_id1007 = Pined_Drn_id1007 + "0";
                }

                if (mode_1007.equalsIgnoreCase("false")) {
                    Pined_Drn_id1007 = Pined_Drn_id1007 + "1";
                }


                locDrn_id1007 = Pined_Drn_id1007;


                Constants.notificationsIDsMap.remove(locDrn_id1007);


                break;

            case "1008":

                String locDrn_id1008;
                String Pined_Drn_id1008 = "";


                String userid_1008 = pIntent.getStringExtra("u_id");
                String mode_1008 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1008 = pDrn_id + "_" + userid_1008 + "_";
                if (mode_1008.equalsIgnoreCase("true")) {
                    Pined_Drn_id1008 = Pined_Drn_id1008 + "0";
                }

                if (mode_1008.equalsIgnoreCase("false")) {
                    Pined_Drn_id1008 = Pined_Drn_id1008 + "1";
                }


                locDrn_id1008 = Pined_Drn_id1008;


                Constants.notificationsIDsMap.remove(locDrn_id1008);


                break;
            case "1009":

                String locDrn_id1009;
                String Pined_Drn_id1009 = "";


                String userid_1009 = pIntent.getStringExtra("u_id");
                String mode_1009 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1009 = pDrn_id + "_" + userid_1009 + "_";
                if (mode_1009.equalsIgnoreCase("true")) {
                    Pined_Drn_id1009 = Pined_Drn_id1009 + "0";
                }

                if (mode_1009.equalsIgnoreCase("false")) {
                    Pined_Drn_id1009 = Pined_Drn_id1009 + "1";
                }


                locDrn_id1009 = Pined_Drn_id1009;


                Constants.notificationsIDsMap.remove(locDrn_id1009);


                break;
            case "1010":
                Constants.notificationsIDsMap.remove(pDrn_id);

                break;
            case "1011":
                Constants.notificationsIDsMap.remove(pDrn_id);

                break;
            case "1012":
                Constants.notificationsIDsMap.remove(pDrn_id);

                break;
            case "1013":
                Constants.notificationsIDsMap.remove(pDrn_id);

                break;
            case "1014":


                String locDrn_id1014;
                String Pined_Drn_id1014 = "";


                String userid_1014 = pIntent.getStringExtra("u_id");
                String mode_1014 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1014 = pDrn_id + "_" + userid_1014 + "_";
                if (mode_1014.equalsIgnoreCase("true")) {
                    Pined_Drn_id1014 = Pined_Drn_id1014 + "0";
                }

                if (mode_1014.equalsIgnoreCase("false")) {
                    Pined_Drn_id1014 = Pined_Drn_id1014 + "1";
                }


                locDrn_id1014 = Pined_Drn_id1014;


                Constants.notificationsIDsMap.remove(locDrn_id1014);

                break;
            case "1016":
                Constants.notificationsIDsMap.remove(pDrn_id);

                break;


            case "1015":


                String locDrn_id1015;
                String Pined_Drn_id1015 = "";


                String userid_1015 = pIntent.getStringExtra("u_id");
                String mode_1015 = pIntent.getStringExtra("is_morning");


                Pined_Drn_id1015 = pDrn_id + "_" + userid_1015 + "_";
                if (mode_1015.equalsIgnoreCase("true")) {
                    Pined_Drn_id1015 = Pined_Drn_id1015 + "0";
                }

                if (mode_1015.equalsIgnoreCase("false")) {
                    Pined_Drn_id1015 = Pined_Drn_id1015 + "1";
                }


                locDrn_id1015 = Pined_Drn_id1015;


                Constants.notificationsIDsMap.remove(locDrn_id1015);

                break;

            case "1020":
                Constants.notificationsIDsMap.remove(pDrn_id);


                break;

            // The timestamp extra is the key, as stored by allocateNotifyId for "1021".
            case "1021":
                String created = pIntent.getStringExtra("timestamp");
                Constants.notificationsIDsMap.remove(created);
                break;
        }

    }

    /**
     * Shows a cached image file in the notif_img view. A non-empty pImgUrl is used as the file
     * name; otherwise the name is looked up in the "drn_img_map" preference map under id + "_" +
     * level, such as "1020_l1". A missing file, including a missing map entry, which makes the
     * name the text "null", leaves the view unchanged.
     */
    public static void setNotificationImage(Context pContext, RemoteViews views, String pDrn_id, String pDrn_level, String pImgUrl) {
        try {
            String key = pDrn_id + "_" + pDrn_level;

            HashMap<String, String> data = OPref.loadMap("drn_img_map");
            pImgUrl = pImgUrl == null || TextUtils.isEmpty(pImgUrl) ? data.get(key) : pImgUrl;

            File file2 = new File(Constants.cacheImageRoot + pImgUrl);

            if (file2.exists()) {
                views.setImageViewBitmap(R.id.notif_img, BitmapFactory.decodeFile(file2.getAbsolutePath()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives every tap broadcast built by setActionButtons, bindButton1Click and bindStarClick.
     * The action tells which control fired, the extras carry the DRN id, level, notify id and
     * everything from the posting intent, and handleAction or rateStar then carry out the level's
     * action.
     */
    public static class DRNButtonListeners extends BroadcastReceiver {
        public final String TAG = "DRNButtonListeners";
        /**
         * Set at the start of each onReceive; handleAction and dispatchApiRequest read it in
         * several branches in place of their Context parameter, so they must only run after it is
         * assigned.
         */
        Context context;

        /**
         * Dispatches one tap. With no network it shows a toast and returns, leaving the
         * notification as it is. Otherwise it records the click, requests drnInfoMap when it is
         * empty, then handles "1021" taps by opening HomeActivity and closing, and other taps,
         * except title taps marked redirect, by finding the level and running the action for the
         * tapped slot. All failures are printed and dropped.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onReceive(Context pContext, Intent pIntent) {
            try {

                // The check runs before analytics and before any state change, so an offline tap
                // changes nothing and the controls can be tapped again later.
                if (!Util.haveNetworkConnection(AppController.getInstance())) {
                    Toast.makeText(pContext, "Please check your Internet Connection.", Toast.LENGTH_LONG).show();
                    return;
                }

                trackClickAnalytics(pIntent);


                // The level lookup further on reads drnInfoMap, so it is requested here when the
                // map is null or empty.
                if (Constants.drnInfoMap == null
                        || Constants.drnInfoMap.size() < 1)
                    AppController.getAndSaveDRNInfo(pContext);

                Log.v(TAG, "Action received");


                // trackClickAnalytics catches its own errors, so a null intent reaches this check.
                if (pIntent == null)
                    return;

                context = pContext;
                // 0 when the extra is missing; the button intents store it as an int.
                int pNotificationIntId = pIntent.getIntExtra("notification_click_id", 0);

                Log.v(TAG, "POMXXX 3 : action: " + pIntent.getAction() + "  ,  ID :" + pNotificationIntId);


                String pDrn_id = pIntent.getStringExtra("drn_id");
                String pDrn_level = pIntent.getStringExtra("drn_level");
                String action = pIntent.getStringExtra("action_type");


                try {
                    // A "1021" tap opens HomeActivity with the extras of the intent stored for
                    // this notification, found by resolveIntent through the notify id. If nothing
                    // is stored the extras call throws, the activity is not started, and the
                    // notification is still closed.
                    if (pDrn_id.equalsIgnoreCase("1021")) {
                        Log.v(TAG, "POM " + pIntent.getAction().replace("_" + pNotificationIntId, ""));

                        try {

                            Intent mainIntent = new Intent(context, HomeActivity.class);
                            mainIntent.putExtras(resolveIntent(pNotificationIntId, pDrn_id, pIntent).getExtras());
                            mainIntent.putExtra("fromNotification", true);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // A receiver's Context is not an activity, so NEW_TASK is needed to
                            // start one from it.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mainIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Runs after the activity start whether or not it succeeded, so a "1021"
                        // notification is removed once tapped while online.
                        closeNotification(context, pNotificationIntId, pDrn_id, pIntent);



                        return;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Title taps carry action_type "redirect" and end here without running any action.
                // For the rest the slot name is the action minus "_" and the notify id:
                // "bt2_12345" with id 12345 gives "bt2", and "star_4_12345" gives "star_4".
                if (!pDrn_id.equalsIgnoreCase("1021") && (action == null || !action.equalsIgnoreCase("redirect"))) {
                    String lSelectedBtn = pIntent.getAction().replace("_" + pNotificationIntId, "");


                    // Keeps only the time of the tapped button in drnActionDataMap. For "1001" at
                    // l3, bt2 drops later_time_3 and bt3 drops later_time_2; at l2 the tapped
                    // slot's accept_time stays and the other two go. resolveTitle and the requests
                    // read what is left.
                    if (pDrn_id.equalsIgnoreCase("1001")) {
                        HashMap<String, String> actionStringMap = Constants.drnActionDataMap.get("1001");
                        if (actionStringMap == null)
                            actionStringMap = new HashMap<String, String>();

                        if (pDrn_level.equalsIgnoreCase("l3")) {

                            if (lSelectedBtn.equalsIgnoreCase("bt2")) {
                                actionStringMap.remove("later_time_3");
                            }

                            if (lSelectedBtn.equalsIgnoreCase("bt3")) {
                                actionStringMap.remove("later_time_2");
                            }

                        }

                        if (pDrn_level.equalsIgnoreCase("l2")) {

                            if (lSelectedBtn.equalsIgnoreCase("bt1")) {
                                actionStringMap.remove("accept_time_2");
                                actionStringMap.remove("accept_time_3");

                            }

                            if (lSelectedBtn.equalsIgnoreCase("bt2")) {
                                actionStringMap.remove("accept_time_1");
                                actionStringMap.remove("accept_time_3");

                            }

                            if (lSelectedBtn.equalsIgnoreCase("bt3")) {
                                actionStringMap.remove("accept_time_1");
                                actionStringMap.remove("accept_time_2");

                            }

                        }

                        Constants.drnActionDataMap.put("1001", actionStringMap);
                    }

                    // For "1010" at l3 the same pruning keeps the accept_time of the tapped slot;
                    // the ride apology request then sends the first one still present.
                    if (pDrn_id.equalsIgnoreCase("1010")) {
                        HashMap<String, String> actionStringMap = Constants.drnActionDataMap.get("1010");
                        if (actionStringMap == null)
                            actionStringMap = new HashMap<String, String>();

                        if (pDrn_level.equalsIgnoreCase("l3")) {

                            if (lSelectedBtn.equalsIgnoreCase("bt1")) {
                                actionStringMap.remove("accept_time_2");
                                actionStringMap.remove("accept_time_3");

                            }

                            if (lSelectedBtn.equalsIgnoreCase("bt2")) {
                                actionStringMap.remove("accept_time_1");
                                actionStringMap.remove("accept_time_3");

                            }

                            if (lSelectedBtn.equalsIgnoreCase("bt3")) {
                                actionStringMap.remove("accept_time_1");
                                actionStringMap.remove("accept_time_2");

                            }

                        }

                        Constants.drnActionDataMap.put("1010", actionStringMap);
                    }

                    // Unlike findLevel, this loop does not stop at a match, so the last level
                    // whose id matches wins, and levels with a null id are skipped. A DRN id
                    // missing from drnInfoMap throws here and the tap is dropped by the outer
                    // catch.
                    DRNInfo selectedLevel = null;


                    // "1020" and "1021" have no level lookup; their actions are parsed from the
                    // actions extra in the switch.
                    if (pDrn_id.equalsIgnoreCase("1020") || pDrn_id.equalsIgnoreCase("1021")) {
                    } else {
                        DRNData lDRN_Data = Constants.drnInfoMap.get(pDrn_id);
                        List<DRNInfo> levels = lDRN_Data.getLevels();
                        for (DRNInfo id : levels) {
                            if (id.getLevel_id() != null && id.getLevel_id().equalsIgnoreCase(pDrn_level))
                                selectedLevel = id;
                        }
                    }

                    // With no matching level the tap is ignored, except for "1020", whose actions
                    // come from the intent.
                    if (selectedLevel == null && !pDrn_id.equalsIgnoreCase("1020") && !pDrn_id.equalsIgnoreCase("1021"))
                        return;


                    // Maps the tapped slot back to an action index, the inverse of the layout in
                    // setActionButtons. bt1 is always index 0 and bt4 index 3. bt2 is index 1, or
                    // 0 when there are two actions. bt3 is index 2, 1 with two actions, 0 with
                    // one. For example with two actions bt3 shows action 1, and a tap on it runs
                    // action 1.
                    switch (lSelectedBtn) {
                        case "bt1":
                            if (pDrn_id.equalsIgnoreCase("1020") || pDrn_id.equalsIgnoreCase("1021")) {
                                // For "1020" the actions extra is parsed again at tap time; a
                                // missing or too short list makes get throw and the tap is
                                // dropped.
                                String actions = pIntent.getStringExtra("actions");
                                List<DRNActions> lData = ActivityUtils.getDRNActions(actions);

                                handleAction(lData.get(0), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 1);
                            } else {
                                handleAction(selectedLevel.getActions().get(0), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 1);
                            }
                            break;
                        case "bt2":
                            if (pDrn_id.equalsIgnoreCase("1020") || pDrn_id.equalsIgnoreCase("1021")) {
                                String actions = pIntent.getStringExtra("actions");
                                List<DRNActions> llData = ActivityUtils.getDRNActions(actions);

                                int index = 1;
                                if (llData.size() == 4) {
                                    index = 1;
                                }

                                if (llData.size() == 3) {
                                    index = 1;
                                }

                                if (llData.size() == 2) {
                                    index = 0;
                                }

                                handleAction(llData.get(index), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 2);

                            } else {
                                int index = 1;
                                if (selectedLevel.getActions().size() == 4) {
                                    index = 1;
                                }

                                if (selectedLevel.getActions().size() == 3) {
                                    index = 1;
                                }

                                if (selectedLevel.getActions().size() == 2) {
                                    index = 0;
                                }
                                handleAction(selectedLevel.getActions().get(index), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 2);
                            }
                            break;
                        case "bt3":

                            if (pDrn_id.equalsIgnoreCase("1020") || pDrn_id.equalsIgnoreCase("1021")) {
                                String actions = pIntent.getStringExtra("actions");
                                List<DRNActions> llData = ActivityUtils.getDRNActions(actions);

                                int index = 2;
                                if (llData.size() == 4) {
                                    index = 2;
                                }

                                if (llData.size() == 3) {
                                    index = 2;
                                }

                                if (llData.size() == 2) {
                                    index = 1;
                                }

                                if (llData.size() == 1) {
                                    index = 0;
                                }

                                handleAction(llData.get(index), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 3);

                            } else {
                                int index = 2;
                                if (selectedLevel.getActions().size() == 4) {
                                    index = 2;
                                }

                                if (selectedLevel.getActions().size() == 3) {
                                    index = 2;
                                }

                                if (selectedLevel.getActions().size() == 2) {
                                    index = 1;
                                }

                                if (selectedLevel.getActions().size() == 1) {
                                    index = 0;
                                }
                                handleAction(selectedLevel.getActions().get(index), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 3);
                            }


                            break;
                        // bt4 is visible only with four actions, so a tap on it always has an
                        // index 3 to use.
                        case "bt4":
                            if (pDrn_id.equalsIgnoreCase("1020") || pDrn_id.equalsIgnoreCase("1021")) {
                                String actions = pIntent.getStringExtra("actions");
                                List<DRNActions> llData = ActivityUtils.getDRNActions(actions);

                                handleAction(llData.get(3), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 4);
                            } else {
                                handleAction(selectedLevel.getActions().get(3), context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 4);
                            }
                            break;
                        // Star taps need a matching level and go to rateStar with the star number.
                        case "star_1":
                            if (selectedLevel != null)
                                rateStar(context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 1);
                            break;
                        case "star_2":
                            if (selectedLevel != null)
                                rateStar(context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 2);
                            break;
                        case "star_3":
                            if (selectedLevel != null)
                                rateStar(context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 3);
                            break;
                        case "star_4":
                            if (selectedLevel != null)
                                rateStar(context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 4);
                            break;
                        case "star_5":
                            if (selectedLevel != null)
                                rateStar(context, pIntent, pDrn_id, pDrn_level, pNotificationIntId, 5);
                            break;
                        default:

                            break;
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Sends a click event only for first-level notifications, with drn_id and drn_i_id when
         * present. A missing level throws and is swallowed, so no event is sent.
         */
        private void trackClickAnalytics(Intent pIntent) {
            try {
                String pDrn_level = pIntent.getStringExtra("drn_level");

                if (pDrn_level.equalsIgnoreCase("l1")) {
                    HashMap<String, Object> props = new HashMap<String, Object>();

                    String pDrn_i_id = "";
                    String pDrn_id = "";
                    try {
                        pDrn_i_id = pIntent.getStringExtra("drn_i_id");
                    } catch (Exception ex) {
                    }
                    if (pDrn_i_id != null && !TextUtils.isEmpty(pDrn_i_id))
                        props.put("drn_i_id", pDrn_i_id);

                    try {
                        pDrn_id = pIntent.getStringExtra("drn_id");
                    } catch (Exception ex) {
                    }

                    if (pDrn_id != null && !TextUtils.isEmpty(pDrn_id))
                        props.put("drn_id", pDrn_id);

                    Analytics.trackEventWithProperties("USER_CONSUMPTION", "DRN_CLICKED", props);
                }
            } catch (Exception ex) {
            }

        }

        /**
         * Finds the intent stored in drnIntentMap under this DRN id, using the same key scheme as
         * allocateNotifyId. For per-user ids, u_id and is_morning must be present. The inner map
         * for the id must exist. Ids with no case here return null.
         */
        private Intent resolveIntent(Integer notifyId, String pDrn_id, Intent pIntent) {
            // Returns null for ids without a case here, such as "1020".
            Intent pToSendIntent = null;


            // For per-user ids the key parts come from the extras as objects; a value that is not
            // a String makes the cast throw.
            Bundle extras = pIntent.getExtras();

                switch (pDrn_id) {
                    case "1001":
                        // drnIntentMap is keyed first by DRN id and then by the key for the
                        // notification; a missing inner map throws.
                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(pDrn_id);


                        break;
                    case "1002":

                    {

                    String locDrn_id;
                    String Pined_Drn_id = "";


                    // extras.get returns null for a missing key, and a null is_morning then throws
                    // at equalsIgnoreCase.
                    String userid_1002 = (String) extras.get("u_id");
                    String mode_1002 = (String) extras.get("is_morning");


                    Pined_Drn_id = pDrn_id + "_" + userid_1002 + "_";
                    if (mode_1002.equalsIgnoreCase("true")) {
                        Pined_Drn_id = Pined_Drn_id + "0";
                    }

                    if (mode_1002.equalsIgnoreCase("false")) {
                        Pined_Drn_id = Pined_Drn_id + "1";
                    }


                    locDrn_id = Pined_Drn_id;


                    pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id);
                }


                        break;
                    case "1003":

                    {

                    String locDrn_id1003;
                    String Pined_Drn_id1003 = "";


                    String userid_1003 = (String) extras.get("u_id");
                    String mode_1003 = (String) extras.get("is_morning");


                    Pined_Drn_id1003 = pDrn_id + "_" + userid_1003 + "_";
                    if (mode_1003.equalsIgnoreCase("true")) {
                        Pined_Drn_id1003 = Pined_Drn_id1003 + "0";
                    }

                    if (mode_1003.equalsIgnoreCase("false")) {
                        Pined_Drn_id1003 = Pined_Drn_id1003 + "1";
                    }


                    locDrn_id1003 = Pined_Drn_id1003;


                    pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1003);
                }


                        break;
                    case "1004":

                    {
                        String locDrn_id1004;
                        String Pined_Drn_id1004 = "";


                        String userid_1004 = (String) extras.get("u_id");
                        String mode_1004 = (String) extras.get("is_morning");


                        Pined_Drn_id1004 = pDrn_id + "_" + userid_1004 + "_";
                        if (mode_1004.equalsIgnoreCase("true")) {
                            Pined_Drn_id1004 = Pined_Drn_id1004 + "0";
                        }

                        if (mode_1004.equalsIgnoreCase("false")) {
                            Pined_Drn_id1004 = Pined_Drn_id1004 + "1";
                        }


                        locDrn_id1004 = Pined_Drn_id1004;


                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1004);
                    }


                        break;
                    case "1005":
                    {
                        String locDrn_id1005;
                        String Pined_Drn_id1005 = "";


                        String userid_1005 = (String) extras.get("u_id");
                        String mode_1005 = (String) extras.get("is_morning");


                        Pined_Drn_id1005 = pDrn_id + "_" + userid_1005 + "_";
                        if (mode_1005.equalsIgnoreCase("true")) {
                            Pined_Drn_id1005 = Pined_Drn_id1005 + "0";
                        }

                        if (mode_1005.equalsIgnoreCase("false")) {
                            Pined_Drn_id1005 = Pined_Drn_id1005 + "1";
                        }


                        locDrn_id1005 = Pined_Drn_id1005;


                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1005);
                    }


                        break;
                    case "1006":
                    {
                        String locDrn_id1006;
                        String Pined_Drn_id1006 = "";


                        String userid_1006 = (String) extras.get("u_id");
                        String mode_1006 = (String) extras.get("is_morning");


                        Pined_Drn_id1006 = pDrn_id + "_" + userid_1006 + "_";
                        if (mode_1006.equalsIgnoreCase("true")) {
                            Pined_Drn_id1006 = Pined_Drn_id1006 + "0";
                        }

                        if (mode_1006.equalsIgnoreCase("false")) {
                            Pined_Drn_id1006 = Pined_Drn_id1006 + "1";
                        }


                        locDrn_id1006 = Pined_Drn_id1006;


                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1006);
                    }


                        break;
                    case "1007":

                    {

                    String locDrn_id1007;
                    String Pined_Drn_id1007 = "";


                    String userid_1007 = (String) extras.get("u_id");
                    String mode_1007 = (String) extras.get("is_morning");


                    Pined_Drn_id1007 = pDrn_id + "_" + userid_1007 + "_";
                    if (mode_1007.equalsIgnoreCase("true")) {
                        Pined_Drn_id1007 = Pined_Drn_id1007 + "0";
                    }

                    if (mode_1007.equalsIgnoreCase("false")) {
                        Pined_Drn_id1007 = Pined_Drn_id1007 + "1";
                    }


                    locDrn_id1007 = Pined_Drn_id1007;


                    pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1007);
                }

                        break;
                    case "1008":

                    {

                    String locDrn_id1008;
                    String Pined_Drn_id1008 = "";


                    String userid_1008 = (String) extras.get("u_id");
                    String mode_1008 = (String) extras.get("is_morning");


                    Pined_Drn_id1008 = pDrn_id + "_" + userid_1008 + "_";
                    if (mode_1008.equalsIgnoreCase("true")) {
                        Pined_Drn_id1008 = Pined_Drn_id1008 + "0";
                    }

                    if (mode_1008.equalsIgnoreCase("false")) {
                        Pined_Drn_id1008 = Pined_Drn_id1008 + "1";
                    }


                    locDrn_id1008 = Pined_Drn_id1008;


                    pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1008);
                }


                        break;
                    case "1009":

                    {


                    String locDrn_id1009;
                    String Pined_Drn_id1009 = "";


                    String userid_1009 = (String) extras.get("u_id");
                    String mode_1009 = (String) extras.get("is_morning");


                    Pined_Drn_id1009 = pDrn_id + "_" + userid_1009 + "_";
                    if (mode_1009.equalsIgnoreCase("true")) {
                        Pined_Drn_id1009 = Pined_Drn_id1009 + "0";
                    }

                    if (mode_1009.equalsIgnoreCase("false")) {
                        Pined_Drn_id1009 = Pined_Drn_id1009 + "1";
                    }


                    locDrn_id1009 = Pined_Drn_id1009;


                    pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1009);
                }


                        break;
                    case "1010":
                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(pDrn_id);


                        break;
                    case "1011":
                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(pDrn_id);


                        break;
                    // For "1012" this key includes u_id and the morning flag, built like the other
                    // per-user ids.
                    case "1012":
                    {
                        String locDrn_id1012;
                        String Pined_Drn_id1012 = "";


                        String userid_1012 = (String) extras.get("u_id");
                        String mode_1012 = (String) extras.get("is_morning");


                        Pined_Drn_id1012 = pDrn_id + "_" + userid_1012 + "_";
                        if (mode_1012.equalsIgnoreCase("true")) {
                            Pined_Drn_id1012 = Pined_Drn_id1012 + "0";
                        }

                        if (mode_1012.equalsIgnoreCase("false")) {
                            Pined_Drn_id1012 = Pined_Drn_id1012 + "1";
                        }


                        locDrn_id1012 = Pined_Drn_id1012;


                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1012);
                    }


                        break;
                    case "1013":

                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(pDrn_id);
                        break;
                    case "1014":
                    {

                        String locDrn_id1014;
                        String Pined_Drn_id1014 = "";


                        String userid_1014 = (String) extras.get("u_id");
                        String mode_1014 = (String) extras.get("is_morning");


                        Pined_Drn_id1014 = pDrn_id + "_" + userid_1014 + "_";
                        if (mode_1014.equalsIgnoreCase("true")) {
                            Pined_Drn_id1014 = Pined_Drn_id1014 + "0";
                        }

                        if (mode_1014.equalsIgnoreCase("false")) {
                            Pined_Drn_id1014 = Pined_Drn_id1014 + "1";
                        }


                        locDrn_id1014 = Pined_Drn_id1014;


                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1014);
                    }


                        break;

                    case "1015":
                    {

                        String locDrn_id1015;
                        String Pined_Drn_id1015 = "";


                        String userid_1015 = (String) extras.get("u_id");
                        String mode_1015 = (String) extras.get("is_morning");


                        Pined_Drn_id1015 = pDrn_id + "_" + userid_1015 + "_";
                        if (mode_1015.equalsIgnoreCase("true")) {
                            Pined_Drn_id1015 = Pined_Drn_id1015 + "0";
                        }

                        if (mode_1015.equalsIgnoreCase("false")) {
                            Pined_Drn_id1015 = Pined_Drn_id1015 + "1";
                        }


                        locDrn_id1015 = Pined_Drn_id1015;


                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(locDrn_id1015);
                    }


                        break;
                    case "1016":
                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(pDrn_id);


                        break;
                    // Finds the key whose stored number equals notifyId; for "1021" that key is
                    // the timestamp present when the id was allocated.
                    case "1021":

                        // last key in the id map whose stored notification id matches
                        String time = "";
                        if (Constants.notificationsIDsMap != null) {

                            for (String hashMapKeyID : Constants.notificationsIDsMap.keySet()) {

                                Integer value = Constants.notificationsIDsMap.get(hashMapKeyID);

                                // Integer.equals compares values, so boxed numbers outside the
                                // small cached range still match; a null value in the map throws
                                // here.
                                if (value.equals(notifyId))
                                    time = hashMapKeyID;
                            }
                        }

                        Log.v(TAG, "POMXXX 3 : time: " + time + "  ,  ID :" + notifyId);

                        // If no key matched, time stays "" and the lookup uses the empty key.
                        pToSendIntent = Constants.drnIntentMap.get(pDrn_id).get(time);
                        break;


                }



            return pToSendIntent;
        }

        /**
         * Carries out one action of the level. The action type decides: "level" re-posts at the
         * next level, "dismiss" and the redirect types close, "api" sends a request and closes,
         * and "level_api" re-posts and may send a request. allowToProceed is true only when the
         * action has check_recharge "true" and the intent's recharge extra is "true"; it then
         * blocks the "level" re-post, closes the notification after "level_api", and is passed on
         * to the requests.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private void handleAction(DRNActions pActions, Context pContext, Intent pIntent, String pDrn_id, String pDrn_level, int pNotifyId, int button) {
            try {


                boolean allowToProceed = false;

                String recharge_ios = pIntent.getStringExtra("recharge");
                if (pActions.getCheck_recharge().equalsIgnoreCase("true") && recharge_ios != null && recharge_ios.equalsIgnoreCase("true")) {
                    allowToProceed = true;
                }


                // A missing or empty instance id is sent as "0".
                String pDRN_instance_id = pIntent.getStringExtra("drn_i_id");
                if (pDRN_instance_id == null || pDRN_instance_id.equalsIgnoreCase(""))
                    pDRN_instance_id = "0";


                // A type not listed here does nothing and the notification stays; a null type
                // makes the string switch throw into the catch.
                switch (pActions.getType()) {
                    case "level":
                        if (!allowToProceed) {
                            String lLevelID = pActions.getNext_level_id();
                            // drn_id and drn_level are written into pIntent before re-posting so
                            // the new button intents, which copy pIntent's extras last, carry the
                            // new level. The same notify id is reused, so the notification changes
                            // in place without sound.
                            pIntent.putExtra("drn_id", pDrn_id);
                            pIntent.putExtra("drn_level", lLevelID);
                            populateAndShowDRN(pContext, pIntent, pDrn_id, lLevelID, pNotifyId, false);
                        }
                        break;
                    case "dismiss":

                        // For these id and level pairs the dismiss button also places a call to
                        // the phone extra and queues a tracking event before closing.
                        if (pDrn_id.equalsIgnoreCase("1002") && pDrn_level.equalsIgnoreCase("l2")) {
                            String phone = pIntent.getStringExtra("phone");

                            ActivityUtils.callPhone(context, phone);
                            APIQueue.trackAPIEvent(pIntent, "DRN_RECHARGE", new HashMap<String, Object>());
                        }


                        if (pDrn_id.equalsIgnoreCase("1003") && pDrn_level.equalsIgnoreCase("l2")) {
                            String phone = pIntent.getStringExtra("phone");


                            ActivityUtils.callPhone(context, phone);
                            APIQueue.trackAPIEvent(pIntent, "DRN_RECHARGE", new HashMap<String, Object>());
                        }

                        if (pDrn_id.equalsIgnoreCase("1004") && pDrn_level.equalsIgnoreCase("l1")) {
                            String phone = pIntent.getStringExtra("phone");


                            ActivityUtils.callPhone(context, phone);
                            APIQueue.trackAPIEvent(pIntent, "DRN_RECHARGE", new HashMap<String, Object>());
                        }

                        if (pDrn_id.equalsIgnoreCase("1005") && pDrn_level.equalsIgnoreCase("l1")) {
                            String phone = pIntent.getStringExtra("phone");


                            ActivityUtils.callPhone(context, phone);
                            APIQueue.trackAPIEvent(pIntent, "DRN_RECHARGE", new HashMap<String, Object>());
                        }
                        // Every dismiss closes the notification, whatever the pair.
                        closeNotification(pContext, pNotifyId, pDrn_id, pIntent);
                        break;
                    case "redirect":

                        if (pDrn_id.equalsIgnoreCase("1002") && pDrn_level.equalsIgnoreCase("l2")) {
                            String qb_id = pIntent.getStringExtra("qb_id");
                            if (qb_id != null) {
                            }
                        }

                        if (pDrn_id.equalsIgnoreCase("1003") && pDrn_level.equalsIgnoreCase("l2")) {
                            String qb_id = pIntent.getStringExtra("qb_id");
                            if (qb_id != null) {
                            }
                        }

                        if (pDrn_id.equalsIgnoreCase("1004") && pDrn_level.equalsIgnoreCase("l1")) {
                            String qb_id = pIntent.getStringExtra("qb_id");
                            if (qb_id != null) {
                            }
                        }
                        // Every redirect action ends by closing the notification.
                        closeNotification(pContext, pNotifyId, pDrn_id, pIntent);

                        break;
                    // Opens r_url and then closes the notification; both values of d_link end in
                    // openWebUrl.
                    case "redirect_url":


                        if (pActions.getD_link().equalsIgnoreCase("true")) {
                            openUrl(pActions.getR_url(), context);
                        } else {
                            OrahiSharingManager.openWebUrl(pActions.getR_url(), context);
                        }

                        closeNotification(pContext, pNotifyId, pDrn_id, pIntent);
                        break;
                    // The request URL is BASE_URL followed by the action's a_url, with the DRN id
                    // and instance id passed along; closeNotification runs right after the request
                    // is handed to APIQueue.
                    case "api":
                        APIQueue.genURLRequest(pIntent, context, pDrn_id, pDRN_instance_id, OrahiApi.BASE_URL + pActions.getA_url());

                        closeNotification(pContext, pNotifyId, pDrn_id, pIntent);
                        break;

                    // Sends the request, also opens r_url, then closes.
                    case "redirect_api_url":

                        APIQueue.genURLRequest(pIntent, context, pDrn_id, pDRN_instance_id, OrahiApi.BASE_URL + pActions.getA_url());

                        OrahiSharingManager.openWebUrl(pActions.getR_url(), context);
                        closeNotification(pContext, pNotifyId, pDrn_id, pIntent);
                        break;
                    case "redirect_app":
                        Intent lActivityIntent = new Intent(context, SplashScreen.class);
                        // NEW_TASK is needed because this Context comes from a receiver, not an
                        // activity.
                        lActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(lActivityIntent);
                        closeNotification(pContext, pNotifyId, pDrn_id, pIntent);
                        break;
                    // Re-posts at the next level, then sends the API request. For "1009" at l1 the
                    // next level depends on the stars chosen; other levels of "1009" and other ids
                    // use next_level_id directly.
                    case "level_api":

                        if (pDrn_id.equalsIgnoreCase("1009")) {
                            String lLevelID = "";

                            if (pDrn_level.equalsIgnoreCase("l1")) {
                                // next_level_id here is a comma-separated list of five pairs
                                // written as a:b, where the part after the colon is a level; index
                                // 0 stands for five stars through index 4 for one star. For
                                // example with 2 stars levels[3] is used and its part after ":"
                                // becomes the next level. Fewer than five pairs, or a pair without
                                // a colon, throws for the star counts that reach it.
                                String lLevels = pActions.getNext_level_id();
                                String[] levels = lLevels.split(",");
                                String pUUID;
                                pUUID = pIntent.getStringExtra("u_id");


                                // next levels are listed from five stars down to one star
                                int lClickCount = Constants.drn_feed_bk_star_rating_clicked.get(pUUID);
                                // The count is unboxed, so a rider with no stored count makes this
                                // throw and the whole action is dropped by the catch. A count
                                // outside 1 to 5 leaves the level empty, and findLevel then picks
                                // the first level.
                                switch (lClickCount) {
                                    case 1:
                                        lLevelID = levels[4].split(":")[1];
                                        break;
                                    case 2:
                                        lLevelID = levels[3].split(":")[1];
                                        break;
                                    case 3:
                                        lLevelID = levels[2].split(":")[1];
                                        break;
                                    case 4:
                                        lLevelID = levels[1].split(":")[1];
                                        break;
                                    case 5:
                                        lLevelID = levels[0].split(":")[1];
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // For levels other than l1, next_level_id is a single level name.
                                lLevelID = pActions.getNext_level_id();
                            }


                            // As for "level", the new level goes into pIntent before the re-post
                            // so the new buttons carry it.
                            pIntent.putExtra("drn_id", pDrn_id);
                            pIntent.putExtra("drn_level", lLevelID);
                            populateAndShowDRN(pContext, pIntent, pDrn_id, lLevelID, pNotifyId, false);


                            // For "1009" the request is sent only when the next level is "l2" or
                            // the current level is l3 or l5; other star choices only change the
                            // displayed level. The current level, not the new one, is passed as
                            // the level argument, while pIntent already holds the new one.
                            if (lLevelID.equalsIgnoreCase("l2") || pDrn_level.equalsIgnoreCase("l3") || pDrn_level.equalsIgnoreCase("l5"))
                                dispatchApiRequest(pIntent, context, pActions, pDrn_id, pDrn_level, button, pNotifyId, allowToProceed);

                        } else {
                            // Other ids always re-post first and then send the request, passing
                            // the level the tap came from.
                            String lLevelID = pActions.getNext_level_id();
                            pIntent.putExtra("drn_id", pDrn_id);
                            pIntent.putExtra("drn_level", lLevelID);
                            populateAndShowDRN(pContext, pIntent, pDrn_id, lLevelID, pNotifyId, false);

                            dispatchApiRequest(pIntent, context, pActions, pDrn_id, pDrn_level, button, pNotifyId, allowToProceed);
                        }

                        // Closes after the re-post and request when allowToProceed is true,
                        // removing the notification just re-posted.
                        if (allowToProceed)
                            closeNotification(pContext, pNotifyId, pDrn_id, pIntent);
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Opens the URL through openWebUrl, the same call the other redirect_url branch makes.
         */
        private void openUrl(String pUrl, Context pContext) {
            OrahiSharingManager.openWebUrl(pUrl, pContext);
        }


        /**
         * Records the star count for the rider in u_id, then re-posts the same level with the same
         * notify id and no sound, so buildRemoteViews redraws the stars from the stored count. The
         * count stays until closeNotification removes it, and level_api reads it to choose the
         * next level.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private void rateStar(Context context, Intent pIntent, String pDrn_id, String pDrn_level, int pNotifId, int pNoOfStar) {

            String pUUID;
            pUUID = pIntent.getStringExtra("u_id");

            Constants.drn_feed_bk_star_rating_clicked.put(pUUID, pNoOfStar);

            DRNHandler.populateAndShowDRN(context, pIntent, pDrn_id, pDrn_level, pNotifId, false);

        }


        /**
         * Builds and queues the request named by the action's api_req_type, reading ride details
         * from the intent extras and the action. Each call receives allowToProceed unchanged. An
         * unknown type sends nothing; a null type makes the switch throw to handleAction's catch.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        private void dispatchApiRequest(Intent pIntent, Context pContext, DRNActions pActions, String pDrn_id, String pDrn_level, int button, int pNotifyId, boolean allowToProceed) {


            String action;
            String reason;
            String lReq_id;
            String lDate;
            String lETD;
            String lTravel_mode;


            String u_id;
            String mor_user;

            switch (pActions.getApi_req_type()) {
                case "ride_quest":


                    if (pDrn_id.equalsIgnoreCase("1001")) {
                        // ride_quest runs only for "1001" and takes date, mode, direction and etd
                        // from the intent stored under "1001" in drnIntentMap, not from the tapped
                        // intent; a missing stored intent throws to handleAction's catch.
                        Intent ride_quest_intent = Constants.drnIntentMap.get("1001").get("1001");
                        lDate = ride_quest_intent.getStringExtra("dat");
                        lTravel_mode = ride_quest_intent.getStringExtra("tr_m");
                        mor_user = ride_quest_intent.getStringExtra("is_morning");

                        lETD = ride_quest_intent.getStringExtra("etd");

                        String actual_etd = "";
                        try {
                            // The requested time is etd plus the action's minute delta in 24-hour
                            // form, so etd "8:30" and delta "15" give "8:45"; a failure or an
                            // empty delta leaves it empty.
                            actual_etd = formatTimeOffset(lETD, pActions.getTitle_delta());

                        } catch (Exception ex) {
                        }

                        APIQueue.rideQuest(pIntent, pContext, pDrn_id, pDrn_level, actual_etd, lDate, lTravel_mode, allowToProceed, mor_user);

                    }


                    break;


                // The reason comes from the action definition, so each button can send a different
                // answer for the same ride.
                case "ride_request_response":
                    lETD = pIntent.getStringExtra("etd");
                    lDate = pIntent.getStringExtra("dat");
                    lTravel_mode = pIntent.getStringExtra("tr_m");
                    u_id = pIntent.getStringExtra("u_id");
                    reason = pActions.getReason();
                    mor_user = pIntent.getStringExtra("is_morning");

                    APIQueue.rideRequest(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, u_id, reason, allowToProceed, mor_user);

                    break;
                case "ride_settle":


                    lETD = pIntent.getStringExtra("etd");
                    lDate = pIntent.getStringExtra("dat");
                    lTravel_mode = pIntent.getStringExtra("tr_m");
                    u_id = pIntent.getStringExtra("u_id");
                    lReq_id = pIntent.getStringExtra("req_id");
                    mor_user = pIntent.getStringExtra("is_morning");


                    APIQueue.settleRide(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, u_id, lReq_id, allowToProceed, mor_user);


                    break;
                // Sends the star count with the chosen reason; the count is the one rateStar
                // stored for this rider.
                case "ride_feedback":

                    lETD = pIntent.getStringExtra("etd");
                    lDate = pIntent.getStringExtra("dat");
                    lTravel_mode = pIntent.getStringExtra("tr_m");
                    u_id = pIntent.getStringExtra("u_id");
                    lReq_id = pIntent.getStringExtra("req_id");
                    reason = pActions.getReason();
                    mor_user = pIntent.getStringExtra("is_morning");


                    String pUUID;
                    pUUID = pIntent.getStringExtra("u_id");


                    // The count is turned into text; with no stored count it becomes "null".
                    String feed_bk_star_rating_clicked = "" + Constants.drn_feed_bk_star_rating_clicked.get(pUUID);

                    // A reason of "feedback" first opens a mail composer and closes the
                    // notification, then sends the same feedback request as every other reason. A
                    // null reason throws.
                    if (reason.equalsIgnoreCase("feedback")) {
                        OrahiSharingManager.sendMail(pContext, "support@mail.example", "Feedback", "", "Feedback");
                        closeNotification(pContext, pNotifyId, pDrn_id, pIntent);
                        APIQueue.sendFeedback(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, u_id, lReq_id, reason, feed_bk_star_rating_clicked, allowToProceed, mor_user);
                    } else {
                        APIQueue.sendFeedback(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, u_id, lReq_id, reason, feed_bk_star_rating_clicked, allowToProceed, mor_user);
                    }
                    break;
                case "ride_apology":

                    lETD = pIntent.getStringExtra("etd");
                    lDate = pIntent.getStringExtra("dat");
                    lTravel_mode = pIntent.getStringExtra("tr_m");
                    mor_user = pIntent.getStringExtra("is_morning");


                    action = pActions.getAction();
                    String pAcceptedTime = "";

                    if (pDrn_id.equalsIgnoreCase("1010")) {
                        HashMap<String, String> actionStringMap = Constants.drnActionDataMap.get("1010");
                        if (pDrn_level.equalsIgnoreCase("l3")) {
                            // After the receiver's pruning only the tapped slot's time remains, so
                            // the first non-empty of accept_time_1 to accept_time_3 is the chosen
                            // time; a tap on bt2 leaves accept_time_2 and that is sent. At l3 a
                            // missing map for "1010" throws.
                            pAcceptedTime = actionStringMap.get("accept_time_1");
                            if (pAcceptedTime == null || TextUtils.isEmpty(pAcceptedTime))
                                pAcceptedTime = actionStringMap.get("accept_time_2");

                            if (pAcceptedTime == null || TextUtils.isEmpty(pAcceptedTime))
                                pAcceptedTime = actionStringMap.get("accept_time_3");

                        }
                    }

                    // For ids other than "1010", or levels other than l3, the accepted time is
                    // sent empty.
                    APIQueue.sendRideApology(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, action, pAcceptedTime, allowToProceed, mor_user);


                    break;
                case "send_invite":


                    if (pDrn_id.equalsIgnoreCase("1012")) {
                        lETD = pIntent.getStringExtra("etd");
                        lDate = pIntent.getStringExtra("dat");
                        lTravel_mode = pIntent.getStringExtra("tr_m");
                        u_id = pIntent.getStringExtra("u_id");
                        String partner = pActions.getPartner();
                        action = pActions.getAction();
                        String pReason = pActions.getReason();
                        mor_user = pIntent.getStringExtra("is_morning");


                        APIQueue.sendInvite(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, u_id, partner, action, pReason, allowToProceed, mor_user);
                    }


                    // "1012", "1014" and "1015" send the same invite call; other ids send nothing
                    // for send_invite.
                    if (pDrn_id.equalsIgnoreCase("1014") || pDrn_id.equalsIgnoreCase("1015")) {
                        lETD = pIntent.getStringExtra("etd");
                        lDate = pIntent.getStringExtra("dat");
                        lTravel_mode = pIntent.getStringExtra("tr_m");
                        u_id = pIntent.getStringExtra("u_id");
                        String partner = pActions.getPartner();
                        action = pActions.getAction();
                        String pReason = pActions.getReason();
                        mor_user = pIntent.getStringExtra("is_morning");
                        APIQueue.sendInvite(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, u_id, partner, action, pReason, allowToProceed, mor_user);
                    }




                    break;

                case "auto_fix":

                    String slot = "";

                    lETD = pIntent.getStringExtra("etd");
                    lDate = pIntent.getStringExtra("dat");
                    lTravel_mode = pIntent.getStringExtra("tr_m");
                    u_id = pIntent.getStringExtra("u_id");

                    action = pActions.getAction();

                    mor_user = pIntent.getStringExtra("is_morning");


                    // The slot comes from the action definition, not from the intent, so each
                    // button names its own slot.
                    slot = pActions.getSlot();

                    APIQueue.sendAutoFixSelection(pIntent, pContext, pDrn_id, pDrn_level, lETD, lDate, lTravel_mode, u_id, action, mor_user, slot);


                    break;
            }

        }
    }
}
