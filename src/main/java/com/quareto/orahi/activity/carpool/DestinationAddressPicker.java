/*
 * Screen for entering the office or college address. Typing more than two characters requests
 * Google Places autocomplete results limited to India and lists each one as a tappable row.
 * Tapping a row looks up its place id in the shared Constants.predictionMap and turns it into
 * coordinates. The pick is rejected if it equals the stored home location; otherwise the address
 * and coordinates are saved to the profile and the screen closes with RESULT_OK. The
 * locationSelected flag ties the pick to onBackPressed, which finishes only after a saved pick or
 * after the user confirms leaving without one.
 */
package com.quareto.orahi.activity.carpool;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.google.GoogleLocationFromPlace;
import com.quareto.orahi.models.google.LocationParam;
import com.quareto.orahi.models.google.Predictions;
import com.quareto.orahi.models.google.Suggestions;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DestinationAddressPicker extends MarshMallowActivity {

    public final String TAG = "DestinationAddressPicker";

    /**
     * The description of the tapped row; it is also the key into Constants.predictionMap.
     */
    private String selectedAddress;
    private EditText addressInput;

    private LinearLayout suggestionsLayout;

    /**
     * Descriptions from the most recent autocomplete reply, in the order they are shown; cleared
     * when the input drops to two characters or fewer.
     */
    private ArrayList<String> suggestions = new ArrayList<>();

    private LocationParam selectedLocation;

    /**
     * Set only after a valid pick that differs from home has been saved; onBackPressed uses it to
     * choose between returning RESULT_OK and asking the user.
     */
    private boolean locationSelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_add);
        Analytics.trackScreen("DESTINATION_ADDRESS");
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        // RESULT_OK carries no Intent; the chosen address and coordinates exist only in the saved
        // profile.
        if (locationSelected) {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            // Without a pick, leaving needs confirmation. The OK callback is empty, so the screen
            // stays open for another try, while Cancel closes it.
            new MaterialDialog.Builder(this)
                    .title("Location not fetched")
                    .content("We are unable to fetch your location. Please press OK to fill again or press cancel to go back")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Finishing without setResult leaves the result at the Activity default,
                    // RESULT_CANCELED.
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }).show();
        }

    }

    /**
     * predictionMap is static and shared, so it is cleared here to drop place ids left from
     * earlier visits before new predictions are added.
     */
    private void initViews() {
        if (Constants.predictionMap != null) {
            Constants.predictionMap.clear();
        }
        suggestionsLayout = (LinearLayout) findViewById(R.id.suggestions);
        addressInput = (EditText) findViewById(R.id.dest_address);
        addressInput.addTextChangedListener(addressWatcher);
        // Only corporate and student get a custom hint; any other user type keeps the layout's
        // hint.
        if (AppController.getUserProfile().getUserType().equalsIgnoreCase("corporate")) {
            addressInput.setHint("Enter company address");
        } else if (AppController.getUserProfile().getUserType().equalsIgnoreCase("student")) {
            addressInput.setHint("Enter college address");
        }

    }

    TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "Ban" (3 characters) sends a request, while "Ba" (2) hides the list and
            // empties suggestions; every edit above the threshold sends a new request.
            if (s.toString().length() > 2) {
                requestPlaceSuggestions(s.toString());
            } else {
                suggestionsLayout.setVisibility(View.GONE);
                suggestions.clear();
            }

        }
    };

    /**
     * The URL is PLACES_URL plus autocomplete/json, limited to country "in", with the typed text
     * URL-encoded as UTF-8.
     */
    private void requestPlaceSuggestions(String loc_name) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder(OrahiApi.PLACES_URL + "autocomplete/json");
            sb.append("?key=YOUR_GOOGLE_PLACES_API_KEY");
            sb.append("&components=country:in");
            sb.append("&input=" + URLEncoder.encode(loc_name, "utf8"));

        } catch (IOException e) {
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
            Log.e(TAG, "Error connecting to Places API", e);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
        }

        ParamObject paramObject = new ParamObject();
        // A GET with task code 68 that parses into Suggestions; the tag set below lets pending
        // requests be cancelled as a group.
        paramObject.setTaskCode(68);
        paramObject.setUrl(sb.toString());
        paramObject.setClassType(Suggestions.class);
        paramObject.setRequestMethod(RequestMethod.GET);


        paramObject.setTag("GOOGLE_AUTO_COMPLETE");
        Map<String, String> params = new HashMap<>();
        paramObject.setParams(params);
        // Cancelling all queued requests with this tag before sending means only the newest
        // keystroke's reply normally arrives, because Volley does not deliver responses for
        // cancelled requests.
        AppController.getInstance().getRequestQueue().cancelAll("GOOGLE_AUTO_COMPLETE");
        AppVolley.processRequest(paramObject, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse response, int responseCode) {


                try {
                    ArrayList<Predictions> predictions = new ArrayList<>();
                    Suggestions s = (Suggestions) response.getResponse();
                    predictions = s.getPredictions();
                    // suggestions is replaced by a new list, while predictionMap keeps growing
                    // across requests until initViews clears it again.
                    suggestions = new ArrayList<>(predictions.size());
                    for (int i = 0; i < predictions.size(); i++) {
                        Constants.predictionMap.put(predictions.get(i).getDescription(), predictions.get(i).getPlace_id());
                        suggestions.add(predictions.get(i).getDescription());
                    }
                    showSuggestions();

                } catch (Exception e) {
                    // Any parse failure is logged as an analytics event, and the list on screen is
                    // left as it was.
                    try {
                        e.printStackTrace();
                        Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
                    }
                }


            }

            @Override
            public void onFailureResponse(SMResponse failureResponse, int responseCode) {
                // A network failure is only logged to analytics, and the previously shown rows
                // remain.
                Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);

            }
        });
    }

    /**
     * Rebuilds every row from suggestions; each row's tag holds its description, which is read
     * back on tap as the predictionMap key.
     */
    private void showSuggestions() {
        if (suggestionsLayout.getChildCount() > 0) {
            suggestionsLayout.removeAllViews();
        }
        for (int i = 0; i < suggestions.size(); i++) {
            View suggestionView = getLayoutInflater().inflate(R.layout.location_suggestion_item, null);
            FontText title = (FontText) suggestionView.findViewById(R.id.name);
            title.setText(suggestions.get(i));
            suggestionView.setTag(suggestions.get(i));
            suggestionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is cleared as soon as a row is tapped, before the pick is checked.
                    if (suggestionsLayout.getChildCount() > 0) {
                        suggestionsLayout.removeAllViews();
                    }
                    String address = (String) v.getTag();
                    // A null tag becomes "", which fails the isEmpty check below, so nothing is
                    // saved.
                    if (address == null) {
                        address = "";
                    }
                    DestinationAddressPicker.this.hideKeyBoard();
                    DestinationAddressPicker.this.selectedAddress = address;
                    // setText triggers addressWatcher, so any address longer than two characters
                    // sends another autocomplete request.
                    addressInput.setText(address);
                    addressInput.setSelection(address.length());
                    if (!TextUtils.isEmpty(selectedAddress)) {
                        // Coordinates come from the place id stored for this description; a
                        // missing or empty lat or lng returns early, leaving locationSelected
                        // unchanged and the screen open.
                        selectedLocation = GoogleLocationFromPlace.getLocationFromPlaceId(Constants.predictionMap.get(selectedAddress));
                        if (selectedLocation.getLat() == null || TextUtils.isEmpty(selectedLocation.getLat())
                                || selectedLocation.getLng() == null || TextUtils.isEmpty(selectedLocation.getLng())) {
                            return;
                        }
                        // Home and picked locations are compared as case-insensitive strings for
                        // both lat and lng, so only an exact textual match is rejected; for
                        // example, "28.61" and "28.610" count as different.
                        LocationParam homeLocation = ActivityUtils.getLocationObjFromString(AppController.getUserProfile().getHome_loc());
                        boolean isStudent = AppController.getUserProfile().getUserType().equalsIgnoreCase("student");

                        if (homeLocation.getLng().equalsIgnoreCase(selectedLocation.getLng()) && homeLocation.getLat().equalsIgnoreCase(selectedLocation.getLat())) {
                            if (isStudent) {
                                showToast("Home location and college location should be different.", true, false);
                            } else {
                                showToast("Home location and office location should be different.", true, false);
                            }
                        } else {
                            // The flag is set before onBackPressed so that it takes the RESULT_OK
                            // branch instead of the dialog; the profile is saved and its cache
                            // dropped first.
                            locationSelected = true;
                            AppController.getUserProfile().setOffice(selectedAddress);
                            AppController.getUserProfile().setOfc_loc(ActivityUtils.getLocationStringFromObj(selectedLocation));
                            AppController.getUserProfile().save();
                            AppController.deleteProfileCache();
                            onBackPressed();
                        }
                    }

                }
            });
            // Rows are appended in the same order as suggestions, and the layout is made visible
            // once all rows are added.
            suggestionsLayout.addView(suggestionView);
        }
        suggestionsLayout.setVisibility(View.VISIBLE);


    }

}
