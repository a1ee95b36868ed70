/*
 * Lets the user set the company or college name held in the shared user profile. Typing two or
 * more characters sends a search request, and each new one cancels any pending request with the
 * same tag. The results show as tappable rows. Tapping a row saves that company's name and id,
 * while the done button saves the typed text with an empty id. Both paths end in onBackPressed,
 * which asks before leaving when the saved name is under two characters. Unless the intent carries
 * isEdit true, onCreate blanks the profile company first, so leaving without choosing keeps it
 * empty.
 */
package com.quareto.orahi.activity.carpool;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.quareto.orahi.models.gendata.CompanyListResponse;
import com.quareto.orahi.models.gendata.Companylist;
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

public class DestinationNamePicker extends MarshMallowActivity {

    public final String TAG = "DestinationNamePicker";
    private FontText doneButton;
    private EditText companyInput;
    private LinearLayout suggestionsLayout;
    private List<String> companyNames = new ArrayList<>();
    private List<Companylist> companies = new ArrayList<>();
    /**
     * Static, so one list is shared by every instance of this screen; filter refills it and the
     * text watcher empties it when the input drops under two characters.
     */
    private static List<Companylist> filteredCompanies = new ArrayList<>();

    /**
     * Read from the intent extra "isEdit" and false when absent; only a false value wipes the
     * saved company in onCreate.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_name);
        Analytics.trackScreen("DESTINATION_DETAILS");
        initViews();

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // a fresh pick starts from an empty company in the profile
        if (!isEdit) {
            AppController.getUserProfile().setComp_id("");
            AppController.getUserProfile().setCompany_name("");
            AppController.getUserProfile().save();
            // Each profile save in this class, here and in both selection paths, is followed by
            // clearing the profile cache.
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


    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        // The check reads the saved profile name, not the input box, so a fresh pick with nothing
        // chosen ("" has length 0) or a one-letter name such as "A" opens the dialog. OK only
        // dismisses it and leaves the user on the screen, while Cancel leaves anyway with
        // RESULT_OK.
        if (AppController.getUserProfile().getCompany_name().length() < 2) {
            new MaterialDialog.Builder(this)
                    .title("Invalid name!")
                    .content("Please enter a valid  name")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            setResult(RESULT_OK);
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }).show();
        } else {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

    }

    private void initViews() {
        // The shared prediction map is emptied each time this screen builds its views, when the
        // map exists.
        if(Constants.predictionMap!=null){
            Constants.predictionMap.clear();
        }
        companyInput = (EditText) findViewById(R.id.company);
        doneButton = (FontText) findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneClick();
            }
        });

        // Corporate and student users get matching hints; any other user type keeps the hint set
        // in the layout.
        if (AppController.getUserProfile().getUserType().equalsIgnoreCase("corporate")) {
            companyInput.setHint("Company Name");
        } else if (AppController.getUserProfile().getUserType().equalsIgnoreCase("student")) {
            companyInput.setHint("College Name");
        }


        suggestionsLayout = (LinearLayout) findViewById(R.id.company_suggestions);
        companyInput.addTextChangedListener(searchWatcher);

    }


    /**
     * Sent with task code 102 as a GET. The "SEARCH_COMPANY" tag lets cancelAll drop an older
     * request first, so typing "ab" then "abc" cancels the "ab" search if it is still queued. A
     * failed request shows an empty list, which brings back the done button.
     */
    private void searchCompanies(String text) {
        try {
            ParamObject paramObject = new ParamObject();
            paramObject.setTaskCode(102);
            paramObject.setClassType(CompanyListResponse.class);
            paramObject.setRequestMethod(RequestMethod.GET);
            paramObject.setUrl(OrahiApi.URL_SEARCH_COMPANY);
            paramObject.setTag("SEARCH_COMPANY");

            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", AppController.getUserProfile().getUserID());
            params.put("text", text);

            paramObject.setParams(Utility.getInitialParams(params));

            AppController.getInstance().getRequestQueue().cancelAll("SEARCH_COMPANY");

            AppVolley.processRequest(paramObject, new VolleyListener() {

                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    // A reply that can't be cast or read is ignored here, so the previous
                    // suggestions stay on screen.
                    try {
                        CompanyListResponse searchResult = (CompanyListResponse) response.getResponse();
                        showCompanySuggestions(searchResult.getData().getResults());

                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailureResponse(SMResponse response, int taskCode) {
                    showCompanySuggestions(new ArrayList<Companylist>());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the suggestion rows from scratch, and each row carries its Companylist as the view
     * tag. The done button is hidden while there is at least one suggestion. The typed text can
     * therefore be saved as free text only when the search returns nothing.
     */
    private void showCompanySuggestions(List<Companylist> contacts) {
        if (suggestionsLayout.getChildCount() > 0) {
            suggestionsLayout.removeAllViews();
        }

        if (contacts.size() > 0) {
            doneButton.setVisibility(View.GONE);
        } else {
            doneButton.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < contacts.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.company_name_item_two, null);
            FontText cName = (FontText) view.findViewById(R.id.cName);
            FontText cAdd = (FontText) view.findViewById(R.id.cAdd);

            // Name and address are set in separate try blocks, so a missing address still leaves
            // the name shown.
            try {
                cName.setText(contacts.get(i).getComp_name().trim());
            } catch (Exception e) {

            }
            try {
                cAdd.setText(contacts.get(i).getAddress().trim());
            } catch (Exception e) {

            }

            view.setTag(contacts.get(i));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyBoard();
                        // The name is trimmed before it is stored. A result whose trimmed name is
                        // under two characters therefore still triggers the dialog in
                        // onBackPressed.
                        Companylist mc = (Companylist) v.getTag();
                        String text = mc.getComp_name().trim();
                        // setText here also fires searchWatcher, which can start one more search
                        // while the screen is closing.
                        companyInput.setText(text);
                        companyInput.setSelection(text.length());
                        suggestionsLayout.setVisibility(View.GONE);

                        AppController.getUserProfile().setComp_id(mc.getComp_id());
                        AppController.getUserProfile().setCompany_name(text);
                        AppController.getUserProfile().save();
                        AppController.deleteProfileCache();
                        onBackPressed();
                    } catch (Exception e) {

                    }

                }
            });
            suggestionsLayout.addView(view);
        }
        // Made visible on every call, because a row click and short input both hide the layout.
        suggestionsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Matches by case-insensitive substring using the default locale, so "ac" keeps "Acme Corp".
     * Empty text or an empty companies list returns the cleared list. The returned list is the
     * shared static one, not a copy.
     */
    public List<Companylist> filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        filteredCompanies.clear();
        if (companies.size() > 0 && charText.length() != 0) {
            for (Companylist verified : companies) {
                if (verified.getComp_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredCompanies.add(verified);
                }
            }
        }
        return filteredCompanies;
    }

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Searching starts at two characters: "ab" sends a request, while "a" or an empty box
            // hides the suggestions.
            if (s.toString().length() > 1) {
                searchCompanies(s.toString());
            } else {
                suggestionsLayout.setVisibility(View.GONE);
                filteredCompanies.clear();
            }
        }
    };


    /**
     * Stores the raw, untrimmed text with an empty company id. The length rule is then applied by
     * onBackPressed.
     */
    public void doneClick() {

        String value = companyInput.getText().toString();


        AppController.getUserProfile().setCompany_name(value);
        AppController.getUserProfile().setComp_id("");
        AppController.getUserProfile().save();
        AppController.deleteProfileCache();


        hideKeyBoard();
        onBackPressed();
    }
}
