/*
 * Collects a user's gender, name and email during onboarding, checks them, and posts them to the
 * quick profile-update endpoint. onCreate attaches an email watcher and then branches on
 * Constants.isOutsider. Non-outsiders are offered a dialog that can autofill both fields from the
 * first Google account once the accounts permission comes back granted. Outsiders get their stored
 * email locked in. The validators copy the field text into nameStr and emailStr, and submitDetails
 * sends those copies, so nextClick runs every validator before submitting. On success, the "pom"
 * onboarding type goes to HomeActivity and any other type goes to Category.
 */
package com.quareto.orahi.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerLib;
import com.easyandroidanimations.library.ShakeAnimation;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.carpool.Category;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.profile.UpdateProfileResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FloatingEditText;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersonalDetails extends OrahiBaseActivity {

    public final String TAG = PersonalDetails.class.getSimpleName();
    private ImageView maleIcon, femaleIcon;
    private FloatingEditText nameField, emailField;
    /**
     * gender stays "" until a gender icon is clicked. nameStr and emailStr are set by the
     * validators and by autofill, and these copies, not the raw field text, go into the request
     * map.
     */
    public String gender = "", nameStr = "", emailStr = "";
    /**
     * These hold the results of the last nextClick. emailValid is also overwritten by every
     * validateEmail call, including calls from the text watcher.
     */
    private boolean genderValid, nameValid, emailValid;
    // Ensures the name field's re-validation watcher is attached only once.
    private boolean nameWatcherAdded;

    @Override
    protected String getTag() {
        return PersonalDetails.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_personal_details);
        Analytics.trackScreen("PERSONAL_DETAILS");
        maleIcon = (ImageView) findViewById(R.id.iv_male);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);
        nameField = (FloatingEditText) findViewById(R.id.name);
        emailField = (FloatingEditText) findViewById(R.id.email);
        // Re-validates on every edit, so the email error shows while the user types and emailStr
        // always tracks the field.
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateEmail();
            }
        });
        // Non-outsiders may autofill and get carpool set to "true". Outsiders get "false" and
        // cannot edit their profile email. Each branch saves the profile and then calls
        // deleteProfileCache, the same pairing used after every profile save in this class.
        if (!Constants.isOutsider) {
            offerAutofill();
            AppController.getUserProfile().setCan_enable_carpool("true");
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
        } else {
            AppController.getUserProfile().setCan_enable_carpool("false");
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
            emailField.setEnabled(false);
            emailField.setText(AppController.getUserProfile().getEmail());
            // Validates at once so that emailValid and emailStr hold the prefilled address, even
            // though the disabled field never fires its watcher from typing.
            validateEmail();
        }
    }

    /**
     * "Yes" only asks for the permission. The fields are filled later, by onMMPermisssoinResult,
     * once request code 17 reports a grant.
     */
    private void offerAutofill() {
        new MaterialDialog.Builder(PersonalDetails.this)
                .title("Auto fill details")
                .content("Do you want to auto fill your details from device account?")
                .positiveText("Yes")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        requestAccountsPermission();
                        dialog.dismiss();
                    }
                })
                .negativeText("No")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Fills the name first and then the email. Each helper catches its own exceptions, so a
     * failure in one still lets the other run.
     */
    private void autofillFromAccounts() {
        try {
            fillNameFromAccount();
            fillEmailFromAccount();
        } catch (Exception e) {
        }
    }

    private void fillEmailFromAccount() {
        try {
            // The permission is checked again here before reading accounts. If it is not granted,
            // the field is left untouched.
            if (ActivityCompat.checkSelfPermission(PersonalDetails.this, Manifest.permission.GET_ACCOUNTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                AccountManager accountManager = AccountManager.get(PersonalDetails.this);
                Account[] accounts = accountManager.getAccounts();
                Log.e("", "Size: " + accounts.length);
                for (Account account : accounts) {
                    String possibleEmail = account.name;
                    String type = account.type;
                    // Only the first account whose type is "com.google" is used, and its account
                    // name is taken as the email. setText fires the email watcher, which validates
                    // the address and sets emailStr again.
                    if (type.equals("com.google")) {
                        emailStr = possibleEmail;
                        Log.e("", "Emails: " + emailStr);
                        emailField.setText(emailStr);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void fillNameFromAccount() {
        try {
            if (ActivityCompat.checkSelfPermission(PersonalDetails.this, Manifest.permission.GET_ACCOUNTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                Account[] accounts = AccountManager.get(PersonalDetails.this).getAccountsByType("com.google");
                List<String> possibleEmails = new LinkedList<String>();
                for (Account account : accounts) {
                    possibleEmails.add(account.name);
                }
                if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
                    String[] parts = possibleEmails.get(0).split("@");
                    if (parts.length > 0 && parts[0] != null) {
                        nameStr = parts[0];
                        nameField.setText(nameStr);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void requestAccountsPermission() {
        try {
            // 17 is the request code that onMMPermisssoinResult matches to start autofill.
            hasPermission(Manifest.permission.GET_ACCOUNTS, 17, "");
        } catch (Exception e) {
            e.printStackTrace();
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

    @Override
    public void reloadRequest() {
    }

    @Override
    public void findViewById() {

    }

    /**
     * Takes a View so it can act as a click handler. It leaves by the same path as the back
     * button, including the slide-out animation.
     */
    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Gender is kept only as this string plus the icon pair. Picking one gender resets the other
     * icon to its unselected image.
     */
    public void maleClick(View view) {
        gender = "male";
        maleIcon.setImageResource(R.drawable.male_selected);
        femaleIcon.setImageResource(R.drawable.female);

    }

    public void femaleClick(View view) {
        gender = "female";
        maleIcon.setImageResource(R.drawable.male);
        femaleIcon.setImageResource(R.drawable.female_selected);
    }

    /**
     * The three validators are called one after another, not combined with &&, so every invalid
     * input shows its error or shake in the same tap. The profile is saved locally before the
     * network request is made.
     */
    public void nextClick(View view) {
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        nameValid = validateName();
        emailValid = validateEmail();
        genderValid = validateGender();

        if (nameValid && emailValid && genderValid) {
            AppController.getUserProfile().setGender(gender);
            AppController.getUserProfile().setName(name);
            AppController.getUserProfile().setEmail(email);
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
            submitDetails();
        }
    }

    /**
     * Builds a POST with task code 29 whose body holds id, gender, nameStr and emailStr. When the
     * onboarding type is "pom", it also adds user_type "other".
     */
    private void submitDetails() {
        showProgressDialog(PersonalDetails.this, "Verifying details");
        final HashMap<String, Object> trackProps = new HashMap<>();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(29);
        paramObject.setUrl(OrahiApi.URL_UPDATE_PROFILE_QUICK);
        paramObject.setClassType(UpdateProfileResponse.class);
        paramObject.setRequestMethod(RequestMethod.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", AppController.getUserProfile().getUserID());
        map.put("gender", gender);
        map.put("name", nameStr);
        map.put("email", emailStr);
        String onboardingType = Constants.getOnboardingType();
        // The match is case-insensitive, so "POM" also counts. The user is marked "other" both in
        // the request and in the saved local profile before the server replies.
        if (onboardingType != null && onboardingType.equalsIgnoreCase("pom")) {
            map.put("user_type", "other");
            AppController.getUserProfile().setUserType("other");
            AppController.getUserProfile().save();
            AppController.deleteProfileCache();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("category", "other");
            Analytics.trackEventWithProperties("ACTION_USER", "CATEGORY_SELECTED_OTHER", properties);
        }
        // The copy is taken before getInitialParams wraps the map, so the analytics events carry
        // only the fields built above.
        trackProps.putAll(map);
        paramObject.setParams(Utility.getInitialParams(map));
        AppVolley.processRequest(paramObject, new VolleyListener() {

            @Override
            public void onSuccessResponse(SMResponse smResponse, int taskCode) {
                // Both callbacks hide the progress dialog first, so it is dismissed even if
                // handling the response throws.
                hideProgressDialog();
                try {
                    Analytics.trackEventWithProperties("ACTION_USER", "PERSONAL_DETAILS_SAVED", trackProps);
                    // A response that is not an UpdateProfileResponse, or that has no message,
                    // throws here. The catch below then logs PERSONAL_DETAILS_FAILED and shows the
                    // generic toast.
                    UpdateProfileResponse response = (UpdateProfileResponse) smResponse.getResponse();
                    showToast(response.getMsg(), false, false);
                    // The onboarding type is read again when the response arrives, so it picks the
                    // screen that comes next.
                    String onboardingType = Constants.getOnboardingType();
                    if (onboardingType != null && onboardingType.equalsIgnoreCase("pom")) {
                        AppController.getUserProfile().setCarPoolEnabled(false);
                        AppController.getUserProfile().setUserType("other");
                        AppController.getUserProfile().save();
                        AppController.deleteProfileCache();
                        AppController.getkTracker().event("registration_completed_pom", "true");
                        // The tracking call has its own try, so an exception there still lets
                        // navigation to HomeActivity happen.
                        try {
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("user_id", AppController.getUserProfile().getUserID());
                            AppsFlyerLib.getInstance().trackEvent(PersonalDetails.this, "registration_completed_pom", eventValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent home = new Intent(PersonalDetails.this, HomeActivity.class);
                        // Clears the activities above an existing HomeActivity, and finish()
                        // removes this screen, so back does not return to the form.
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(home);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else {
                        // Unlike the "pom" branch, this one does not finish, so pressing back on
                        // Category returns to this form.
                        OPref.saveData("last_home_page", "0");
                        Intent home = new Intent(PersonalDetails.this, Category.class);
                        startActivity(home);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.trackEventWithProperties("ACTION_USER", "PERSONAL_DETAILS_FAILED", trackProps);
                    showToast("Oops. Some error occurred. Please try again.", true, false);
                }
            }

            @Override
            public void onFailureResponse(SMResponse errorMessage, int taskCode) {
                hideProgressDialog();
                try {
                    // The error body is read as an UpdateProfileResponse to show the server's
                    // message. If it cannot be read that way, the generic message is shown
                    // instead.
                    UpdateProfileResponse response = (UpdateProfileResponse) errorMessage.getResponse();
                    showToast(response.getMsg(), true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Oops. Some error occurred. Please try again.", true, false);
                }
            }
        });
    }

    /**
     * Gender is empty until an icon is clicked. Both icons shake because neither one is at fault
     * over the other.
     */
    private boolean validateGender() {
        boolean valid = true;
        if (TextUtils.isEmpty(gender)) {
            new ShakeAnimation(maleIcon)
                    .setDuration(100)
                    .animate();
            new ShakeAnimation(femaleIcon)
                    .setDuration(100)
                    .animate();
            valid = false;
        }
        return valid;
    }

    private boolean validateName() {
        boolean valid = true;
        // Only the length is checked: "A" is rejected and "Al" passes.
        if (nameField.getText().toString().length() < 2) {
            nameField.setError("Please enter a valid name.");
            valid = false;
            // The live watcher is attached only after the first failed check. Name errors
            // therefore do not appear while the user types until Next has been pressed once.
            watchNameField();
        } else {
            // On failure, nameStr keeps its earlier value, which may come from autofill.
            nameStr = nameField.getText().toString();
        }
        return valid;
    }

    /**
     * The flag keeps repeated failures from stacking watchers that would each call validateName on
     * every keystroke.
     */
    private void watchNameField() {
        if (nameWatcherAdded) {
            return;
        }
        nameWatcherAdded = true;
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateName();
            }
        });
    }

    /**
     * ActivityUtils.isValidEmail decides validity. emailStr is updated even when the address is
     * invalid, and nextClick blocks submission in that case.
     */
    private boolean validateEmail() {
        emailValid = ActivityUtils.isValidEmail(emailField.getText().toString());
        emailStr = emailField.getText().toString();
        if (!emailValid) {
            emailField.setError("Please enter a valid email.");
        }
        return emailValid;
    }

    /**
     * Only request code 17 is handled. A denial does nothing, so the user fills the fields by
     * hand.
     */
    @Override
    public void onMMPermisssoinResult(int requestcode, boolean status, String permission) {
        super.onMMPermisssoinResult(requestcode, status, permission);
        switch (requestcode) {
            case 17:
                if (status) {
                    autofillFromAccounts();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // Uses the reverse of the slide-in animation used when moving forward.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
