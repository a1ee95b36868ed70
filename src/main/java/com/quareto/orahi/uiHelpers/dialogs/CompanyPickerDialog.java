/*
 * A full-screen dialog fragment where the user types a company name, sees matching entries from a
 * supplied list, and submits either a picked entry or a new one built from the typed text.
 * newInstance loads the listener, the company list and the starting name into static fields and
 * clears any earlier selection, so it must run before the dialog is shown. Each edit longer than
 * two characters rebuilds the suggestion rows from filter. Tapping a row stores that Companylist
 * as selectedCompany, and submit hands selectedCompany to the listener and dismisses.
 */
package com.quareto.orahi.uiHelpers.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.listeners.OnCompanyUpdateListener;
import com.quareto.orahi.models.gendata.Companylist;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FloatingEditText;
import com.quareto.orahi.uiHelpers.view.FontText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompanyPickerDialog extends DialogFragment {

    public static String TAG = "CompanyPickerDialog";
    static AppController appController;
    static Context context;
    static OnCompanyUpdateListener listener;
    /**
     * Static, so all instances share these values and each newInstance call replaces them.
     */
    private static List<String> companyNames = new ArrayList<>();
    private static List<Companylist> companies = new ArrayList<>();
    private static String initialName = "";
    /**
     * Reused by every filter call: it is cleared and refilled each time, so a list returned
     * earlier changes with the next search.
     */
    private static List<Companylist> filteredCompanies = new ArrayList<>();
    private static Activity activity;
    /**
     * Set by a suggestion tap and cleared whenever the rows are rebuilt, so it is non-null only if
     * no edit followed the tap.
     */
    private static Companylist selectedCompany;
    View rootView;
    LinearLayout parentLayout;
    private FloatingEditText companyField;
    private LinearLayout suggestionsLayout;

    public static CompanyPickerDialog newInstance(Activity _activity, Context _context, OnCompanyUpdateListener _listener, List<String> _companyNames, String _initialName, List<Companylist> _companies) {
        context = _context;
        listener = _listener;
        companyNames = _companyNames;
        initialName = _initialName;
        companies = _companies;
        activity = _activity;
        selectedCompany = null;
        CompanyPickerDialog companyPickerDialog = new CompanyPickerDialog();
        companyPickerDialog.setArguments(new Bundle());
        return companyPickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.trackScreen("COMPANY_PICKER_DIALOG");
    }

    private boolean showing = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (appController == null) {
            appController = AppController.getInstance();
        }
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.company_picker_dialog, container);
        parentLayout = (LinearLayout) rootView.findViewById(R.id.parentLayout);
        // parentLayout fills the window after onStart, so tapping outside the content closes the
        // dialog.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        suggestionsLayout = (LinearLayout) rootView.findViewById(R.id.company_suggestions);
        companyField = (FloatingEditText) rootView.findViewById(R.id.company);
        // The text is set before the watcher is added, so the starting name does not open
        // suggestions.
        companyField.setText(initialName);
        companyField.setSelection(initialName.length());
        companyField.addTextChangedListener(textWatcher);

        FontText submitBtn = (FontText) rootView.findViewById(R.id.submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes the button do nothing.
                if (companyField.getText().toString().length() > 0) {
                    if (companyField != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    }
                    // Free text with no picked suggestion becomes a new entry with an empty id and
                    // address and the typed name.
                    if (selectedCompany == null) {
                        selectedCompany = new Companylist();
                        selectedCompany.setComp_id("");
                        selectedCompany.setAddress("");
                        selectedCompany.setComp_name(companyField.getText().toString());
                    }
                    listener.onResponse(selectedCompany);
                    dismiss();
                }
            }
        });
        return rootView;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void show(FragmentManager fm, String tag) {
        // Blocks a second show while this instance is up; onDismiss clears the flag.
        if (!showing) {
            super.show(fm, tag);
            showing = true;
        }
    }

    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
            // A full-screen transparent window lets parentLayout act as the backdrop, and
            // adjust-resize keeps the field and suggestion rows above the keyboard.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Three or more characters trigger a search; shorter text hides the rows and empties
            // the shared filtered list.
            if (editable.toString().length() > 2) {
                showSuggestions(editable.toString());
            } else {
                suggestionsLayout.setVisibility(View.GONE);
                filteredCompanies.clear();
            }
        }
    };
    private void showSuggestions(String text) {
        // Any rebuild drops the previous pick, since the text may no longer match it.
        selectedCompany = null;
        if (suggestionsLayout.getChildCount() > 0)
            suggestionsLayout.removeAllViews();
        List<Companylist> companylists = filter(text);
        for (int i = 0; i < companylists.size(); i++) {
            // Each matching company gets a freshly inflated row that carries its Companylist as
            // the view tag, which the click handler reads back.
            View itemView = activity.getLayoutInflater().inflate(R.layout.company_list_item, null);
            FontText cName = (FontText) itemView.findViewById(R.id.cName);
            FontText cAddress = (FontText) itemView.findViewById(R.id.cAddress);
            cName.setText(companylists.get(i).getComp_name().trim());
            cAddress.setText(companylists.get(i).getAddress().trim());
            itemView.setTag(companylists.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Companylist companylist = (Companylist) view.getTag();
                    String txt = companylist.getComp_name().trim();
                    // setText fires the watcher, which rebuilds the rows, clears selectedCompany
                    // and shows the list, so the selection and the hide must come after this call.
                    companyField.setText(txt);
                    companyField.setSelection(txt.length());
                    selectedCompany = companylist;
                    suggestionsLayout.setVisibility(View.GONE);
                }
            });
            suggestionsLayout.addView(itemView);
        }
        suggestionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Case-insensitive substring match in the default locale, so "Lab" becomes "lab" and matches a
     * name "City Lab Co". An empty company list or empty text returns the emptied shared list.
     */
    public List<Companylist> filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        filteredCompanies.clear();
        if (companies.size() > 0 && text.length() !=0) {
            for (Companylist c : companies) {
                String companyText = c.getComp_name().toLowerCase(Locale.getDefault());
                if (companyText.contains(text)) {
                    filteredCompanies.add(c);
                }
            }
        }
        return filteredCompanies;
    }

    public void dismissDialog() {
        dismiss();
    }
}
