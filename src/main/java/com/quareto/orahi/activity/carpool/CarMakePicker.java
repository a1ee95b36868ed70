/*
 * Lets the user pick a car make by typing a name and choosing from server search results. Each
 * edit of two or more characters cancels any pending make search and sends a new one, and the
 * results are drawn as tappable rows. Tapping a row stores that make's id and name in the user
 * profile, clears the model fields, saves, drops the profile cache and leaves. The done button
 * instead stores the raw typed text with id "other". Unless launched with the "isEdit" extra,
 * onCreate first blanks the stored make, so leaving without a choice triggers the short-name
 * dialog in onBackPressed.
 */
package com.quareto.orahi.activity.carpool;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.gendata.CarMakeListResponse;
import com.quareto.orahi.models.gendata.Makelist;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CarMakePicker extends MarshMallowActivity {

    /**
     * Static, so every instance shares one list; filter clears and refills it and returns that
     * same object, so a list returned earlier changes on the next call.
     */
    private static List<Makelist> filteredMakes = new ArrayList<>();
    public final String TAG = CarMakePicker.class.getSimpleName();
    private List<String> makeNames = new ArrayList<>();
    /**
     * Source list for filter; while it is empty, filter returns an empty list.
     */
    private List<Makelist> allMakes = new ArrayList<>();
    private EditText makeInput;
    /**
     * Read from the intent in onCreate; false, the default when the extra is absent, means any
     * stored make is wiped on open.
     */
    private boolean isEdit = false;
    private FontText doneButton;
    private LinearLayout suggestionsLayout;
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Needs at least two characters: "ho" sends a search, while "h" or an empty field
            // hides the rows. Programmatic setText from a row click also passes through here.
            if (s.toString().length() > 1) {
                searchMakes(s.toString());
            } else {
                suggestionsLayout.setVisibility(View.GONE);
                filteredMakes.clear();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because that method looks up its
        // views by id.
        setContentView(R.layout.activity_car_make);
        Analytics.trackScreen("CAR_MAKE");
        initViews();


        // Read after initViews, which has no dependence on this flag.
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        // For a fresh pick the old make is cleared and saved, and the cache is deleted, so later
        // reads of the profile do not return the previous make.
        if (!isEdit) {
            AppController.getUserProfile().setCar_make_id("");
            AppController.getUserProfile().setCar_make("");
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
        }


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    //Back Button
    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        // The stored make name, not the field text, is checked: "" or "A" opens the dialog, "VW"
        // leaves at once.
        if (AppController.getUserProfile().getCar_make().length() < 2) {
            new MaterialDialog.Builder(this)
                    .title("Invalid name!")
                    .content("Please enter a valid  name")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // The positive button does nothing more, so the user stays on this screen.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The negative button leaves anyway, with the same RESULT_OK as a valid exit.
                    setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }).show();

        } else {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    private void initViews() {
        // predictionMap is shared static state; it is cleared only when it has been created.
        if (Constants.predictionMap != null) {
            Constants.predictionMap.clear();
        }
        makeInput = (EditText) findViewById(R.id.car_make);
        doneButton = (FontText) findViewById(R.id.done);
        suggestionsLayout = (LinearLayout) findViewById(R.id.car_make_suggestions);

        // Added last, because the watcher touches suggestionsLayout, which must already be looked
        // up.
        makeInput.addTextChangedListener(searchWatcher);
    }

    /**
     * Sends a make search for the typed text. Results, or an empty list on failure, are drawn by
     * showMakeSuggestions.
     */
    private void searchMakes(final String text) {
        try {
            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(103);
            paramObject.setClassType(CarMakeListResponse.class);
            paramObject.setRequestMethod(RequestMethod.GET);
            paramObject.setUrl(OrahiApi.URL_SEARCH_VEHICLE_MAKE);
            // This tag is what cancelAll below matches, so only make searches are cancelled.
            paramObject.setTag("SEARCH_VEHICLE_MAKE");

            HashMap<String, String> params = new HashMap<>();
            // Utility.getInitialParams receives these two keys and builds the final parameter map.
            params.put("user_id", AppController.getUserProfile().getUserID());
            params.put("text", text);

            paramObject.setParams(Utility.getInitialParams(params));

            // Dropping any pending search means the response drawn matches the newest text: typing
            // "hon" then "hond" quickly delivers only the "hond" result.
            AppController.getInstance().getRequestQueue().cancelAll("SEARCH_VEHICLE_MAKE");
            AppVolley.processRequest(paramObject, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    // Any exception while reading the response is swallowed, leaving the previous
                    // rows on screen.
                    try {
                        CarMakeListResponse makeListResponse = (CarMakeListResponse) response.getResponse();
                        showMakeSuggestions(makeListResponse.getData().getResults());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int taskCode) {
                    // Failure is drawn as an empty result, which shows the done button so free
                    // text can still be entered.
                    showMakeSuggestions(new ArrayList<Makelist>());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the suggestion rows from scratch on each call and decides whether free-text entry
     * is offered.
     */
    private void showMakeSuggestions(final List<Makelist> makelists) {
        final LayoutInflater layoutInflater = getLayoutInflater();

        if (suggestionsLayout.getChildCount() > 0) {
            suggestionsLayout.removeAllViews();
        }

        // The done button appears only when there are no results, e.g. a search that matched
        // nothing or failed.
        if (makelists.size() > 0) {
            doneButton.setVisibility(View.GONE);
        } else {
            doneButton.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < makelists.size(); i++) {

            // Inflated without a parent; the row is attached by addView below.
            View createView = layoutInflater.inflate(R.layout.car_make, null);
            ((FontText) createView.findViewById(R.id.cName)).setText(makelists.get(i).getCar_mk_name().trim());
            // The Makelist rides on the view as its tag, so the shared click listener reads back
            // the make of the tapped row.
            createView.setTag(makelists.get(i));
            createView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideKeyBoard();

                    Makelist imList = (Makelist) v.getTag();
                    String text = imList.getCar_mk_name().trim();

                    // This setText fires the watcher again, which may send one more search before
                    // the screen closes.
                    makeInput.setText(text);
                    makeInput.setSelection(text.length());
                    suggestionsLayout.setVisibility(View.GONE);

                    AppController.getUserProfile().setCar_make_id(imList.getCar_mk_id());
                    AppController.getUserProfile().setCar_make(text);
                    // A model belongs to a make, so choosing a new make blanks the stored model.
                    AppController.getUserProfile().setCar_model_id("");
                    AppController.getUserProfile().setCar_model("");
                    AppController.getUserProfile().save();
                    AppController.deleteProfileCache();
                    // The trimmed name is now stored, so onBackPressed passes its length check
                    // unless the name is under two characters.
                    onBackPressed();
                }
            });

            suggestionsLayout.addView(createView);
        }
        // Shown even for an empty list, in which case only the done button appears.
        suggestionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the makes whose name contains the typed text.
     *
     * @param charText Typed text
     */
    public List<Makelist> filter(String charText) {
        // Both sides are lowercased with the default locale, making this a case-insensitive
        // substring match: "hon" matches "Honda".
        charText = charText.toLowerCase(Locale.getDefault());
        filteredMakes.clear();
        // Empty text or an empty allMakes returns the just-cleared list.
        if (allMakes.size() > 0 && charText.length() != 0) {
            for (Makelist wp : allMakes) {
                if (wp.getCar_mk_name().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    filteredMakes.add(wp);
                }
            }
        }
        return filteredMakes;
    }

    public void doneClick(View v) {

        // Stored untrimmed, unlike the row path.
        String text = makeInput.getText().toString();
        AppController.getUserProfile().setCar_make(text);
        // The id "other" marks a make typed by hand rather than chosen from the results; the model
        // fields are left as they are.
        AppController.getUserProfile().setCar_make_id("other");
        AppController.getUserProfile().save();
        AppController.deleteProfileCache();
        hideKeyBoard();
        // Text shorter than two characters still opens the invalid-name dialog here.
        onBackPressed();
    }
}
