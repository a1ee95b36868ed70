/*
 * Shows the user's payment account: the balance, a paged list of transaction rows, and buttons to
 * recharge or withdraw. Each onResume rebuilds the screen and sends a GET for the account summary
 * (task code 15) through AppVolley, with this activity as the listener. On success the balance is
 * shown and the rows are copied into allRows. They are then moved into displayedRows 100 at a
 * time, as the outer scroll view reaches its bottom. After that, any pending payment payload in
 * Constants.paymentJson opens recharge or withdrawal. Failures refetch up to four times, and
 * onStart/onPause time the visit for analytics.
 */
package com.quareto.orahi.activity.carpool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.adapters.SummaryCustomAdapter;
import com.quareto.orahi.bugpatches.WrapContentLinearLayoutManager;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.EndlessScrollListener;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.account.Summary;
import com.quareto.orahi.models.account.SummaryResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.EndlessScrollView;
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

public class PaymentsActivity extends MarshMallowActivity implements EndlessScrollListener, VolleyListener {

    private SummaryCustomAdapter summaryAdapter;
    private RecyclerView summaryRecycler;
    private WrapContentLinearLayoutManager layoutManager;
    private FontText balanceText, balanceNaText;
    private ImageView balanceSymbol;
    private ProgressBar progressBar, moreProgressBar;
    private FloatingEditText withdrawAmountInput;
    protected Toolbar mToolbar;
    private RelativeLayout withdrawButton, rechargeButton;
    private ImageView withdrawImage;
    private FontText noDataText;
    /**
     * Counts refetches after failed summary requests. setupScreen never resets it, so the limit in
     * retryFetch covers every fetch made during this activity's lifetime.
     */
    private int retryCount = 0;
    /**
     * The list the adapter holds. Pages are appended to this same instance, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private final List<List<String>> displayedRows = new ArrayList<>();
    /**
     * Full summary table from the latest response. Cleared and refilled by showSummary.
     */
    private final List<List<String>> allRows = new ArrayList<>();
    /**
     * Set once displayedRows covers every row in allRows.
     */
    private boolean allLoaded = false; // All data is loaded
    private final List<String> tempRow = new ArrayList<>();
    /**
     * Set in onStart and zeroed in onPause. A value of zero means no visit is being timed.
     */
    private long sessionStartMillis = 0;

    // Pagination Params
    private int pageOffset = 0;
    /**
     * Number of rows each loadNextPage call appends.
     */
    private int pageSize = 100;

    // True while a page is being loaded
    private boolean loadingMore = true;

    private static List<List<String>> cachedRows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only in setupScreen from onResume, so nothing here touches them.
        setContentView(R.layout.activity_payments);
        Analytics.trackScreen("PAYMENT_DETAILS");
    }

    /**
     * The toolbar must be set before inflateToolbar uses mToolbar. initViews must run before
     * fetchAccountSummary, which shows progressBar assigned there.
     */
    private void setupScreen() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_payments);
        setSupportActionBar(mToolbar);

        inflateToolbar();
        initViews();
        fetchAccountSummary();
    }

    private void initViews() {

        EndlessScrollView scrollView = (EndlessScrollView) findViewById(R.id.my_scroll_view);
        scrollView.setScrollViewListener(this);

        noDataText = (FontText) findViewById(R.id.noData);
        summaryRecycler = (RecyclerView) findViewById(R.id.summRecyclerView);
        summaryRecycler.setHasFixedSize(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        moreProgressBar = (ProgressBar) findViewById(R.id.progressBarMore);
        moreProgressBar.setVisibility(View.GONE);

        balanceText = (FontText) findViewById(R.id.balance);
        balanceNaText = (FontText) findViewById(R.id.balance_na);
        balanceSymbol = (ImageView) findViewById(R.id.balance_symbol);

        withdrawAmountInput = (FloatingEditText) findViewById(R.id.withdraw_amount);
        // Switches the withdraw icon between a filled and an outlined circle, depending on whether
        // the amount field holds any text. Any exception is only logged.
        withdrawAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (charSequence.length() > 0) {
                        withdrawImage.setImageResource(R.drawable.ic_check_white);
                        withdrawImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_primary));
                    } else {
                        withdrawImage.setImageResource(R.drawable.ic_action_check_purple);
                        withdrawImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.secondary_circle));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        withdrawImage = (ImageView) findViewById(R.id.withdrawImage);
        withdrawButton = (RelativeLayout) findViewById(R.id.withdraw);
        rechargeButton = (RelativeLayout) findViewById(R.id.recharge);

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            startWithdrawal();
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Recharge with no preset amount, def_recharge 400 and min_recharge 0.
                openRecharge("",400,0);
            }
        });

        // Drops focus from whichever view holds it once the screen is rebuilt.
        View v = getCurrentFocus();
        if (v != null)
            v.clearFocus();
        setupRecyclerView();
    }

    public void inflateToolbar() {

        // Clearing first stops menu_blank's items from stacking, since this runs from both
        // setupScreen and onCreateOptionsMenu.
        mToolbar.getMenu().clear();
        mToolbar.setSubtitleTextColor(getResources().getColor(R.color.white));

        // Reports every menu item as handled without acting on it.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                menuItem.getItemId();
                return true;
            }
        });

        mToolbar.setTitle("Payments");
        mToolbar.inflateMenu(R.menu.menu_blank);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbar();
        return true;
    }

    @Override
    protected void onResume() {

        // The screen is rebuilt and the summary refetched on every resume, so returning from
        // Recharge or Withdrawal shows a fresh balance.
        setupScreen();
        super.onResume();
    }

    private void openRecharge(String rechargeAmt,int def_recharge,int min_recharge) {
        Intent i = new Intent(this, Recharge.class);
        i.putExtra("amount",rechargeAmt);
        i.putExtra("def_recharge",def_recharge);
        i.putExtra("min_recharge",min_recharge);
        startActivity(i);

    }

    /**
     * Validates the typed amount against the displayed balance before handing off. Examples:
     * balance "250.50" with amount "300" fails amt <= bal. Amount "0.5" fails amt >= 1. An empty
     * or hidden balance text makes Float.parseFloat throw, which shows the same toast.
     */
    private void startWithdrawal() {
        String amount = withdrawAmountInput.getText().toString();
        String balance = balanceText.getText().toString();
        if (amount.equalsIgnoreCase("")) {
            showToast("Please enter withdrawal amount", true,false);
            return;
        }
        try{
            float bal = Float.parseFloat(balance);
            float amt = Float.parseFloat(amount);
            if(!(amt <= bal && amt >= 1)){
                showToast("Withdrawal amount cannot be greater than balance or zero.",true,false);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            showToast("Withdrawal amount cannot be greater than balance or zero.",true,false);
            return;
        }
        {
            // Both values are passed on as the original strings, not the parsed floats.
            Bundle b = new Bundle();
            b.putString("amount", amount);
            b.putString("bal", balanceText.getText().toString());
            Withdrawal.start(this, b);
            final HashMap<String, Object> w = new HashMap<>();
            w.put("user_withdraw","" + amount);
            Analytics.trackEventWithProperties("ACTION_USER","WITHDRAW",w);
        }

    }

    private void setupRecyclerView() {
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        summaryRecycler.setLayoutManager(layoutManager);
        // With nested scrolling off, the list moves with the outer EndlessScrollView, whose scroll
        // events drive paging.
        summaryRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int old_x, int old_y) {
        // Pull up Pagination
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Distance from the last child's bottom edge to the bottom of the viewport. For example,
        // child bottom 2400, view height 1600 and scrollY 800 give 0, meaning the user has reached
        // the end.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
        if (diff == 0) {
            if (!loadingMore) {
                // Set before posting so further bottom hits during the delay do not queue more
                // loads.
                loadingMore = true;
                moreProgressBar.setVisibility(View.VISIBLE);

                Handler handler = new Handler();

                final Runnable r = new Runnable() {
                    public void run() {
                        loadNextPage();
                    }
                };

                // Appends the next page after one second on the handler's thread, with the small
                // progress bar shown meanwhile. Once every row is shown, a trigger still runs
                // loadNextPage but adds nothing.
                handler.postDelayed(r, 1000);
            }
        }
    }

    private void fetchAccountSummary() {

        progressBar.setVisibility(View.VISIBLE);
        ParamObject params = new ParamObject();
        // Task code 15 comes back as requestCode in both response callbacks and selects the branch
        // there.
        params.setTaskCode(15);
        params.setClassType(SummaryResponse.class);
        params.setRequestMethod(RequestMethod.GET);
        params.setUrl(OrahiApi.URL_ACCOUNT_SUMM);
        HashMap<String, String> extras = new HashMap<>();
        // The user's ID is merged into the common request parameters from
        // Utility.getInitialParams.
        extras.put("id", AppController.getUserProfile().getUserID());
        params.setParams(Utility.getInitialParams(extras));
        AppVolley.processRequest(params, this);
    }

    @Override
    public void onSuccessResponse(SMResponse response, int requestCode) {
        hideProgressDialog();
        switch (requestCode) {
            case 15:
                progressBar.setVisibility(View.GONE);
                SummaryResponse accountSummary = (SummaryResponse) response.getResponse();
                // Kept in the static Constants.PAYMENT_SUMMARY. The summary is shown before the
                // deep link is handled, so startWithdrawal validates against the fresh balance.
                Constants.PAYMENT_SUMMARY = accountSummary;
                handleSummaryResponse(accountSummary);
                handleDeepLink(accountSummary);
                break;
        }
    }

    /**
     * Logs BAL_LOW when the balance parses below 100; for example, "85.0" is sent as user_bal
     * "85.0". Any exception here, including one thrown from showSummary, is swallowed and skips
     * the event.
     */
    private void handleSummaryResponse(SummaryResponse response) {
        try {
            showSummary(response.getData());
            Double bal = Double.parseDouble(response.getData().getAccountBal());
            if(bal < 100){
                final HashMap<String, Object> w = new HashMap<>();
                w.put("user_bal","" + bal);
                Analytics.trackEventWithProperties("VIEW","BAL_LOW",w);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFailureResponse(SMResponse response, int requestCode) {

        try {
            hideProgressDialog();
            switch (requestCode) {
                case 15:
                    // The error body is expected to parse as a SummaryResponse. If the cast or
                    // getMsg throws, the catch also skips retryFetch.
                    SummaryResponse summResponse = (SummaryResponse) response.getResponse();
                    showToast(summResponse.getMsg(), true,false);
                    break;
            }
            retryFetch();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starting from 0, failures raise the count to 1, 2, 3 and 4, each followed by a new fetch.
     * The fifth failure finds 4 > 3 and only shows the message.
     */
    private void retryFetch() {
        if (retryCount > 3) {
            noDataText.setText("It seems the data is not processed yet. Please try again later.");
        } else {
            retryCount++;
            showToast("Please hold on its taking a bit to get your details.", true,false);
            progressBar.setVisibility(View.VISIBLE);
            fetchAccountSummary();
        }
    }

    private void showSummary(Summary summary) {
        // The balance views are shown only for a non-null, non-empty balance string. Otherwise the
        // not-available text takes their place.
        if (summary != null && summary.getAccountBal() != null && !summary.getAccountBal().equalsIgnoreCase("")) {
            balanceNaText.setVisibility(View.GONE);
            balanceSymbol.setVisibility(View.VISIBLE);
            balanceText.setVisibility(View.VISIBLE);
            balanceText.setText(summary.getAccountBal());
        } else {
            balanceNaText.setVisibility(View.VISIBLE);
            balanceSymbol.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
        }

        // Both lists are reset so a refetch replaces earlier rows instead of appending to them.
        allRows.clear();
        displayedRows.clear();
        allRows.addAll(summary.getSummary_table());

        if (allRows.size() < 1) {
            noDataText.setText("It seems you are new to Orahi.\nPlease ride with co-travellers and come back later to see your transactions.");
            noDataText.setVisibility(View.VISIBLE);
        }
        else
            noDataText.setVisibility(View.GONE);
        // Reset pagination and show the first page
        pageOffset = 0;
        allLoaded = false;
        loadNextPage();
    }

    /**
     * Copies up to pageSize rows from pageOffset into displayedRows. With 250 rows, calls add rows
     * 0–99, then 100–199, then 200–249. At that point 250 >= 250 sets allLoaded. Only the first
     * page creates and attaches an adapter; later pages reuse it. Exceptions are swallowed and
     * leave loadingMore unchanged.
     */
    private void loadNextPage() {
        try {
            int count = 0;
            for (int i = pageOffset; i < allRows.size(); i++) {
                if (count == pageSize) {
                    break;
                }
                displayedRows.add(allRows.get(i));
                count++;
            }
            if (pageOffset == 0) {
                summaryAdapter = new SummaryCustomAdapter(displayedRows, this);
                summaryRecycler.setAdapter(summaryAdapter);
            }
            summaryAdapter.notifyDataSetChanged();
            pageOffset = pageOffset + pageSize;
            if (displayedRows.size() >= allRows.size()) {
                allLoaded = true;
            }
            moreProgressBar.setVisibility(View.GONE);
            summaryRecycler.setVisibility(View.VISIBLE);
            loadingMore = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        sessionStartMillis = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sessionStartMillis > 0) {
            // Visit length in whole seconds; for example, 10,400 ms becomes 10.
            long sessTime = (System.currentTimeMillis() - sessionStartMillis) / 1000;
            final HashMap<String, Object> w = new HashMap<>();
            w.put("sess", sessTime);
            Analytics.trackEventWithProperties("VIEW", "PAYMENT_SCR_SESS", w);
        }
        // Zeroed so a pause not preceded by a new onStart reports nothing.
        sessionStartMillis = 0;
    }

    /**
     * A deep-link URI on the intent is parsed into the static Constants.paymentJson, and a payload
     * already in that field is handled the same way. Both "amount" and "page" are read. A missing
     * key makes getString throw, leaving "", so a missing amount opens nothing. Page "recharge"
     * opens Recharge with the server's default and minimum values. Page "withdraw" fills the field
     * and runs the usual validation.
     */
    private void handleDeepLink(SummaryResponse response) {
        try {
            if (ActivityUtils.isFromDeepLink(getIntent().getData())) {
                try {
                    Constants.paymentJson = ActivityUtils.getDataFromDeepLink(getIntent().getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(Constants.paymentJson != null) {
                String amt="", page="";
                try {
                 amt = Constants.paymentJson.getString("amount");
                 page = Constants.paymentJson.getString("page");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(amt==null || TextUtils.isEmpty(amt)) {
                    // No data
                } else {
                    if (page.equalsIgnoreCase("recharge"))
                        openRecharge(amt, response.getData().getDefault_recharge_value(),response.getData().getMin_recharge_value());
                    if (page.equalsIgnoreCase("withdraw")) {
                        withdrawAmountInput.setText(amt);
                        startWithdrawal();
                    }
                }
                // Clearing the field stops the next summary response from acting on the same
                // payload through it.
                Constants.paymentJson = null;
                resetIntentData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
