/*
 * Shows the user's account balance on a withdrawal form. Each time a view is inflated, bindViews
 * looks up the form fields, and loadAccountSummary shows a progress dialog and sends a GET request
 * for the summary with this fragment as the listener. Either response callback hides the dialog,
 * and a successful response writes the balance into balanceText. The second factory hands the
 * toolbar, activity and fragment manager straight to the new instance.
 */
package com.quareto.orahi.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Button;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.account.SummaryResponse;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;
import com.quareto.orahi.volley.AppVolley;
import com.quareto.orahi.volley.SMResponse;

import java.util.HashMap;

public class WithdrawalFragment extends MarshMallowFragments implements VolleyListener{

    /**
     * These fields belong to each instance.
     */
    private HomeActivity activity;
    private FragmentManager fragmentManager;
    private View rootView;
    private Toolbar toolbar;
    private FontText balanceText;
    private MaterialEditText nameField,bankNameField,accountNumberField,panField,tokensField,ifscField;
    private Button submitButton;
    private ProgressDialog progressDialog;

    public static Fragment getInstance(Bundle bundle) {
        WithdrawalFragment fragment = new WithdrawalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Sets the references on the instance rather than in the arguments, so they exist only on the
     * object this factory returns.
     */
    public static Fragment getInstance(Toolbar toolbar,HomeActivity activity, FragmentManager fragmentManager) {
        WithdrawalFragment fragment = new WithdrawalFragment();
        fragment.toolbar = toolbar;
        fragment.activity = activity;
        fragment.fragmentManager = fragmentManager;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView outlives the fragment's view. It is detached from any previous parent first, because
        // returning a view that still has a parent fails when it is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            // A successful inflation replaces rootView, rebinds every field and requests the
            // summary again.
            rootView = (RelativeLayout)inflater.inflate(R.layout.withdrawal_fragment, container, false);
            bindViews();
            loadAccountSummary();
        }catch (InflateException e){
            /* keep the previously inflated view and return it as it is */
        }
        return rootView;

    }

    private void bindViews(){
        balanceText = rootView.findViewById(R.id.balance);
        nameField = rootView.findViewById(R.id.name);
        bankNameField = rootView.findViewById(R.id.bank_name);
        accountNumberField = rootView.findViewById(R.id.acc_no);
        panField = rootView.findViewById(R.id.pan);
        tokensField = rootView.findViewById(R.id.tokens);
        ifscField = rootView.findViewById(R.id.ifsc);
        submitButton = rootView.findViewById(R.id.submit);
    }

    /**
     * Task code 15 is the value that case 15 in onSuccessResponse matches. The class type
     * SummaryResponse is what the cast there relies on. The user id is sent as "id" after passing
     * through Utility.getInitialParams.
     */
    private void loadAccountSummary(){
        showProgress();
        ParamObject paramObject = new ParamObject();
        paramObject.setTaskCode(15);
        paramObject.setClassType(SummaryResponse.class);
        paramObject.setRequestMethod(RequestMethod.GET);
        paramObject.setUrl(OrahiApi.URL_ACCOUNT_SUMM);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppController.getUserProfile().getUserID());
        paramObject.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(paramObject, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccessResponse(SMResponse smResponse, int requestCode) {
        // The dialog is hidden before the switch, so it closes for any request code, including
        // codes with no case.
        hideProgress();
        switch (requestCode){
            case 15:
                balanceText.setText(((SummaryResponse) smResponse.getResponse()).getData().getAccountBal());
                break;
        }
    }

    @Override
    public void onFailureResponse(SMResponse smResponse, int requestCode) {
        // A failure only closes the dialog; nothing changes on the form.
        hideProgress();
        switch (requestCode){

        }

    }

    /**
     * A new dialog is created only when none is showing, so overlapping loads show a single
     * dialog; it cannot be cancelled, so it stays up until hideProgress runs.
     */
    private void showProgress(){
        if (progressDialog==null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is currently showing, through Utility.dismissProgress.
     */
    private void hideProgress(){
        if (progressDialog!=null && progressDialog.isShowing()) {
            Utility.dismissProgress(progressDialog);
        }
    }
}
