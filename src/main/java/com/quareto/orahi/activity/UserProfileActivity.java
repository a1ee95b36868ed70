/*
 * Shows a user profile screen, either the signed-in user's own profile or another user's, and lets
 * the viewer act on it. Each resume reads either a deep link or the launch bundle, and
 * loadProfileScreen then binds the views and sends the profile request (task 9) and the feedback
 * request (task 35). Every network reply returns through onSuccessResponse or onFailureResponse,
 * which branch on the numeric task code. The ride action button is driven by the rs_status string
 * of travelResult: updateRideButton renders it and the click handler in setupActionButtons acts on
 * it. Picture changes pass through camera permission, ImageCropper's static croppedBitmap, JPEG
 * and Base64 encoding and an upload, while the static Constants.profilePicJustUpdated flag stops
 * the next resume from reloading the profile.
 */
package com.quareto.orahi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.swipe.SwipeLayout;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.utility.ImageCropper;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.OnStatusUpdateListener;
import com.quareto.orahi.listeners.ProfileObserver;
import com.quareto.orahi.listeners.RideObserver;
import com.quareto.orahi.listeners.UpdateProfileObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.ServerResponse;
import com.quareto.orahi.models.favourite.FavouriteResponse;
import com.quareto.orahi.models.favourite.Favourites;
import com.quareto.orahi.models.profile.FeedbackResponse;
import com.quareto.orahi.models.profile.ProfileOutput;
import com.quareto.orahi.models.profile.ProfileOutputData;
import com.quareto.orahi.models.travellers.SearchResult;
import com.quareto.orahi.models.user.TravelPlan;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.dialogs.SaveFeedbackDialog;
import com.quareto.orahi.uiHelpers.dialogs.StatusPickerDialog;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.uiHelpers.view.MyToast;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.OrahiSharingManager;
import com.quareto.orahi.utilities.Util;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserProfileActivity extends OrahiBaseActivity implements UpdateProfileObserver.ProfileUpdate, VolleyListener {

    FontText kmsSharedText, rankStatusText;
    ImageView rankStatusImage;
    LinearLayout favouritesListLayout;
    ImageView blockIcon, favouriteIcon;
    FontText favouriteText, blockText;
    LinearLayout travelledWithLayout;
    FontText companyNameText, carMakeText, carModelText, carNumberText;
    ProgressBar actionProgressBar;
    ProgressBar imageProgressBar;
    LinearLayout cardActionLayout;
    /**
     * Set in onResume from the launch Uri; the two link flags make populateProfile open the
     * profile editor or the status picker once the viewer's own profile has loaded.
     */
    private boolean fromDeepLink, openEditFromLink, openStatusFromLink;
    /**
     * Only onMMPermisssoinResult sets this true. Until then, taps on the picture or the edit icon
     * request the camera permission instead of opening the cropper.
     */
    private boolean cameraPermissionGranted;
    private Toolbar toolbar;
    private CardView ownProfileCard;
    private CardView addressCard;
    FontText homeAddressText;
    FontText homePickupText;
    FontText homePickupTimeText, officePickupTimeText;
    FontText officeAddressText;
    FontText officePickupText;
    FontText officeTitleText, companyTitleText, homeToOfficeRouteText, officeToHomeRouteText;
    ImageView govtIdIcon, emailIcon, mobileIcon;
    FontText govtIdText, emailText, mobileText;
    FontText commRankText, ridesDoneText;
    private LinearLayout parentLayout;
    private FontText noProfileText;
    /**
     * Ride context for the action button, taken from the serializable "travelResult" extra or
     * replaced by an empty SearchResult. Its rs_status is changed locally after each successful
     * ride action.
     */
    private SearchResult travelResult;
    private FontText cardActionText;
    private ImageView payIcon;
    private ImageView editStatusIcon;
    private FontText usernameText;
    private FontText statusText;
    private LinearLayout ratingLayout;
    private FontText carOwnerModeText;
    private LinearLayout carOwnerLayout;
    private ImageView callIcon, chatIcon;
    private RelativeLayout chatLayout, callLayout;
    private RelativeLayout cardActionParent;
    private CardView trustShieldCard, commRankCard, favouritesCard, feedbackCard, mutualConnectionsCard, favBlockCard, travelledCard, personalCard;
    private SwipeLayout swipeLayout;
    /**
     * True when the launch "type" extra is "own", or set later by populateProfile when the shown
     * id equals the signed-in id. It is never set back to false.
     */
    private boolean ownProfile;
    private RoundedImageView profileImage;
    private ProgressDialog loadingDialog;
    /**
     * Null until a task 9 reply succeeds; openEditProfile checks for this before opening the
     * editor.
     */
    private ProfileOutputData profileData;
    /**
     * Cropped picture handed back through ImageCropper.croppedBitmap; it is shown at once and
     * encoded for upload.
     */
    private Bitmap pickedBitmap;
    /**
     * Mirror the server's favourite and block state for the shown user, and decide which request a
     * tap on each icon sends. They are flipped locally when tasks 31 and 34 succeed.
     */
    private boolean isFavourite, isBlocked;
    /**
     * imageUrl holds the big-thumbnail URL of the own profile and is passed to the cropper.
     * userType comes from the user details and falls back to "corporate" when blank.
     */
    private String imageUrl = "", userType = "";
    private String fromSource = "";
    /**
     * Id of the profile being shown. It is sent as "id" in the profile and feedback requests and
     * as "foruser" in the favourite and block requests.
     */
    private String userId2 = "";
    private String rideId = "";
    /**
     * rideStatus and showPhoneSetting are passed to ActivityUtils.checkIfPhoneAllowed to decide
     * whether call and SMS are enabled.
     */
    private String rideStatus = "";
    private String showPhoneSetting = "";
    private String lastActiveText = "";
    private String userStatus = "";
    private boolean profilePicChanged = false;
    /**
     * Name of the picture upload, in the form userId_millis.jpg.
     */
    private String uploadFileName = "";
    /**
     * Counts confirmSettleRide calls since the last dismissal, so that only one settle
     * confirmation dialog is open at a time.
     */
    private int settleDialogCount = 0;

    /**
     * Launch helper. It refuses with a toast when offline or logged out; otherwise it resets the
     * idle timer and starts the screen with the bundle as extras. For a normal launch
     * loadProfileScreen expects the keys "type" ("own" or anything else), "id", "from",
     * "rsStatus", "show_phone", "lastActive", "status", "ride_id" and an optional serializable
     * "travelResult". A missing "type" throws inside loadProfileScreen, whose catch finishes the
     * activity.
     */
    public static void start(Activity activity, Bundle bundle) {
        if (!Util.haveNetworkConnection(AppController.getInstance())) {
            MyToast.showError(activity, "Please check your network", true);
            return;
        }
        AppController.resetIdleTimer();
        if (AppController.getUserProfile().isLoginStatus()) {
            Intent i = new Intent(activity, UserProfileActivity.class);
            i.putExtras(bundle);
            activity.startActivity(i);
        } else {
            MyToast.showError(activity, "Please login to view details", true);
        }
    }

    /**
     * Only sets up the layout and the reveal animation. Loading happens in onResume, so it runs
     * every time the screen comes back to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        View mView = findViewById(R.id.rootLayout);
        enterReveal(mView, "B_CENTER", getResources().getColor(R.color.transparent));
        // Cleared here so that a fresh open always loads, even if the static flag was left true
        // earlier.
        Constants.profilePicJustUpdated = false;
    }

    /**
     * Re-reads the launch intent on every resume, so the profile is fetched again each time the
     * screen returns, except right after a new picture was cropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //handling deeplinked data
        Uri data = getIntent().getData();
        fromDeepLink = ActivityUtils.isFromDeepLink(data);
        openEditFromLink = false;
        openStatusFromLink = false;
        if (fromDeepLink) {
            // Called before the link is parsed, so the login check comes before any deep-linked
            // data is used.
            ActivityUtils.closeAppIfNotLoggedIn(this);
            try {
                JSONObject params = ActivityUtils.getDataFromDeepLink(data);
                // Only the pages "edit_profile" and "status" set a flag; any other page just shows
                // the profile. A missing or non-string "page" value throws, and the catch below
                // restarts the app.
                String page = (String) params.get("page");
                if (page.equalsIgnoreCase("edit_profile")) {
                    openEditFromLink = true;
                }

                if (page.equalsIgnoreCase("status")) {
                    openStatusFromLink = true;
                }

                // A deep-linked profile uses the viewer's own id as the "from" source, allows the
                // phone via "show_phone", and gets an empty SearchResult, so there is no ride
                // status to render.
                userId2 = (String) params.get("user_id");
                if (userId2 != null) {
                    fromSource = AppController.getUserProfile().getUserID();
                    rideStatus = "";
                    showPhoneSetting = "show_phone";
                    lastActiveText = "";
                    userStatus = "";
                    rideId = "";
                    travelResult = new SearchResult();
                    // Skipped when a picture was just picked, so the preview set in
                    // onActivityResult is not overwritten by a reload.
                    if (!Constants.profilePicJustUpdated) loadProfileScreen();
                } else {
                    ActivityUtils.restartApp(this);
                }
            } catch (Exception e) {
                // Any parse failure, including a missing key, restarts the app instead of showing
                // a partial profile.
                ActivityUtils.restartApp(this);
            }
        } else {
            if (!Constants.profilePicJustUpdated) loadProfileScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onActivityResult runs before the resume that follows it, so clearing the flag here means
        // only that one resume skips the reload.
        Constants.profilePicJustUpdated = false;
    }

    @Override
    protected String getTag() {
        return null;
    }

    @Override
    public void findViewById() {
    }

    @Override
    public void reloadRequest() {

    }

    /**
     * Reads the launch extras (for normal launches only), registers for profile update events,
     * builds the toolbar and views, then sends the profile and feedback requests. It runs on each
     * resume, so the views are rebound and both requests are sent again. Any exception, such as a
     * missing "type" extra, finishes the screen.
     */
    private void loadProfileScreen() {
        try {
            Analytics.trackScreen("PROFILE");
            Bundle intentParams = getIntent().getExtras();
            if (intentParams != null && !fromDeepLink) {
                // Only "own" sets ownProfile; other values leave it as it was.
                if (intentParams.getString("type").equalsIgnoreCase("own")) {
                    ownProfile = true;
                }
                fromSource = intentParams.getString("from");
                userId2 = intentParams.getString("id");
                rideStatus = intentParams.getString("rsStatus");
                showPhoneSetting = intentParams.getString("show_phone");
                lastActiveText = intentParams.getString("lastActive");
                userStatus = intentParams.getString("status");
                rideId = intentParams.getString("ride_id");
                travelResult = (SearchResult) intentParams.getSerializable("travelResult");
                if (travelResult == null) {
                    travelResult = new SearchResult();
                }
            }
            UpdateProfileObserver.getInstance().addListener(this);
            inflateToolbar();
            bindViews();
            fetchProfile();
            fetchFeedbacks();
            // When offline, the spinner is hidden and loadOldUpdatedImage shows the locally kept
            // picture, since the request cannot bring one.
            if (!Util.haveNetworkConnection(AppController.getInstance())) {
                imageProgressBar.setVisibility(View.GONE);
                loadOldUpdatedImage(profileImage, this);
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the static chat and list reload flags, then plays the exit reveal before the
        // normal back handling finishes the screen.
        Constants.isReloadChat = false;
        Constants.isReloadList = false;
        View mView = findViewById(R.id.rootLayout);
        exitReveal(mView);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // insideApp is true while super.onDestroy runs and the observer is removed, and false
        // afterwards.
        Constants.insideApp = true;
        super.onDestroy();
        UpdateProfileObserver.getInstance().remove(this);
        Constants.insideApp = false;
    }

    @Override
    public void onProfileUpdate() {

    }

    @Override
    public void onProfileImageUpdate() {

    }

    /**
     * Looks up each card, then each widget through its own card's findViewById, and sets
     * visibility from ownProfile. The own profile gets the picture and status edit handlers and
     * hides the swipe action card and the favourite/block card. Another user's profile hides the
     * edit icon and shows the swipe layout. When carpool is disabled, every card except the header
     * and the swipe layout is hidden. Response handlers use these fields, so this must run before
     * any request is sent.
     */
    private void bindViews() {
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent_profile);
        noProfileText = (FontText) findViewById(R.id.noProfile);
        ownProfileCard = (CardView) findViewById(R.id.cv_profile_own);
        swipeLayout = (SwipeLayout) findViewById(R.id.cv_profile_others);
        // Swiping is disabled both ways, so the swipe layout acts as a fixed card that holds the
        // call, chat and action buttons.
        swipeLayout.setLeftSwipeEnabled(false);
        swipeLayout.setRightSwipeEnabled(false);
        addressCard = (CardView) findViewById(R.id.cv_add);
        trustShieldCard = (CardView) findViewById(R.id.cv_trust_shield);
        commRankCard = (CardView) findViewById(R.id.cv_comm_rank);
        favouritesCard = (CardView) findViewById(R.id.cv_favourites);
        feedbackCard = (CardView) findViewById(R.id.cv_feedback);
        mutualConnectionsCard = (CardView) findViewById(R.id.cv_mutual_conn);
        favBlockCard = (CardView) findViewById(R.id.cv_fav_blk);
        travelledCard = (CardView) findViewById(R.id.cv_travelled_with);
        personalCard = (CardView) findViewById(R.id.cv_personal);

        profileImage = (RoundedImageView) ownProfileCard.findViewById(R.id.profile_image);
        ImageView editImage = (ImageView) ownProfileCard.findViewById(R.id.edit_image);
        usernameText = (FontText) ownProfileCard.findViewById(R.id.tv_username);
        statusText = (FontText) ownProfileCard.findViewById(R.id.tv_status);
        ratingLayout = (LinearLayout) ownProfileCard.findViewById(R.id.ratingBarMine);

        carOwnerModeText = (FontText) personalCard.findViewById(R.id.car_owner_mode);
        carOwnerLayout = (LinearLayout) personalCard.findViewById(R.id.car_owner_parent);
        companyTitleText = (FontText) personalCard.findViewById(R.id.comp_title);

        homeToOfficeRouteText = (FontText) addressCard.findViewById(R.id.home_dest_route);
        officeToHomeRouteText = (FontText) addressCard.findViewById(R.id.dest_home_route);

        // The status edit icon is looked up from the activity root, not from a card.
        editStatusIcon = (ImageView) findViewById(R.id.editStatus);
        callIcon = (ImageView) swipeLayout.findViewById(R.id.call);
        chatIcon = (ImageView) swipeLayout.findViewById(R.id.chat);
        payIcon = (ImageView) swipeLayout.findViewById(R.id.pay);
        chatLayout = (RelativeLayout) swipeLayout.findViewById(R.id.chat_parent);
        callLayout = (RelativeLayout) swipeLayout.findViewById(R.id.call_parent);
        cardActionParent = (RelativeLayout) swipeLayout.findViewById(R.id.ll_card_action_parent);
        cardActionText = (FontText) swipeLayout.findViewById(R.id.card_action);
        cardActionLayout = (LinearLayout) swipeLayout.findViewById(R.id.ll_card_action);
        actionProgressBar = (ProgressBar) swipeLayout.findViewById(R.id.progressBarAction);
        imageProgressBar = (ProgressBar) ownProfileCard.findViewById(R.id.progressBarImage);

        officeTitleText = (FontText) addressCard.findViewById(R.id.ofc_title);
        homeAddressText = (FontText) addressCard.findViewById(R.id.home_add_text);
        homePickupText = (FontText) addressCard.findViewById(R.id.home_pickup_point);
        homePickupTimeText = (FontText) addressCard.findViewById(R.id.home_pickup_time);

        officePickupTimeText = (FontText) addressCard.findViewById(R.id.ofc_pickup_time);
        officeAddressText = (FontText) addressCard.findViewById(R.id.ofc_add_text);
        officePickupText = (FontText) addressCard.findViewById(R.id.ofc_pickup_point);

        govtIdIcon = (ImageView) trustShieldCard.findViewById(R.id.iv_govt);
        emailIcon = (ImageView) trustShieldCard.findViewById(R.id.iv_destination);
        mobileIcon = (ImageView) trustShieldCard.findViewById(R.id.iv_personal);

        govtIdText = (FontText) trustShieldCard.findViewById(R.id.tv_govt);
        emailText = (FontText) trustShieldCard.findViewById(R.id.tv_destination);
        mobileText = (FontText) trustShieldCard.findViewById(R.id.tv_personal);

        commRankText = (FontText) commRankCard.findViewById(R.id.comm_rank);
        ridesDoneText = (FontText) commRankCard.findViewById(R.id.rides_done);
        kmsSharedText = (FontText) commRankCard.findViewById(R.id.kms_shared);
        rankStatusText = (FontText) commRankCard.findViewById(R.id.rank_status);
        rankStatusImage = (ImageView) commRankCard.findViewById(R.id.rank_status_img);

        favouritesListLayout = (LinearLayout) favouritesCard.findViewById(R.id.ll_fav_list);

        blockIcon = (ImageView) favBlockCard.findViewById(R.id.iv_block);
        favouriteIcon = (ImageView) favBlockCard.findViewById(R.id.iv_fav);
        favouriteText = (FontText) favBlockCard.findViewById(R.id.tv_fav);
        blockText = (FontText) favBlockCard.findViewById(R.id.tv_block);

        travelledWithLayout = (LinearLayout) travelledCard.findViewById(R.id.ll_travelled_with);
        companyNameText = (FontText) personalCard.findViewById(R.id.company_name);
        carMakeText = (FontText) personalCard.findViewById(R.id.car_make);
        carModelText = (FontText) personalCard.findViewById(R.id.car_model);
        carNumberText = (FontText) personalCard.findViewById(R.id.car_num);

        // On the first load this reflects only the "type" extra. A deep link to one's own id
        // leaves it false here, even though populateProfile may set it true later; that later
        // value only affects the next resume's pass.
        if (ownProfile) {
            editStatusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at tap time, so a session that ended while the screen was
                    // open cannot change the status.
                    if (AppController.getUserProfile().isLoginStatus()) updateUserStatus();
                }
            });
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap asks for the permission; on a grant, onMMPermisssoinResult
                    // opens the cropper itself.
                    if (!cameraPermissionGranted) {
                        requestCameraPermission();
                    } else {
                        openImageCropper();
                    }

                }
            });

            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cameraPermissionGranted) {
                        requestCameraPermission();
                    } else {
                        openImageCropper();
                    }
                }
            });

            swipeLayout.setVisibility(View.GONE);
            mutualConnectionsCard.setVisibility(View.GONE);
            favBlockCard.setVisibility(View.GONE);
            trustShieldCard.setVisibility(View.VISIBLE);
            personalCard.setVisibility(View.VISIBLE);

            HashMap<String, Object> props = new HashMap<>();
            props.put("user_id", userId2);
            Analytics.trackEventWithProperties("VIEW,ACTION_USER", "PROFILE_SELF", props);
        } else {
            editImage.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
            mutualConnectionsCard.setVisibility(View.GONE);
            favBlockCard.setVisibility(View.VISIBLE);
            trustShieldCard.setVisibility(View.VISIBLE);
            personalCard.setVisibility(View.VISIBLE);

            HashMap<String, Object> props = new HashMap<>();
            if (fromSource != null) props.put("from", fromSource);
            props.put("user_id", userId2);
            Analytics.trackEventWithProperties("VIEW,ACTION_USER", "PROFILE_OTHERS", props);
        }
        // Carpool-disabled accounts see only the header card; rating stars and all detail cards
        // are hidden, whatever the branch above chose.
        if (!AppController.getUserProfile().isCarPoolEnabled()) {
            personalCard.setVisibility(View.GONE);
            ratingLayout.setVisibility(View.GONE);
            addressCard.setVisibility(View.GONE);
            trustShieldCard.setVisibility(View.GONE);
            commRankCard.setVisibility(View.GONE);
            favouritesCard.setVisibility(View.GONE);
            feedbackCard.setVisibility(View.GONE);
            mutualConnectionsCard.setVisibility(View.GONE);
            favBlockCard.setVisibility(View.GONE);
            travelledCard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the status picker; the chosen text arrives in statusUpdateListener.
     */
    public void updateUserStatus() {
        StatusPickerDialog sDialog = StatusPickerDialog.newInstance(UserProfileActivity.this, statusUpdateListener);
        ActivityUtils.checkAndShowStatusDialog(getSupportFragmentManager(), sDialog, "status");
    }

    /**
     * Posts the picked status with task code 37 through its own VolleyListener, so these replies
     * never reach the activity's main switch. On a true status it updates the header, stores the
     * status in the saved profile and logs "yes"; a false status changes nothing on screen. On
     * failure it shows the server message and logs "no".
     */
    OnStatusUpdateListener statusUpdateListener = new OnStatusUpdateListener() {
        @Override
        public void onResponse(final String status) {
            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(37);
            paramObject.setClassType(GenericResponse.class);
            paramObject.setRequestMethod(RequestMethod.POST);
            paramObject.setUrl(OrahiApi.URL_UPDATE_STATUS);

            HashMap<String, String> params = new HashMap<>();
            params.put("id", AppController.getUserProfile().getUserID());
            params.put("status", status);

            paramObject.setParams(Utility.getInitialParams(params));

            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse smResponse, int taskCode) {
                    GenericResponse response = (GenericResponse) smResponse.getResponse();
                    if (response.isStatus()) {
                        showToast(response.getMsg(), false, false);
                        statusText.setText(status);
                        AppController.getUserProfile().setStatus(status);
                        AppController.getUserProfile().save();
                        HashMap<String, Object> props = new HashMap<>();
                        props.put("status_updated", "yes");
                        Analytics.trackEventWithProperties("ACTION_USER,VIEW", "TOPIC_USER_STATUS", props);
                    }
                }

                @Override
                public void onFailureResponse(SMResponse smResponse, int taskCode) {
                    // The failure reply is cast to GenericResponse; its message is shown as an
                    // error toast.
                    GenericResponse response = (GenericResponse) smResponse.getResponse();
                    showToast(response.getMsg(), true, false);
                    HashMap<String, Object> props = new HashMap<>();
                    props.put("status_updated", "no");
                    Analytics.trackEventWithProperties("ACTION_USER,VIEW", "TOPIC_USER_STATUS", props);
                }
            });

        }
    };

    /**
     * Rebuilds the toolbar menu. It clears first because it runs from onCreateOptionsMenu, from
     * loadProfileScreen on each resume and from the delayed block-failure path, and would
     * otherwise stack menu items. The edit menu appears only for one's own profile with carpool
     * enabled; every other case gets the blank menu.
     */
    public void inflateToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.getMenu().clear();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        openEditProfile();
                        break;
                }
                // Every item click is reported as handled, although only action_edit does
                // anything.
                return true;
            }
        });
        if (AppController.getUserProfile().isCarPoolEnabled()) {
            if (ownProfile) {
                toolbar.inflateMenu(R.menu.menu_profile);
            } else {
                toolbar.inflateMenu(R.menu.menu_blank);
            }
        } else {
            toolbar.inflateMenu(R.menu.menu_blank);
        }

        // The navigation arrow goes through goBack and onBackPressed, so it runs the same flag
        // clearing and exit animation as the hardware back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Needs the profile reply first; the loaded data is passed to the editor as the serializable
     * "userProfile".
     */
    private void openEditProfile() {
        if (profileData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userProfile", profileData);
            EditProfile.start(this, bundle);
        } else {
            showToast("Please wait while we fetch your details.", true, false);
        }
    }


    public void goBack() {
        onBackPressed();
    }

    /**
     * Fills the toolbar directly instead of inflating into the given Menu; returning true keeps
     * the menu enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbar();
        return true;
    }

    /**
     * For normal launches userId2 is read again from the "id" extra; a deep link keeps the id it
     * parsed. Task 9 sends the shown user as "id" and the viewer as "by", under a blocking dialog
     * that the reply handlers hide.
     */
    private void fetchProfile() {
        if (!fromDeepLink) userId2 = getIntent().getExtras().getString("id");
        showLoadingDialog();

        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(9);
        paramObject.setUrl(OrahiApi.URL_GET_PROFILE);
        paramObject.setClassType(ProfileOutput.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId2);
        params.put("by", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);

    }

    /**
     * A new non-cancelable dialog is made only when none is showing, so overlapping requests share
     * one dialog. The first reply that calls hideProgressDialog dismisses it for all of them.
     * Failures such as a closed window are printed and otherwise ignored.
     */
    private void showLoadingDialog() {
        try {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the dialog, this also restores the action button from its spinner state, so any
     * reply, on any task code, resets the button.
     */
    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Utility.dismissProgress(loadingDialog);
        }
        actionProgressBar.setVisibility(View.GONE);
        cardActionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the card does not change size while
     * the spinner shows.
     */
    private void showLoadingState() {
        actionProgressBar.setVisibility(View.VISIBLE);
        cardActionLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Branches on the task code of each request: 9 is the profile, 10, 11, 12, 13 and 18 are ride
     * actions, 25 is the favourites list, 31 toggles a favourite, 34 toggles a block and 35 is the
     * feedbacks. Each ride action stores a new rs_status in travelResult and re-renders the button
     * instead of fetching the ride again.
     */
    @Override
    public void onSuccessResponse(SMResponse smResponse, int taskCode) {
        hideProgressDialog();
        switch (taskCode) {
            case 9:
                ProfileOutput response = (ProfileOutput) smResponse.getResponse();
                if (response.isStatus()) {
                    //show profile
                    profileData = response.getData();
                    populateProfile();
                    parentLayout.setVisibility(View.VISIBLE);

                } else {
                    showToast(response.getMsg(), false, false);
                }
                // The image-updated event is sent after every profile reply, whether its status is
                // true or false.
                UpdateProfileObserver.dispatchEventImageUpdated();
                break;
            case 10:
                GenericResponse inviteResult = (GenericResponse) smResponse.getResponse();
                showToast(inviteResult.getMsg(), false, false);
                // After an invite the status becomes "0", which updateRideButton shows as
                // "Invited"; an "updated" ride event is then broadcast.
                travelResult.setRs_status("0");
                updateRideButton(travelResult);
                RideObserver.dispatchGenEvent("updated", null);
                break;
            case 11:
                GenericResponse cancelResult = (GenericResponse) smResponse.getResponse();
                showToast(cancelResult.getMsg(), false, false);
                // Task 11 marks the ride "5", shown as "Cancelled".
                travelResult.setRs_status("5");
                updateRideButton(travelResult);
                RideObserver.dispatchGenEvent("updated", null);
                break;
            case 12:
                GenericResponse acceptResult = (GenericResponse) smResponse.getResponse();
                showToast(acceptResult.getMsg(), false, false);
                // An accepted request becomes "3", so the button now offers "Settle payment".
                travelResult.setRs_status("3");
                updateRideButton(travelResult);
                RideObserver.dispatchGenEvent("updated", null);
                break;
            case 13:
                GenericResponse declineResult = (GenericResponse) smResponse.getResponse();
                showToast(declineResult.getMsg(), false, false);
                // Task 13 marks the ride "2", shown as "Cancelled".
                travelResult.setRs_status("2");
                updateRideButton(travelResult);
                RideObserver.dispatchGenEvent("updated", null);
                break;
            case 18:
                GenericResponse response1 = (GenericResponse) smResponse.getResponse();
                showToast(response1.getMsg(), false, false);
                // A settled ride becomes "6" ("Send Feedback"), and the "settled" event carries
                // the other user's id and the ride id.
                travelResult.setRs_status("6");
                updateRideButton(travelResult);
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", travelResult.getUser_id());
                params.put("rideId", travelResult.getId());
                RideObserver.dispatchGenEvent("settled", params);
                break;
            case 25:
                hideProgressDialog();

                FavouriteResponse response2 = (FavouriteResponse) smResponse.getResponse();
                if (response2.isStatus()) {
                    showFavourites(response2.getData().getLIST());
                }
                break;
            case 31:
                hideProgressDialog();
                HashMap<String, Object> props = new HashMap<>();
                props.put("user_id", userId2);
                GenericResponse response3 = (GenericResponse) smResponse.getResponse();
                // The reply does not say whether it was an add or a delete; both send task 31. The
                // state is flipped from the value that chose the request. For example, with
                // isFavourite false a tap sends "add", and success here sets it true and shows
                // "Remove favourite".
                if (isFavourite) {
                    favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_disabled));
                    favouriteText.setText("Set as favourite");
                    isFavourite = false;
                    Analytics.trackEventWithProperties("ACTION_USER", "REM_FAV", props);
                } else {
                    favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_normal));
                    favouriteText.setText("Remove favourite");
                    isFavourite = true;
                    Analytics.trackEventWithProperties("ACTION_USER", "SET_FAV", props);
                }
                showToast(response3.getMsg(), false, false);
                // Sent after both adding and removing.
                ProfileObserver.userAdded();
                break;
            case 34:
                hideProgressDialog();
                HashMap<String, Object> props1 = new HashMap<>();
                props1.put("user_id", userId2);
                // Same flip as for favourites. The analytics event is logged only when
                // getQBUSERFromId finds an entry for the shown id.
                if (isBlocked) {
                    blockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_block_disabled));
                    blockText.setText("Block");
                    isBlocked = false;
                    if (ActivityUtils.getQBUSERFromId(userId2) != null)
                        Analytics.trackEventWithProperties("ACTION_USER", "UNBLOCK", props1);
                } else {
                    blockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_block_normal));
                    blockText.setText("Unblock");
                    isBlocked = true;
                    if (ActivityUtils.getQBUSERFromId(userId2) != null)
                        Analytics.trackEventWithProperties("ACTION_USER", "BLOCK", props1);
                }

                break;
            case 35:
                hideProgressDialog();
                FeedbackResponse response5 = (FeedbackResponse) smResponse.getResponse();
                showFeedbacks(response5);
                break;
        }
    }

    /**
     * Rebuilds the favourites strip from scratch on each call, so repeated replies do not add
     * duplicate avatars. Each name is cut to its first word when it has more than one, so "First
     * Last" shows as "First"; single-word, null or empty names are used as they are.
     */
    private void showFavourites(List<Favourites> contactsList) {
        if (favouritesListLayout.getChildCount() > 0)
            favouritesListLayout.removeAllViews();
        for (int i = 0; i < contactsList.size(); i++) {
            String nameText = contactsList.get(i).getUser_name();
            if (contactsList.get(i).getUser_name() != null && !TextUtils.isEmpty(contactsList.get(i).getUser_name())) {
                String[] nameArray = contactsList.get(i).getUser_name().split(" ");
                if (nameArray.length > 1) {
                    nameText = nameArray[0];
                }
            }
            View view = getLayoutInflater().inflate(R.layout.favourites_mini_layout, null);
            RoundedImageView imgView = (RoundedImageView) view.findViewById(R.id.tw_image);
            // The small-thumbnail URL is the image host plus the "thumb_small_" prefix and the
            // stored photo file name.
            String imgUrl = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + contactsList.get(i).getUser_photo();
            ActivityUtils.loadImage(imgUrl, imgView, this);
            ((FontText) view.findViewById(R.id.gender)).setVisibility(View.GONE);
            ((FontText) view.findViewById(R.id.tw_name)).setText(nameText);
            ((RoundedImageView) view.findViewById(R.id.tw_image)).setTag(contactsList.get(i));
            ((RoundedImageView) view.findViewById(R.id.tw_image)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //forward to profile
                    Favourites favsData = (Favourites) v.getTag();
                    // Tapping an avatar opens that user as "other" with blank ride fields and
                    // show_phone "false". start checks the network and login again before
                    // launching.
                    Bundle args = new Bundle();
                    args.putString("type", "other");
                    args.putString("id", favsData.getUser_id());
                    args.putString("rsStatus", "");
                    args.putString("lastActive", "");
                    args.putString("status", "");
                    args.putString("show_phone", "false");
                    args.putString("ride_id", "");
                    args.putString("from", "profile_favourites");
                    UserProfileActivity.start(UserProfileActivity.this, args);
                }
            });
            favouritesListLayout.addView(view);
        }
        // An empty list hides the card; a non-empty one shows it only for one's own profile, which
        // is the only case that fetches favourites.
        if (contactsList.size() < 1) {
            favouritesCard.setVisibility(View.GONE);
        } else {
            if (ownProfile) {
                favouritesCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills every card from profileData. For one's own profile it loads the picture through Glide
     * and writes photo, rides, status, referral code and log values back into the saved user
     * profile. For another user it loads the picture and the favourite and block flags. It then
     * wires the action, favourite and block buttons, requests favourites, and fills the
     * verification, address, rank and travelled-with sections. Last, it acts on the deep-link
     * flags.
     */
    private void populateProfile() {
        if (profileData.getUserDetails() != null) {
            // Only "corporate" and "student" change the labels. Any other non-blank type keeps the
            // layout's own texts, while the verification label below stays "Corporate".
            userType = profileData.getUserDetails().getUser_type();
            if (userType == null || userType.equalsIgnoreCase(""))
                userType = "corporate";
        }
        String userTypeLabel = "Corporate";

        if (userType.equalsIgnoreCase("corporate")) {
            officeTitleText.setText("Office");
            companyTitleText.setText("Company Name");
            officeToHomeRouteText.setText("Office-Home Route");
            homeToOfficeRouteText.setText("Home-Office Route");
            userTypeLabel = "Corporate";
        } else if (userType.equalsIgnoreCase("student")) {
            userTypeLabel = "Student";
            officeTitleText.setText("College");
            companyTitleText.setText("College Name");
            officeToHomeRouteText.setText("College-Home Route");
            homeToOfficeRouteText.setText("Home-College Route");
        }
        usernameText.setText(profileData.getUserDetails().getUser_name());
        if (profileData.getPersonal().size() > 0) {
            if (!TextUtils.isEmpty(profileData.getPersonal().get(0).getStatus_text()))
                statusText.setText(profileData.getPersonal().get(0).getStatus_text());
            // Only "0" means passenger and hides the car details; null or any other value shows
            // "Car Owner" with the car section.
            String userIsPassenger = profileData.getPersonal().get(0).getUser_is_passenger();
            if (userIsPassenger == null || !userIsPassenger.equalsIgnoreCase("0")) {
                carOwnerModeText.setText("Car Owner");
                carOwnerLayout.setVisibility(View.VISIBLE);
            } else {
                carOwnerModeText.setText("Passenger");
                carOwnerLayout.setVisibility(View.GONE);
            }
        }
        showRating(profileData.getUserDetails().getRating(), ratingLayout);
        // The header picture uses the "thumb_big_" prefix, unlike the small thumbnails in the
        // lists.
        String prof_pic = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + profileData.getUserDetails().getPhoto();
        imageProgressBar.setVisibility(View.VISIBLE);
        if (ownProfile) {
            imageUrl = prof_pic;
            // isRunning guards against starting a Glide load for an activity that is no longer
            // running; in that case only the spinner is hidden.
            if (this != null && isRunning) {
                // The load is scaled to 300 by 300 and skips the memory cache, so each resume's
                // load comes from the disk cache or the network, not from a bitmap kept in memory.
                Glide.with(this)
                        .load(prof_pic)
                        .override(300, 300)
                        .skipMemoryCache(true)
                        .placeholder(getResources().getDrawable(R.drawable.profile_default_one))
                        .listener(new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                // On failure the locally kept picture is shown. Returning false
                                // lets Glide carry on with its own failure handling.
                                return handleGlideFailure(e, (String) model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
                                // Returning false lets Glide set the drawable on the view itself;
                                // this only hides the spinner.
                                return handleGlideReady((GlideDrawable) resource, (String) model, target, isFirstResource, isFromMemoryCache);
                            }

                            public boolean handleGlideFailure(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                imageProgressBar.setVisibility(View.GONE);
                                loadOldUpdatedImage(profileImage, UserProfileActivity.this);
                                return false;
                            }

                            public boolean handleGlideReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                imageProgressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(profileImage);
            } else {
                imageProgressBar.setVisibility(View.GONE);
            }

            //update photo, status and rides done in the saved profile
            ActivityUtils.saveUserProfile(profileData);
            try {
                AppController.getUserProfile().setRidesDone(profileData.getUserDetails().getRides());
                AppController.getUserProfile().setPhoto(profileData.getUserDetails().getPhoto());
                if (profileData.getPersonal().size() > 0) {
                    AppController.getUserProfile().setStatus(profileData.getPersonal().get(0).getStatus_text());
                }
                //update referral code
                String referralCode = profileData.getUserDetails().getRefcode();
                if (referralCode != null && !TextUtils.isEmpty(referralCode))
                    AppController.getUserProfile().setReferralCode(referralCode);

                //ga values
                AppController.getUserProfile().setGaLog(profileData.getGaLog());
                AppController.getUserProfile().setFaLog(profileData.getFaLog());
                AppController.getUserProfile().setAnsLog(profileData.getAnsLog());

            } catch (Exception e) {

            }

            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
        } else {
            ActivityUtils.loadImage(prof_pic, profileImage, this);
            imageProgressBar.setVisibility(View.GONE);
            if (profileData.getAffinity() != null) {
                // An is_fav or is_block value of 0 means off; any other number means on. With no
                // affinity object, both flags keep their current values.
                if (profileData.getAffinity().getIs_fav() == 0) {
                    //not a fav
                    //set disabled
                    favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_disabled));
                    favouriteText.setText("Set as favourite");
                    isFavourite = false;
                } else {
                    //set enabled
                    favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_normal));
                    favouriteText.setText("Remove favourite");
                    isFavourite = true;
                }
                if (profileData.getAffinity().getIs_block() == 0) {
                    //not blocked
                    //set disabled
                    blockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_block_disabled));
                    blockText.setText("Block");
                    isBlocked = false;
                } else {
                    blockIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_block_normal));
                    //set enabled
                    blockText.setText("Unblock");
                    isBlocked = true;
                }
            }
        }
        setupActionButtons();
        // These handlers are set for both profile kinds; for one's own profile their card is
        // hidden, so they cannot be reached.
        favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFavourite) {
                    removeFavourite();
                } else {
                    addFavourite();
                }
            }
        });

        blockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlocked) {
                    unblockUser();
                } else {
                    blockUser();
                }
            }
        });
        fetchFavourites();

        // Only the first verification entry is read; for each check, "1" means verified and any
        // other value shows as pending, with the email line using the user-type label.
        if (profileData.getVerification_status().size() > 0) {
            if (profileData.getVerification_status().get(0).getDocument_status().equalsIgnoreCase("1")) {
                govtIdIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_trust_shield_normal));
                govtIdText.setText("Govt Id document verified");
            } else {
                govtIdIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_trust_shield_disabled));
                govtIdText.setText("Govt Id verification pending");
            }

            if (profileData.getVerification_status().get(0).getEmail_status().equalsIgnoreCase("1")) {
                emailIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_trust_shield_normal));
                emailText.setText(userTypeLabel + "  verified");
            } else {
                emailIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_trust_shield_disabled));
                emailText.setText(userTypeLabel + " verification pending");
            }

            if (profileData.getVerification_status().get(0).getSms_status().equalsIgnoreCase("1")) {
                mobileIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_trust_shield_normal));
                mobileText.setText("Mobile number verified");
            } else {
                mobileIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_trust_shield_disabled));
                mobileText.setText("Mobile verification pending");
            }
        }

        // An exception in this block stops the remaining fields, but the dialog is still hidden
        // after the catch.
        try {
            homeAddressText.setText(profileData.getUserDetails().getHome_Address());

            String travelCode = profileData.getUserDetails().getHome_Picup();
            // A null, empty or "0" pickup code is shown as "-".
            if (travelCode == null || travelCode.equalsIgnoreCase("0") || travelCode.equalsIgnoreCase("")) {
                travelCode = "-";
            }

            homePickupText.setText(travelCode);
            // ETD entry 0 gives the home pickup time and entry 1 the office pickup time; a missing
            // entry leaves the layout's text.
            if(profileData.getUserEtdDetails().size()>0){
                homePickupTimeText.setText(Util.getTimeFromETD(profileData.getUserEtdDetails().get(0).getEtd()));
            }
            if(profileData.getUserEtdDetails().size()>1){
                officePickupTimeText.setText(Util.getTimeFromETD(profileData.getUserEtdDetails().get(1).getEtd()));
            }
            officeAddressText.setText(profileData.getUserDetails().getOffice_Address());

            travelCode = profileData.getUserDetails().getOffice_Pickup();
            if (travelCode == null || travelCode.equalsIgnoreCase("0") || travelCode.equalsIgnoreCase("")) {
                travelCode = "-";
            }
            officePickupText.setText(travelCode);

            commRankText.setText(profileData.getUserDetails().getDirection_rank());
            ridesDoneText.setText(profileData.getUserDetails().getRides() + " Rides done");

            kmsSharedText.setText(String.format(getString(R.string.km_shared), profileData.getUserDetails().getKms_shared()));

            String compName = profileData.getUserDetails().getCompany_Name();
            // When the company name is null, empty or "0", the first temporary company is used if
            // there is one; a remaining null or "0" becomes empty and is not shown.
            if ((TextUtils.isEmpty(compName) || compName == null || compName.equalsIgnoreCase("0")) && profileData.getTempcompany().size() > 0) {
                compName = profileData.getTempcompany().get(0).getComp_name();
            }

            if (compName == null || compName.equalsIgnoreCase("0")) {
                compName = "";
            }

            if (!TextUtils.isEmpty(compName))
                companyNameText.setText(compName);

            if (profileData.getPersonal().size() > 0) {
                carMakeText.setText(profileData.getPersonal().get(0).getCar_make_name());
                carModelText.setText(profileData.getPersonal().get(0).getCar_model_name());
                carNumberText.setText(profileData.getPersonal().get(0).getUser_car_num());
            }

            // The rank maps to a title: 1 is Colonel, 2 to 4 is Major, 5 to 9 is Captain, and
            // anything else (0, negative, 10 or more) hides the title and image. For example "3"
            // shows Major. A non-numeric rank throws, and the catch then skips hiding the mutual
            // card and the travelled-with list.
            if (profileData.getUserDetails().getDirection_rank() != null && !TextUtils.isEmpty(profileData.getUserDetails().getDirection_rank())) {
                int rankReward = Integer.parseInt(profileData.getUserDetails().getDirection_rank());
                if (rankReward == 1) {
                    rankStatusText.setText("Colonel");
                    rankStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_colonel_small));
                } else if (rankReward > 1 && rankReward < 5) {
                    rankStatusText.setText("Major");
                    rankStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_major_small));
                } else if (rankReward > 4 && rankReward < 10) {
                    rankStatusText.setText("Captain");
                    rankStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_captain_small));
                } else {
                    rankStatusText.setVisibility(View.GONE);
                    rankStatusImage.setVisibility(View.GONE);
                }
            }

            mutualConnectionsCard.setVisibility(View.GONE);

            showTravelledWith();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgressDialog();

        // A profile opened by deep link or by "other" becomes the own profile here when the ids
        // match, but this pass's layout and toolbar were already built for another user.
        if (userId2.equalsIgnoreCase(AppController.getUserProfile().getUserID())) ownProfile = true;

        // The edit link opens the editor and finishes this screen, so it does not stay behind the
        // editor.
        if (fromDeepLink &&
                ownProfile &&
                openEditFromLink) {
            openEditProfile();
            finish();
        }

        // The status link opens the picker over the loaded profile, then calls resetIntentData.
        if (fromDeepLink &&
                ownProfile &&
                openStatusFromLink) {
            updateUserStatus();
            resetIntentData();
        }

    }

    /**
     * Draws five stars: the rating rounded by roundOffValue gives the filled count and the rest
     * are empty. If the rounding yields 4, four filled stars and one empty star are drawn; a null
     * rating gives five empty stars. Old stars are removed first, so reloads do not add more.
     */
    private void showRating(String ratingValue, LinearLayout layoutMain) {
        int starEnabled = 0, starDisabled = 0;
        if (layoutMain.getChildCount() > 0) {
            layoutMain.removeAllViews();
        }
        if (ratingValue != null) {
            starEnabled = (int) ActivityUtils.roundOffValue(ratingValue);
        }
        starDisabled = 5 - starEnabled;
        for (int i = 0; i < starEnabled; i++) {
            View star = getLayoutInflater().inflate(R.layout.rating_enabled_big, null);
            layoutMain.addView(star);
        }
        for (int i = 0; i < starDisabled; i++) {
            View star = getLayoutInflater().inflate(R.layout.rating_disabled_big, null);
            layoutMain.addView(star);
        }
    }

    /**
     * Call and chat icons reflect checkIfPhoneAllowed when drawn, and the click handlers check
     * again at tap time. The tags hold the mobile number for call and chat and travelResult for
     * the action card. They are set only when personal details exist; otherwise the action card's
     * tag is null and its taps are ignored.
     */
    private void setupActionButtons() {
        //enable or disable call and chat based on the ride status
        if (AppController.getUserProfile().isLoginStatus()) {
            boolean allowPhone = ActivityUtils.checkIfPhoneAllowed(rideStatus, showPhoneSetting);
            if (allowPhone) {
                callIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call));
                chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_normal));
            } else {
                callIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_disabled));
                chatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_chat_disabled));
            }
        }
        // The rupee icon starts disabled; updateRideButton replaces it for each known status.
        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupee_disabled));
        if (profileData.getPersonal().size() > 0) {
            HashMap<String, String> params = new HashMap<>();
            //setTag here
            callLayout.setTag(profileData.getPersonal().get(0).getMobile());
            chatLayout.setTag(profileData.getPersonal().get(0).getMobile());
            cardActionParent.setTag(travelResult);
        }
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allowPhone = ActivityUtils.checkIfPhoneAllowed(rideStatus, showPhoneSetting);
                if (allowPhone) {
                    String phoneNum = (String) v.getTag();
                    ActivityUtils.callPhone(UserProfileActivity.this, phoneNum);
                } else {
                    showToast("Unable to call un-till ride is confirmed", true, false);
                }
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allowPhone = ActivityUtils.checkIfPhoneAllowed(rideStatus, showPhoneSetting);
                if (allowPhone) {
                    String phoneNum = (String) v.getTag();
                    // The chat button does not open an in-app chat; it starts an SMS to the tagged
                    // number.
                    OrahiSharingManager.shareBySMS(UserProfileActivity.this, phoneNum);
                } else {
                    showToast("Unable to send SMS un-till ride is confirmed", true, false);
                }
            }
        });

        cardActionParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getUserProfile().isLoginStatus()) {
                    SearchResult rs = (SearchResult) v.getTag();
                    if (rs != null) {
                        // Status codes match updateRideButton: "-1" and "4" send an invite, "1"
                        // accepts an incoming request, "3" is confirmed and awaiting settlement,
                        // "6" is settled and awaiting feedback. Every other code, and no status
                        // (no ride context), ignores taps.
                        switch (String.valueOf(rs.getRs_status())) {
                            case "-1":
                            case "4":
                                //send request
                                showLoadingState();
                                sendInvite(rs);
                                break;
                            case "0":
                                //not clickable
                                break;
                            case "1":
                                //accept request
                                showLoadingState();
                                // The ride's id is sent as the request id to accept.
                                acceptRequest(rs.getId());
                                break;
                            case "2":
                                //not clickable
                                break;
                            case "3":
                                //verify and settle ride here
                                showLoadingState();
                                // The spinner stays while the confirmation is open; the dialog's
                                // dismiss handler restores the button if the user does not
                                // confirm.
                                confirmSettleRide(rs.getId());
                                break;
                            case "5":
                                //not clickable
                                break;
                            case "6":
                                //send feedback unless already sent
                                showFeedbackDialog(rs);
                                break;
                        }
                    }
                }

            }
        });
        // Draws the initial button state from the ride context passed at launch.
        updateRideButton(travelResult);
    }

    /**
     * Maps rs_status to the button text, color and icon: "-1" and "4" show "Ride with me", "0"
     * shows "Invited", "1" "Accept", "2" and "5" "Cancelled", "3" "Settle payment" and "6" "Send
     * Feedback". A user already riding with others shows "Already planned" whatever the status. An
     * unknown code leaves the previous look. A null status makes the string switch throw, and the
     * catch leaves the button unchanged.
     */
    private void updateRideButton(SearchResult travelResult) {
        try {
            if (travelResult != null) {
                String rsStatus = travelResult.getRs_status();
                final String travelLock = travelResult.getTravel_lock();
                switch (rsStatus) {
                    case "0":
                        //invite already sent
                        cardActionText.setText("Invited");
                        cardActionText.setTextColor(getResources().getColor(R.color.appColor10));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_req_disabled));
                        break;
                    case "1":
                        //respond to invite
                        cardActionText.setText("Accept");
                        cardActionText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_incoming_req));
                        break;
                    case "2":
                        //show status as declined
                        cardActionText.setText("Cancelled");
                        cardActionText.setTextColor(getResources().getColor(R.color.appColor10));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_req_disabled));
                        break;
                    case "3":
                        //show mark as done
                        cardActionText.setText("Settle payment");
                        cardActionText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_rupee_normal));
                        break;
                    case "4":
                        //send request again
                        cardActionText.setText("Ride with me");
                        cardActionText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_req));
                        break;
                    case "5":
                        //show status as canceled
                        cardActionText.setText("Cancelled");
                        cardActionText.setTextColor(getResources().getColor(R.color.appColor10));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_req_disabled));
                        break;
                    case "6":
                        //ask for feedback
                        cardActionText.setText("Send Feedback");
                        cardActionText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_req));
                        break;
                    case "-1":
                        //send invite
                        cardActionText.setText("Ride with me");
                        cardActionText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_req));
                        break;
                }

                if (ActivityUtils.isRidingWithOthers(travelResult)) {
                    //already riding with others
                    cardActionText.setText("Already planned");
                    cardActionText.setTextColor(getResources().getColor(R.color.appColor10));
                    payIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_outgoing_req_disabled));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only one's own profile lists favourites. Task 25 sends the viewer's id, under the shared
     * loading dialog.
     */
    private void fetchFavourites() {
        //fetch favourites from api and show them in a group
        if (ownProfile) {
            showLoadingDialog();
            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(25);
            paramObject.setClassType(FavouriteResponse.class);
            paramObject.setRequestMethod(RequestMethod.GET);
            paramObject.setUrl(OrahiApi.URL_GET_FAVOURITES);
            HashMap<String, String> params = new HashMap<>();
            params.put("id", AppController.getUserProfile().getUserID());
            paramObject.setParams(Utility.getInitialParams(params));
            AppVolley.processRequest(paramObject, this);
        }
    }

    /**
     * Add and remove share task code 31 and differ only in the "action" value, so the reply
     * handler relies on isFavourite to know which one ran.
     */
    private void addFavourite() {
        showLoadingDialog();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(31);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_ADD_DEL_FAVOURITES);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("action", "add");
        params.put("foruser", userId2);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    private void removeFavourite() {
        showLoadingDialog();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(31);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_ADD_DEL_FAVOURITES);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("action", "del");
        params.put("foruser", userId2);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Block and unblock share task code 34, differ only in "action", and reply as ServerResponse.
     */
    private void blockUser() {
        showLoadingDialog();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(34);
        paramObject.setClassType(ServerResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_ADD_DEL_BLOCK);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("action", "block");
        params.put("foruser", userId2);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    private void unblockUser() {
        showLoadingDialog();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(34);
        paramObject.setClassType(ServerResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_ADD_DEL_BLOCK);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("action", "unblock");
        params.put("foruser", userId2);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Only other users' profiles list the people they travelled with, using the same first-word
     * name shortening as the favourites. The gender text is set but the view stays hidden; an
     * empty list hides the card.
     */
    private void showTravelledWith() {
        if (!ownProfile) {

            if (travelledWithLayout.getChildCount() > 0)
                travelledWithLayout.removeAllViews();
            for (int i = 0; i < profileData.getTravelled().size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.travelled_with_layout, null);
                RoundedImageView imgView = (RoundedImageView) view.findViewById(R.id.tw_image);
                String imgUrl = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_small_" + profileData.getTravelled().get(i).getPhoto();
                ActivityUtils.loadImage(imgUrl, imgView, this);
                String nameText = profileData.getTravelled().get(i).getName();
                if (profileData.getTravelled().get(i).getName() != null && !TextUtils.isEmpty(profileData.getTravelled().get(i).getName())) {
                    String[] nameArray = profileData.getTravelled().get(i).getName().split(" ");
                    if (nameArray.length > 1) {
                        nameText = nameArray[0];
                    }
                }
                ((FontText) view.findViewById(R.id.tw_name)).setText(nameText);
                ((FontText) view.findViewById(R.id.gender)).setText(profileData.getTravelled().get(i).getGender());
                ((FontText) view.findViewById(R.id.gender)).setVisibility(View.GONE);
                travelledWithLayout.addView(view);
            }
            if (profileData.getTravelled().size() < 1) {
                travelledCard.setVisibility(View.GONE);
            } else {
                if (!ownProfile) {
                    travelledCard.setVisibility(View.VISIBLE);
                } else {
                    travelledCard.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the dialog and button spinner, then handles each task. A profile failure closes the
     * screen, and ride-action failures show the server message. Favourites-list failures are
     * silent. A favourite failure whose message contains "already" is treated as being a favourite
     * already. A block failure whose message contains "ready", or says the block list is empty,
     * shows no toast and rebuilds the toolbar after two seconds. An exception while handling, such
     * as an unexpected response type, shows a generic error toast.
     */
    @Override
    public void onFailureResponse(SMResponse error, int taskCode) {
        try {
            hideProgressDialog();
            switch (taskCode) {
                case 9:
                    showToast("Unable to fetch profile", true, false);
                    finish();
                    break;
                case 10:
                    showToast(((GenericResponse) error.getResponse()).getMsg(), true, false);
                    break;
                case 11:
                    showToast(((GenericResponse) error.getResponse()).getMsg(), true, false);
                    break;
                case 12:
                    showToast(((GenericResponse) error.getResponse()).getMsg(), true, false);
                    break;
                case 13:
                    showToast(((GenericResponse) error.getResponse()).getMsg(), true, false);
                    break;
                case 18:
                    //Show error on failure
                    showToast(((GenericResponse) error.getResponse()).getMsg(), true, false);
                    break;
                case 25:
                    break;
                case 31:
                    GenericResponse response3 = (GenericResponse) error.getResponse();
                    showToast(response3.getMsg(), true, false);
                    if (response3.getMsg().contains("already")) {
                        favouriteIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_normal));
                        favouriteText.setText("Remove favourite");
                        isFavourite = true;
                    }
                    ProfileObserver.userAdded();
                    break;
                case 34:
                    ServerResponse response4 = (ServerResponse) error.getResponse();
                    if (response4.getMsg().contains("ready") || response4.getMsg().contains("There seem to be no users in the block list")) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inflateToolbar();
                            }
                        }, 2000);
                    } else {
                        showToast(response4.getMsg(), true, false);
                    }
                    break;
            }
        } catch (Exception e) {
            showToast("Oops! Error occured. Please try again.", true, false);
        }
    }


    /**
     * Passes the current picture URL and the "pic" type; an earlier pick goes back through the
     * static ImageCropper.croppedBitmap with "bitmap" true. Request code 2 is the one
     * onActivityResult waits for.
     */
    private void openImageCropper() {
        Intent intent = new Intent(UserProfileActivity.this, ImageCropper.class);
        intent.putExtra("img", imageUrl);
        intent.putExtra("type", "pic");
        if (pickedBitmap != null) {
            intent.putExtra("bitmap", true);
            ImageCropper.croppedBitmap = pickedBitmap;
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Shows the new picture at once and starts the upload; the thank-you toast appears before the
     * upload begins.
     */
    private void handleCroppedImage() {
        try {
            showToast("Thanks, Your updated profile pic will reflect shortly.", false, false);
            Log.d("UserProfile", pickedBitmap + "");
            if (pickedBitmap != null) {
                profileImage.setImageBitmap(pickedBitmap);
                profilePicChanged = true;
                Log.d("UserProfile", pickedBitmap + "");
                uploadProfileImage();
            } else {
                profilePicChanged = false;
            }
        } catch (Exception e) {
            showToast("Error capturing picture!Please try again.", true, false);
            e.printStackTrace();
        }
    }

    /**
     * The upload name joins the user id and the current milliseconds, so user 42 at 123456789 ms
     * gets "42_123456789.jpg". The dialog covers only the encoding; the name and Base64 text are
     * then passed to upLoadImageToServerBG.
     */
    private void uploadProfileImage() {
        uploadFileName = AppController.getUserProfile().getUserID() + "_" + String.valueOf(System.currentTimeMillis() + ".jpg");
        showLoadingDialog();
        String encodedString = getEncodedPicture();
        hideProgressDialog();
        upLoadImageToServerBG(uploadFileName, encodedString);
    }

    /**
     * Compresses the picked picture to JPEG at quality 40 and encodes it with Base64.DEFAULT,
     * which wraps lines every 76 characters. It returns an empty string when there is no picture
     * or the encoding fails.
     */
    public String getEncodedPicture() {
        String encodedString = "";
        try {
            if (pickedBitmap != null) {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                if (pickedBitmap.isRecycled()) {
                    pickedBitmap = Bitmap.createBitmap(pickedBitmap);
                }
                pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bao);
                byte[] byteArray = bao.toByteArray();
                encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop (RESULT_OK with request code 2) is handled; a cancelled crop
        // leaves the old picture and flags.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The cropper returns the picture through its static field, not through the
                    // result Intent.
                    pickedBitmap = ImageCropper.croppedBitmap;
                    if (pickedBitmap != null) {
                        // The resume that follows keeps the new picture instead of reloading the
                        // profile while the upload is still on its way.
                        Constants.profilePicJustUpdated = true;
                        loadNewUpdatedImage(profileImage, this);
                        handleCroppedImage();
                        UpdateProfileObserver.dispatchEventImageUpdated();
                    }
                    break;

            }

        }
    }

    /**
     * Task 35 fetches the shown user's feedbacks without opening the loading dialog.
     */
    void fetchFeedbacks() {
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(35);
        paramObject.setClassType(FeedbackResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_GET_FEEDBACKS);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", userId2);
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Rebuilds the feedback list on each reply with a read-only RatingBar per entry; each rating
     * string is parsed as a float and each date goes through Util.convertDateReadable. An empty
     * list hides the card.
     */
    void showFeedbacks(FeedbackResponse response) {
        LinearLayout feedbacksLayout = (LinearLayout) feedbackCard.findViewById(R.id.ll_feedbacks);
        if (feedbacksLayout.getChildCount() > 0)
            feedbacksLayout.removeAllViews();
        for (int i = 0; i < response.getFeedback().size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.feedback_item_layout, null);
            ((FontText) view.findViewById(R.id.feedbackDesc)).setText(response.getFeedback().get(i).getFeedback_text());
            ((RatingBar) view.findViewById(R.id.ratingFeedback)).setEnabled(false);
            ((RatingBar) view.findViewById(R.id.ratingFeedback)).setRating(Float.parseFloat(response.getFeedback().get(i).getRating()));
            ((FontText) view.findViewById(R.id.feedbackBy)).setText(response.getFeedback().get(i).getFrom_user());
            ((FontText) view.findViewById(R.id.feedbackTime)).setText(Util.convertDateReadable(response.getFeedback().get(i).getDate()));
            feedbacksLayout.addView(view);
        }
        if (response.getFeedback().size() < 1) {
            feedbackCard.setVisibility(View.GONE);
        } else {
            feedbackCard.setVisibility(View.VISIBLE);
        }
    }

    //Ask for confirmation before settling the ride
    private void confirmSettleRide(final String rideId) {
        // A one-element array lets the anonymous listeners set the flag. Only a call made while
        // the counter is 0 shows the dialog, and dismissal resets it. For example, two quick taps
        // raise the counter to 1 and then 2, but only one dialog opens. Dismissing without "Yes"
        // restores the button; after "Yes" the spinner stays until the task 18 reply.
        final boolean[] confirmed = {false};
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(this);
        builder.setMessage("Are you sure you want to settle this ride?");
        builder.setTitle("Confirm.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //settle payment here
                confirmed[0] = true;
                settleRide(rideId);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //cancel and dismiss settle payment here
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                settleDialogCount = 0;
                if (!confirmed[0]) {
                    actionProgressBar.setVisibility(View.GONE);
                    cardActionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        if (settleDialogCount == 0) builder.show();
        settleDialogCount++;
    }

    /**
     * Task 18 posts the ride id and the viewer's id to settle the ride.
     */
    private void settleRide(String rideId) {
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(18);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_SETTLE_PAYMENT);
        HashMap<String, String> params = new HashMap<>();
        params.put("rideid", rideId);
        params.put("userid", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Feedback is refused when the saved "feedback_map" entry "id" equals this ride's id, or the
     * ride already has a feedback rating. Otherwise the save dialog opens with rideUpdateListener.
     */
    private void showFeedbackDialog(final SearchResult rs) {
        String feedstatus = OPref.loadMap("feedback_map").get("id");
        if (feedstatus == null) feedstatus = "";

        if (feedstatus.equalsIgnoreCase(rs.getId()) || !TextUtils.isEmpty(rs.getFeedback_rating())) {
            showToast("Feedback already received.Thanks", true, false);
            return;
        }
        SaveFeedbackDialog savefeedDialog = SaveFeedbackDialog.newInstance(UserProfileActivity.this, rideUpdateListener,
                rs.getUser_id(), rs.getId());
        ActivityUtils.checkAndShowFeedbackDialog(getSupportFragmentManager(), savefeedDialog, "sfeed");
    }

    /**
     * Task 12 posts the request id and the viewer's id.
     */
    private void acceptRequest(String requestId) {
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(12);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_ACCEPT_REQUEST);
        HashMap<String, String> params = new HashMap<>();
        params.put("requestid", requestId);
        params.put("userid", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    /**
     * Task 10 invites the ride's user for the planner's travel date. Every branch sets to_mode to
     * the planner's own riding mode; the hour check only needs etd to start with two digits.
     */
    private void sendInvite(SearchResult rs) {
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(10);
        paramObject.setClassType(GenericResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        paramObject.setUrl(OrahiApi.URL_SEND_INVITE);
        HashMap<String, String> params = new HashMap<>();
        params.put("from", AppController.getUserProfile().getUserID());
        params.put("from_mode", TravelPlan.getRealPlanner().getRidingMode());
        params.put("to", rs.getUser_id());
        if (rs.getEtd() != null && !TextUtils.isEmpty(rs.getEtd())) {
            int hour = Integer.parseInt(rs.getEtd().substring(0, 2));
            if (hour > 12) {
                params.put("to_mode", TravelPlan.getRealPlanner().getRidingMode());
            } else {
                params.put("to_mode", TravelPlan.getRealPlanner().getRidingMode());
            }
        } else {
            params.put("to_mode", TravelPlan.getRealPlanner().getRidingMode());
        }
        params.put("tr_date", TravelPlan.getRealPlanner().getTravelDate());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    //permission requests
    private void requestCameraPermission() {
        try {
            hasPermission(Manifest.permission.CAMERA, 19, "Pooler would need camera permission to let you use camera.");
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 19 repeats the camera request with the same message.
     */
    protected void grantPermission(int requestCode) {
        switch (requestCode) {
            case 19:
                hasPermission(Manifest.permission.CAMERA, 19, "Pooler would need camera permission to let you use camera.");
                break;
        }
    }

    /**
     * A grant sets the flag and opens the cropper right away, so the user does not have to tap
     * again. A denial shows the rationale dialog, which can ask again.
     */
    @Override
    public void onMMPermisssoinResult(int reqCode, boolean permissionGranted, String permission) {
        super.onMMPermisssoinResult(reqCode, permissionGranted, permission);
        switch (reqCode) {
            case 19:
                if (permissionGranted) {
                    //action after permission granted
                    cameraPermissionGranted = true;
                    if (cameraPermissionGranted) {
                        openImageCropper();
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    showPermissionRationale("For creating your unique profile and identify yourself to Pooler world we need this permission. Please allow us to get the permission for your smooth experience ");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Agreeing asks for the permission again; disagreeing just closes the dialog and leaves the
     * flag false.
     */
    private void showPermissionRationale(String message) {
        new MaterialDialog.Builder(UserProfileActivity.this)
                .title("Permission Required")
                .content(message)
                .positiveText(R.string.agree)
                .negativeText(R.string.disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        requestCameraPermission();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Callback for the feedback dialog: it ignores the status text and broadcasts a generic ride
     * event.
     */
    OnStatusUpdateListener rideUpdateListener = new OnStatusUpdateListener() {
        @Override
        public void onResponse(String status) {
            RideObserver.dispatchEvent();
        }
    };

}
