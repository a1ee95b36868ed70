/*
 * Lets the user pick a home address by typing into a field and tapping one of the autocomplete
 * suggestions, then stores that place on the user profile. Once the text is three or more
 * characters, each edit sends a GET request through AppVolley and first cancels earlier requests
 * with the same tag. The response fills the suggestions list and the shared
 * Constants.predictionMap, which maps description to place id. A tap looks up the place id,
 * resolves it to coordinates and saves the profile only when both latitude and longitude are
 * non-empty. Back navigation then returns RESULT_OK only if that save happened.
 */
package com.quareto.orahi.activity.carpool;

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

public class HomeAddressPicker extends MarshMallowActivity {

    public final String TAG = "HomeAddressPicker";

    private EditText addressField;
    private LinearLayout suggestionsLayout;
    /**
     * Text of the last tapped suggestion, also used as the key into Constants.predictionMap to
     * find its place id.
     */
    private String selectedAddress;
    /**
     * Set true only after a tapped suggestion resolves to non-empty coordinates and is saved.
     * onBackPressed reads it to choose between returning RESULT_OK and showing the dialog.
     */
    private boolean locationFetched;
    private LocationParam homeLocation;

    /**
     * Descriptions from the latest successful response, in response order. Each success replaces
     * the list, and input shorter than three characters clears it.
     */
    private ArrayList<String> suggestions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_add);
        Analytics.trackScreen("HOME_ADDRESS");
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
        // The keyboard is hidden first so it does not stay up behind the dialog or over the
        // previous screen.
        hideKeyBoard();
        if (locationFetched) {
            // The caller treats RESULT_OK as the sign that the profile now holds a home address
            // and refreshes its label.
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("Location not fetched")
                    .content("We are unable to fetch your location. Please press OK to fill again or press cancel to go back")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // The positive button adds no action, so pressing it keeps the user on
                        // this screen to search again.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancel finishes without setResult, so the caller gets a cancelled
                            // result and keeps its current address label.
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }).show();
        }
    }

    private void initViews() {
        // predictionMap is static shared state, so it is emptied here. Place ids left over from
        // other screens then cannot match a description tapped here.
        if (Constants.predictionMap != null) {
            Constants.predictionMap.clear();
        }
        suggestionsLayout = (LinearLayout) findViewById(R.id.suggestions);
        addressField = (EditText) findViewById(R.id.home_address);
        // The watcher is attached only after suggestionsLayout is found, because afterTextChanged
        // may hide that layout.
        addressField.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The threshold is more than two characters. For example, "ab" hides and clears the
            // list, while "abc" sends a request, and every later edit sends another one.
            if (s.toString().length() > 2) {
                requestPlaceSuggestions(s.toString());
            } else {
                suggestionsLayout.setVisibility(View.GONE);
                // Only the list is cleared. Entries already put in predictionMap stay until the
                // next initViews.
                suggestions.clear();
            }
        }
    };

    private void requestPlaceSuggestions(String input) {
        StringBuilder sb = null;
        try {
            // The query is built from the places base URL with a key, a country filter and the
            // user's text.
            sb = new StringBuilder(OrahiApi.PLACES_URL + "autocomplete/json");
            sb.append("?key=YOUR_API_KEY");
            // Restricts suggestions to the country code "in".
            sb.append("&components=country:in");
            // The input is URL-encoded as UTF-8, so spaces and punctuation survive. For example,
            // "MG Road" is sent as "MG+Road".
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
        } catch (IOException e) {
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
            Log.e(TAG, "Error connecting to Places API", e);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
        }

        // The request is described as a ParamObject: a GET with no parameters whose body is parsed
        // into Suggestions. It is tagged so it can be cancelled by that tag.
        ParamObject obj = new ParamObject();
        obj.setTaskCode(68);
        obj.setUrl(sb.toString());
        obj.setClassType(Suggestions.class);
        obj.setRequestMethod(RequestMethod.GET);
        obj.setTag("GOOGLE_AUTO_COMPLETE");
        obj.setParams(new HashMap<>());

        // Drops any queued or in-flight request with the same tag before adding this one. A reply
        // for older, shorter input then does not replace the suggestions for newer text.
        AppController.getInstance().getRequestQueue().cancelAll("GOOGLE_AUTO_COMPLETE");
        AppVolley.processRequest(obj, new VolleyListener() {
            @Override
            public void onSuccessResponse(SMResponse resp, int requestId) {
                try {
                    ArrayList<Predictions> predictions = new ArrayList<>();
                    // The response is already parsed into the class given to setClassType, so a
                    // cast is enough.
                    Suggestions mLocations = (Suggestions) resp.getResponse();
                    predictions = mLocations.getPredictions();
                    suggestions = new ArrayList<>(predictions.size());
                    for (int i = 0; i < predictions.size(); i++) {
                        // Each description maps to its place id. Duplicate descriptions keep the
                        // place id of the last one.
                        Constants.predictionMap.put(predictions.get(i).getDescription(), predictions.get(i).getPlace_id());
                        suggestions.add(predictions.get(i).getDescription());
                    }
                    // The rows are rebuilt only after the list and map are both filled, so each
                    // row's text has a place id entry.
                    showSuggestions();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
                    }
                }
            }

            @Override
            public void onFailureResponse(SMResponse errorResponse, int requestId) {
                // A failed request is only recorded; the list on screen is left as it was.
                Analytics.trackEventWithProperties("USER_CONSUMPTION", "GOOGLE_AUTO_COMP", null);
            }
        });
    }

    private void showSuggestions() {
        // Old rows are removed so each response replaces the list instead of adding to it.
        if (suggestionsLayout.getChildCount() > 0) {
            suggestionsLayout.removeAllViews();
        }
        for (int i = 0; i < suggestions.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.location_suggestion_item, null);
            FontText textView = (FontText) view.findViewById(R.id.name);
            textView.setText(suggestions.get(i));
            // The row carries its description as its tag, so the click handler can read back which
            // suggestion was tapped.
            view.setTag(suggestions.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (suggestionsLayout.getChildCount() > 0) {
                        suggestionsLayout.removeAllViews();
                    }
                    String selectedLocation = (String) v.getTag();
                    // A missing tag becomes an empty string, which skips the lookup and save
                    // below.
                    if (selectedLocation == null) selectedLocation = "";
                    hideKeyBoard();
                    selectedAddress = selectedLocation;
                    // setText fires the TextWatcher again, so a selected address of three or more
                    // characters sends another autocomplete request.
                    addressField.setText(selectedLocation);
                    if (!TextUtils.isEmpty(selectedAddress)) {
                        // The description is mapped to its place id through predictionMap, and the
                        // id is resolved to a LocationParam with latitude and longitude.
                        homeLocation = GoogleLocationFromPlace.getLocationFromPlaceId(Constants.predictionMap.get(selectedAddress));
                        // Both coordinates must be non-null and non-empty. Otherwise nothing is
                        // saved, locationFetched stays false and the user stays on this screen.
                        if (homeLocation.getLat() != null && !TextUtils.isEmpty(homeLocation.getLat())
                                && homeLocation.getLng() != null && !TextUtils.isEmpty(homeLocation.getLng())) {
                            locationFetched = true;
                            AppController.getUserProfile().setHome(selectedAddress);
                            // The coordinates are stored as a string built by ActivityUtils.
                            // HomeDetails reads them back with getLocationObjFromString when it
                            // validates.
                            AppController.getUserProfile().setHome_loc(ActivityUtils.getLocationStringFromObj(homeLocation));
                            AppController.getUserProfile().save();
                            // The profile is saved and its cache dropped, the same sequence
                            // HomeDetails follows after each profile change.
                            AppController.deleteProfileCache();
                            // locationFetched is now true, so this returns RESULT_OK and closes
                            // the screen.
                            onBackPressed();
                        }
                    }
                }
            });
            suggestionsLayout.addView(view);
        }
        // The layout is shown even when the response had no predictions, leaving it empty.
        suggestionsLayout.setVisibility(View.VISIBLE);

    }
}
