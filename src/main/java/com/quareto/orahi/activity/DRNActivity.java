/*
 * Shows a full-screen card for one ride notification, chosen by the drn_id and drn_level extras of
 * the launch intent, and turns taps on its buttons and stars into level changes, phone calls,
 * dismissals or APIQueue requests. onCreate copies the extras into two maps.
 * handleNotificationData cancels the matching system notification. populateAndShowDRN then calls
 * inflateDRNLayout, which builds a layout for the id and level and fills the title, image and
 * buttons from the DRNInfo found in Constants.drnInfoMap. Each button carries a tag map;
 * actionClickListener reads it to find the chosen DRNActions entry and passes that entry to
 * handleButtonAction, where a "level" or "level_api" action rebuilds the card in place. State
 * shared across calls lives in static Constants maps: notification ids, button times per id, and
 * star ratings per u_id.
 */
package com.quareto.orahi.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.models.drn.DRNActions;
import com.quareto.orahi.models.drn.DRNData;
import com.quareto.orahi.models.drn.DRNInfo;
import com.quareto.orahi.utilities.APIQueue;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiSharingManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DRNActivity extends Activity
{
    public final String TAG = "DRNActivity";
    /**
     * Copy of the launch extras that nothing in this class changes after onCreate. Every button
     * tag copies it in setupRideDRNButtonsAndListener, so each level is built from the original
     * extras plus the tag's own keys.
     */
    HashMap<String, Object> extrasMap = new HashMap<>();
    /**
     * Second copy of the same extras, used as the data map for the first card. For 1009 l1 the
     * same map object also becomes the tag of each rating star, which reads its u_id.
     */
    HashMap<String, Object> intentDataMap = new HashMap<>();
    /**
     * Drawable ids for the rating stars. They are static, set in onCreate, and read by
     * actionClickListener when a star is tapped.
     */
    private static int starFilledResId;
    private static int starEmptyResId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before handleNotificationData runs, because
        // inflateDRNLayout looks up notif_icon and drn_parent in it.
        setContentView(R.layout.drn_activity);

        /**
         * Fetch DRN Info
         */
        AppController.getAndSaveDRNInfo(DRNActivity.this);
        // Set before any card is built, since the star handler reads these static ids whenever a
        // star is tapped.
        starEmptyResId = R.drawable.ic_notif_star_empty;
        starFilledResId = R.drawable.ic_notif_star_filled;

        // getExtras returns null for an intent with no extras. Both maps then stay empty and
        // drn_id is null, so the lookup below throws and is caught, id 0 is cancelled, and
        // populateAndShowDRN shows no card.
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            for (String key : extras.keySet())
            {
                // Values keep their Bundle types. Later code casts every key it reads to String,
                // so those extras must hold strings.
                Object value = extras.get(key);
                intentDataMap.put(key, value);
                extrasMap.put(key, value);

                // The log call invokes toString and getClass on each value, so every extra is
                // expected to be non-null.
                Log.d(TAG, "Bundle to map conversion of  : "
                        + String.format("%s %s (%s)", key,
                        value.toString(), value.getClass().getName()));
            }
        }
        // The first card is built from intentDataMap. Later levels are built from button tag maps.
        handleNotificationData(intentDataMap);
    }

    /**
     * Finds the system notification id stored for this card, cancels it, then shows the card. Ids
     * 1001, 1010, 1011, 1012 and 1016 are looked up by the bare id, and ids 1002 to 1009, 1014 and
     * 1015 by a composite key. 1013 is in neither group. Any exception inside the lookup, such as
     * a null drn_id or is_morning, resets the id to 0.
     */
    private void handleNotificationData(HashMap<String, Object> dataMap)
    {
        String drn_id = (String) dataMap.get("drn_id");
        String drn_level = (String) dataMap.get("drn_level");
        // Stays 0 when no group matches or nothing is stored under the key, so 0 is the id
        // cancelled in those cases.
        Integer notification_id = 0;
        String notification_map_key = "";
        /**
         * Special case for morning / evening rides - Cancel Notification if there is any
         */
        try
        {
            // For these five ids the stored notification id is keyed by drn_id alone.
            if (drn_id.equalsIgnoreCase("1001") || drn_id.equalsIgnoreCase("1010") ||
                    drn_id.equalsIgnoreCase("1011") || drn_id.equalsIgnoreCase("1012") || drn_id.equalsIgnoreCase("1016"))
            {
                if (Constants.notificationsIDsMap.get(drn_id) != null)
                {
                    notification_id = Constants.notificationsIDsMap.get(drn_id);
                }
            }

            // For the ride-specific ids the key also includes the rider's u_id and the leg. This
            // keeps separate notification ids for different riders and for the morning and evening
            // legs of the same rider.
            if (drn_id.equalsIgnoreCase("1002") || drn_id.equalsIgnoreCase("1003") ||
                    drn_id.equalsIgnoreCase("1004") || drn_id.equalsIgnoreCase("1005") ||
                    drn_id.equalsIgnoreCase("1006") || drn_id.equalsIgnoreCase("1007") ||
                    drn_id.equalsIgnoreCase("1008") || drn_id.equalsIgnoreCase("1009") ||
                    drn_id.equalsIgnoreCase("1014") || drn_id.equalsIgnoreCase("1015"))
            {
                // A null is_morning makes the comparisons below throw, and the catch resets the id
                // to 0.
                String isMorning = (String) dataMap.get("is_morning");
                // For drn_id 1004, u_id 57 and is_morning true the key is 1004_57_0, and false
                // gives 1004_57_1. Any other is_morning text leaves the key ending in a bare
                // underscore, which finds an id only if such a key was stored.
                notification_map_key = drn_id + "_" + (String) dataMap.get("u_id") + "_";
                if (isMorning.equalsIgnoreCase("true")) notification_map_key += "0";
                if (isMorning.equalsIgnoreCase("false")) notification_map_key += "1";

                if (Constants.notificationsIDsMap.get(notification_map_key) != null)
                {
                    notification_id = Constants.notificationsIDsMap.get(notification_map_key);
                }
            }
        }
        catch (Exception e)
        {
            notification_id = 0;
        }

        if (notification_id != null)
        {
            // Runs before the card is built, so the notification disappears even when
            // populateAndShowDRN then shows nothing.
            closeActualNotification(DRNActivity.this, notification_id, drn_id);
        }

        populateAndShowDRN(dataMap, drn_id, drn_level);
    }

    /**
     * Cancels the notification by id, then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which asks
     * system windows such as the notification shade to close so the card underneath is visible.
     */
    public static void closeActualNotification(Context context, int notificationId, String drnId)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationManager.cancel has no effect for an id with no posted notification, so
        // cancelling 0 for an unmatched card changes nothing.
        notificationManager.cancel(notificationId);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    /**
     * Has the single View parameter that a layout onClick handler needs. It routes to
     * onBackPressed so this exit uses the same animation.
     */
    public void goBack(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // finish comes first and overridePendingTransition right after, because the override
        // applies to the transition that the preceding finish starts.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Entry point for the first card and for every level change made in handleButtonAction. It
     * shows nothing if the profile is not logged in or drn_id is empty. A null or empty level
     * counts as l1, which is also how an unmatched star rating in the 1009 flow ends up back on
     * l1.
     */
    public void populateAndShowDRN(HashMap<String, Object> intentDataMap, String drn_id, String drn_level)
    {
        if (isUserLoggedIn())
        {
            if (drn_id != null && !TextUtils.isEmpty(drn_id))
            {
                if (drn_level == null || TextUtils.isEmpty(drn_level))
                {
                    drn_level = "l1";
                }
                inflateDRNLayout(DRNActivity.this, drn_id, drn_level, intentDataMap);
            }
        }
    }

    /**
     * Builds the card view for one id and level, then replaces whatever card drn_parent holds. The
     * first switch picks a layout and fills the fields that layout owns from dataMap. The part
     * after the switch fills the shared title, description, image and buttons, but only when a
     * DRNInfo matches the level. For every id from 1001 to 1016 each level chain ends in some
     * layout, so root_view is non-null after the switch.
     */
    private void inflateDRNLayout(Context context, String drn_id, String drn_level, final HashMap<String, Object> dataMap)
    {

        LayoutInflater li = (LayoutInflater) DRNActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root_view = null;
        // Looked up in the activity content, not in root_view. For 1002 and 1003 at l1 the rider
        // photo therefore goes to the activity's own icon, not inside the card.
        ImageView notif_icon_view = (ImageView) findViewById(R.id.notif_icon);

        switch (drn_id)
        {
            // 1001, 1006, 1007, 1010, 1011, 1013 and 1016 use the generic layout at every level.
            // For these ids only the DRNInfo section after the switch makes one card differ from
            // another.
            case "1001":
                // Inflated with a null parent, so the root's own layout parameters are dropped.
                // addView at the end supplies MATCH_PARENT width and WRAP_CONTENT height instead.
                root_view = li.inflate(R.layout.drn_generic_layout, null);
                break;
            case "1002":
                if (drn_level.equalsIgnoreCase("l1"))
                {
                    root_view = li.inflate(R.layout.drn_ride_invite_layout, null);


                    // setText with a null address or tag shows empty text. A null h_etd or o_etd,
                    // however, fails on the substring call below.
                    String home_etd = (String) dataMap.get("h_etd");
                    String ofc_etd = (String) dataMap.get("o_etd");
                    String home_address = (String) dataMap.get("h_add");
                    String ofc_address = (String) dataMap.get("o_add");
                    String udata_tag = (String) dataMap.get("u_tag");

                    // substring(0, 5) keeps the HH:mm part, so h_etd and o_etd must each be at
                    // least five characters. For example, 08:30:00 becomes 08:30 before
                    // ActivityUtils.convert24to12Time converts it for the header.
                    String home_etd_str = ActivityUtils.convert24to12Time(home_etd.substring(0, 5));
                    String ofc_etd_str = ActivityUtils.convert24to12Time(ofc_etd.substring(0, 5));

                    // Both strings are format resources that take one argument, the converted
                    // time.
                    String home_etd_str_hdr = context.getResources().getString(R.string.notif_ride_invite_h_etd, home_etd_str);
                    String ofc_etd_str_hdr = context.getResources().getString(R.string.notif_ride_invite_o_etd, ofc_etd_str);

                    TextView home_etd_view = (TextView) root_view.findViewById(R.id.home_etd);
                    TextView ofc_etd_view = (TextView) root_view.findViewById(R.id.ofc_etd);
                    TextView home_address_view = (TextView) root_view.findViewById(R.id.home_address);
                    TextView ofc_address_view = (TextView) root_view.findViewById(R.id.ofc_address);
                    TextView user_tag_view = (TextView) root_view.findViewById(R.id.user_tag);

                    home_etd_view.setText(home_etd_str_hdr);
                    ofc_etd_view.setText(ofc_etd_str_hdr);
                    home_address_view.setText(home_address);
                    ofc_address_view.setText(ofc_address);
                    user_tag_view.setText(udata_tag);

                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        // Cached photos are named u_id, an underscore and the photo extra, under
                        // Constants.cacheImageRoot; u_id 57 with photo p.jpg reads 57_p.jpg. A
                        // missing file leaves the icon from the layout, and any cast or decode
                        // failure is absorbed by the empty catch.
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileData = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileData.exists())
                        {
                            Bitmap bitmapFromFile = BitmapFactory.decodeFile(fileData.getAbsolutePath());
                            notif_icon_view.setImageBitmap(bitmapFromFile);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }
                else if (drn_level.equalsIgnoreCase("l2"))
                {
                    // The confirmed-ride card shows the other rider on one side and the current
                    // user on the other. The user's own name and times come from
                    // AppController.getUserProfile, not from the extras.
                    root_view = li.inflate(R.layout.drn_ride_confirmed_layout, null);

                    ImageView img_rider = null;
                    ImageView img_self = null;
                    TextView rider_name = null;
                    TextView self_name = null;
                    TextView rider_time = null;
                    TextView self_time = null;

                    /**Picture*/

                    Bitmap riderBmpFromFile = null;
                    Bitmap myBmpFromFile = null;
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }

                    /**My Pic*/
                    try
                    {
                        // The user's own circular photo is read from a fixed file name in the same
                        // cache folder. If that file is absent, the layout image stays.
                        File fileMy = new File(Constants.cacheImageRoot + "my_image_circle.png");
                        if (fileMy.exists())
                        {
                            myBmpFromFile = BitmapFactory.decodeFile(fileMy.getAbsolutePath());
                            img_self = (ImageView) root_view.findViewById(R.id.notif_img_self);
                            img_self.setImageBitmap(myBmpFromFile);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    /**Name and Timing*/

                    String isMorning = (String) dataMap.get("is_morning");
                    // The rider's name comes from the extras. The user's own name is read from the
                    // profile further down.
                    String rider_name_str = (String) dataMap.get("name");

                    String self_etd = "";
                    String rider_etd = "";

                    // is_morning picks the leg. True pairs the user's home ETD with the rider's
                    // h_etd; false pairs the office ETD with o_etd. Any other value leaves both
                    // times empty, and the substring calls below then throw, which this method
                    // does not catch.
                    if (isMorning.equalsIgnoreCase("true"))
                    {
                        self_etd = AppController.getUserProfile().getHome_etd();
                        rider_etd = (String) dataMap.get("h_etd");
                    }
                    if (isMorning.equalsIgnoreCase("false"))
                    {
                        self_etd = AppController.getUserProfile().getOfc_etd();
                        rider_etd = (String) dataMap.get("o_etd");
                    }

                    String self_name_str = AppController.getUserProfile().getName();

                    /**Convert to 12 hours*/
                    String self_etd_str = ActivityUtils.convert24to12Time(self_etd.substring(0, 5));
                    String rider_etd_str = ActivityUtils.convert24to12Time(rider_etd.substring(0, 5));


                    self_name = (TextView) root_view.findViewById(R.id.self_name);
                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);

                    self_time = (TextView) root_view.findViewById(R.id.self_time);
                    rider_time = (TextView) root_view.findViewById(R.id.rider_time);

                    self_name.setText(self_name_str);
                    rider_name.setText(rider_name_str);

                    // The day label is fixed text; only the time part comes from the data.
                    self_time.setText("Today, " + self_etd_str);
                    rider_time.setText("Today, " + rider_etd_str);

                }
                else if (drn_level.equalsIgnoreCase("l5"))
                {
                    // The four-button layout carries no data of its own. Its title, description
                    // and buttons come entirely from the DRNInfo section after the switch.
                    root_view = li.inflate(R.layout.drn_four_btn_generic_layout, null);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }

                break;
            case "1003":


                if (drn_level.equalsIgnoreCase("l1"))
                {
                    root_view = li.inflate(R.layout.drn_ride_invite_layout, null);


                    String home_etd = (String) dataMap.get("h_etd");
                    String ofc_etd = (String) dataMap.get("o_etd");
                    String home_address = (String) dataMap.get("h_add");
                    String ofc_address = (String) dataMap.get("o_add");
                    String udata_tag = (String) dataMap.get("u_tag");


                    // Unlike 1002, the h_etd and o_etd values go into the headers as received,
                    // with no substring or 12-hour conversion.
                    String home_etd_str_hdr = context.getResources().getString(R.string.notif_ride_invite_h_etd, home_etd);
                    String ofc_etd_str_hdr = context.getResources().getString(R.string.notif_ride_invite_o_etd, ofc_etd);

                    TextView home_etd_view = (TextView) root_view.findViewById(R.id.home_etd);
                    TextView ofc_etd_view = (TextView) root_view.findViewById(R.id.ofc_etd);
                    TextView home_address_view = (TextView) root_view.findViewById(R.id.home_address);
                    TextView ofc_address_view = (TextView) root_view.findViewById(R.id.ofc_address);
                    TextView user_tag_view = (TextView) root_view.findViewById(R.id.user_tag);

                    home_etd_view.setText(home_etd_str_hdr);
                    ofc_etd_view.setText(ofc_etd_str_hdr);
                    home_address_view.setText(home_address);
                    ofc_address_view.setText(ofc_address);
                    user_tag_view.setText(udata_tag);

                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileData = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileData.exists())
                        {
                            Bitmap bitmapFromFile = BitmapFactory.decodeFile(fileData.getAbsolutePath());
                            notif_icon_view.setImageBitmap(bitmapFromFile);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }
                else if (drn_level.equalsIgnoreCase("l2"))
                {
                    // Same confirmed-ride card as 1002 at l2, filled from the same extras and
                    // profile fields.
                    root_view = li.inflate(R.layout.drn_ride_confirmed_layout, null);

                    ImageView img_rider = null;
                    ImageView img_self = null;
                    TextView rider_name = null;
                    TextView self_name = null;
                    TextView rider_time = null;
                    TextView self_time = null;

                    Bitmap riderBmpFromFile = null;
                    Bitmap myBmpFromFile = null;

                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }

                    /**My Pic*/
                    try
                    {
                        File fileMy = new File(Constants.cacheImageRoot + "my_image_circle.png");
                        if (fileMy.exists())
                        {
                            myBmpFromFile = BitmapFactory.decodeFile(fileMy.getAbsolutePath());
                            img_self = (ImageView) root_view.findViewById(R.id.notif_img_self);
                            img_self.setImageBitmap(myBmpFromFile);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    /**Name and Timing*/

                    String isMorning = (String) dataMap.get("is_morning");
                    String rider_name_str = (String) dataMap.get("name");

                    String self_etd = "";
                    String rider_etd = "";

                    // Same leg rule as for 1002: only true or false yields usable times for the
                    // substring calls below.
                    if (isMorning.equalsIgnoreCase("true"))
                    {
                        self_etd = AppController.getUserProfile().getHome_etd();
                        rider_etd = (String) dataMap.get("h_etd");
                    }
                    if (isMorning.equalsIgnoreCase("false"))
                    {
                        self_etd = AppController.getUserProfile().getOfc_etd();
                        rider_etd = (String) dataMap.get("o_etd");
                    }

                    String self_name_str = AppController.getUserProfile().getName();

                    /**Convert to 12 hours*/
                    String self_etd_str = ActivityUtils.convert24to12Time(self_etd.substring(0, 5));
                    String rider_etd_str = ActivityUtils.convert24to12Time(rider_etd.substring(0, 5));

                    self_name = (TextView) root_view.findViewById(R.id.self_name);
                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);

                    self_time = (TextView) root_view.findViewById(R.id.self_time);
                    rider_time = (TextView) root_view.findViewById(R.id.rider_time);

                    self_name.setText(self_name_str);
                    rider_name.setText(rider_name_str);

                    self_time.setText("Today, " + self_etd_str);
                    rider_time.setText("Today, " + rider_etd_str);
                }
                else if (drn_level.equalsIgnoreCase("l5"))
                {
                    root_view = li.inflate(R.layout.drn_four_btn_generic_layout, null);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }


                break;
            case "1004":
                if (drn_level.equalsIgnoreCase("l1"))
                {
                    // For 1004 the confirmed-ride card is level l1 and the four-button card is l2,
                    // one level earlier than for 1002 and 1003.
                    root_view = li.inflate(R.layout.drn_ride_confirmed_layout, null);

                    ImageView img_rider = null;
                    ImageView img_self = null;
                    TextView rider_name = null;
                    TextView self_name = null;
                    TextView rider_time = null;
                    TextView self_time = null;

                    Bitmap riderBmpFromFile = null;
                    Bitmap myBmpFromFile = null;


                    /**Rider Picture*/
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }

                    /**My Pic*/
                    try
                    {
                        File fileMy = new File(Constants.cacheImageRoot + "my_image_circle.png");
                        if (fileMy.exists())
                        {
                            myBmpFromFile = BitmapFactory.decodeFile(fileMy.getAbsolutePath());
                            img_self = (ImageView) root_view.findViewById(R.id.notif_img_self);
                            img_self.setImageBitmap(myBmpFromFile);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                    /**Name and Timing*/

                    String isMorning = (String) dataMap.get("is_morning");
                    String rider_name_str = (String) dataMap.get("name");

                    String self_etd = "";
                    String rider_etd = "";

                    if (isMorning.equalsIgnoreCase("true"))
                    {
                        self_etd = AppController.getUserProfile().getHome_etd();
                        rider_etd = (String) dataMap.get("h_etd");
                    }
                    if (isMorning.equalsIgnoreCase("false"))
                    {
                        self_etd = AppController.getUserProfile().getOfc_etd();
                        rider_etd = (String) dataMap.get("o_etd");
                    }

                    String self_name_str = AppController.getUserProfile().getName();

                    /**Convert to 12 hours*/
                    String self_etd_str = ActivityUtils.convert24to12Time(self_etd.substring(0, 5));
                    String rider_etd_str = ActivityUtils.convert24to12Time(rider_etd.substring(0, 5));

                    self_name = (TextView) root_view.findViewById(R.id.self_name);
                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);

                    self_time = (TextView) root_view.findViewById(R.id.self_time);
                    rider_time = (TextView) root_view.findViewById(R.id.rider_time);

                    self_name.setText(self_name_str);
                    rider_name.setText(rider_name_str);

                    self_time.setText("Today, " + self_etd_str);
                    rider_time.setText("Today, " + rider_etd_str);
                }
                else if (drn_level.equalsIgnoreCase("l2"))
                {
                    root_view = li.inflate(R.layout.drn_four_btn_generic_layout, null);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }
                break;
            case "1005":


                if (drn_level.equalsIgnoreCase("l1"))
                {
                    // The coordinate card shows the other rider's photo, name, rating, mode and
                    // cost text. 1012 at l3 builds the same card from the same keys.
                    root_view = li.inflate(R.layout.drn_ride_coordinate_layout, null);


                    ImageView img_rider = null;
                    TextView rider_name = null;
                    TextView rider_rate = null;
                    TextView rider_mode = null;
                    TextView ride_amt = null;

                    Bitmap riderBmpFromFile = null;

                    /**Rider Picture*/
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    // rating and cost_text are shown as received, with no formatting or
                    // conversion.
                    String rider_name_str = (String) dataMap.get("name");
                    String rider_rate_str = (String) dataMap.get("rating");
                    String rider_mode_str = (String) dataMap.get("b_tr_m");
                    String ride_amt_str = (String) dataMap.get("cost_text");


                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);
                    rider_rate = (TextView) root_view.findViewById(R.id.rider_rate);
                    rider_mode = (TextView) root_view.findViewById(R.id.rider_mode);
                    ride_amt = (TextView) root_view.findViewById(R.id.ride_amt);

                    // b_tr_m equal to co, ignoring case, labels the rider a car owner. Any other
                    // value, including an empty one, shows Passenger, while a missing key throws
                    // on the null.
                    String mode = rider_mode_str.equalsIgnoreCase("co") ? "| Car Owner | " : "| Passenger | ";

                    rider_name.setText(rider_name_str);
                    rider_rate.setText(rider_rate_str);
                    rider_mode.setText(mode);
                    ride_amt.setText(ride_amt_str);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }


                break;
            case "1006":
                root_view = li.inflate(R.layout.drn_generic_layout, null);
                break;
            case "1007":
                root_view = li.inflate(R.layout.drn_generic_layout, null);
                break;
            case "1008":
                if (drn_level.equalsIgnoreCase("l1"))
                {
                    // The settle card only needs the two photos. Its title, description and
                    // buttons come from the DRNInfo section.
                    root_view = li.inflate(R.layout.drn_ride_settle_co_layout, null);
                    ImageView img_rider = null;
                    ImageView img_self = null;


                    Bitmap riderBmpFromFile = null;
                    Bitmap myBmpFromFile = null;
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {
                        File fileMy = new File(Constants.cacheImageRoot + "my_image_circle.png");
                        if (fileMy.exists())
                        {
                            myBmpFromFile = BitmapFactory.decodeFile(fileMy.getAbsolutePath());
                            img_self = (ImageView) root_view.findViewById(R.id.notif_img_self);
                            img_self.setImageBitmap(myBmpFromFile);
                        }
                    }
                    catch (Exception e)
                    {

                    }


                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }
                break;
            case "1009":
                if (drn_level.equalsIgnoreCase("l1"))
                {
                    // Feedback card. The rating stars in this layout get their listeners in
                    // setupRideDRNButtonsAndListener, which also checks for 1009 at l1.
                    root_view = li.inflate(R.layout.drn_feedback_layout, null);

                    ImageView img_rider = null;
                    ImageView img_self = null;
                    TextView rider_name = null;

                    Bitmap riderBmpFromFile = null;
                    Bitmap myBmpFromFile = null;


                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        String rider_name_str = (String) dataMap.get("name");

                        // The name is set inside the photo try block, so a failure while setting
                        // it also skips the rider photo.
                        rider_name = (TextView) root_view.findViewById(R.id.rider_name);
                        rider_name.setText(rider_name_str);

                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }

                    try
                    {

                        /**My Pic*/
                        File fileMy = new File(Constants.cacheImageRoot + "my_image_circle.png");
                        if (fileMy.exists())
                        {
                            myBmpFromFile = BitmapFactory.decodeFile(fileMy.getAbsolutePath());
                            img_self = (ImageView) root_view.findViewById(R.id.notif_img_self);
                            img_self.setImageBitmap(myBmpFromFile);
                        }


                    }
                    catch (Exception e)
                    {

                    }


                }
                else if (drn_level.equalsIgnoreCase("l3"))
                {
                    // l3 and l5 both use the four-button card. Every level other than l1, l3 and
                    // l5 falls back to the generic layout.
                    root_view = li.inflate(R.layout.drn_four_btn_generic_layout, null);
                }
                else if (drn_level.equalsIgnoreCase("l5"))
                {
                    root_view = li.inflate(R.layout.drn_four_btn_generic_layout, null);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }

                break;
            case "1010":
                root_view = li.inflate(R.layout.drn_generic_layout, null);
                break;
            case "1011":
                root_view = li.inflate(R.layout.drn_generic_layout, null);
                break;
            case "1012":

                if (drn_level.equalsIgnoreCase("l1"))
                {
                    // For 1012 the four-button card is the first level and the coordinate card is
                    // l3.
                    root_view = li.inflate(R.layout.drn_four_btn_generic_layout, null);
                }
                else if (drn_level.equalsIgnoreCase("l3"))
                {
                    root_view = li.inflate(R.layout.drn_ride_coordinate_layout, null);

                    ImageView img_rider = null;
                    TextView rider_name = null;
                    TextView rider_rate = null;
                    TextView rider_mode = null;
                    TextView ride_amt = null;

                    Bitmap riderBmpFromFile = null;

                    /**Rider Picture*/
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    String rider_name_str = (String) dataMap.get("name");
                    String rider_rate_str = (String) dataMap.get("rating");
                    String rider_mode_str = (String) dataMap.get("b_tr_m");
                    String ride_amt_str = (String) dataMap.get("cost_text");


                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);
                    rider_rate = (TextView) root_view.findViewById(R.id.rider_rate);
                    rider_mode = (TextView) root_view.findViewById(R.id.rider_mode);
                    ride_amt = (TextView) root_view.findViewById(R.id.ride_amt);

                    String mode = rider_mode_str.equalsIgnoreCase("co") ? "| Car Owner | " : "| Passenger | ";

                    rider_name.setText(rider_name_str);
                    rider_rate.setText(rider_rate_str);
                    rider_mode.setText(mode);
                    ride_amt.setText(ride_amt_str);
                }
                else if (drn_level.equalsIgnoreCase("l4"))
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }
                break;
            case "1013":
                root_view = li.inflate(R.layout.drn_generic_layout, null);
                break;
            case "1014":

                if (drn_level.equalsIgnoreCase("l1"))
                {
                    // Suggestion card for 1014 at l1. It shows the suggested rider's details plus
                    // up to three recommended riders parsed from the riders extra.
                    root_view = li.inflate(R.layout.drn_ride_suggestion_co_layout, null);

                    ImageView img_rider = null;
                    TextView rider_name = null;
                    TextView rider_rate = null;
                    TextView rider_mode = null;
                    TextView ride_amt = null;
                    TextView user_tag = null;

                    Bitmap riderBmpFromFile = null;

                    /**Rider Picture*/
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    String rider_name_str = (String) dataMap.get("name");
                    String rider_rate_str = (String) dataMap.get("rating");
                    String rider_mode_str = (String) dataMap.get("b_tr_m");
                    String ride_amt_str = (String) dataMap.get("cost_text");
                    String udata_utag = (String) dataMap.get("u_tag");


                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);
                    rider_rate = (TextView) root_view.findViewById(R.id.rider_rate);
                    rider_mode = (TextView) root_view.findViewById(R.id.rider_mode);
                    ride_amt = (TextView) root_view.findViewById(R.id.ride_amt);
                    user_tag = (TextView) root_view.findViewById(R.id.user_tag);

                    // Same car-owner or passenger rule as on the coordinate card.
                    String mode = rider_mode_str.equalsIgnoreCase("co") ? "| Car Owner | " : "| Passenger | ";

                    rider_name.setText(rider_name_str);
                    rider_rate.setText(rider_rate_str);
                    rider_mode.setText(mode);
                    ride_amt.setText(ride_amt_str);
                    user_tag.setText(udata_utag);


                    try
                    {


                        String recommended_users_str = (String) dataMap.get("riders");
                        // ActivityUtils.getRidersData turns the riders extra into a JSONArray. A
                        // null or empty result hides the whole recommendation block in the else
                        // branch below.
                        JSONArray jsonArray = ActivityUtils.getRidersData(recommended_users_str);

                        if (jsonArray != null && jsonArray.length() >= 1)
                        {
                            // The container and its heading are shown whenever at least one rider
                            // entry exists.
                            LinearLayout ll_tv_parent = (LinearLayout) root_view.findViewById(R.id.ll_tv_parent);
                            ll_tv_parent.setVisibility(View.VISIBLE);
                            TextView tvw = (TextView) root_view.findViewById(R.id.tvw);
                            tvw.setVisibility(View.VISIBLE);

                            LinearLayout ll_tv_1 = (LinearLayout) root_view.findViewById(R.id.ll_tv_1);
                            LinearLayout ll_tv_2 = (LinearLayout) root_view.findViewById(R.id.ll_tv_2);
                            LinearLayout ll_tv_3 = (LinearLayout) root_view.findViewById(R.id.ll_tv_3);

                            // All three rows start hidden, and each is shown only when an entry
                            // with its index exists. With two riders, rows 1 and 2 appear and row
                            // 3 stays gone.
                            ll_tv_1.setVisibility(View.GONE);
                            ll_tv_2.setVisibility(View.GONE);
                            ll_tv_3.setVisibility(View.GONE);

                            // Entries past index 2 are still read but have no row, so at most
                            // three are shown. A missing nm, id or pic key makes obj.get throw
                            // JSONException, which ends the loop and leaves later rows hidden.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                String r_name = (String) obj.get("nm");
                                String r_id =  (String) obj.get("id");
                                String r_photo = (String) obj.get("pic");
                                String full_photo_path = r_id + "_" + r_photo;

                                // When the rider's cached photo is absent, def_circle.png from the
                                // same folder is used instead. If that file is also absent, the
                                // bitmap stays null and the row keeps the layout's image.
                                boolean fetched = new File(Constants.cacheImageRoot + full_photo_path).exists();

                                File fileDataRider = new File(Constants.cacheImageRoot + full_photo_path);
                                riderBmpFromFile = null;
                                if (!fetched)
                                {
                                    fileDataRider = new File(Constants.cacheImageRoot + "def_circle.png");
                                    riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                                }
                                // For a cached photo this is the only decode. For the fallback it
                                // decodes the default file a second time, with the same result.
                                if (fileDataRider.exists())
                                {
                                    riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                                }
                                if (i == 2)
                                {
                                    ll_tv_3.setVisibility(View.VISIBLE);
                                    ImageView tv_img_rider_3 = (ImageView) root_view.findViewById(R.id.tv_img_rider_3);
                                    if (riderBmpFromFile != null)
                                    {
                                        tv_img_rider_3.setImageBitmap(riderBmpFromFile);
                                    }
                                    TextView tv_rider_3_name = (TextView) root_view.findViewById(R.id.tv_rider_3_name);
                                    tv_rider_3_name.setText(r_name);
                                }
                                if (i == 1)
                                {
                                    ll_tv_2.setVisibility(View.VISIBLE);
                                    ImageView tv_img_rider_2 = (ImageView) root_view.findViewById(R.id.tv_img_rider_2);
                                    if (riderBmpFromFile != null)
                                    {
                                        tv_img_rider_2.setImageBitmap(riderBmpFromFile);
                                    }
                                    TextView tv_rider_2_name = (TextView) root_view.findViewById(R.id.tv_rider_2_name);
                                    tv_rider_2_name.setText(r_name);

                                }
                                if (i == 0)
                                {
                                    ll_tv_1.setVisibility(View.VISIBLE);
                                    ImageView tv_img_rider_1 = (ImageView) root_view.findViewById(R.id.tv_img_rider_1);
                                    if (riderBmpFromFile != null)
                                    {
                                        tv_img_rider_1.setImageBitmap(riderBmpFromFile);
                                    }
                                    TextView tv_rider_1_name = (TextView) root_view.findViewById(R.id.tv_rider_1_name);
                                    tv_rider_1_name.setText(r_name);

                                }
                            }
                        }
                        else
                        {
                            // With no recommended riders, both the list and its heading are
                            // removed from the layout.
                            LinearLayout ll_tv_parent = (LinearLayout) root_view.findViewById(R.id.ll_tv_parent);
                            ll_tv_parent.setVisibility(View.GONE);
                            TextView tvw = (TextView) root_view.findViewById(R.id.tvw);
                            tvw.setVisibility(View.GONE);
                        }


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else if (drn_level.equalsIgnoreCase("l4"))
                {
                    // At l4 the invited-rider card shows the drop address and time. 1015 at l4
                    // builds the same card.
                    root_view = li.inflate(R.layout.drn_ride_suggestion_invited_layout, null);

                    ImageView img_rider = null;
                    TextView rider_name = null;
                    TextView rider_rate = null;
                    TextView rider_mode = null;
                    TextView ride_amt = null;
                    TextView rider_add = null;
                    TextView rider_time = null;
                    TextView user_tag = null;

                    Bitmap riderBmpFromFile = null;

                    /**Rider Picture*/
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    String rider_name_str = (String) dataMap.get("name");
                    String rider_rate_str = (String) dataMap.get("rating");
                    String rider_mode_str = (String) dataMap.get("b_tr_m");
                    String ride_amt_str = (String) dataMap.get("cost_text");
                    String udata_daddr = (String) dataMap.get("d_address");
                    String udata_dtime = (String) dataMap.get("d_time");
                    String udata_ism = (String) dataMap.get("is_morning");
                    String udata_usert = (String) dataMap.get("user_t");

                    String udata_utag = (String) dataMap.get("u_tag");


                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);
                    rider_rate = (TextView) root_view.findViewById(R.id.rider_rate);
                    rider_mode = (TextView) root_view.findViewById(R.id.rider_mode);

                    ride_amt = (TextView) root_view.findViewById(R.id.ride_amt);
                    rider_add = (TextView) root_view.findViewById(R.id.rider_add);
                    rider_time = (TextView) root_view.findViewById(R.id.rider_time);
                    user_tag = (TextView) root_view.findViewById(R.id.user_tag);

                    // Same car-owner or passenger label as on the other suggestion cards.
                    String mode = rider_mode_str.equalsIgnoreCase("co") ? "| Car Owner | " : "| Passenger | ";

                    /**Convert to 12 hours*/
                    String udata_dtime_str = ActivityUtils.convert24to12Time(udata_dtime.substring(0, 5));

                    String drop_time = "";
                    try
                    {
                        // is_morning false gives College for user_t st and Office otherwise; any
                        // other non-null is_morning gives Home. A null is_morning or user_t throws
                        // inside this try and leaves drop_time empty. For example false, st and
                        // 18:30 give College : followed by the converted time.
                        if (udata_ism.equalsIgnoreCase("false"))
                        {
                            drop_time = udata_usert.equalsIgnoreCase("st") ? "College : " + udata_dtime_str : "Office : " + udata_dtime_str;
                        }
                        else
                        {
                            drop_time = "Home : " + udata_dtime_str;
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    rider_name.setText(rider_name_str);
                    rider_rate.setText(rider_rate_str);
                    rider_mode.setText(mode);
                    ride_amt.setText(ride_amt_str);
                    rider_add.setText(udata_daddr);
                    rider_time.setText(drop_time);
                    user_tag.setText(udata_utag);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }
                break;
            case "1015":
                if (drn_level.equalsIgnoreCase("l1"))
                {
                    // Passenger variant of the 1014 l1 suggestion card. The recommendation list
                    // below is filled exactly as there.
                    root_view = li.inflate(R.layout.drn_ride_suggestion_pass_layout, null);

                    ImageView img_rider = null;
                    TextView rider_name = null;
                    TextView rider_rate = null;
                    TextView rider_mode = null;
                    TextView ride_amt = null;
                    TextView user_tag = null;

                    Bitmap riderBmpFromFile = null;

                    /**Rider Picture*/
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    String rider_name_str = (String) dataMap.get("name");
                    String rider_rate_str = (String) dataMap.get("rating");
                    String rider_mode_str = (String) dataMap.get("b_tr_m");
                    String ride_amt_str = (String) dataMap.get("cost_text");
                    String udata_utag = (String) dataMap.get("u_tag");

                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);
                    rider_rate = (TextView) root_view.findViewById(R.id.rider_rate);
                    rider_mode = (TextView) root_view.findViewById(R.id.rider_mode);
                    ride_amt = (TextView) root_view.findViewById(R.id.ride_amt);
                    user_tag = (TextView) root_view.findViewById(R.id.user_tag);

                    String mode = rider_mode_str.equalsIgnoreCase("co") ? "| Car Owner | " : "| Passenger | ";

                    rider_name.setText(rider_name_str);
                    rider_rate.setText(rider_rate_str);
                    rider_mode.setText(mode);
                    ride_amt.setText(ride_amt_str);
                    user_tag.setText(udata_utag);

                    try
                    {


                        String recommended_users_str = (String) dataMap.get("riders");
                        JSONArray jsonArray = ActivityUtils.getRidersData(recommended_users_str);

                        if (jsonArray != null && jsonArray.length() >= 1)
                        {
                            LinearLayout ll_tv_parent = (LinearLayout) root_view.findViewById(R.id.ll_tv_parent);
                            ll_tv_parent.setVisibility(View.VISIBLE);
                            TextView tvw = (TextView) root_view.findViewById(R.id.tvw);
                            tvw.setVisibility(View.VISIBLE);

                            LinearLayout ll_tv_1 = (LinearLayout) root_view.findViewById(R.id.ll_tv_1);
                            LinearLayout ll_tv_2 = (LinearLayout) root_view.findViewById(R.id.ll_tv_2);
                            LinearLayout ll_tv_3 = (LinearLayout) root_view.findViewById(R.id.ll_tv_3);

                            ll_tv_1.setVisibility(View.GONE);
                            ll_tv_2.setVisibility(View.GONE);
                            ll_tv_3.setVisibility(View.GONE);

                            // Same three-row rule as for 1014: indexes 0 to 2 map to rows 1 to 3,
                            // and later entries get no row.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {

                                JSONObject obj = jsonArray.getJSONObject(i);
                                String r_name = (String) obj.get("nm");
                                String r_id =  (String) obj.get("id");
                                String r_photo = (String) obj.get("pic");
                                String full_photo_path = r_id + "_" + r_photo;

                                boolean fetched = new File(Constants.cacheImageRoot + full_photo_path).exists();

                                File fileDataRider = new File(Constants.cacheImageRoot + full_photo_path);
                                riderBmpFromFile = null;
                                if (!fetched)
                                {
                                    fileDataRider = new File(Constants.cacheImageRoot + "def_circle.png");
                                    riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                                }
                                if (fileDataRider.exists())
                                {
                                    riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                                }
                                if (i == 2)
                                {
                                    ll_tv_3.setVisibility(View.VISIBLE);
                                    ImageView tv_img_rider_3 = (ImageView) root_view.findViewById(R.id.tv_img_rider_3);
                                    if (riderBmpFromFile != null)
                                    {
                                        tv_img_rider_3.setImageBitmap(riderBmpFromFile);
                                    }
                                    TextView tv_rider_3_name = (TextView) root_view.findViewById(R.id.tv_rider_3_name);
                                    tv_rider_3_name.setText(r_name);
                                }
                                if (i == 1)
                                {
                                    ll_tv_2.setVisibility(View.VISIBLE);
                                    ImageView tv_img_rider_2 = (ImageView) root_view.findViewById(R.id.tv_img_rider_2);
                                    if (riderBmpFromFile != null)
                                    {
                                        tv_img_rider_2.setImageBitmap(riderBmpFromFile);
                                    }
                                    TextView tv_rider_2_name = (TextView) root_view.findViewById(R.id.tv_rider_2_name);
                                    tv_rider_2_name.setText(r_name);

                                }
                                if (i == 0)
                                {
                                    ll_tv_1.setVisibility(View.VISIBLE);
                                    ImageView tv_img_rider_1 = (ImageView) root_view.findViewById(R.id.tv_img_rider_1);
                                    if (riderBmpFromFile != null)
                                    {
                                        tv_img_rider_1.setImageBitmap(riderBmpFromFile);
                                    }
                                    TextView tv_rider_1_name = (TextView) root_view.findViewById(R.id.tv_rider_1_name);
                                    tv_rider_1_name.setText(r_name);
                                }
                            }
                        }
                        else
                        {
                            LinearLayout ll_tv_parent = (LinearLayout) root_view.findViewById(R.id.ll_tv_parent);
                            ll_tv_parent.setVisibility(View.GONE);
                            TextView tvw = (TextView) root_view.findViewById(R.id.tvw);
                            tvw.setVisibility(View.GONE);
                        }


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else if (drn_level.equalsIgnoreCase("l4"))
                {
                    // Same invited-rider card and drop-time rule as 1014 at l4.
                    root_view = li.inflate(R.layout.drn_ride_suggestion_invited_layout, null);

                    ImageView img_rider = null;
                    TextView rider_name = null;
                    TextView rider_rate = null;
                    TextView rider_mode = null;
                    TextView ride_amt = null;
                    TextView rider_add = null;
                    TextView rider_time = null;
                    TextView user_tag = null;

                    Bitmap riderBmpFromFile = null;

                    /**Rider Picture*/
                    try
                    {
                        String photo_id = (String) dataMap.get("photo");
                        String photo_file_name = (String) dataMap.get("u_id") + "_" + photo_id;
                        File fileDataRider = new File(Constants.cacheImageRoot + photo_file_name);
                        if (fileDataRider.exists())
                        {
                            riderBmpFromFile = BitmapFactory.decodeFile(fileDataRider.getAbsolutePath());
                            img_rider = (ImageView) root_view.findViewById(R.id.notif_img_rider);
                            img_rider.setImageBitmap(riderBmpFromFile);
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    String rider_name_str = (String) dataMap.get("name");
                    String rider_rate_str = (String) dataMap.get("rating");
                    String rider_mode_str = (String) dataMap.get("b_tr_m");
                    String ride_amt_str = (String) dataMap.get("cost_text");
                    String udata_daddr = (String) dataMap.get("d_address");
                    String udata_dtime = (String) dataMap.get("d_time");
                    String udata_ism = (String) dataMap.get("is_morning");
                    String udata_usert = (String) dataMap.get("user_t");
                    String udata_utag = (String) dataMap.get("u_tag");

                    rider_name = (TextView) root_view.findViewById(R.id.rider_name);
                    rider_rate = (TextView) root_view.findViewById(R.id.rider_rate);
                    rider_mode = (TextView) root_view.findViewById(R.id.rider_mode);

                    ride_amt = (TextView) root_view.findViewById(R.id.ride_amt);
                    rider_add = (TextView) root_view.findViewById(R.id.rider_add);
                    rider_time = (TextView) root_view.findViewById(R.id.rider_time);
                    user_tag = (TextView) root_view.findViewById(R.id.user_tag);

                    String mode = rider_mode_str.equalsIgnoreCase("co") ? "| Car Owner | " : "| Passenger | ";

                    /**Convert to 12 hours*/
                    String udata_dtime_str = ActivityUtils.convert24to12Time(udata_dtime.substring(0, 5));

                    String drop_time = "";
                    try
                    {
                        // Evening legs end at College or Office by user_t; everything else ends at
                        // Home, as for 1014.
                        if (udata_ism.equalsIgnoreCase("false"))
                        {
                            drop_time = udata_usert.equalsIgnoreCase("st") ? "College : " + udata_dtime_str : "Office : " + udata_dtime_str;
                        }
                        else
                        {
                            drop_time = "Home : " + udata_dtime_str;
                        }

                    }
                    catch (Exception e)
                    {

                    }


                    rider_name.setText(rider_name_str);
                    rider_rate.setText(rider_rate_str);
                    rider_mode.setText(mode);
                    ride_amt.setText(ride_amt_str);
                    rider_add.setText(udata_daddr);
                    rider_time.setText(drop_time);
                    user_tag.setText(udata_utag);
                }
                else
                {
                    root_view = li.inflate(R.layout.drn_generic_layout, null);
                }

                break;
            case "1016":
                root_view = li.inflate(R.layout.drn_generic_layout, null);
                break;
        }

        // The DRNInfo for the card is looked up by id in Constants.drnInfoMap, which this class
        // only reads. With no entry, no levels, or no matching level, the layout is shown without
        // any title, image or button setup.
        DRNData dRNData = Constants.drnInfoMap.get(drn_id);
        DRNInfo dRNInfo = null;
        if (dRNData != null && dRNData.getLevels() != null && dRNData.getLevels().size() > 0)
        {
            // Not reached from populateAndShowDRN, the only caller, which has already replaced an
            // empty level with l1. For an empty level, the first configured level would be the
            // fallback.
            if (drn_level == null || TextUtils.isEmpty(drn_level))
            {
                dRNInfo = dRNData.getLevels().get(0);
            }
            else
            {
                // Level ids are compared without case, and the first match wins.
                for (DRNInfo dRNInfo1 : dRNData.getLevels())
                {
                    if (dRNInfo1.getLevel_id().equalsIgnoreCase(drn_level))
                    {
                        dRNInfo = dRNInfo1;
                        break;
                    }
                }
            }
        }
        String title = "";
        String desc = "";

        // Without a DRNInfo the card still replaces the old one but keeps its layout defaults, so
        // none of its buttons gets a listener.
        if (dRNInfo != null)
        {
            // title and desc extras are read here, but setTitleAndDesc uses them only at level l1.
            title = (String) dataMap.get("title");
            desc = (String) dataMap.get("desc");
            setTitleAndDesc(dataMap, title, desc, drn_id, drn_level, dRNInfo, root_view);
            setNotificationImage(context, drn_id, drn_level, root_view);
            setupRideDRNButtonsAndListener(context, dataMap, drn_id, drn_level, dRNInfo.getActions(), root_view);
        }

        ViewGroup drn_parent = (ViewGroup) findViewById(R.id.drn_parent);
        // Clearing first makes a level change replace the card rather than add a second one below
        // it. addView at index 0 then makes the new card the only child.
        if (drn_parent.getChildCount() > 0)
        {
            drn_parent.removeAllViews();
        }
        drn_parent.addView(root_view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Chooses the title and description text. The title and desc extras win only when non-empty
     * and the level is l1. Otherwise the DRNInfo template is used and, for certain id and level
     * pairs, its [name] or [time] placeholder is filled. Title and description are decided
     * separately, so one can come from the extras and the other from the template. Filling [name]
     * needs the name extra, because String.replace rejects a null replacement.
     */
    private static void setTitleAndDesc(final HashMap<String, Object> dataMap, String title, String desc,
                                        final String drn_id, final String drn_level,
                                        DRNInfo dRNInfo, View view)
    {


        // For 1002 at l1 with a title extra, that extra is shown as is. At l2 the template title
        // is shown even when a title extra exists.
        if (title == null || TextUtils.isEmpty(title) || !drn_level.equalsIgnoreCase("l1"))
        {
            title = dRNInfo.getTitle();
            // The switch works on the template title, so placeholders are filled only when the
            // template is used.
            switch (drn_id)
            {
                case "1001":
                    if (drn_level.equalsIgnoreCase("l5"))
                    {
                        HashMap<String, String> action_data = Constants.drnActionDataMap.get("1001");
                        if (action_data != null)
                        {
                            String temp_str = action_data.get("later_time_2");
                            // [time] becomes the later time saved from slot bt2 of 1001 l3, or the
                            // bt3 time when that one is empty. The click handler removes the key
                            // that was not chosen, so the title shows the tapped time. For
                            // example, with 8:15 AM and 8:30 AM saved and bt3 tapped, only
                            // later_time_3 remains and the title reads 8:30 AM.
                            title = title.replace("[time]", temp_str != null && !TextUtils.isEmpty(temp_str) ? temp_str : action_data.get("later_time_3"));
                        }
                    }
                    break;
                case "1003":
                    if (drn_level.equalsIgnoreCase("l1"))
                    {
                        // Reached only when the title extra was empty, because at l1 a non-empty
                        // extra skips this switch.
                        title = title.replace("[name]", (String) dataMap.get("name"));
                    }
                    // 1003 also fills in the name on l3, like 1012
                case "1012":
                    if (drn_level.equalsIgnoreCase("l3"))
                    {
                        title = title.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                case "1002":
                    if (drn_level.equalsIgnoreCase("l1"))
                    {
                        // At l1 the name is filled only in the template case, that is, when no
                        // title extra came with the intent.
                        title = title.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                case "1014":
                    if (drn_level.equalsIgnoreCase("l4"))
                    {
                        // 1014 and 1015 fill the name only at l4, the invited-rider card.
                        title = title.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                case "1015":
                    if (drn_level.equalsIgnoreCase("l4"))
                    {
                        title = title.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                default:
                    break;
            }
        }

        // Same rule as for the title, decided separately for the description.
        if (desc == null || TextUtils.isEmpty(desc) || !drn_level.equalsIgnoreCase("l1"))
        {
            desc = dRNInfo.getDesc();

            switch (drn_id)
            {
                case "1005":
                    if (drn_level.equalsIgnoreCase("l1"))
                    {
                        // The 1005 and 1004 l1 descriptions take the rider's name from the extras.
                        desc = desc.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                case "1004":
                    if (drn_level.equalsIgnoreCase("l1"))
                    {
                        desc = desc.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                case "1003":
                    if (drn_level.equalsIgnoreCase("l2"))
                    {
                        desc = desc.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                case "1002":
                    if (drn_level.equalsIgnoreCase("l2"))
                    {
                        desc = desc.replace("[name]", (String) dataMap.get("name"));
                    }
                    break;
                case "1016":
                    // For 1016 the placeholder is filled at every level, so the name extra must be
                    // present whenever the template is used.
                    desc = desc.replace("[name]", (String) dataMap.get("name"));
                    break;
                default:
                    break;
            }
        }

        /**Update Title*/
        TextView title_view = (TextView) view.findViewById(R.id.notif_title);
        TextView desc_view = (TextView) view.findViewById(R.id.notif_text);

        // Both views are used without a null check, so every layout that inflateDRNLayout can
        // choose needs notif_title and notif_text.
        title_view.setText(title);
        desc_view.setText(desc);
    }

    /**
     * Places the level's actions on four fixed buttons, records button times for 1001 and 1010,
     * tags each button with the data its click needs, and wires the 1009 l1 rating stars. Fewer
     * actions fill the middle slots first: one action uses bt3, two use bt2 and bt3, three use bt1
     * to bt3, and four use all. INVISIBLE keeps the space of unused slots so the remaining buttons
     * do not move. The click handler maps a slot back to an action index by the same scheme.
     */
    public void setupRideDRNButtonsAndListener(Context context, final HashMap<String, Object> dataMap, final String drn_id,
                                               final String drn_level, List<DRNActions> dRNactions, View view)
    {
        // All four buttons are looked up in the inflated card, so every layout that can reach this
        // method needs bt1 to bt4.
        Button bt1 = (Button) view.findViewById(R.id.bt1);
        Button bt2 = (Button) view.findViewById(R.id.bt2);
        Button bt3 = (Button) view.findViewById(R.id.bt3);
        Button bt4 = (Button) view.findViewById(R.id.bt4);

        String bt1_text = "";
        String bt2_text = "";
        String bt3_text = "";
        String bt4_text = "";

        if (dRNactions != null)
        {
            // etd is the base time for cal_etd buttons, whose label is etd plus the action's
            // title_delta in 12-hour form; etd 8:00 with delta 15 shows 8:15 AM.
            String etd = (String) dataMap.get("etd");

            // Each size is tested separately. A list of any other size, including an empty one,
            // changes no visibility or text but still gets tags and listeners with empty bt_text.
            if (dRNactions.size() == 4)
            {
                bt1.setVisibility(View.VISIBLE);
                bt2.setVisibility(View.VISIBLE);
                bt3.setVisibility(View.VISIBLE);
                bt4.setVisibility(View.VISIBLE);

                String bt1_title_type = dRNactions.get(0).getTitle_type();
                String bt2_title_type = dRNactions.get(1).getTitle_type();
                String bt3_title_type = dRNactions.get(2).getTitle_type();
                String bt4_title_type = dRNactions.get(3).getTitle_type();

                /**Setting up Title*/
                if (!bt1_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt1_text = dRNactions.get(0).getTitle();
                    bt1.setText(bt1_text);
                }
                else
                {
                    bt1_text = addMinutesAsTime12h(etd, dRNactions.get(0).getTitle_delta());
                    bt1.setText(bt1_text);
                }
                if (!bt2_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt2_text = dRNactions.get(1).getTitle();
                    bt2.setText(bt2_text);
                }
                else
                {
                    bt2_text = addMinutesAsTime12h(etd, dRNactions.get(1).getTitle_delta());
                    bt2.setText(bt2_text);
                }
                if (!bt3_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt3_text = dRNactions.get(2).getTitle();
                    bt3.setText(bt3_text);
                }
                else
                {
                    bt3_text = addMinutesAsTime12h(etd, dRNactions.get(2).getTitle_delta());
                    bt3.setText(bt3_text);
                }
                if (!bt4_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt4_text = dRNactions.get(3).getTitle();
                    bt4.setText(bt4_text);
                }
                else
                {
                    bt4_text = addMinutesAsTime12h(etd, dRNactions.get(3).getTitle_delta());
                    bt4.setText(bt4_text);
                }


            }

            if (dRNactions.size() == 3)
            {
                bt1.setVisibility(View.VISIBLE);
                bt2.setVisibility(View.VISIBLE);
                bt3.setVisibility(View.VISIBLE);
                bt4.setVisibility(View.INVISIBLE);

                String bt1_title_type = dRNactions.get(0).getTitle_type();
                String bt2_title_type = dRNactions.get(1).getTitle_type();
                String bt3_title_type = dRNactions.get(2).getTitle_type();

                /**Setting up Title*/
                if (!bt1_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt1_text = dRNactions.get(0).getTitle();
                    bt1.setText(bt1_text);
                }
                else
                {
                    bt1_text = addMinutesAsTime12h(etd, dRNactions.get(0).getTitle_delta());
                    bt1.setText(bt1_text);
                }
                if (!bt2_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt2_text = dRNactions.get(1).getTitle();
                    bt2.setText(bt2_text);
                }
                else
                {
                    bt2_text = addMinutesAsTime12h(etd, dRNactions.get(1).getTitle_delta());
                    bt2.setText(bt2_text);
                }
                if (!bt3_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt3_text = dRNactions.get(2).getTitle();
                    bt3.setText(bt3_text);
                }
                else
                {
                    bt3_text = addMinutesAsTime12h(etd, dRNactions.get(2).getTitle_delta());
                    bt3.setText(bt3_text);
                }


            }

            if (dRNactions.size() == 2)
            {
                // bt1 is hidden and the two actions move right onto bt2 and bt3.
                bt1.setVisibility(View.INVISIBLE);
                bt2.setVisibility(View.VISIBLE);
                bt3.setVisibility(View.VISIBLE);
                bt4.setVisibility(View.INVISIBLE);

                String bt1_title_type = dRNactions.get(0).getTitle_type();
                String bt2_title_type = dRNactions.get(1).getTitle_type();

                /**Setting up Title*/
                if (!bt1_title_type.equalsIgnoreCase("cal_etd"))
                {
                    // With two actions the first one's text goes on bt2 and the second one's on
                    // bt3. The bt text variables follow the slot, not the action index.
                    bt2_text = dRNactions.get(0).getTitle();
                    bt2.setText(bt2_text);
                }
                else
                {
                    bt2_text = addMinutesAsTime12h(etd, dRNactions.get(0).getTitle_delta());
                    bt2.setText(bt2_text);
                }
                if (!bt2_title_type.equalsIgnoreCase("cal_etd"))
                {
                    bt3_text = dRNactions.get(1).getTitle();
                    bt3.setText(bt3_text);
                }
                else
                {
                    bt3_text = addMinutesAsTime12h(etd, dRNactions.get(1).getTitle_delta());
                    bt3.setText(bt3_text);
                }


            }


            if (dRNactions.size() == 1)
            {
                bt1.setVisibility(View.INVISIBLE);
                bt2.setVisibility(View.INVISIBLE);
                bt3.setVisibility(View.VISIBLE);
                bt4.setVisibility(View.INVISIBLE);

                String bt1_title_type = dRNactions.get(0).getTitle_type();

                /**Setting up Title*/
                if (!bt1_title_type.equalsIgnoreCase("cal_etd"))
                {
                    // A single action always sits on bt3, the same slot that the click handler
                    // maps back to index 0.
                    bt3_text = dRNactions.get(0).getTitle();
                    bt3.setText(bt3_text);
                }
                else
                {
                    bt3_text = addMinutesAsTime12h(etd, dRNactions.get(0).getTitle_delta());
                    bt3.setText(bt3_text);
                }

            }

            /**Store the button times of 1001 and 1010 for future reference*/

            if (drn_id.equalsIgnoreCase("1001"))
            {
                // For 1001 the texts are stored so a later level can quote the chosen time. l3
                // saves its bt2 and bt3 labels as later times, and l2 saves its first three as
                // accept times. A slot without an action stores an empty string.
                HashMap<String, String> action_data = Constants.drnActionDataMap.get("1001");
                if (action_data == null)
                {
                    action_data = new HashMap<String, String>();
                }
                if (drn_level.equalsIgnoreCase("l3"))
                {
                    action_data.put("later_time_2", bt2_text);
                    action_data.put("later_time_3", bt3_text);
                }
                if (drn_level.equalsIgnoreCase("l2"))
                {
                    action_data.put("accept_time_1", bt1_text);
                    action_data.put("accept_time_2", bt2_text);
                    action_data.put("accept_time_3", bt3_text);
                }
                // The map is put back every time, which also creates the entry on first use.
                Constants.drnActionDataMap.put("1001", action_data);
            }

            if (drn_id.equalsIgnoreCase("1010"))
            {
                // 1010 keeps only accept times, from level l3. handleApiRequest reads them for its
                // ride_apology request.
                HashMap<String, String> action_data = Constants.drnActionDataMap.get("1010");
                if (action_data == null)
                {
                    action_data = new HashMap<String, String>();
                }
                if (drn_level.equalsIgnoreCase("l3"))
                {
                    action_data.put("accept_time_1", bt1_text);
                    action_data.put("accept_time_2", bt2_text);
                    action_data.put("accept_time_3", bt3_text);
                }

                Constants.drnActionDataMap.put("1010", action_data);
            }

            // Each tag receives the launch extras after the fixed keys, so an extra named drn_id,
            // action or bt_text replaces the value put here; drn_level is put again afterwards so
            // it always names the level shown. Tags copy extrasMap, never
            // dataMap, so keys added to dataMap during level changes are not passed on.
            HashMap<String, Object> bt1_tag = new HashMap<>();
            bt1_tag.put("drn_id", drn_id);
            bt1_tag.put("drn_level", drn_level);
            bt1_tag.put("action", "bt1");
            bt1_tag.put("bt_text", bt1_text);
            if (dataMap != null)
            {
                bt1_tag.putAll(extrasMap);
                bt1_tag.put("drn_level", drn_level);
            }
            bt1.setTag(bt1_tag);

            bt1.setOnClickListener(actionClickListener);

            HashMap<String, Object> bt2_tag = new HashMap<>();
            bt2_tag.put("drn_id", drn_id);
            bt2_tag.put("drn_level", drn_level);
            bt2_tag.put("action", "bt2");
            bt2_tag.put("bt_text", bt2_text);
            if (dataMap != null)
            {
                bt2_tag.putAll(extrasMap);
                bt2_tag.put("drn_level", drn_level);
            }

            bt2.setTag(bt2_tag);

            bt2.setOnClickListener(actionClickListener);

            HashMap<String, Object> bt3_tag = new HashMap<>();
            bt3_tag.put("drn_id", drn_id);
            bt3_tag.put("drn_level", drn_level);
            bt3_tag.put("action", "bt3");
            bt3_tag.put("bt_text", bt3_text);
            if (dataMap != null)
            {
                bt3_tag.putAll(extrasMap);
                bt3_tag.put("drn_level", drn_level);
            }

            bt3.setTag(bt3_tag);

            bt3.setOnClickListener(actionClickListener);

            HashMap<String, Object> bt4_tag = new HashMap<>();
            bt4_tag.put("drn_id", drn_id);
            bt4_tag.put("drn_level", drn_level);
            bt4_tag.put("action", "bt4");
            bt4_tag.put("bt_text", bt4_text);
            if (dataMap != null)
            {
                bt4_tag.putAll(extrasMap);
                bt4_tag.put("drn_level", drn_level);
            }

            bt4.setTag(bt4_tag);

            bt4.setOnClickListener(actionClickListener);
        }
        else
        {
            /**Handle the case where there are no actions*/
            bt1.setVisibility(View.GONE);
            bt2.setVisibility(View.GONE);
            bt3.setVisibility(View.GONE);
            bt4.setVisibility(View.GONE);
        }

        // Stars are wired only for the 1009 l1 feedback card. A card without DRNInfo never reaches
        // this method, so its stars get no listener.
        if (drn_id.equalsIgnoreCase("1009") && drn_level.equalsIgnoreCase("l1"))
        {
            HashMap<String, Object> star_1_tag = new HashMap<>();
            HashMap<String, Object> star_2_tag = new HashMap<>();
            HashMap<String, Object> star_3_tag = new HashMap<>();
            HashMap<String, Object> star_4_tag = new HashMap<>();
            HashMap<String, Object> star_5_tag = new HashMap<>();

            ImageView star_1 = (ImageView) view.findViewById(R.id.star_1);
            // Each star's tag is the data map object itself, not a copy. The click handler reads
            // its u_id to key the rating.
            star_1.setTag(dataMap);
            ImageView star_2 = (ImageView) view.findViewById(R.id.star_2);
            star_2.setTag(dataMap);
            ImageView star_3 = (ImageView) view.findViewById(R.id.star_3);
            star_3.setTag(dataMap);
            ImageView star_4 = (ImageView) view.findViewById(R.id.star_4);
            star_4.setTag(dataMap);
            ImageView star_5 = (ImageView) view.findViewById(R.id.star_5);
            star_5.setTag(dataMap);

            // Stars share the button listener, which tells them apart because they are not
            // Buttons.
            star_1.setOnClickListener(actionClickListener);
            star_2.setOnClickListener(actionClickListener);
            star_3.setOnClickListener(actionClickListener);
            star_4.setOnClickListener(actionClickListener);
            star_5.setOnClickListener(actionClickListener);
        }


    }

    /**
     * Shared by the four buttons and the five stars. A button tap trims the stored times for 1001
     * and 1010 down to the one chosen, finds the level's DRNInfo again, and hands the matching
     * action to handleButtonAction. A star tap stores a rating from 1 to 5 for the rider and
     * redraws the stars.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener()
    {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View v)
        {
            // Buttons and stars both carry a HashMap tag, so this cast holds for either kind of
            // view.
            HashMap<String, Object> bt_tag_map = (HashMap<String, Object>) v.getTag();
            String drn_id = "";
            String drn_level = "";
            Log.v(TAG, "Action received");

            /**A button's tag carries its action data*/

            if (v instanceof Button)
            {
                drn_id = (String) bt_tag_map.get("drn_id");
                drn_level = (String) bt_tag_map.get("drn_level");
                String bt_text = (String) bt_tag_map.get("bt_text");
                String action = (String) bt_tag_map.get("action");


                // Trimming happens before handleButtonAction, so any request it sends and any card
                // it builds read only the chosen time.
                if (drn_id.equalsIgnoreCase("1001"))
                {
                    HashMap<String, String> action_data = Constants.drnActionDataMap.get("1001");

                    if (action_data == null)
                    {
                        action_data = new HashMap<>();
                    }

                    // Removing the other keys leaves only the tapped slot's time. Tapping bt2 at
                    // 1001 l3 keeps later_time_2 alone, which setTitleAndDesc then shows at l5.
                    if (drn_level.equalsIgnoreCase("l3"))
                    {
                        if (action.equalsIgnoreCase("bt2"))
                        {
                            action_data.remove("later_time_3");
                        }
                        if (action.equalsIgnoreCase("bt3"))
                        {
                            action_data.remove("later_time_2");
                        }
                    }

                    if (drn_level.equalsIgnoreCase("l2"))
                    {
                        if (action.equalsIgnoreCase("bt1"))
                        {
                            action_data.remove("accept_time_2");
                            action_data.remove("accept_time_3");
                        }
                        if (action.equalsIgnoreCase("bt2"))
                        {
                            action_data.remove("accept_time_1");
                            action_data.remove("accept_time_3");
                        }
                        if (action.equalsIgnoreCase("bt3"))
                        {
                            action_data.remove("accept_time_1");
                            action_data.remove("accept_time_2");
                        }
                    }

                    Constants.drnActionDataMap.put("1001", action_data);
                }

                // Same trimming for 1010 l3, so ride_apology later finds the tapped accept time in
                // its fallback chain.
                if (drn_id.equalsIgnoreCase("1010"))
                {
                    HashMap<String, String> action_data = Constants.drnActionDataMap.get("1010");

                    if (action_data == null)
                    {
                        action_data = new HashMap<>();
                    }
                    if (drn_level.equalsIgnoreCase("l3"))
                    {
                        if (action.equalsIgnoreCase("bt1"))
                        {
                            action_data.remove("accept_time_2");
                            action_data.remove("accept_time_3");
                        }
                        if (action.equalsIgnoreCase("bt2"))
                        {
                            action_data.remove("accept_time_1");
                            action_data.remove("accept_time_3");
                        }
                        if (action.equalsIgnoreCase("bt3"))
                        {
                            action_data.remove("accept_time_1");
                            action_data.remove("accept_time_2");
                        }
                    }

                    Constants.drnActionDataMap.put("1010", action_data);
                }

                // The DRNInfo is looked up again from the id and level in the tag.
                // Constants.drnInfoMap must hold this id, because getLevels is called without a
                // null check.
                DRNData dRNData = Constants.drnInfoMap.get(drn_id);
                List<DRNInfo> levels = dRNData.getLevels();
                DRNInfo dRNInfo = null;
                // Unlike the loop in inflateDRNLayout, this one has no break, so if two levels
                // share an id the last one is used.
                for (DRNInfo dRNInfo1 : levels)
                {
                    if (dRNInfo1.getLevel_id() != null && dRNInfo1.getLevel_id().equalsIgnoreCase(drn_level))
                    {
                        dRNInfo = dRNInfo1;
                    }
                }
                DRNActions dRNActions = null;
                // Without a matching level the tap does nothing.
                if (dRNInfo != null)
                {
                    // The action string names the slot, which is mapped back to the action index
                    // used when the buttons were laid out.
                    switch (action)
                    {
                        case "bt1":
                            dRNActions = dRNInfo.getActions().get(0);
                            handleButtonAction(dRNActions, bt_tag_map, drn_id, drn_level, 1);
                            break;
                        case "bt2":
                            // bt2 holds action 0 when there are two actions, and action 1 when
                            // there are three or four.
                            int index2 = dRNInfo.getActions().size() == 4 ? 1 : dRNInfo.getActions().size() == 3 ? 1 : dRNInfo.getActions().size() == 2 ? 0 : 1;
                            dRNActions = dRNInfo.getActions().get(index2);
                            handleButtonAction(dRNActions, bt_tag_map, drn_id, drn_level, 2);
                            break;
                        case "bt3":
                            // bt3 holds action 2 with three or four actions, action 1 with two,
                            // and action 0 with one. For example, with actions A and B, B sits on
                            // bt3 and index 1 is chosen.
                            int index1 = dRNInfo.getActions().size() == 4 ? 2 : dRNInfo.getActions().size() == 3 ? 2 : dRNInfo.getActions().size() == 2 ? 1 : dRNInfo.getActions().size() == 1 ? 0 : 2;
                            dRNActions = dRNInfo.getActions().get(index1);
                            handleButtonAction(dRNActions, bt_tag_map, drn_id, drn_level, 3);
                            break;
                        case "bt4":
                            dRNActions = dRNInfo.getActions().get(3);
                            handleButtonAction(dRNActions, bt_tag_map, drn_id, drn_level, 4);
                            break;
                    }
                }
            }
            else
            {
                /**Else, it is a ride feedback tap*/
                HashMap<String, Object> starTagMap = (HashMap<String, Object>) v.getTag();
                // The rating is stored under the card's u_id in
                // Constants.drn_feed_bk_star_rating_clicked, where handleButtonAction and
                // handleApiRequest read it for the same rider.
                String uid = (String) starTagMap.get("u_id");

                // Stars are found through the activity content, which includes the card added to
                // drn_parent.
                ImageView star_1 = (ImageView) findViewById(R.id.star_1);
                ImageView star_2 = (ImageView) findViewById(R.id.star_2);
                ImageView star_3 = (ImageView) findViewById(R.id.star_3);
                ImageView star_4 = (ImageView) findViewById(R.id.star_4);
                ImageView star_5 = (ImageView) findViewById(R.id.star_5);
                if (v.getId() == R.id.star_1)
                {
                    // Every branch sets all five images, so the number filled always equals the
                    // rating and an earlier higher choice is cleared: tapping star 4 and then star
                    // 2 leaves two filled.
                    Constants.drn_feed_bk_star_rating_clicked.put(uid, 1);

                    star_1.setImageResource(starFilledResId);
                    star_2.setImageResource(starEmptyResId);
                    star_3.setImageResource(starEmptyResId);
                    star_4.setImageResource(starEmptyResId);
                    star_5.setImageResource(starEmptyResId);

                }
                if (v.getId() == R.id.star_2)
                {
                    Constants.drn_feed_bk_star_rating_clicked.put(uid, 2);

                    star_1.setImageResource(starFilledResId);
                    star_2.setImageResource(starFilledResId);
                    star_3.setImageResource(starEmptyResId);
                    star_4.setImageResource(starEmptyResId);
                    star_5.setImageResource(starEmptyResId);

                }
                if (v.getId() == R.id.star_3)
                {
                    Constants.drn_feed_bk_star_rating_clicked.put(uid, 3);

                    star_1.setImageResource(starFilledResId);
                    star_2.setImageResource(starFilledResId);
                    star_3.setImageResource(starFilledResId);
                    star_4.setImageResource(starEmptyResId);
                    star_5.setImageResource(starEmptyResId);
                }
                if (v.getId() == R.id.star_4)
                {
                    Constants.drn_feed_bk_star_rating_clicked.put(uid, 4);

                    star_1.setImageResource(starFilledResId);
                    star_2.setImageResource(starFilledResId);
                    star_3.setImageResource(starFilledResId);
                    star_4.setImageResource(starFilledResId);
                    star_5.setImageResource(starEmptyResId);
                }
                if (v.getId() == R.id.star_5)
                {
                    Constants.drn_feed_bk_star_rating_clicked.put(uid, 5);

                    star_1.setImageResource(starFilledResId);
                    star_2.setImageResource(starFilledResId);
                    star_3.setImageResource(starFilledResId);
                    star_4.setImageResource(starFilledResId);
                    star_5.setImageResource(starFilledResId);
                }


            }
        }
    };

    /**
     * Adds a minute offset to an H:mm time and formats the result as hour, two-digit minute, and
     * AM or PM, for button labels. parse reads only the leading H:mm, so 08:00:00 is accepted as
     * 8:00. A null or empty offset returns an empty string even for a valid time; a parse failure
     * is printed and also returns an empty string. Example: 17:05 with -10 gives 16:55, so HOUR is
     * 4 and the result is 4:55 PM.
     */
    private static String addMinutesAsTime12h(String time, String minutes_str)
    {
        String response = "";
        Date time_main = null;
        try
        {
            time_main = new SimpleDateFormat("H:mm").parse(time);
            if (minutes_str != null && !TextUtils.isEmpty(minutes_str))
            {
                Calendar cal = Calendar.getInstance();
                cal.setTime(time_main);
                // Integer.parseInt throws NumberFormatException for a non-numeric delta, and this
                // method does not catch it.
                cal.add(Calendar.MINUTE, Integer.parseInt(minutes_str));

                // HOUR runs from 0 to 11, so the hour part is already in 12-hour form.
                response = (cal.get(Calendar.HOUR) + "");

                response =
                        response + ":" + (cal.get(Calendar.MINUTE) < 10 ?
                                "0" + (cal.get(Calendar.MINUTE) + "") : (cal.get(Calendar.MINUTE) + ""));
                // AM or PM comes from HOUR_OF_DAY, because HOUR alone does not tell morning from
                // afternoon.
                response = response + (cal.get(Calendar.HOUR_OF_DAY) < 12 ? " AM" : " PM");
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 24-hour counterpart, used for the ride_quest request time: the hour is not padded and the
     * minute is padded to two digits. 7:30 plus 15 gives 7:45, and 23:50 plus 20 wraps past
     * midnight to 0:10 with no day shown. An empty offset or a parse failure returns an empty
     * string.
     */
    private static String addMinutesAsTime24h(String time, String minutes_str)
    {
        String response = "";
        Date time_main = null;
        try
        {
            time_main = new SimpleDateFormat("H:mm").parse(time);
            if (minutes_str != null && !TextUtils.isEmpty(minutes_str))
            {
                Calendar cal = Calendar.getInstance();
                cal.setTime(time_main);
                cal.add(Calendar.MINUTE, Integer.parseInt(minutes_str));

                // HOUR_OF_DAY runs from 0 to 23 and is not padded, so nine o'clock reads 9 rather
                // than 09.
                response = (cal.get(Calendar.HOUR_OF_DAY) + "");

                response =
                        response + ":" + (cal.get(Calendar.MINUTE) < 10 ?
                                "0" + (cal.get(Calendar.MINUTE) + "") : (cal.get(Calendar.MINUTE) + ""));
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Any exception while reading the profile or its login status counts as logged out, so no card
     * is shown.
     */
    static boolean isUserLoggedIn()
    {
        boolean flag = false;
        try
        {

            if (AppController.getUserProfile().isLoginStatus())
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            flag = false;
        }

        return flag;
    }

    /**
     * This API dismisses the DRN and removes the entry from the notificationIdMap
     */
    public void closeNotification(String drn_id, HashMap<String, Object> dataMap)
    {
        // Removes the notification entry keyed by the bare id and the saved button times for this
        // id. Composite notification keys built in handleNotificationData are keyed differently
        // and are not removed here.
        Constants.notificationsIDsMap.remove(drn_id);
        Constants.drnActionDataMap.remove(drn_id);

        // finish only schedules the activity to close, so the rating cleanup below still runs.
        // dataMap must be non-null.
        finish();
        String u_id = (String) dataMap.get("u_id");
        if (u_id != null)
        {
            // After this removal, a later feedback request for this u_id finds no stored rating.
            Constants.drn_feed_bk_star_rating_clicked.remove(u_id);
        }
    }

    /**
     * Carries out one DRNActions entry for a tapped button. "level" shows the next level,
     * "level_api" shows it and may queue a request, "dismiss" and "redirect" close the card, and
     * other types do nothing. Any exception, including a null field on the action, is printed and
     * ends the action. dataMap here is the button's tag map, so keys put into it go into the
     * rebuilt card.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleButtonAction(DRNActions dRNActions, HashMap<String, Object> dataMap, String drn_id, String drn_level, int button_position)
    {
        try
        {
            boolean shouldRechargeBack = false;
            String is_recharged = (String) dataMap.get("recharge");
            // Recharge is requested back only when the action has check_recharge true and the card
            // data has recharge true; both comparisons ignore case.
            if (dRNActions.getCheck_recharge().equalsIgnoreCase("true") && is_recharged != null && is_recharged.equalsIgnoreCase("true"))
            {
                shouldRechargeBack = true;
            }

            // A null type makes the String switch throw, and the catch below prints it.
            switch (dRNActions.getType())
            {
                case "level":
                    /**Perform Action*/
                    String level = dRNActions.getNext_level_id();
                    /**This will put drn_id and drn_level into the map for future refrence*/
                    dataMap.put("drn_id", drn_id);
                    // The tag map now names the next level, while drn_level still holds the level
                    // the button was on.
                    dataMap.put("drn_level", level);
                    populateAndShowDRN(dataMap, drn_id, level);
                    break;
                // level_id starts as the configured next level; only 1009 at l1 replaces it using
                // the star rating.
                case "level_api":
                    String level_id = dRNActions.getNext_level_id();
                    if (drn_id.equalsIgnoreCase("1009"))
                    {
                        if (drn_level.equalsIgnoreCase("l1"))
                        {

                            // For 1009 l1, next_level_id is a comma list of key:level pairs whose
                            // order stands for 5, 4, 3, 2 and 1 stars, and only the text after
                            // each colon is used. With s5:l2,s4:l2,s3:l3,s2:l4,s1:l4 and three
                            // stars, mappings[2] is s3:l3 and the next level is l3.
                            String[] mappings = dRNActions.getNext_level_id().split(",");

                            /**Rider mapping*/
                            String u_id = (String) dataMap.get("u_id");
                            // If no star was tapped for this u_id, the stored value is null and
                            // unboxing it throws, so the catch ends the action with no level
                            // change.
                            int star_val = Constants.drn_feed_bk_star_rating_clicked.get(u_id);

                            switch (star_val)
                            {

                                case 5:
                                    level_id = mappings[0].split(":")[1];
                                    break;
                                case 4:
                                    level_id = mappings[1].split(":")[1];

                                    break;
                                case 3:
                                    level_id = mappings[2].split(":")[1];

                                    break;
                                case 2:
                                    level_id = mappings[3].split(":")[1];


                                    break;
                                case 1:
                                    level_id = mappings[4].split(":")[1];

                                    break;
                                default:
                                    // A rating outside 1 to 5 gives an empty level, which
                                    // populateAndShowDRN turns back into l1.
                                    level_id = "";
                                    break;

                            }
                        }
                        else
                        {
                            level_id = dRNActions.getNext_level_id();
                        }
                    }
                    /**This will put drn_id and drn_level into the map for future refrence*/
                    dataMap.put("drn_id", drn_id);
                    dataMap.put("drn_level", level_id);
                    // The next card is shown before APIQueue is called, so the screen changes
                    // first.
                    populateAndShowDRN(dataMap, drn_id, level_id);

                    if (drn_id.equalsIgnoreCase("1009"))
                    {
                        // For 1009 a request is made only when the rating led to l2 or the tap
                        // came from l3 or l5; other 1009 ratings just change the card. Every other
                        // id always makes the request.
                        if (level_id.equalsIgnoreCase("l2") || drn_level.equalsIgnoreCase("l3") || drn_level.equalsIgnoreCase("l5"))
                        {
                            handleApiRequest(dataMap, dRNActions, drn_id, drn_level, button_position, shouldRechargeBack);
                        }
                    }
                    else
                    {
                        handleApiRequest(dataMap, dRNActions, drn_id, drn_level, button_position, shouldRechargeBack);
                    }
                    break;
                // dismiss closes the card for every id; only the pairs below place a call first.
                case "dismiss":
                    /**Perform Action*/
                    if (drn_id.equalsIgnoreCase("1002") && drn_level.equalsIgnoreCase("l2"))
                    {
                        String ph = (String) dataMap.get("phone");
                        // ActivityUtils.callPhone gets the phone extra as received. These id and
                        // level pairs are the confirmed or coordinate cards that show the other
                        // rider.
                        ActivityUtils.callPhone(DRNActivity.this, ph);
                    }
                    if (drn_id.equalsIgnoreCase("1003") && drn_level.equalsIgnoreCase("l2"))
                    {
                        String ph = (String) dataMap.get("phone");
                        ActivityUtils.callPhone(DRNActivity.this, ph);
                    }
                    if (drn_id.equalsIgnoreCase("1004") && drn_level.equalsIgnoreCase("l1"))
                    {
                        String ph = (String) dataMap.get("phone");
                        ActivityUtils.callPhone(DRNActivity.this, ph);
                    }
                    if (drn_id.equalsIgnoreCase("1005") && drn_level.equalsIgnoreCase("l1"))
                    {
                        String ph = (String) dataMap.get("phone");
                        ActivityUtils.callPhone(DRNActivity.this, ph);
                    }
                    closeNotification(drn_id, dataMap);
                    break;
                case "redirect":
                    /**Perform Action*/
                    if (drn_id.equalsIgnoreCase("1002") && drn_level.equalsIgnoreCase("l2"))
                    {
                        String qb_id = (String) dataMap.get("qb_id");
                        if (qb_id != null)
                        {
                        }

                    }
                    if (drn_id.equalsIgnoreCase("1003") && drn_level.equalsIgnoreCase("l2"))
                    {
                        String qb_id = (String) dataMap.get("qb_id");
                        if (qb_id != null)
                        {
                        }

                    }
                    if (drn_id.equalsIgnoreCase("1004") && drn_level.equalsIgnoreCase("l1"))
                    {
                        String qb_id = (String) dataMap.get("qb_id");
                        if (qb_id != null)
                        {
                        }
                    }

                    // Every redirect ends by closing the card, whatever the id and level.
                    closeNotification(drn_id, dataMap);
                    break;
                default:

                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Maps the action's api_req_type to one APIQueue call, reading ride fields such as etd, dat,
     * tr_m, u_id and is_morning from the card data. Unknown types send nothing, and so do
     * ride_quest and send_invite for ids they do not cover. Each call also receives this
     * activity's launch intent. The method runs inside handleButtonAction's try, so exceptions
     * here are printed there.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleApiRequest(HashMap<String, Object> dataMap, DRNActions dRNActions, String drn_id, String drn_level, int button_position, boolean shouldRechargeBack)
    {
        // api_req_type must be non-null, because a String switch on null throws.
        switch (dRNActions.getApi_req_type())
        {
            case "ride_quest":

                /**This handles posting RideQuest from DRN Actions*/
                if (drn_id.equalsIgnoreCase("1001"))
                {
                    String rq_date = (String) dataMap.get("dat");
                    String rq_tr_m = (String) dataMap.get("tr_m");
                    String rq_is_morning = (String) dataMap.get("is_morning");
                    String rq_etd_old = (String) dataMap.get("etd");
                    String rq_etd = "";

                    try
                    {
                        rq_etd = addMinutesAsTime24h(rq_etd_old, dRNActions.getTitle_delta());
                    }
                    catch (Exception e)
                    {

                    }
                    /**Post the Ride Quest*/
                    APIQueue.rideQuest(getIntent(), DRNActivity.this, drn_id, drn_level, rq_etd, rq_date, rq_tr_m, shouldRechargeBack, rq_is_morning);
                }

                break;

            // Responds to a ride request using the reason set on the action, for any id.
            case "ride_request_response":
                /**This handles posting RideQuest Invitation from DRN Actions*/
                String etd = (String) dataMap.get("etd");
                String dat = (String) dataMap.get("dat");
                String tr_m = (String) dataMap.get("tr_m");
                String u_id = (String) dataMap.get("u_id");
                String reason = dRNActions.getReason();
                String is_morning = (String) dataMap.get("is_morning");
                APIQueue.rideRequest(getIntent(), DRNActivity.this, drn_id, drn_level, etd, dat, tr_m, u_id, reason, shouldRechargeBack, is_morning);
                break;
            // Settlement adds the req_id extra to the usual ride fields.
            case "ride_settle":
                /**This handles posting RideQuest Settlement from DRN Actions*/
                String etd_s = (String) dataMap.get("etd");
                String dat_s = (String) dataMap.get("dat");
                String tr_m_s = (String) dataMap.get("tr_m");
                String u_id_s = (String) dataMap.get("u_id");
                String r_id_s = (String) dataMap.get("req_id");
                String is_morning_s = (String) dataMap.get("is_morning");

                /**Post the Ride Settlement*/

                APIQueue.settleRide(getIntent(), DRNActivity.this, drn_id, drn_level, etd_s, dat_s, tr_m_s, u_id_s, r_id_s, shouldRechargeBack, is_morning_s);

                break;
            case "ride_feedback":
                String etd_f = (String) dataMap.get("etd");
                String dat_f = (String) dataMap.get("dat");
                String tr_m_f = (String) dataMap.get("tr_m");
                String u_id_f = (String) dataMap.get("u_id");
                String r_id_f = (String) dataMap.get("req_id");
                String reason_f = dRNActions.getReason();
                String is_morning_f = (String) dataMap.get("is_morning");
                String u_id_key = (String) dataMap.get("u_id");
                // A missing rating becomes the text null, because String.valueOf on a null Integer
                // returns it.
                String feedback_rating = "" + String.valueOf(Constants.drn_feed_bk_star_rating_clicked.get(u_id_key));

                // The rating string is captured above because closeNotification removes the stored
                // rating. For reason feedback, a mail with subject Feedback is opened through
                // OrahiSharingManager.sendMail and the card is closed before the request is sent.
                // Other reasons only send the request and leave the card open.
                if (reason_f.equalsIgnoreCase("feedback"))
                {
                    String es_subj = "Feedback";
                    String es_msg = "";

                    OrahiSharingManager.sendMail(DRNActivity.this, "support@carpool.example", es_subj, es_msg, "Feedback");
                    closeNotification(drn_id, dataMap);
                    APIQueue.sendFeedback(getIntent(), DRNActivity.this, drn_id, drn_level, etd_f, dat_f, tr_m_f, u_id_f, r_id_f, reason_f, feedback_rating, shouldRechargeBack, is_morning_f);
                }
                else
                {
                    APIQueue.sendFeedback(getIntent(), DRNActivity.this, drn_id, drn_level, etd_f, dat_f, tr_m_f, u_id_f, r_id_f, reason_f, feedback_rating, shouldRechargeBack, is_morning_f);
                }
                break;
            case "ride_apology":
                String etd_a = (String) dataMap.get("etd");
                String dat_a = (String) dataMap.get("dat");
                String tr_m_a = (String) dataMap.get("tr_m");
                // The apology type comes from the action's own action field.
                String apology_type_a = dRNActions.getAction();
                String accept_time_a = "";
                String is_morning_a = (String) dataMap.get("is_morning");
                // For 1010 l3 the accept time is the first non-empty of accept_time_1 to
                // accept_time_3. After the click handler's trimming, only the tapped slot's key
                // remains. Other ids send an empty accept time.
                if (drn_id.equalsIgnoreCase("1010"))
                {
                    HashMap<String, String> action_data = Constants.drnActionDataMap.get("1010");
                    if (drn_level.equalsIgnoreCase("l3"))
                    {
                        accept_time_a = action_data.get("accept_time_1");
                        if (accept_time_a == null || TextUtils.isEmpty(accept_time_a))
                        {
                            accept_time_a = action_data.get("accept_time_2");
                        }
                        if (accept_time_a == null || TextUtils.isEmpty(accept_time_a))
                        {
                            accept_time_a = action_data.get("accept_time_3");
                        }
                    }
                }
                /**Post the Ride Apology*/
                APIQueue.sendRideApology(getIntent(), DRNActivity.this, drn_id, drn_level, etd_a, dat_a, tr_m_a, apology_type_a, accept_time_a, shouldRechargeBack, is_morning_a);
                break;
            case "send_invite":
                /**This handles posting Ride Invitation to user from DRN Actions*/
                String etd_i = (String) dataMap.get("etd");
                String dat_i = (String) dataMap.get("dat");
                String tr_m_i = (String) dataMap.get("tr_m");
                String u_id_i = (String) dataMap.get("u_id");
                String reason_i = "";
                String partner_i = "";
                String action_i = "";
                String is_morning_i = (String) dataMap.get("is_morning");
                // 1012, 1014 and 1015 send the same invite, with reason, partner and action taken
                // from the DRNActions entry. Any other id sends nothing.
                if (drn_id.equalsIgnoreCase("1012"))
                {
                    reason_i = dRNActions.getReason();
                    partner_i = dRNActions.getPartner();
                    action_i = dRNActions.getAction();
                    /**Post the Ride Invite to user*/
                    APIQueue.sendInvite(getIntent(), DRNActivity.this, drn_id, drn_level, etd_i, dat_i, tr_m_i, u_id_i, partner_i, action_i, reason_i, shouldRechargeBack, is_morning_i);
                }
                else if (drn_id.equalsIgnoreCase("1014") || drn_id.equalsIgnoreCase("1015"))
                {
                    reason_i = dRNActions.getReason();
                    partner_i = dRNActions.getPartner();
                    action_i = dRNActions.getAction();
                    /**Post the Ride Invite to user*/
                    APIQueue.sendInvite(getIntent(), DRNActivity.this, drn_id, drn_level, etd_i, dat_i, tr_m_i, u_id_i, partner_i, action_i, reason_i, shouldRechargeBack, is_morning_i);
                }

                break;
            case "auto_fix":

                String etd_aa = (String) dataMap.get("etd");
                String dat_aa = (String) dataMap.get("dat");
                String tr_m_aa = (String) dataMap.get("tr_m");
                String u_id_aa = (String) dataMap.get("u_id");

                String action_aa = dRNActions.getAction();
                String is_morning_aa = (String) dataMap.get("is_morning");
                // Unlike the other requests, auto_fix passes no recharge flag and adds the
                // action's slot.
                String slot_aa = dRNActions.getSlot();
                /**Post the auto fix selection*/
                APIQueue.sendAutoFixSelection(getIntent(), DRNActivity.this, drn_id, drn_level, etd_aa, dat_aa, tr_m_aa, u_id_aa, action_aa, is_morning_aa, slot_aa);
                break;
            default:
                break;


        }
    }

    /**
     * Looks up an image file name for the id and level in the map that OPref loads as drn_img_map,
     * and shows that file from the image cache if it exists. Any exception is printed and leaves
     * the layout's image in place.
     */
    public void setNotificationImage(Context context, String drn_id, String drn_level, View view)
    {
        try
        {
            String drn_img_file = "";
            ImageView notification_image = (ImageView) view.findViewById(R.id.notif_img);
            // The key joins id and level with an underscore, so drn_id 1008 at level l1 gives
            // 1008_l1.
            String key = drn_id + "_" + drn_level;
            drn_img_file = OPref.loadMap("drn_img_map").get(key);

            File fileMy = new File(Constants.cacheImageRoot + drn_img_file);
            if (fileMy.exists())
            {
                Bitmap myBmpFromFile = BitmapFactory.decodeFile(fileMy.getAbsolutePath());
                notification_image.setImageBitmap(myBmpFromFile);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
