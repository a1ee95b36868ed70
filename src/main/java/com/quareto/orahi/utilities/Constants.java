package com.quareto.orahi.utilities;

import android.app.Activity;
import android.content.Intent;

import com.quareto.orahi.AppController;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.account.SummaryResponse;
import com.quareto.orahi.models.drn.DRNData;
import com.quareto.orahi.models.offers.OffersResponse;
import com.quareto.orahi.models.profile.Offers;
import com.quareto.orahi.models.settings.UserPref;
import com.quareto.orahi.models.weekly.WeeklyResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import io.branch.referral.Branch;

/**
 * App-wide state shared between screens for the life of the process: flags, caches of server
 * replies and the maps the notification cards keep.
 */
public class Constants {

    // launch, referral and onboarding
    public static boolean appLaunch, insideApp, isOutsider, fromPOM, fromDeeplinkRedirect, deeplinkOffer;
    public static Branch branch;
    public static String branchAddName;
    public static JSONObject branchResp;
    /** "regular", "carpool" or "pom"; a referral link may set it. */
    public static String on_boarding_type = "regular";

    /**
     * Gives "regular" unless something has assigned on_boarding_type.
     */
    public static String getOnboardingType() {
        return on_boarding_type;
    }

    public static String customerCareNumber = "0000000000";

    /**
     * Image cache folder, under the app's cache dir; cacheImageRoot is the same folder with a
     * trailing "/" for building file paths. Set when the class loads, which is after
     * AppController has started.
     */
    public static String cacheImageDirRoot, cacheImageRoot;

    static {
        // AppController may not exist yet when this class loads. Both paths then stay null for the
        // life of the process, because a static block runs only once.
        if (AppController.getInstance() != null) {
            cacheImageDirRoot = new File(AppController.getInstance().getCacheDir(), "images").getPath();
            // For example, ".../cache/images" gives ".../cache/images/", so a file name can be
            // appended directly.
            cacheImageRoot = cacheImageDirRoot + "/";
        }
    }

    // screens returning from the background or from another screen
    public static boolean fromResumeForOffers, fromResumeForContacts, fromResumeForTravellers, fromResumeForPager;
    public static boolean isReloadChat, isReloadList, profilePicJustUpdated, askedOnce, askedOnceLocDown;
    public static boolean isShowingWeeklyPlanner, swipeCardInfoShown;
    /**
     * Zero until first set. Like every field here, the value is lost when the process dies.
     */
    public static long lastCardSwipe, lastTravellersRefTime, userIdleTimeStamp, ridePlanChangedTime;
    public static int lastModePosition;

    // travel plan
    /** "H:mm" 24-hour times of the trips from home and from the destination. */
    public static String homeTimeText, destinationTimeText;
    public static HashMap<String, String> travelPlanWeekly = new HashMap<>();
    public static WeeklyResponse weeklyResponse;

    // chat
    public static String activeChatGroupId;
    public static HashMap<String, String> currentUserNameID = new HashMap<>();

    /** Place descriptions shown as suggestions, to their place ids. */
    public static HashMap<String, String> predictionMap = new HashMap<>();

    // settings: the selected keys per channel
    public static Set<String> mobile = new HashSet<>(), web = new HashSet<>(), sms = new HashSet<>(),
            email = new HashSet<>(), weekholiday = new HashSet<>(), dayofweek = new HashSet<>();
    public static UserPref userPrefData;

    // offers and money
    public static Integer offerCounter = 0;
    public static OffersResponse offersResponse;
    public static Offers offers;
    public static SummaryResponse PAYMENT_SUMMARY;
    public static JSONObject paymentJson;
    public static Activity rechargeActivity;

    // notification cards (DRN)
    public static HashMap<String, DRNData> drnInfoMap = new HashMap<>();
    /**
     * Nothing in this class ever clears these maps; entries stay until removed elsewhere or the
     * process ends.
     */
    public static HashMap<String, HashMap<String, Intent>> drnIntentMap = new HashMap<>();
    public static HashMap<String, HashMap<String, String>> drnActionDataMap = new HashMap<>();
    /**
     * A missing key gives null, and unboxing that null to an int throws.
     */
    public static HashMap<String, Integer> notificationsIDsMap = new HashMap<>();
    public static HashMap<String, Integer> drn_feed_bk_star_rating_clicked = new HashMap<>();
    /** Number of the next "1020_<n>.png" card image to fetch. */
    public static int imgcounter = 1;
    /** Card actions sent and not yet answered, by request tag. */
    public static HashMap<String, ParamObject> apiPendingQueue = new HashMap<>();
}
