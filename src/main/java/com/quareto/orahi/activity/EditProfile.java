/*
 * Lets the current user edit their commute profile (home and office or college addresses, gender,
 * mobile, pickup notes, car-owner mode and car details) and posts the changes to the
 * profile-update endpoint. onCreate reads the serialized profile from the intent, binds and fills
 * the views, requests both map fragments asynchronously and, one second later, centres each map on
 * the stored coordinates. Choosing an address suggestion resolves it into homeLocation or
 * destinationLocation, and moving either map overwrites that location with the camera centre.
 * Company, car make and car model are read from AppController's shared user profile, which the
 * picker activities update before this screen refreshes its labels. Saving validates the fields,
 * asks for confirmation and sends the request; on success it notifies UpdateProfileObserver and
 * closes.
 */
package com.quareto.orahi.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.carpool.CarMakePicker;
import com.quareto.orahi.activity.carpool.CarModelPicker;
import com.quareto.orahi.activity.carpool.DestinationNamePicker;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.UpdateProfileObserver;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.google.GoogleLocationFromPlace;
import com.quareto.orahi.models.google.GooglePlacesAutocompleteAdapter;
import com.quareto.orahi.models.google.LocationParam;
import com.quareto.orahi.models.profile.ProfileOutputData;
import com.quareto.orahi.models.profile.UpdateProfileResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FloatingEditText;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyListener so that the update request sent by submitProfileUpdate reports back
 * through onSuccessResponse or onFailureResponse, matched by task code 29.
 */
public class EditProfile extends OrahiBaseActivity implements VolleyListener {


    /**
     * Set to true once a chosen home suggestion resolves to non-empty coordinates; nothing in this
     * class resets it to false.
     */
    private boolean homeLocated;
    /**
     * Set to true when a destination suggestion or a geocoded company address yields usable
     * coordinates.
     */
    private boolean destinationLocated;
    public final String TAG = "EditProfile";
    Toolbar toolbar;
    /**
     * When the home map is ready, it dismisses the progress dialog, keeps the map in homeMap and
     * turns off the map toolbar. A tap on the map stops the page from scrolling for a moment so
     * the map can take the gesture.
     */
    OnMapReadyCallback homeMapCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            // hideProgressDialog only dismisses progressDialog2 when it is showing, so calling it
            // here before any request has been sent does nothing.
            hideProgressDialog();
            homeMap = map;
            homeMap.getUiSettings().setMapToolbarEnabled(false);
            if (homeMap == null) {
            }
            homeMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A touch listener that returns true consumes every touch on the scroll view,
                    // so the page cannot scroll. reenableScrollTouch undoes this one second later.
                    parentScrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    reenableScrollTouch();
                }
            });
        }
    };
    /**
     * Same setup as homeMapCallback for the office or college map. Both callbacks install
     * listeners on the one shared parentScrollView, so a tap on either map blocks scrolling of the
     * whole page.
     */
    OnMapReadyCallback destinationMapCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            hideProgressDialog();
            destinationMap = map;
            destinationMap.getUiSettings().setMapToolbarEnabled(false);
            if (destinationMap == null) {
            }
            destinationMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    parentScrollView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    reenableScrollTouch();
                }
            });
        }
    };
    /**
     * Deserialized from the "userProfile" intent extra. populateUserDetails reads it without a
     * null check, so every caller of start must supply that extra.
     */
    ProfileOutputData profile;
    private ScrollView parentScrollView;
    /**
     * The single blocking dialog shown while the update request is in flight. showProgressDialog2
     * creates it and hideProgressDialog dismisses it.
     */
    private ProgressDialog progressDialog2;
    private Spinner genderSpinner;
    private FontText companyNameText;
    private FontText carModelText;
    private FontText carMakeText;
    private FontText companyTitleText;
    private FontText userModeText;
    private MaterialAutoCompleteTextView destinationAddressView;
    private MaterialAutoCompleteTextView homeAddressView;
    /**
     * The office or college address text last committed, either from a suggestion click or from
     * the company picker.
     */
    private String destinationAddressText;
    private FloatingEditText mobileField;
    private SwitchButton carOwnerSwitch;
    private LinearLayout carOwnerLayout;
    private FloatingEditText carRegNoField;
    private FloatingEditText distanceField;
    private FloatingEditText homePickupField;
    private FloatingEditText destinationPickupField;
    private ImageView editCompanyButton;
    private ImageView editCarMakeButton;
    private ImageView editCarModelButton;

    /**
     * Both maps stay null until their getMapAsync callbacks run. showHomeMap and
     * showDestinationMap skip all map work while the map is null.
     */
    private GoogleMap homeMap;
    private GoogleMap destinationMap;
    /**
     * Coordinates are stored as strings. This is filled from the stored profile, a suggestion
     * lookup, geocoding of the company name, or map camera movement, and validateAllFields needs
     * it non-null with both values set before a save is allowed.
     */
    private LocationParam destinationLocation;
    private LocationParam homeLocation;
    private String homeAddressText;

    @Override
    protected String getTag() {
        return null;
    }

    /**
     * The order matters. profile must be read before findViewById, because findViewById fills the
     * fields from it. The toolbar must be set as the action bar before inflateToolbar adds its
     * menu. The maps are requested last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Analytics.trackScreen("EDIT_PROFILE");
        profile = (ProfileOutputData) getIntent().getSerializableExtra("userProfile");
        // The location calls made while the fields are filled run before either map exists, so
        // they draw nothing. The delayed call below draws the markers.
        findViewById();
        inflateToolbar();
        requestMaps();
        showMapsAfterDelay();

    }

    /**
     * After 1000 ms it draws both stored locations, giving the asynchronous map callbacks time to
     * arrive. If a map is still null at that moment, its call does nothing and this method does
     * not retry.
     */
    private void showMapsAfterDelay() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDestinationMap(destinationLocation);
                showHomeMap(homeLocation);
            }
        }, 1000);
    }

    /**
     * Asks for each map only while its field is null. The fragments are looked up through the
     * platform fragment manager, so the layout must declare them as MapFragment with these ids.
     */
    private void requestMaps() {
        if (homeMap == null) {

            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_home)).getMapAsync(homeMapCallback);
        }
        if (destinationMap == null) {

            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_destination)).getMapAsync(destinationMapCallback);
        }
    }

    /**
     * Each call posts a separate one-second timer that installs a listener returning false, which
     * hands touches back to the scroll view. Several quick taps simply queue several identical
     * restores.
     */
    private void reenableScrollTouch() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentScrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }, 1000);
    }

    /**
     * Binds every view, fills it from the profile and attaches listeners. Each label helper runs
     * only after the view it writes to has been bound above it.
     */
    @Override
    public void findViewById() {
        parentScrollView = (ScrollView) findViewById(R.id.sv_parent);

        genderSpinner = (Spinner) findViewById(R.id.gender);
        carModelText = (FontText) findViewById(R.id.car_model);
        carMakeText = (FontText) findViewById(R.id.car_make);
        companyNameText = (FontText) findViewById(R.id.company_name_val);
        // Passing false only sets the label. With true, setDestinationAddress would run here and
        // touch destinationAddressView, which is bound further down.
        updateCompanyLabel(false);
        updateCarMakeLabel();
        updateCarModelLabel();
        userModeText = (FontText) findViewById(R.id.user_mode);
        companyTitleText = (FontText) findViewById(R.id.comp_title);
        editCompanyButton = (ImageView) findViewById(R.id.edit_comp);
        editCarMakeButton = (ImageView) findViewById(R.id.edit_car_make);
        editCarModelButton = (ImageView) findViewById(R.id.edit_car_model);

        // The request codes 70, 80 and 90 used by the three picker buttons are matched in
        // onActivityResult. Each picker is opened with "isEdit" set to true.
        editCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfile.this, DestinationNamePicker.class);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent,
                        70);
            }
        });

        editCarMakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfile.this, CarMakePicker.class);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent,
                        80);
            }
        });
        editCarModelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfile.this, CarModelPicker.class);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent,
                        90);
            }
        });
        destinationAddressView = (MaterialAutoCompleteTextView) findViewById(R.id.destination_address);
        // Suggestions appear only after three characters, the same minimum length that
        // validateAllFields enforces for both address fields.
        destinationAddressView.setThreshold(3);
        homeAddressView = (MaterialAutoCompleteTextView) findViewById(R.id.home_address);
        homeAddressView.setThreshold(3);
        mobileField = (FloatingEditText) findViewById(R.id.mobile);

        carOwnerLayout = (LinearLayout) findViewById(R.id.car_owner_parent);
        carOwnerSwitch = (SwitchButton) findViewById(R.id.car_owner_mode);
        carRegNoField = (FloatingEditText) findViewById(R.id.car_reg_no);
        distanceField = (FloatingEditText) findViewById(R.id.distance);
        destinationPickupField = (FloatingEditText) findViewById(R.id.destination_pickup);
        // The user type picks the wording: "corporate" gives Office and Company, "student" gives
        // College. Any other type keeps the layout's default text. getUserType must not return
        // null here.
        if (AppController.getUserProfile().getUserType().equalsIgnoreCase(
                "corporate")) {
            destinationPickupField.setHint("Office Pickup");

            companyTitleText.setText("Company");

        } else if (AppController.getUserProfile().getUserType().equalsIgnoreCase("student")) {
            destinationPickupField.setHint("College Pickup");

            companyTitleText.setText("College");
        }
        homePickupField = (FloatingEditText) findViewById(R.id.home_pickup);
        // The spinner adapter has to exist before populateUserDetails selects position 0 or 1.
        setupGenderSpinner();
        populateUserDetails();

        // Adapters and listeners are attached only after populateUserDetails has set the stored
        // text. As a result, that initial text neither opens a suggestion list nor triggers
        // addressWatcher.
        destinationAddressView.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.location_list_item));
        destinationAddressView.setOnItemClickListener(destinationItemClickListener);
        destinationAddressView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Send action is consumed, and it hides the soft keyboard. Every other
                // action returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    handled = true;
                }
                return handled;
            }
        });
        homeAddressView.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.location_list_item));
        homeAddressView.setOnItemClickListener(homeItemClickListener);
        homeAddressView.addTextChangedListener(addressWatcher);

        destinationAddressView.addTextChangedListener(addressWatcher);

    }

    @Override
    public void reloadRequest() {

    }

    /**
     * Called with the company name after the company picker returns. It geocodes the text through
     * ActivityUtils and accepts the result only when both latitude and longitude are greater than
     * 0. For example, (28.6, 77.2) is accepted, but (-33.9, 18.4) or a longitude of 0 leaves the
     * previous location in place. The accepted values are written into the existing
     * destinationLocation object.
     */
    private void setDestinationAddress(String address) {
        destinationAddressText = address;

        destinationAddressView.setText(address);
        if (!TextUtils.isEmpty(destinationAddressText)) {
            LatLng location = ActivityUtils.getLocationFromAddress(EditProfile.this, destinationAddressText);
            if (location != null && location.latitude > 0 && location.longitude > 0) {
                destinationLocated = true;
                destinationLocation.setLat(location.latitude + "");
                destinationLocation.setLng(location.longitude + "");
                showDestinationMap(destinationLocation);
            }
        }
    }

    /**
     * Fills the form from the three parts of profile. User details give the addresses, gender and
     * pickups. The first personal entry gives the mobile, registration number and travel mode. The
     * first address entry gives the distance and both coordinates. An empty personal or address
     * list leaves those fields blank, but the lists themselves must not be null.
     */
    private void populateUserDetails() {
        if (profile.getUserDetails() != null) {
            homeAddressView.setText(profile.getUserDetails().getHome_Address());
            destinationAddressView.setText(profile.getUserDetails().getOffice_Address());
            // "M" or "male" (any case) selects Male; any other value, including null, selects Female.
            if (profile.getUserDetails().getGender() != null && profile.getUserDetails().getGender().toUpperCase().startsWith("M")) {
                genderSpinner.setSelection(0);
            } else {
                genderSpinner.setSelection(1);
            }
            destinationPickupField.setText(profile.getUserDetails().getOffice_Pickup());
            homePickupField.setText(profile.getUserDetails().getHome_Picup());
        }
        if (profile.getPersonal().size() > 0) {
            mobileField.setText(profile.getPersonal().get(0).getMobile());

            carRegNoField.setText(profile.getPersonal().get(0).getUser_car_num());
            // The value "0" selects passenger mode and hides the car section. Any other value,
            // including null, selects car-owner mode. For example, "1" shows the car section and
            // the label "Car Owner".
            String car_owner = profile.getPersonal().get(0).getUser_is_passenger();
            if (car_owner != null && car_owner.equalsIgnoreCase("0")) {
                carOwnerLayout.setVisibility(View.GONE);
                carOwnerSwitch.setChecked(false);

                userModeText.setText("Passenger");
            } else {
                carOwnerLayout.setVisibility(View.VISIBLE);
                carOwnerSwitch.setChecked(true);
                userModeText.setText("Car Owner");
            }
            // This listener is attached only when a personal entry exists. It keeps the car
            // section and the mode label in step with the switch. submitProfileUpdate reads the
            // switch state to choose travel_mode.
            carOwnerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        carOwnerLayout.setVisibility(View.VISIBLE);
                        userModeText.setText("Car Owner");
                    } else {
                        carOwnerLayout.setVisibility(View.GONE);
                        userModeText.setText("Passenger");
                    }
                }
            });


        }
        // Each coordinate pair is wrapped in a {"lat": ..., "lng": ...} JSON string and parsed
        // into a LocationParam by ActivityUtils. Because the maps are not ready yet, the show
        // calls here do not draw anything.
        if (profile.getUseraddress().size() > 0) {
            distanceField.setText(profile.getUseraddress().get(0).getPar_distance());

            JSONObject officeLoc = new JSONObject();
            try {
                officeLoc.put("lat", profile.getUseraddress().get(0).getPar_ofc_lat());
                officeLoc.put("lng", profile.getUseraddress().get(0).getPar_ofc_lng());

                destinationLocation = ActivityUtils.getLocationObjFromString(officeLoc.toString());
                showDestinationMap(destinationLocation);

                JSONObject homeLoc = new JSONObject();
                homeLoc.put("lat", profile.getUseraddress().get(0).getPar_home_lat());
                homeLoc.put("lng", profile.getUseraddress().get(0).getPar_home_lng());

                homeLocation = ActivityUtils.getLocationObjFromString(homeLoc.toString());
                showHomeMap(homeLocation);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Male sits at index 0 and Female at index 1, which matches the positions that
     * populateUserDetails selects. submitProfileUpdate sends the lower-cased label, "male" or
     * "female".
     */
    private void setupGenderSpinner() {
        List<String> gender = new ArrayList<String>();
        gender.add("Male");

        gender.add("Female");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout
                .my_simple_spinner_item, gender);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(dataAdapter);
    }

    /**
     * The extras must carry the ProfileOutputData under "userProfile". onCreate reads it from
     * there.
     */
    public static void start(Context activity, Bundle extras) {
        Intent intent = new Intent(activity, EditProfile.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Clears the toolbar menu before inflating it again, so calling this more than once does not
     * duplicate the items. The save action is handled in the click listener set below.
     */
    public void inflateToolbar() {
        toolbar.getMenu().clear();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_update:
                        // Invalid fields show their toast and nothing is sent. The update is
                        // submitted only after the user confirms this dialog; declining does nothing.
                        if (!validateAllFields(true)) break;
                        new MaterialDialog.Builder(EditProfile.this)
                                .title("Please note.")
                                .content("Your current Offer may not work on the next ride after modifying your addresses.")
                                .positiveText(R.string.agree)
                                .negativeText(R.string.disagree)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        submitProfileUpdate();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        })
                                .show();


                        break;


                    default:
                        break;
                }
                // Returning true marks every toolbar item click as consumed, including ids that
                // nothing here handles.
                return true;
            }
        });
        toolbar.inflateMenu(R.menu.menu_profile);
        // The back arrow closes the screen without saving.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the POST parameters for task 29. Company and car values come from AppController's
     * shared profile, where the pickers store them, and the rest come from the form. Empty
     * optional fields are left out. id, gender, travel_mode, distance and comp_id are always sent.
     */
    private void submitProfileUpdate() {
        String car_make = AppController.getUserProfile().getCar_make();
        String car_model = AppController.getUserProfile().getCar_model();
        String car_make_id = AppController.getUserProfile().getCar_make_id();
        String car_model_id = AppController.getUserProfile().getCar_model_id();
        // The non-cancelable dialog stays up until one of the response callbacks dismisses it.
        showProgressDialog2();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(29);
        paramObject.setUrl(OrahiApi.URL_UPDATE_PROFILE_QUICK);
        paramObject.setClassType(UpdateProfileResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", AppController.getUserProfile().getUserID());
        params.put("gender", genderSpinner.getSelectedItem().toString().toLowerCase());
        if (!TextUtils.isEmpty(mobileField.getText().toString())) {
            params.put("mobile", mobileField.getText().toString());
        }

        if (!TextUtils.isEmpty(homeAddressView.getText().toString())) {
            params.put("home_loc_text", homeAddressView.getText().toString());
        }
        if (!TextUtils.isEmpty(destinationAddressView.getText().toString())) {
            params.put("office_loc_text", destinationAddressView.getText().toString());
        }
        if (homeLocation != null) {
            params.put("home_loc", ActivityUtils.getLocationStringFromObj(homeLocation));
        }
        if (destinationLocation != null) {
            params.put("office_loc", ActivityUtils.getLocationStringFromObj(destinationLocation));
        }

        // The destination coordinates are sent under both "office_loc" and "ofc_loc", with the
        // same string.
        if (destinationLocation != null) {
            params.put("ofc_loc", ActivityUtils.getLocationStringFromObj(destinationLocation));
        }

        if (!TextUtils.isEmpty(homePickupField.getText().toString())) {
            params.put("homepickup", homePickupField.getText().toString());
        }

        if (!TextUtils.isEmpty(destinationPickupField.getText().toString())) {
            params.put("officepickup", destinationPickupField.getText().toString());
        }
        if (!TextUtils.isEmpty(carRegNoField.getText().toString())) {
            params.put("car_reg_no", carRegNoField.getText().toString());
        }
        if (!TextUtils.isEmpty(car_make_id)) {
            params.put("car_make_id", car_make_id);
        }
        if (!TextUtils.isEmpty(car_model_id)) {
            params.put("car_model_id", car_model_id);
        }
        if (!TextUtils.isEmpty(car_make)) {
            params.put("car_make_name", car_make);
        }
        if (!TextUtils.isEmpty(car_model)) {
            params.put("car_model_name", car_model);
        }
        if (carOwnerSwitch.isChecked())
            params.put("travel_mode", "carowner");
        else
            params.put("travel_mode", "passenger");

        // distance is sent even when the field is empty, as an empty string.
        params.put("distance", distanceField.getText().toString());

        // Students always send comp_id "other" along with the profile's company name. Non-students
        // send their comp_id when one is set, and otherwise fall back to "other" as well. For
        // example, a student whose profile holds comp id "12" still sends "other".
        String companyId = "";
        boolean isUserStudent = AppController.getUserProfile().getUserType().equalsIgnoreCase("student");
        if(!isUserStudent) companyId = AppController.getUserProfile().getComp_id();
        if (!isUserStudent && !TextUtils.isEmpty(companyId)) {
            params.put("comp_id", companyId);
        } else {
            params.put("comp_id", "other");
            params.put("company_name_other", getCompanyName());
        }

        // The request goes through Utility.getInitialParams. Analytics receives a separate map
        // holding the same keys and values as params.
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, EditProfile.this);
        HashMap<String, Object> props = new HashMap<>();
        props.putAll(params);
        Analytics.trackEventWithProperties("ACTION_USER,VIEW,MOD_DATA", "EDIT_PROFILE", props);

    }

    /**
     * The name comes from the shared profile, not from companyNameText, so the placeholder "Select
     * company" is never sent.
     */
    private String getCompanyName() {
        return AppController.getUserProfile().getCompany_name();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_update, menu);
        return true;
    }


    /**
     * Shared by both address fields. After every edit it runs validateAllFields with toasts turned
     * off, and the returned flag is not used here.
     */
    TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            validateAllFields(false);
        }
    };

    /**
     * Uses the suggestion text as the key into Constants.predictionMap to get a place id, then
     * resolves that id to coordinates. For an empty address it skips the lookup but still
     * validates and redraws the map from the current destinationLocation.
     */
    void locateDestination(String address) {

        if (!TextUtils.isEmpty(address)) {
            destinationLocation = GoogleLocationFromPlace.getLocationFromPlaceId(Constants.predictionMap.get(address));
            if (!(destinationLocation.getLat() != null && !TextUtils.isEmpty(destinationLocation.getLat()) &&
                    !TextUtils.isEmpty(destinationLocation.getLng()) &&
                    !TextUtils.isEmpty(destinationLocation.getLng()))) {
            } else destinationLocated = true;
        }
        validateAllFields(false);
        showDestinationMap(destinationLocation);
    }

    /**
     * By the time onItemClick runs, the field already holds the chosen suggestion's text, which is
     * the key locateDestination needs.
     */
    AdapterView.OnItemClickListener destinationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int i, long l) {
            destinationAddressText = destinationAddressView.getText().toString();

            locateDestination(destinationAddressText);

        }
    };

    AdapterView.OnItemClickListener homeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int i, long l) {
            homeAddressText = homeAddressView.getText().toString();

            // Moves the cursor to the start so that the beginning of a long address stays visible.
            homeAddressView.setSelection(0);

            if (!TextUtils.isEmpty(homeAddressText)) {
                // Same lookup as locateDestination, for the home address.
                homeLocation = GoogleLocationFromPlace.getLocationFromPlaceId(Constants.predictionMap.get(homeAddressText));
                if (!(homeLocation.getLat() != null && !TextUtils.isEmpty(homeLocation.getLat()) &&
                        homeLocation.getLng() != null &&
                        !TextUtils.isEmpty(homeLocation.getLng()))) {

                } else homeLocated = true;
            }
            validateAllFields(false);
            showHomeMap(homeLocation);


        }
    };

    /**
     * Checks the rules in order and stops at the first failure, so at most one toast appears. The
     * office text must be at least 3 characters, the office coordinates must be set, the home text
     * must be at least 3 characters, the home coordinates must be set, and home and office must
     * differ. The last check compares the coordinate strings ignoring case. For example, "28.5"
     * and "28.50" count as different places.
     */
    public boolean validateAllFields(boolean showToast) {

        boolean flag = true;
        if (TextUtils.isEmpty(destinationAddressView.getText().toString()) || destinationAddressView.getText().toString().length() < 3) {
            flag = false;
            if (showToast)
                showToast("Please set valid office location", true, false);
        } else if (destinationLocation == null || destinationLocation.getLng() == null || destinationLocation.getLat() == null) {
            flag = false;
            if (showToast)
                showToast("Unable to fetch office location. Select from suggestions", true, false);
        } else if (TextUtils.isEmpty(homeAddressView.getText().toString()) || homeAddressView.getText().toString().length() < 3) {
            if (showToast)
                showToast("Please set valid home location", true, false);
            flag = false;
        } else if (homeLocation == null || homeLocation.getLng() == null || homeLocation.getLat() == null) {

            flag = false;
            if (showToast)
                showToast("Unable to fetch home location. Please try again.", true, false);
        } else if (homeLocation.getLng().equalsIgnoreCase(destinationLocation.getLng()) && homeLocation.getLat().equalsIgnoreCase(destinationLocation.getLat())) {
            flag = false;
            if (showToast)
                showToast("Home location and office location should be different.", true, false);
        }

        return flag;
    }


    /**
     * A new dialog is created only when none is currently showing, so repeated calls never stack
     * dialogs. It cannot be cancelled, which keeps the user on the screen until the response
     * arrives.
     */
    private void showProgressDialog2() {
        if (progressDialog2 == null || !progressDialog2.isShowing()) {
            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setMessage("Loading...");
            progressDialog2.setCancelable(false);
            progressDialog2.show();
        }
    }

    /**
     * Also called from both map-ready callbacks, where it only dismisses progressDialog2 if it
     * happens to be showing.
     */
    @Override
    public void hideProgressDialog() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            Utility.dismissProgress(progressDialog2);
        }
    }

    /**
     * For task 29 it shows the server's message, notifies UpdateProfileObserver listeners and
     * closes the screen. Other task codes only dismiss the dialog.
     */
    @Override
    public void onSuccessResponse(SMResponse smResponse, int taskCode) {
        hideProgressDialog();
        switch (taskCode) {
            case 29:
                showToast(((UpdateProfileResponse) smResponse.getResponse()).getMsg(), false, false);
                UpdateProfileObserver.dispatchEvent();
                finish();
                break;

        }
    }

    /**
     * If the response body is missing or is not an UpdateProfileResponse, the cast or getMsg
     * throws. The catch block then shows a generic error toast instead.
     */
    @Override
    public void onFailureResponse(SMResponse smResponse, int taskCode) {
        try {
            hideProgressDialog();
            switch (taskCode) {
                case 29:

                    showToast(((UpdateProfileResponse) smResponse.getResponse()).getMsg(), true, false);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("Oops. Some error occured. Please try again.", true, false);

        }

    }

    /**
     * Parses the string coordinates, so a null location or a non-numeric value throws and is
     * caught, and nothing is drawn. Drawing also needs the home map to be ready and fine or coarse
     * location permission, which setMyLocationEnabled requires. The camera animates to zoom 15
     * over 2000 ms and a single marker is placed at the point.
     */
    public void showHomeMap(LocationParam locationParam) {
        try {
            final LatLng latLng = new LatLng(Double.parseDouble(locationParam.getLat()), Double.parseDouble(locationParam.getLng()));


            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) && homeMap != null) {
                homeMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                homeMap.setMyLocationEnabled(true);
                homeMap.getUiSettings().setZoomControlsEnabled(false);
                homeMap.getUiSettings().setMyLocationButtonEnabled(true);
                homeMap.getUiSettings().setCompassEnabled(true);
                homeMap.getUiSettings().setRotateGesturesEnabled(true);
                homeMap.getUiSettings().setZoomGesturesEnabled(true);
                homeMap.getUiSettings().setScrollGesturesEnabled(true);
                homeMap.getUiSettings().setTiltGesturesEnabled(true);
                homeMap.clear();
                homeMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 2000,
                        null);
                MarkerOptions options = new MarkerOptions()
                        .position(latLng);


                homeMap.addMarker(options);
                // Every camera move, including the animation just started, clears the map, redraws
                // the marker at the camera centre and replaces homeLocation with those
                // coordinates. Dragging the map therefore changes the home location that is saved.
                homeMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        final LatLng centerLatLng = homeMap.getCameraPosition().target;
                        homeMap.clear();

                        MarkerOptions options = new MarkerOptions()
                                .position(centerLatLng);


                        homeMap.addMarker(options);
                        homeLocation = new LocationParam();
                        homeLocation.setLat(centerLatLng.latitude + "");
                        homeLocation.setLng(centerLatLng.longitude + "");

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Works the same way as showHomeMap, for the office or college map and destinationLocation. It
     * likewise needs location permission and a ready map.
     */
    public void showDestinationMap(LocationParam locationParam) {
        try {
            final LatLng latLng = new LatLng(Double.parseDouble(locationParam.getLat()), Double.parseDouble(locationParam.getLng()));

            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) && destinationMap != null) {
                destinationMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                destinationMap.setMyLocationEnabled(true);
                destinationMap.getUiSettings().setZoomControlsEnabled(false);
                destinationMap.getUiSettings().setMyLocationButtonEnabled(true);
                destinationMap.getUiSettings().setCompassEnabled(true);
                destinationMap.getUiSettings().setRotateGesturesEnabled(true);
                destinationMap.getUiSettings().setZoomGesturesEnabled(true);
                destinationMap.getUiSettings().setScrollGesturesEnabled(true);
                destinationMap.getUiSettings().setTiltGesturesEnabled(true);
                destinationMap.clear();
                destinationMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 2000,
                        null);
                MarkerOptions options = new MarkerOptions()
                        .position(latLng);


                destinationMap.addMarker(options);
                // The camera centre replaces destinationLocation after each move. This is the
                // value that validateAllFields checks and that submitProfileUpdate sends.
                destinationMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        final LatLng centerLatLng = destinationMap.getCameraPosition().target;
                        destinationMap.clear();

                        MarkerOptions options = new MarkerOptions()
                                .position(centerLatLng);


                        destinationMap.addMarker(options);
                        destinationLocation = new LocationParam();
                        destinationLocation.setLat(centerLatLng.latitude + "");
                        destinationLocation.setLng(centerLatLng.longitude + "");

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A new company also fills the destination address and geocodes it through
                // setDestinationAddress.
                case 70:
                    updateCompanyLabel(true);
                    return;
                // The model label is refreshed together with the make, since the model picker's
                // value is read from the same shared profile.
                case 80:
                    updateCarMakeLabel();
                    updateCarModelLabel();
                    return;
                case 90:
                    updateCarModelLabel();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Shows the company name from the shared profile. When the name is empty it shows a prompt
     * chosen by user type, and any other type leaves the label unchanged. With isUpdated set to
     * true, the name is also pushed into the destination address. Any exception, such as a null
     * profile, is printed and leaves the label as it was.
     */
    private void updateCompanyLabel(boolean isUpdated) {
        try {
            String company = AppController.getUserProfile().getCompany_name();
            if (company != null && !TextUtils.isEmpty(company)) {
                companyNameText.setText(company);

                if (isUpdated)
                    setDestinationAddress(company);

            } else {
                if (AppController.getUserProfile().getUserType().equalsIgnoreCase(
                        "corporate")) {
                    companyNameText.setText("Select company");

                } else if (AppController.getUserProfile().getUserType().equalsIgnoreCase("student")) {
                    companyNameText.setText("Select college");

                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the car make from the shared profile, or a prompt when it is empty. Exceptions are
     * printed and leave the label unchanged.
     */
    private void updateCarMakeLabel() {
        try {
            String carMake = AppController.getUserProfile().getCar_make();
            if (carMake != null && !TextUtils.isEmpty(carMake)) {
                carMakeText.setText(carMake);
            } else {
                carMakeText.setText("Select car make");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the car model from the shared profile, or a prompt when it is empty. Exceptions are
     * printed and leave the label unchanged.
     */
    private void updateCarModelLabel() {
        try {
            String carModel = AppController.getUserProfile().getCar_model();
            if (carModel != null && !TextUtils.isEmpty(carModel)) {
                carModelText.setText(carModel);
            } else {
                carModelText.setText("Select car model");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
