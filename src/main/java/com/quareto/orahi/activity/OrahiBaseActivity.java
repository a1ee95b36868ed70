/*
 * Base activity for the app's screens that inflates an optional layout, keeps shared view
 * animations in static fields, and runs background work that changes shared app state. On create
 * it loads the persisted user-name map into Constants.currentUserNameID, and on destroy it writes
 * the map back, so these two steps bracket each activity's life. A profile photo change goes
 * through two requests, upload then link, and their callbacks swap the "last_image_path" and
 * "last_image_path_old" preferences and the cached circle image. Offer counting and DRN image
 * caching run on AsyncTask thread pools or Glide callbacks and publish results through Constants
 * and preferences. The isAttached flag stops new image downloads once the window is detached.
 */
package com.quareto.orahi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.MasterLifecycleInterface;
import com.quareto.orahi.listeners.UpdateProfileObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.drn.DRNData;
import com.quareto.orahi.models.drn.DRNInfo;
import com.quareto.orahi.models.offers.OffersModel;
import com.quareto.orahi.models.offers.OffersResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * abstract base activity that creates a bunch of animations to be used across activities
 */
public abstract class OrahiBaseActivity extends MarshMallowActivity implements View.OnClickListener,
        MasterLifecycleInterface {

    // Animations are loaded lazily, just in time
    static Animation fadeInAnim, fadeOutAnim, topInAnim, topOutAnim, zoomInAnim, zoomOutAnim,
            topInSlowAnim, topOutSlowAnim;
    /**
     * Fixed string used by this class's own log calls, unlike getTag(), which each subclass
     * supplies and which onCreate(Bundle, int) logs as the tracked screen name.
     */
    public final String TAG = "OrahiBaseActivity";
    protected AppController mAppController;
    /**
     * Starts true and follows the window attach and detach callbacks; the DRN image download
     * methods check it before starting a Glide load, so no new downloads begin after
     * onDetachedFromWindow.
     */
    public boolean isAttached = true;
    protected boolean isReg = false;
    private final Handler uiHandler = new Handler();
    /**
     * Subclasses return their screen name here; getName exposes the same value publicly.
     */
    abstract protected String getTag();
    public String getName() {
        return getTag();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag here stops downloadDrnImages and downloadNextDrnImage from starting
        // further Glide loads for this activity.
        isAttached = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mAppController is assigned only in this overload; the onCreate(Bundle, int) variant
        // leaves it unset.
        mAppController = AppController.getInstance();
        // A zero resource id, the default from getResourceId, means the subclass sets its own
        // content view, so the animation preload, view binding and sizing in loadDefaultData are
        // skipped as well.
        if (getResourceId() != 0) {
            setContentView(getResourceId());
            loadDefaultData();
        }
        // Runs whether or not a layout was set, so persisted names are merged into the shared map
        // before the subclass continues its own onCreate.
        loadUserNameMap();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Empty by default; loadDefaultData calls it right after findViewById, so an override can rely
     * on its views already being bound.
     */
    @Override
    public void setViewSizes() {

    }

    /**
     * No-op default that subclasses may override to request their screen data.
     */
    @Override
    public void callScreenDataRequest() {

    }

    /**
     * Alternative entry for subclasses: its super.onCreate call goes straight to the parent class,
     * so mAppController is not assigned and the user-name map is not loaded, unlike
     * onCreate(Bundle); here the layout is always set and loadDefaultData always runs.
     */
    protected void onCreate(Bundle savedInstanceState, int resId) {
        super.onCreate(savedInstanceState);
        setContentView(resId);
        Log.d("Tracking Screen", getTag() + "");
        loadDefaultData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "OnStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "OnStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "OnRestart");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "OnPause");
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "OnSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every destroyed activity persists the current name map, after the parent's own destroy
        // work has run.
        saveUserNameMap();
    }

    /**
     * Runs on every destroy. It merges the in-memory name map into the persisted one and writes it
     * back, so in-memory values win on duplicate keys and persisted keys are never removed here.
     * loadUserNameMap reads it back on the next create.
     */
    private void saveUserNameMap() {
        try{


            // Keys and values are stored through toString(), so a null key or value in the
            // in-memory map throws, and the catch below then skips the whole save.
            HashMap<String,String> map = OPref.loadMap("currentusernameid");
            for (Map.Entry mapEntry : Constants.currentUserNameID.entrySet()){
                map.put(mapEntry.getKey().toString(),mapEntry.getValue().toString());
            }
            OPref.saveMap(map,"currentusernameid");


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies every persisted entry into Constants.currentUserNameID, overwriting in-memory values
     * that share a key and keeping keys that exist only in memory. An exception partway through
     * leaves the entries already copied in place.
     */
    private void loadUserNameMap() {
            try{
                Map <String,String> map1 =OPref.loadMap("currentusernameid");
                for (Map.Entry mapEntry1 : map1.entrySet()){
                    Constants.currentUserNameID.put(mapEntry1.getKey().toString(),mapEntry1.getValue().toString());
                }



            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Builds an explicit intent for cls with arg as its extras, starts it, and plays the
     * right-in/left-out transition.
     */
    public void startActivity(Bundle arg, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(arg);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * Function override to return the current layout/activity view
     *
     * @return by default return 0 else R.layout.your_activity
     */
    protected int getResourceId() {
        return 0;
    }


    /**
     * If any of the eight static animations is still null, all eight are reloaded at once through
     * AnimationDef.ALL, whose null return is ignored here. Views are then bound and sized, in that
     * order.
     */
    protected void loadDefaultData() {
        if (fadeInAnim == null || fadeOutAnim == null || topInAnim == null
                || topOutAnim == null || zoomInAnim == null || zoomOutAnim == null
                || topInSlowAnim == null || topOutSlowAnim == null) {
            getAnimation(AnimationDef.ALL);
        }
        findViewById();
        setViewSizes();
    }

    /**
     * Its a proxy of {@link #startActivity(Intent)} so on activity that extends this class
     * just calling startActivity(Intent intent) then transition animation function provides an
     * appropriate animation [overridePendingTranstion(..)] used by Activity after opening another
     * activity
     *
     * @param intent : pending intent to be opened
     */
    public void startActivity(Intent intent, Activity activity) {
        super.startActivity(intent);
        // The transition is applied to the passed activity rather than to this one, so the caller
        // chooses which activity's pending transition is overridden.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * checking null entry while using default intent
     *
     * @param intent : current intent, child activity supposed to be created
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // A null intent is dropped silently: no activity starts and no result for requestCode will
        // arrive.
        if (null != intent) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Returns the cached Animation for def and loads it from its anim resource on first use; the
     * instances are static, so every activity of this class shares them. TOP_OUT and TOP_OUT_LOW
     * load the bottom_out resources. ALL loads all eight afresh and returns null rather than an
     * animation.
     */
    public Animation getAnimation(AnimationDef def) {
        Animation animation = null;
        switch (def) {
            case FADE_IN:
                if (null == fadeInAnim) {
                    fadeInAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.fade_in);
                }
                animation = fadeInAnim;
                break;
            case FADE_OUT:
                if (null == fadeOutAnim) {
                    fadeOutAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.fade_out);
                }
                animation = fadeOutAnim;
                break;
            case TOP_IN:
                if (null == topInAnim) {
                    topInAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.top_in);
                }
                animation = topInAnim;
                break;
            case TOP_OUT:
                if (null == topOutAnim) {
                    topOutAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.bottom_out);
                }
                animation = topOutAnim;
                break;
            case ZOOM_IN:
                if (null == zoomInAnim) {
                    zoomInAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.zoom_in);
                }
                animation = zoomInAnim;
                break;
            case ZOOM_OUT:
                if (null == zoomOutAnim) {
                    zoomOutAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.zoom_out);
                }
                animation = zoomOutAnim;
                break;
            case ZOOM_IN_LOW:
                if (null == zoomInAnim) {
                    zoomInAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.zoom_in_low);
                }
                animation = zoomInAnim;
                break;

            case ZOOM_OUT_LOW:
                if (null == zoomOutAnim) {
                    zoomOutAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.zoom_out_low);
                }
                animation = zoomOutAnim;
                break;
            case TOP_IN_LOW:
                if (null == topInSlowAnim) {
                    topInSlowAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.top_in_slow);
                }
                animation = topInSlowAnim;
                break;
            case TOP_OUT_LOW:
                if (null == topOutSlowAnim) {
                    topOutSlowAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                            R.anim.bottom_out_slow);
                }
                animation = topOutSlowAnim;
                break;
            // Unlike the single cases, which load only when their field is null, ALL overwrites
            // every field even if it is already loaded.
            case ALL:
                fadeInAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.fade_in);
                fadeOutAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.fade_out);
                topInAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.top_in);
                topOutAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.bottom_out);
                zoomInAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.zoom_in);
                zoomOutAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.zoom_out);
                topInSlowAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.top_in_slow);
                topOutSlowAnim = AnimationUtils.loadAnimation(OrahiBaseActivity.this,
                        R.anim.bottom_out_slow);
                // Callers passing ALL get null back, so that result must not be started on a view.
                return null;
        }
        return animation;
    }

    /**
     * No-op default for subclasses to override; forceRefresh is ignored here.
     */
    public void getData(boolean forceRefresh) {

    }

    /**
     * Selects which static animation getAnimation returns; ALL preloads every animation and
     * returns none.
     */
    public enum AnimationDef {
        ALL, FADE_IN, FADE_OUT, TOP_IN, TOP_OUT, ZOOM_IN, ZOOM_OUT
        , ZOOM_IN_LOW, ZOOM_OUT_LOW, TOP_IN_LOW, TOP_OUT_LOW
    }

    /**
     * default animation in
     *
     * @param duration int type duration time
     * @return android animation type {@linkplain Animation} with values of
     * {@link Animation#RELATIVE_TO_SELF}, duration and {@link AccelerateInterpolator }
     */
    public Animation inFromLeftOutFromRightAnimation(int duration) {

        // Offsets are fractions of the view's own width, from -1.0 to 1. A 200 px wide view
        // therefore moves from 200 px left of its place to 200 px right of it, crossing its whole
        // slot, while the vertical offset stays 0.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }


    /**
     * default animation out
     *
     * @param duration duration time
     * @return android animation object {@linkplain Animation} with values of
     * {@link Animation#RELATIVE_TO_SELF}, duration and {@linkplain AccelerateInterpolator }
     */
    public Animation inFromRightOutFromLeftAnimation(int duration) {
        // Mirror of the method above, going from +1 to -1 of its own width, so the same 200 px
        // view travels from 200 px right of its place to 200 px left.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }


    /**
     * Cancel any view animation and the view's animator where supported
     *
     * @param view to be cancelled of animation
     */
    public void stopAnimation(View view) {
        // clearAnimation stops a view Animation; work started through view.animate() is cancelled
        // separately below, and only on API levels that pass canCancelAnimation.
        view.clearAnimation();
        if (canCancelAnimation()) {
            view.animate().cancel();
        }
    }

    /**
     * call build.version implicitly in each call
     *
     * @return true if currently sdk is higher then or equal to 14
     */
    public static boolean canCancelAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Shows the file stored under "last_image_path_old", which linkUploadedPhoto sets on a
     * successful link and copies back into "last_image_path" on a failed one. When the preference
     * is empty nothing is loaded and the ImageView keeps its current content.
     */
    public void loadOldUpdatedImage(ImageView imgProfilePhoto, Activity act) {

        String path = OPref.getData("last_image_path_old", "");
        if (path != null && !TextUtils.isEmpty(path)) {
            Log.v(TAG, path);
            File file = new File(path);
            // skipMemoryCache bypasses Glide's memory cache, so a photo replaced at the same path
            // is not served from memory. The image is scaled to 300x300, and the default profile
            // drawable shows while it loads.
            Glide.with(act)
                    .load(file)
                    .override(300, 300)
                    .skipMemoryCache(true)
                    .placeholder(getResources().getDrawable(R.drawable.profile_default_one))
                    .listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imgProfilePhoto);

        }
    }

    /**
     * Same as loadOldUpdatedImage but reads "last_image_path", the newest photo path, which a
     * failed link resets to the old path.
     */
    public void loadNewUpdatedImage(ImageView imgProfilePhoto, Activity act) {
        String path = OPref.getData("last_image_path", "");
        if (path != null && !TextUtils.isEmpty(path)) {
            Log.v(TAG, path);
            File file = new File(path);
            Glide.with(act)
                    .load(file)
                    .override(300, 300)
                    .skipMemoryCache(true)
                    .placeholder(getResources().getDrawable(R.drawable.profile_default_one))
                    .listener(new RequestListener<Object, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imgProfilePhoto);

        }
    }

    /**
     * First step of a photo update: POSTs the encoded image and its name as task 27 with no
     * response class, then on success calls linkUploadedPhoto with the same name. On failure a
     * toast is shown and the link step does not run.
     */
    public void upLoadImageToServerBG(final String imageName, String encodedString) {
        try {
            ParamObject object = new ParamObject();
            object.setTaskCode(27);
            object.setUrl(OrahiApi.URL_UPLOAD_PIC);
            object.setClassType(null);
            object.setRequestMethod(RequestMethod.POST);
            HashMap<String, String> params = new HashMap<>();
            params.put("encodedString", encodedString);
            params.put("img_name", imageName);
            // Utility.getInitialParams wraps the request-specific params; every request in this
            // class builds its params the same way.
            object.setParams(Utility.getInitialParams(params));
            AppVolley.processRequest(object, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskcode) {
                    linkUploadedPhoto(imageName);
                }

                @Override
                public void onFailureResponse(SMResponse response, int taskcode) {
                    showToast("Error uploading document. Please try again", true, false);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Second step: POSTs the user id and file name as task 28 to link the uploaded file to the
     * profile. Success and failure each copy one image path preference onto the other, so the pair
     * follows the outcome of the link.
     */
    private void linkUploadedPhoto(final String imageName) {
        try {
            ParamObject object = new ParamObject();
            object.setTaskCode(28);
            object.setUrl(OrahiApi.URL_UPDATE_PIC);
            object.setClassType(GenericResponse.class);
            object.setRequestMethod(RequestMethod.POST);

            HashMap<String, String> params = new HashMap<>();
            params.put("id", AppController.getUserProfile().getUserID());
            params.put("filename", imageName);

            object.setParams(Utility.getInitialParams(params));
            AppVolley.processRequest(object, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskcode) {
                    try {
                        // Success copies the current path into the old slot, so both preferences
                        // now name the accepted photo; the profile's photo name is then saved,
                        // listeners are notified and the event is tracked.
                        OPref.saveData("last_image_path_old", OPref.getData("last_image_path",""));
                        AppController.getUserProfile().setPhoto(imageName);
                        AppController.getUserProfile().save();
                        GenericResponse resp = (GenericResponse) response.getResponse();
                        showToast(resp.getMsg(), false, false);
                        UpdateProfileObserver.dispatchEventImageUpdated();
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("image_uploaded", "yes");
                        Analytics.trackEventWithProperties("ACTION_USER,VIEW,MOD_DATA", "IMAGE_UPLOAD", properties);

                        // Deleting the cached circle image makes the next cacheMyCircleImage call
                        // fetch the new photo, because that method downloads only when the file is
                        // missing.
                        File cachecircleimg1 = new File(Constants.cacheImageRoot + "my_image_circle.png");
                        cachecircleimg1.delete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int taskcode) {
                    try {
                        // Failure rolls the current path back to the last accepted one, so
                        // loadNewUpdatedImage shows the previous photo again.
                        OPref.saveData("last_image_path", OPref.getData("last_image_path_old",""));

                        GenericResponse resp = (GenericResponse) response.getResponse();
                        showToast(resp.getMsg(), true, false);
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("image_uploaded", "no");
                        Analytics.trackEventWithProperties("ACTION_USER,VIEW,MOD_DATA", "IMAGE_UPLOAD", properties);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the user's offers only when a location has been captured and the "last_home_page"
     * preference is "0", which is also its default when unset. A successful response is stored in
     * Constants.offersResponse and its list is passed to computeOfferCounter; failures are
     * ignored.
     */
    public void getOffersInBackground() {
        Log.v(TAG, "CALLING OFFERS BACKGROUND");
        try {
            String freq = OPref.getData("last_home_page", "0");
            if (ActivityUtils.isLocationCaptured() && freq.equalsIgnoreCase("0")) {
                ParamObject object = new ParamObject();
                object.setTag("offersBG");
                object.setTaskCode(55);
                object.setClassType(OffersResponse.class);
                object.setRequestMethod(RequestMethod.GET);
                object.setUrl(OrahiApi.URL_OFFER_DETAILS);

                HashMap<String, String> params = new HashMap<>();
                params.put("id", AppController.getUserProfile().getUserID());

                object.setParams(Utility.getInitialParams(params));
                AppVolley.processRequest(object, new VolleyListener() {

                    @Override
                    public void onSuccessResponse(SMResponse response, int taskcode) {
                        OffersResponse resp = (OffersResponse) response.getResponse();
                        Constants.offersResponse = resp;
                        List<OffersModel> data = resp.getData();
                        computeOfferCounter(data);

                    }

                    @Override
                    public void onFailureResponse(SMResponse response, int taskcode) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sums earned minus redeemed value over offers whose design type is "template" or "combined",
     * ignoring case, on a thread-pool AsyncTask, then stores the total in Constants.offerCounter
     * on the main thread. For example, offers with earned/redeemed values of 5/2 and 3/3, plus one
     * offer of another design type, give 3 + 0 = 3.
     */
    private void computeOfferCounter(final List<OffersModel> offers) {
        try{

            new AsyncTask<Object, Object, Integer>() {

                @Override
                protected Integer doInBackground(Object... params) {
                    int count = 0;
                    try {
                        for (OffersModel cm : offers) {


                            String designtype = cm.getOffer_design_type();
                            // Offers with no design type or no details add nothing to the count.
                            if (designtype != null && cm.getOffer_details() != null) {
                                if (designtype.equalsIgnoreCase("template") || designtype.equalsIgnoreCase("combined")) {
                                    int redeemedValue = 0, earnedValue;
                                    // If reading the redeemed value throws, both values count as
                                    // 0. If only the earned value throws, the offer adds minus its
                                    // redeemed value, because redeemedValue was already read.
                                    try {
                                        redeemedValue = cm.getOffer_details().getRedeemedValue();
                                        earnedValue = cm.getOffer_details().getEarnedValue();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        earnedValue = 0;
                                    }
                                    count = count + (earnedValue - redeemedValue);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other exception, including one from a null offers list, yields null
                        // instead of a partial count, and that null is what updateOfferCounter
                        // receives.
                        return null;
                    }
                    return count;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);

                    updateOfferCounter(integer);


                }

                // Runs from onPostExecute, so Constants.offerCounter is written on the main
                // thread.
                protected void updateOfferCounter(Integer integer) {
                    Constants.offerCounter = integer;
                    Log.v(TAG, "Offer counter fetched :" + integer);

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Extends the persisted "drn_img_map" with one entry per DRN level whose image flag is "true",
     * keyed "<drn id>_<level id>" with the level's image URL field as the value. On the main
     * thread it then starts the image caching steps and saves the map. Entries are only added or
     * replaced, never removed, and the map is loaded on the calling thread before the task starts.
     */
    public void updateImageURLMap(final Context context) {
        final HashMap<String, String> drnImageMap = OPref.loadMap("drn_img_map");
        new AsyncTask<Void, Void, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Void... params) {

                try {
                    if (Constants.drnInfoMap.size() > 0) {
                        for (Map.Entry<String, DRNData> entry : Constants.drnInfoMap.entrySet()) {

                            DRNData drndata = entry.getValue();
                            String drnid = drndata.getDrn_id();

                            List<DRNInfo> li = drndata.getLevels();
                            for (DRNInfo info : li) {
                                // The key format must match downloadDrnImages, which splits on
                                // "_"; for DRN "12" and level "3" the key is "12_3".
                                String drn_level_id = drnid + "_" + info.getLevel_id();
                                String flag = info.getImg_flag();
                                String URL = info.getImg_url();

                                // A missing flag counts as "false", so that level is skipped.
                                if (flag == null) {
                                    flag = "false";
                                }
                                if (flag.equalsIgnoreCase("true")) {

                                    drnImageMap.put(drn_level_id, URL);
                                    Log.v(TAG, "DRN IMAGE :" + URL);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return drnImageMap;
            }

            @Override
            protected void onPostExecute(HashMap<String, String> result) {
                // The level images, the user's circle photo, the default circle image and the
                // numbered image chain are all started before the merged map is persisted.
                super.onPostExecute(result);
                downloadDrnImages(result, context);
                cacheMyCircleImage(context);
                cacheDefaultCircleImage(context);
                downloadNextDrnImage(context);
                OPref.saveMap(result,"drn_img_map");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * For each entry, appends the stored value to the DRN image base URL and downloads it as a
     * bitmap, but only when no cached file of that name exists and the activity is still attached.
     * Downloads are asynchronous, and each one writes its bitmap as a PNG into the cache directory
     * when Glide delivers it.
     */
    private void downloadDrnImages(HashMap<String, String> result, Context context) {

        for (Map.Entry<String, String> entry : result.entrySet()) {
            String imgname = entry.getValue();
            String uri = entry.getKey();
            String drnid = uri.split("_")[0];
            String levelid = uri.split("_")[1];
            String imgurl = OrahiApi.BASE_URL_DRN_IMAGES_NEW + imgname;
            File cachedImage = new File(Constants.cacheImageRoot + imgname);
            if (!cachedImage.exists()) {
                if (context != null && isAttached) {
                    Glide.with(context)
                            .load(imgurl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(400, 100) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    saveBitmap(resource, glideAnimation);
                                }

                                public void saveBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    try {
                                        File path = new File(Constants.cacheImageDirRoot);
                                        if (!path.exists()) {
                                            path.mkdirs();
                                        }
                                        File file = new File(path, imgname);
                                        // The file name comes from the map value, so the resolved
                                        // file is checked to stay under the cache directory; a
                                        // name such as "../x.png" resolves outside it and is
                                        // skipped with an error log.
                                        if (!isInsideDir(path, file)) {
                                            Log.e(TAG, "Image name outside cache dir: " + imgname);
                                            return;
                                        }
                                        FileOutputStream fos = new FileOutputStream(file);
                                        resource.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                        fos.flush();
                                        fos.close();
                                        Log.v(TAG, "Image loaded");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links, so the check applies
     * to the real location. The appended separator keeps a sibling such as "/cache/imgs2/a.png"
     * from passing for base "/cache/imgs".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds the thumbnail URL from the profile's photo name and, only when "my_image_circle.png"
     * is not yet cached, downloads it, crops it to a circle with ActivityUtils.getCircleBitmap and
     * writes it as a PNG. The file stays until linkUploadedPhoto deletes it after a new photo is
     * linked.
     */
    private void cacheMyCircleImage(Context context) {
        String imgurl1 = OrahiApi.IMAGE_HOST + "/uploads/profile/thumb_big_" + AppController.getUserProfile().getPhoto();

        File cacheCircleimg = new File(Constants.cacheImageRoot + "my_image_circle.png");
        if (!cacheCircleimg.exists()) {

            Glide.with(context)
                    .load(imgurl1)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(400, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            saveCircleBitmap(resource, glideAnimation);
                        }

                        public void saveCircleBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            try {
                                resource = ActivityUtils.getCircleBitmap(resource);
                                File path = new File(Constants.cacheImageDirRoot);
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                String filename = "my_image_circle.png";
                                File file = new File(path, filename);
                                FileOutputStream fos = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                fos.flush();
                                fos.close();
                                Log.v(TAG, "Image loaded");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Creates "def_circle.png" once from the bundled default profile drawable, cropped to a
     * circle, synchronously on the calling thread; an existing file is left untouched.
     */
    private void cacheDefaultCircleImage(Context context) {

        File cacheCircleimg2 = new File(Constants.cacheImageRoot + "def_circle.png");
        if (!cacheCircleimg2.exists()) {
            try {
                Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_default_one);
                defaultBitmap = ActivityUtils.getCircleBitmap(defaultBitmap);
                File path = new File(Constants.cacheImageDirRoot);
                if (!path.exists()) {
                    path.mkdirs();
                }
                String filename = "def_circle.png";
                File file = new File(path, filename);
                FileOutputStream fos = new FileOutputStream(file);
                defaultBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                Log.v(TAG, "Image loaded");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Walks the numbered images "1020_<n>.png" from Constants.imgcounter onward: each file already
     * cached advances the counter and recurses at once, and the first missing file is downloaded.
     * For example, with imgcounter at 4 and files 4 and 5 cached, the call downloads 1020_6.png.
     */
    private void downloadNextDrnImage(final Context context) {
        // The counter is static, so progress carries over between calls and between activities.
        String imgname = "1020_" + Constants.imgcounter + ".png";

        String imgurl = OrahiApi.BASE_URL_DRN_IMAGES_NEW + imgname;
        File cachedImage = new File(Constants.cacheImageRoot + imgname);
        if (cachedImage.exists()) {
            // already cached, move on to the next numbered image
            Constants.imgcounter++;
            downloadNextDrnImage(context);
        }else if (context != null && isAttached){
            // The counter advances only after a download has been written, from inside the Glide
            // callback, so images are fetched one at a time. A failed load or a detached activity
            // ends the chain, and the next call resumes at the same counter.
            Glide.with(context)
                    .load(imgurl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(400, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            saveBitmap(resource, glideAnimation);
                        }

                        public void saveBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            try {
                                File path = new File(Constants.cacheImageDirRoot);
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                File file = new File(path, imgname);
                                FileOutputStream fos = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                fos.flush();
                                fos.close();

                                Log.v(TAG, "Image loaded");
                                // Recursing from this callback starts the next download only after
                                // the current file has been written.
                                if (resource != null) {
                                    Constants.imgcounter++;
                                    downloadNextDrnImage(context);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(TAG, "Image loading failed");

                            }
                        }
                    });
        }
    }

}
