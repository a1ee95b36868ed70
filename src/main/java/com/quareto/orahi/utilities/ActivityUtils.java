package com.quareto.orahi.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.activeandroid.query.Select;
import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.orahi.AppController;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.activity.SplashScreen;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.drn.DRNActions;
import com.quareto.orahi.models.google.LocationParam;
import com.quareto.orahi.models.profile.Personal;
import com.quareto.orahi.models.profile.ProfileOutput;
import com.quareto.orahi.models.profile.ProfileOutputData;
import com.quareto.orahi.models.profile.UserDetails;
import com.quareto.orahi.models.profile.UserEtdDetails;
import com.quareto.orahi.models.profile.Useraddress;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.models.user.OrahiUsers;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;
import com.valradex.MqttConstant;
import com.valradex.MqttManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers the screens share: dialogs, calls, locations, images, deep links, ride rules and the
 * signed-in profile.
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";
    /**
     * Request codes the activity gets back in onActivityResult: 9000 after the Play services
     * dialog, 1000 after the location settings prompt.
     */
    private static final int REQUEST_PLAY_SERVICES = 9000;
    private static final int REQUEST_LOCATION_SETTINGS = 1000;

    // ---- dialogs: each is shown unless it, or a dialog with the same tag, is already shown

    public static void checkAndShowCostInfoDialog(FragmentManager fm, DialogFragment dialog, String tag) {
        showIfNotAdded(fm, dialog, tag);
    }

    public static void checkAndShowFeedbackDialog(FragmentManager fm, DialogFragment dialog, String tag) {
        showIfNotAdded(fm, dialog, tag);
    }

    public static void checkAndShowRateDialog(FragmentManager fm, DialogFragment dialog, String tag) {
        showIfNotAdded(fm, dialog, tag);
    }

    public static void checkAndShowStatusDialog(FragmentManager fm, DialogFragment dialog, String tag) {
        showIfNotAdded(fm, dialog, tag);
    }

    public static void checkAndShowWebViewDialog(FragmentManager fm, DialogFragment dialog, String tag) {
        showIfNotAdded(fm, dialog, tag);
    }

    private static void showIfNotAdded(FragmentManager fm, DialogFragment dialog, String tag) {
        // Both checks are needed. isAdded catches this instance already on screen. The tag lookup
        // catches another instance shown under the same tag, such as one restored after the
        // activity was recreated.
        if (!dialog.isAdded() && fm.findFragmentByTag(tag) == null) {
            dialog.show(fm, tag);
        }
    }

    // ---- phone, mail and chat

    /** Calls the number when the app may place calls, else opens the dialler on it. */
    public static void callPhone(Context context, String phone) {
        // ACTION_CALL needs the CALL_PHONE grant. ACTION_DIAL does not, and only puts the number
        // in the dialler for the user to call.
        boolean canCall = context.checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        OrahiSharingManager.start(context, new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone)));
    }

    public static boolean isValidEmail(String email) {
        // isEmpty is true for null as well as "", so neither reaches the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The phone (call and SMS) of a co-traveller is open when they show it ("true", or
     * "show_phone" for a profile opened from a link) or once a ride with them is confirmed:
     * accepted (3), settled (6) or given feedback (7).
     */
    public static boolean checkIfPhoneAllowed(String rsStatus, String showPhone) {
        // The literals come first in each comparison, so a null showPhone or rsStatus gives false
        // instead of throwing.
        return "true".equalsIgnoreCase(showPhone) || "show_phone".equalsIgnoreCase(showPhone)
                || isRideConfirmed(rsStatus);
    }

    public static boolean checkIfPhoneAllowed(SearchResult result) {
        return checkIfPhoneAllowed(result.getRs_status(), result.getShow_phone());
    }

    private static boolean isRideConfirmed(String rsStatus) {
        // Status codes are compared as text: "3" matches, but "03" or " 3" does not.
        return "3".equals(rsStatus) || "6".equals(rsStatus) || "7".equals(rsStatus);
    }

    /** The traveller's plan is locked (travel_lock "1") in a ride that is not with this user. */
    public static boolean isRidingWithOthers(SearchResult result) {
        // A null result is not riding with others.
        return result != null && "1".equals(result.getTravel_lock()) && !isRideConfirmed(result.getRs_status());
    }

    /** The locally known chat user with that id, or null. */
    public static OrahiUsers getQBUSERFromId(String userId) {
        // Matches the column userid exactly; executeSingle gives the first match or null.
        return new Select().from(OrahiUsers.class).where("userid = ?", userId).executeSingle();
    }

    /** Asks a user who has not joined chat yet to join: a notice on their carpool notice topic. */
    public static void inviteUserForChat(Activity activity, String userId) {
        // The payload names the signed-in user as the sender of the chat_invite.
        String payload = MqttManager.getStatusMsg("chat_invite", AppController.getUserProfile().getUserID());
        // QoS 1 delivers at least once, so the same invite may arrive twice. getBytes uses
        // Android's default charset, UTF-8.
        MqttManager.getInstance().publish(MqttConstant.NOTICE_CPOOL + userId, MqttConstant.QOS.QOS_1, payload.getBytes());
    }

    // ---- time and text

    /** "HH:mm" to "hh:mm AM/PM", e.g. "18:05" gives "06:05 PM"; unreadable text is returned as is. */
    public static String convert24to12Time(String time24) {
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe.
            // Locale.US keeps AM and PM in English. Parsing is lenient, so "25:00" rolls over to
            // "01:00 AM".
            Date date = new SimpleDateFormat("HH:mm", Locale.US).parse(time24);
            return new SimpleDateFormat("hh:mm a", Locale.US).format(date);
        } catch (ParseException e) {
            return time24;
        }
    }

    /** The current time as "HH:mm". */
    public static String getCurrentTimein24() {
        return getCurrentTimein24(String.valueOf(System.currentTimeMillis()));
    }

    /** The time of an epoch-millis text as "HH:mm". */
    public static String getCurrentTimein24(String millis) {
        // The text must be a whole number, else parseLong throws NumberFormatException. Hours and
        // minutes are in the device's time zone.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(Long.parseLong(millis)));
    }

    /** A rating text rounded to whole stars; no rating gives 0. */
    public static long roundOffValue(String value) {
        try {
            // Halves round up: "3.5" gives 4 and "2.49" gives 2. null and non-numbers are caught
            // and give 0.
            return Math.round(Double.parseDouble(value));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** "discount offer" gives "Discount Offer". */
    public static String toTitleCase(String text) {
        StringBuilder sb = new StringBuilder();
        boolean wordStart = true;
        // Only whitespace starts a new word, and every other letter is lower-cased: "e-mail ID"
        // gives "E-mail Id".
        for (char c : text.toCharArray()) {
            sb.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    /** "College" for students, else "Office"; format "camel" capitalises, any other lower-cases. */
    public static String getDestinationLabel(String userType, String format) {
        String label = "student".equalsIgnoreCase(userType) ? "College" : "Office";
        // Any format but exactly "camel", null included, gives "college" or "office".
        return "camel".equals(format) ? label : label.toLowerCase(Locale.US);
    }

    public static int dpToPixel(int dp, Context context) {
        // Rounds to the nearest pixel: 24 dp at density 1.5 gives 36 px, and 10 dp at 1.25 gives
        // 12.5, which rounds to 13.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // ---- locations

    /** The JSON text {"lat":"..","lng":".."} a location is stored as. */
    public static String getLocationStringFromObj(LocationParam location) {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a missing lat or lng is stored without
            // its key and reads back as null.
            json.put("lat", location.getLat());
            json.put("lng", location.getLng());
        } catch (JSONException e) {
            // With fixed keys and text values, put does not fail, so the checked exception is
            // rethrown unchecked rather than passed to callers.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Reads that text back; no or unreadable text gives a location without lat and lng. */
    public static LocationParam getLocationObjFromString(String text) {
        LocationParam location = new LocationParam();
        try {
            // null and "" both parse as "{}", so lat and lng come back null.
            JSONObject json = new JSONObject(TextUtils.isEmpty(text) ? "{}" : text);
            // getString also turns a number into text: {"lat":12.5} reads as "12.5".
            location.setLat(json.has("lat") ? json.getString("lat") : null);
            location.setLng(json.has("lng") ? json.getString("lng") : null);
        } catch (JSONException e) {
            // not a stored location
        }
        return location;
    }

    /** The first geocoder match of the address, or null. */
    public static LatLng getLocationFromAddress(Context context, String address) {
        try {
            // Asks for at most one match. The lookup may block on the network. IOException means
            // no service or network; IllegalArgumentException means a null address.
            List<Address> found = new Geocoder(context).getFromLocationName(address, 1);
            if (found != null && !found.isEmpty()) {
                return new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Geocoding failed: " + e);
        }
        return null;
    }

    /** The signed-in user has stored both a home and a destination location. */
    public static boolean isLocationCaptured() {
        UserProfile profile = AppController.getUserProfile();
        // No profile means no one is signed in, so this is false. Each location needs both a
        // non-empty lat and a non-empty lng.
        return profile != null && hasLatLng(profile.getHome_loc()) && hasLatLng(profile.getOfc_loc());
    }

    private static boolean hasLatLng(String text) {
        LocationParam location = getLocationObjFromString(text);
        return !TextUtils.isEmpty(location.getLat()) && !TextUtils.isEmpty(location.getLng());
    }

    /**
     * Asks the location settings for the priority (100 high accuracy, 102 balanced) and, when the
     * user can switch it on, shows the system prompt.
     */
    public static void locationChecker(GoogleApiClient client, final Activity activity, int priority) {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationRequest.create().setPriority(priority))
                .setAlwaysShow(true)
                .build();
        // The answer arrives later, on the callback.
        LocationServices.SettingsApi.checkLocationSettings(client, request)
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        Status status = result.getStatus();
                        // Only RESOLUTION_REQUIRED is acted on. Success, and settings that cannot
                        // be changed, pass silently.
                        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                            try {
                                // The user's choice reaches the activity's onActivityResult with
                                // request code 1000.
                                status.startResolutionForResult(activity, REQUEST_LOCATION_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e(TAG, "Location settings prompt failed: " + e);
                            }
                        }
                    }
                });
    }

    /**
     * True when Play services can be used. When the user can fix them (install, update, enable)
     * this returns false and, if showDialog, shows the library's dialog for it; a failure the
     * user cannot fix returns true, so the app goes on without them.
     */
    public static boolean checkPlayServices(Activity activity, boolean showDialog) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS || !api.isUserResolvableError(result)) {
            return true;
        }
        if (showDialog) {
            // The dialog's outcome comes back with request code 9000.
            api.getErrorDialog(activity, result, REQUEST_PLAY_SERVICES).show();
        }
        return false;
    }

    // ---- images

    public static void loadImage(String url, ImageView imageView, Context context) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /** The bitmap cut to a circle, centred, with the smaller side as diameter. */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first, then SRC_IN keeps bitmap pixels only where the circle is.
        // Swapping these two draws loses the mask.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A 300×200 bitmap gives a 200×200 output and is drawn at (-50, 0), so its middle 200
        // columns fill the circle.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    /** Dims the view while it is pressed. */
    public static void buttonEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // CANCEL restores the alpha when a parent, such as a scrolling list, takes the
                    // gesture over.
                    v.setAlpha(1f);
                }
                // Returning false lets the touch still reach the view's click handling.
                return false;
            }
        });
    }

    /** Puts a count badge into the layer layerId of the icon; 0 shows no badge. */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count, int layerId) {
        // Reuses a BadgeDrawable already in the layer, so repeated calls change its text instead
        // of making new ones.
        Drawable reuse = icon.findDrawableByLayerId(layerId);
        BadgeDrawable badge = reuse instanceof BadgeDrawable ? (BadgeDrawable) reuse : new BadgeDrawable();
        // 0 or less gives "" (nothing drawn), 7 gives "7", and 150 gives "99+".
        badge.text = count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count);
        // mutate keeps the change off other drawables that share this icon's state from the same
        // resource.
        icon.mutate();
        icon.setDrawableByLayerId(layerId, badge);
        icon.invalidateSelf();
    }

    /** A red circle with white text in the top right corner of its bounds. */
    private static class BadgeDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String text = "";

        @Override
        public void draw(Canvas canvas) {
            // Empty text is how a zero count hides the badge.
            if (text.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            // The radius is a quarter of the smaller side. 48×48 bounds give radius 12, a centre
            // 12 px in from the top right, and text size 14.4.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float cx = bounds.right - radius, cy = bounds.top + radius;
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(radius * 1.2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // drawText takes the baseline. Placing it 0.4 radius below the centre (4.8 px here)
            // roughly centres the digits vertically.
            canvas.drawText(text, cx, cy + radius * 0.4f, paint);
        }

        /**
         * Alpha and colour filters are ignored; the badge always draws red and white.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Translucent because the badge covers only part of its bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** Shows the count on the offers tab when show is true, else hides its badge. */
    public static void checkAndShowOfferNotification(NavigationTabBar.Model model, String count, boolean show) {
        if (show) {
            model.setBadgeTitle(count);
            model.showBadge();
        } else {
            model.hideBadge();
        }
    }

    // ---- deep links: data?json=... or plain query parameters, e.g. ...?page=recharge&amount=200

    public static boolean isFromDeepLink(Uri uri) {
        // A link needs a query. Opaque URIs such as mailto: are excluded first, because the query
        // parameter lookups below throw on them.
        return uri != null && uri.isHierarchical() && uri.getQuery() != null;
    }

    /** The link's "data" parameter as JSON, or else its query parameters as a JSON object. */
    public static JSONObject getDataFromDeepLink(Uri uri) throws JSONException {
        // A "data" parameter wins and the other parameters are ignored. Its value arrives decoded
        // and must be a JSON object, else JSONException.
        String data = uri.getQueryParameter("data");
        if (data != null) {
            return new JSONObject(data);
        }
        JSONObject json = new JSONObject();
        // Each value stays text, and a repeated key keeps its first value:
        // ?page=recharge&amount=200 gives {"page":"recharge","amount":"200"}.
        for (String key : uri.getQueryParameterNames()) {
            json.put(key, uri.getQueryParameter(key));
        }
        return json;
    }

    // ---- notification data

    /** The riders JSON array of a notification, or null when absent or unreadable. */
    public static JSONArray getRidersData(String json) {
        try {
            // "[]" gives an empty array. Text that is not a JSON array gives null, the same as no
            // text.
            return json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<DRNActions> getDRNActions(String json) {
        // The anonymous TypeToken keeps the element type, so Gson builds DRNActions rather than
        // maps. null or empty text gives null, and malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(json, new TypeToken<List<DRNActions>>() {
        }.getType());
    }

    // ---- the signed-in user

    /** Leaves the app when no user is signed in. */
    public static void closeAppIfNotLoggedIn(Activity activity) {
        UserProfile profile = AppController.getUserProfile();
        if (profile == null || !profile.isLoginStatus()) {
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity.
            activity.finishAffinity();
        }
    }

    /** Starts the app again from the splash screen as a new task. */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, SplashScreen.class);
        // CLEAR_TASK only works together with NEW_TASK. It removes the old screens so Back cannot
        // return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Fetches the signed-in user's profile from the server and saves it locally. */
    public static void checkAndGetFreshProfile(HomeActivity homeActivity) {
        UserProfile profile = AppController.getUserProfile();
        // Nothing is fetched without a signed-in user.
        if (profile == null || !profile.isLoginStatus()) {
            return;
        }
        ParamObject paramObject = new ParamObject();
        // Task code 9 is the profile path in getAPINameFromTaskCode, and it comes back as taskCode
        // in the callbacks.
        paramObject.setTaskCode(9);
        paramObject.setUrl(OrahiApi.URL_GET_PROFILE);
        paramObject.setClassType(ProfileOutput.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        HashMap<String, String> params = new HashMap<>();
        // The user asks for their own profile, so id and by are both their id.
        params.put("id", profile.getUserID());
        params.put("by", profile.getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse response, int taskCode) {
                // The cast holds because ProfileOutput is the class type set above.
                saveUserProfile(((ProfileOutput) response.getResponse()).getData());
            }

            @Override
            public void onFailureResponse(SMResponse response, int taskCode) {
                // On failure the local profile stays as it was.
                Log.e(TAG, "Profile refresh failed");
            }
        });
    }

    /**
     * Copies the server profile into the local one and saves it: name, type, gender, contact,
     * company, car, addresses and locations, departure times (first entry from home, second from
     * the destination), notification card settings; its recharge offers go to Constants.offers.
     */
    public static void saveUserProfile(ProfileOutputData data) {
        // Needs a signed-in profile, and the lists read below must be non-null. Each part
        // overwrites its fields only when the server sent it, so a missing part keeps the local
        // values.
        UserProfile profile = AppController.getUserProfile();
        UserDetails details = data.getUserDetails();
        if (details != null) {
            profile.setName(details.getUser_name());
            profile.setUserType(details.getUser_type());
            profile.setGender(details.getGender());
            profile.setHome(details.getHome_Address());
            profile.setOffice(details.getOffice_Address());
            profile.setIntra_Company_Only(details.getIntra_Company_Only());
        }
        if (!data.getPersonal().isEmpty()) {
            Personal personal = data.getPersonal().get(0);
            profile.setEmail(personal.getEmail());
            profile.setMobile(personal.getMobile());
            profile.setShow_phone(personal.getShow_phone());
            profile.setComp_id(personal.getComp_id());
            profile.setCompany_name(personal.getComp_name());
            profile.setCar_make(personal.getCar_make_name());
            profile.setCar_make_id(personal.getCar_make_id());
            profile.setCar_model(personal.getCar_model_name());
            profile.setCar_model_id(personal.getCar_model_id());
            profile.setCan_enable_carpool(personal.getCan_enable_carpool());
        }
        if (!data.getUseraddress().isEmpty()) {
            Useraddress address = data.getUseraddress().get(0);
            // A null lat or lng is stored without that key, which isLocationCaptured then counts
            // as no location.
            profile.setHome_loc(toLocationString(address.getPar_home_lat(), address.getPar_home_lng()));
            profile.setOfc_loc(toLocationString(address.getPar_ofc_lat(), address.getPar_ofc_lng()));
        }
        List<UserEtdDetails> etds = data.getUserEtdDetails();
        // Both departure times need at least two entries; with only one, neither is changed.
        if (etds.size() > 1) {
            profile.setHome_etd(etds.get(0).getEtd());
            profile.setOfc_etd(etds.get(1).getEtd());
        }
        if (!data.getDrn_status().isEmpty()) {
            profile.setDrn_status_send(data.getDrn_status().get(0).getDrn_status_send());
            profile.setDrn_status_receive(data.getDrn_status().get(0).getDrn_status_receive());
        }
        // null keeps the old offers, while an empty list clears them.
        if (data.getOffers() != null) {
            Constants.offers = data.getOffers();
        }
        // Saved before the profile cache is dropped.
        profile.save();
        AppController.deleteProfileCache();
    }

    private static String toLocationString(String lat, String lng) {
        LocationParam location = new LocationParam();
        location.setLat(lat);
        location.setLng(lng);
        return getLocationStringFromObj(location);
    }

    // ---- logging

    /** Logs each request parameter except the authentication keys. */
    public static void printMap(HashMap<String, String> map, String tag) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The two key names are compared exactly; every other parameter is logged at verbose
            // level.
            if (!"authkey".equals(entry.getKey()) && !"hashkey".equals(entry.getKey())) {
                Log.v(tag, entry.getKey() + " = " + entry.getValue());
            }
        }
    }

    /** The server path a request task code calls. */
    public static String getAPINameFromTaskCode(int taskCode) {
        // 32 and 49 share a path, as do 48 and 55, and 45, 65 and 68 give fixed labels. Any other
        // code gives "task_" plus the code, e.g. "task_99".
        switch (taskCode) {
            case 7: return OrahiApi.URL_RIDE_INVITE;
            case 9: return OrahiApi.URL_GET_PROFILE;
            case 10: return OrahiApi.URL_SEND_INVITE;
            case 11: return OrahiApi.URL_CANCEL_RIDE;
            case 12: return OrahiApi.URL_ACCEPT_REQUEST;
            case 13: return OrahiApi.URL_REJECT_REQUEST;
            case 14: return OrahiApi.URL_SETTINGS;
            case 15: return OrahiApi.URL_ACCOUNT_SUMM;
            case 18: return OrahiApi.URL_SETTLE_PAYMENT;
            case 19: return OrahiApi.URL_UPDATE_MOBILE_SEETINGS;
            case 20: return OrahiApi.URL_UPDATE_WEB_SEETINGS;
            case 21: return OrahiApi.URL_UPDATE_EMAIL_SEETINGS;
            case 22: return OrahiApi.URL_UPDATE_SMS_SEETINGS;
            case 23: return OrahiApi.URL_UPDATE_WEEKLYHOLIDAY_SEETINGS;
            case 24: return OrahiApi.URL_UPDATE_WEEKDAY_SEETINGS;
            case 25: return OrahiApi.URL_GET_FAVOURITES;
            case 26: return OrahiApi.URL_SET_FAVOURITES;
            case 27: return OrahiApi.URL_UPLOAD_PIC;
            case 28: return OrahiApi.URL_UPDATE_PIC;
            case 29: return OrahiApi.URL_UPDATE_PROFILE_QUICK;
            case 30: return OrahiApi.URL_SEARCH_USER;
            case 31: return OrahiApi.URL_ADD_DEL_FAVOURITES;
            case 32: case 49: return OrahiApi.URL_GET_RANKING;
            case 34: return OrahiApi.URL_ADD_DEL_BLOCK;
            case 35: return OrahiApi.URL_GET_FEEDBACKS;
            case 36: return OrahiApi.URL_GET_CHAT_LIST;
            case 37: return OrahiApi.URL_UPDATE_STATUS;
            case 41: return OrahiApi.URL_UPLOAD_DOC;
            case 42: return OrahiApi.URL_VERIFY_DOC;
            case 43: return OrahiApi.URL_SENDFEEDBACK;
            case 45: return "gen_data";
            case 47: return OrahiApi.URL_GET_WEEKLY_PLAN;
            case 48: case 55: return OrahiApi.URL_OFFER_DETAILS;
            case 51: return OrahiApi.URL_CLAIM_OFFER;
            case 53: return OrahiApi.URL_SET_USER_PREF;
            case 54: return OrahiApi.URL_GET_USER_PREF;
            case 57: return OrahiApi.DRN_RIDE_QUEST;
            case 58: return OrahiApi.DRN_RIDE_REQUEST_RESPONSE;
            case 59: return OrahiApi.DRN_RIDE_SETTLE;
            case 60: return OrahiApi.DRN_RIDE_FEEDBACK;
            case 61: return OrahiApi.DRN_RIDE_APOLOGY;
            case 62: return OrahiApi.DRN_SEND_INVITE;
            case 63: return OrahiApi.DRN_URL_UPDATE_STATUS;
            case 64: return OrahiApi.DRN_AUTO_FIX;
            case 65: return "drn_generic_url";
            case 66: return OrahiApi.URL_PHONE_PREF;
            case 67: return OrahiApi.URL_RIDE_COST_DETAILS;
            case 68: return "places";
            case 102: return OrahiApi.URL_SEARCH_COMPANY;
            case 103: return OrahiApi.URL_SEARCH_VEHICLE_MAKE;
            case 104: return OrahiApi.URL_SEARCH_VEHICLE_MODEL;
            default: return "task_" + taskCode;
        }
    }
}
