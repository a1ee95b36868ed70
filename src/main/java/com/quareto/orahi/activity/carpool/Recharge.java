/*
 * Lets the user pick a recharge amount and opens a recharge page for it in WebViewActivity, while
 * a carousel of recharge offers scrolls by itself. onCreate only reads the intent extras. onResume
 * calls setupScreen, which rebuilds the toolbar, the amount spinner and the offer carousel on
 * every resume, and onPause stops the offer loop. The spinner and the three highlight images stay
 * in step: picking 400, 600 or 800 in the spinner runs the matching box method, and tapping a box
 * selects that amount. Each submit handler opens a URL for the selected amount and logs an
 * analytics event tagged with its own type.
 */
package com.quareto.orahi.activity.carpool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.activeandroid.util.Log;
import com.quareto.orahi.AppController;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.activity.WebViewActivity;
import com.quareto.orahi.adapters.OffersCustomAdapter;
import com.quareto.orahi.models.offers.ThirdPartyOffersModel;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OrahiApi;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Recharge extends OrahiBaseActivity {

    /**
     * Spinner entries as strings. setupAmountSpinner clears and refills this list, so repeated
     * resumes do not add duplicates.
     */
    private List<String> amountOptions = new ArrayList<>();
    private Spinner spinner;
    /**
     * min decides whether "100" leads the list, which shifts every other amount one index later.
     * def is the amount preselected when no amount was passed. onCreate overwrites both from the
     * intent.
     */
    private int min = 100, def = 400;
    /**
     * Amount passed by the caller. When it is null or empty, the spinner search looks for def
     * instead.
     */
    private String amount = "";
    protected Toolbar mToolbar;
    private ImageView firstBoxImage;
    private ImageView secondBoxImage;
    private ImageView thirdBoxImage;
    /**
     * Holds the "from_drn" extra. Only the string "true", in any case, makes onSubmit use the
     * caller's "url" extra instead of building one.
     */
    private String fromDrn;
    private DiscreteScrollView mobiRecyclerView;
    private OffersCustomAdapter offersCustomAdapter;
    /**
     * currentOfferCounter is the position the next auto-scroll tick moves to, not the one on
     * screen. totalOffers is the carousel size used to wrap it.
     */
    private int currentOfferCounter = 0, totalOffers = 0;
    /**
     * Shared by startOfferAutoScroll and onPause, so either can drop pending ticks. It is created
     * with the activity, on the main thread.
     */
    private final Handler offerScroller = new Handler();

    @Override
    protected String getTag() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The intent defaults differ from the field initializers. With no extra, min becomes 200,
        // so "100" is left out of the list.
        min = getIntent().getIntExtra("min_recharge", 200);
        def = getIntent().getIntExtra("def_recharge", 400);
        amount = getIntent().getStringExtra("amount");
        fromDrn = getIntent().getStringExtra("from_drn");
    }

    @Override
    public void reloadRequest() {

    }

    /**
     * Runs from onResume, so views are looked up again and adapters, listeners and the offer loop
     * are set up again each time the screen returns.
     */
    private void setupScreen() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar_recharge);
        setSupportActionBar(mToolbar);
        Analytics.trackScreen("RECHARGE");
        inflateToolbar();
        spinner = (Spinner) findViewById(R.id.recharge_amount);

        firstBoxImage = (ImageView) findViewById(R.id.iv_1);
        secondBoxImage = (ImageView) findViewById(R.id.iv_2);
        thirdBoxImage = (ImageView) findViewById(R.id.iv_3);

        // Must run after the three box images are found, because the spinner listener and the box
        // methods change their visibility.
        setupAmountSpinner();

        mobiRecyclerView = (DiscreteScrollView) findViewById(R.id.mobi_offer);


        // Needs mobiRecyclerView assigned just above.
        setupOffers();
    }

    @Override
    public void findViewById() {

    }

    private void setupAmountSpinner() {
        amountOptions.clear();
        // Only a minimum of exactly 100 adds the extra first entry. Any other min gives a list
        // starting at 200.
        if (min == 100) {
            amountOptions.add("100");
        }
        amountOptions.add("200");
        amountOptions.add("400");
        amountOptions.add("600");
        amountOptions.add("800");
        amountOptions.add("1000");
        amountOptions.add("1200");
        amountOptions.add("1400");
        amountOptions.add("1600");
        amountOptions.add("1800");
        amountOptions.add("2000");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>
                (this, R.layout.recharge_spinner_item, amountOptions);
        dataAdapter.setDropDownViewResource
                (R.layout.recharge_spinner_drop_down_item);
        spinner.setAdapter(null);
        spinner.setAdapter(dataAdapter);
        // Falls back to the second entry when neither the given nor the default amount is listed
        int selectedIndex = 1;
        // Looks for the caller's amount when one was given and for def otherwise, stopping at the
        // first match. Example with min 200 and no amount: def 600 matches index 2. An amount of
        // "500" matches nothing and keeps index 1, "400".
        for (int i = 0; i < amountOptions.size(); i++) {
            if (amount != null && !TextUtils.isEmpty(amount)) {
                if (amountOptions.get(i).equalsIgnoreCase("" + amount)) {
                    selectedIndex = i;
                    break;
                }
            } else {
                if (amountOptions.get(i).equalsIgnoreCase("" + def)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // With min 100 the first entry, "100", is selected whatever the search found.
        if (min == 100) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(selectedIndex);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Ties the spinner back to the highlight images. 400, 600 and 800 light their box,
                // and any other amount hides all three. The box methods also call setSelection for
                // the index already selected, so the spinner stays on the same entry.
                if (amountOptions.get(i).equalsIgnoreCase("400")) {
                    firstBox();
                } else if (amountOptions.get(i).equalsIgnoreCase("600")) {
                    secondBox();
                } else if (amountOptions.get(i).equalsIgnoreCase("800")) {
                    thirdBox();
                } else {
                    firstBoxImage.setVisibility(View.GONE);
                    secondBoxImage.setVisibility(View.GONE);
                    thirdBoxImage.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void onSubmit(View view) {


        // The selected item is one of the strings added in setupAmountSpinner.
        final String rAmount = spinner.getSelectedItem().toString();
        if (rAmount.equalsIgnoreCase("")) {
            showToast("Please enter recharge amount", true, false);
        } else {

            // The static reference keeps this activity reachable through Constants once the web
            // view has started.
            Constants.rechargeActivity = this;
            Bundle extras = new Bundle();
            String url = "";
            // A "true" from_drn extra means the caller supplied the full URL, so the selected
            // amount is not put into it, though it is still logged below. Otherwise the query
            // carries id set to the user ID and amount set to, say, 400.
            if (fromDrn != null && fromDrn.equalsIgnoreCase("true")) {
                Intent intent = getIntent();
                url = intent.getStringExtra("url");
            } else {

                url = OrahiApi.getBaseUrlRecharge() + OrahiApi.URL_RECHARGE +
                        "?id=" + AppController.getUserProfile().getUserID() + "&amount=" + rAmount;
            }


            extras.putString("name", "Recharge");
            extras.putString("url", url);
            WebViewActivity.start(this, extras);

            // The type property is what separates this button's event from those of the other
            // three submit handlers, which share the same event name.
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("user_recharge", "" + rAmount);
            properties.put("type", "orahi");
            Analytics.trackEventWithProperties("ACTION_USER", "RECHARGE", properties);

        }
    }

    /**
     * Copies the shared recharge offers and, only when there is at least one, sets up the
     * carousel, its scroll loop and the counter listener.
     */
    private void setupOffers() {

        // Any exception here, such as a null shared offers object, is caught and printed, leaving
        // the carousel without an adapter.
        try {
            List<ThirdPartyOffersModel> offers = new ArrayList<>();
            offers.addAll(Constants.offers.getRecharge_offers());
            currentOfferCounter = 0;
            totalOffers = offers.size();
            if (totalOffers > 0) {
                offersCustomAdapter = new OffersCustomAdapter(offers, this);
                // Lays out three extra offscreen items. Items away from the centre shrink to 80%
                // around their bottom centre.
                mobiRecyclerView.setOffscreenItems(3);
                mobiRecyclerView.setItemTransformer(new ScaleTransformer.Builder()
                        .setMinScale(0.8f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.BOTTOM)
                        .build());
                mobiRecyclerView.setAdapter(offersCustomAdapter);
                mobiRecyclerView.scrollToPosition(currentOfferCounter);

                // A single offer has nothing to scroll to, so the loop starts only with two or
                // more.
                if (totalOffers > 1) {
                    startOfferAutoScroll();
                }
                mobiRecyclerView.setOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                    @Override
                    public void onCurrentItemChanged(@NonNull RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                        try {
                            // Sets the counter one past the item now shown, so the next tick
                            // advances. With 3 offers, landing on position 2 gives 3, which the
                            // tick wraps to 0.
                            currentOfferCounter = adapterPosition + 1;
                            Log.v("Recharge", "Updated offr counter " + currentOfferCounter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Scrolls to the next offer every six seconds and re-posts itself; a new start (each resume)
    // replaces the running loop
    private void startOfferAutoScroll() {
        offerScroller.removeCallbacksAndMessages(null);
        offerScroller.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Past the last offer the counter wraps to the first one.
                    if (currentOfferCounter == totalOffers) {
                        currentOfferCounter = 0;
                    }
                    Log.v("Recharge", "SCrolling offer to" + currentOfferCounter);
                    // The counter is not advanced here. onCurrentItemChanged moves it past the
                    // item this scroll lands on.
                    mobiRecyclerView.smoothScrollToPosition(currentOfferCounter);
                    // Posting again from inside the tick keeps the loop running until onPause
                    // clears the handler.
                    startOfferAutoScroll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 6000);
    }

    /**
     * Called both from setupScreen and from onCreateOptionsMenu. Clearing first keeps repeat
     * calls from stacking menu items.
     */
    public void inflateToolbar() {
        try {
            // Any failure, such as mToolbar not yet being found, is caught and printed.
            mToolbar.getMenu().clear();
            mToolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
            // Consumes every menu click without action.
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return true;
                }
            });
            mToolbar.inflateMenu(R.menu.menu_blank);
            mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_navigation_arrow_back));
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            mToolbar.setTitle("Recharge");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateToolbar();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building the screen here rather than in onCreate means that returning from the web view
        // redoes the toolbar, the spinner selection and the offers.
        setupScreen();
    }

    @Override
    protected void onPause() {
        // Stops the auto-scroll while the screen is hidden. onResume restarts it through
        // setupScreen.
        offerScroller.removeCallbacksAndMessages(null);
        super.onPause();
    }

    public void rec_first(View v) {
        firstBox();
    }

    /**
     * Selects 400, whose index is 2 when "100" leads the list and 1 otherwise, and shows only the
     * first highlight image.
     */
    public void firstBox() {
        if (min == 100) {
            spinner.setSelection(2);
        } else {
            spinner.setSelection(1);
        }
        firstBoxImage.setVisibility(View.VISIBLE);
        secondBoxImage.setVisibility(View.GONE);
        thirdBoxImage.setVisibility(View.GONE);
    }

    public void rec_second(View v) {
        secondBox();
    }

    /**
     * Selects 600, at index 3 with the "100" entry and 2 without it, and shows only the second
     * image.
     */
    public void secondBox() {
        if (min == 100) {
            spinner.setSelection(3);
        } else {
            spinner.setSelection(2);
        }
        firstBoxImage.setVisibility(View.GONE);
        secondBoxImage.setVisibility(View.VISIBLE);
        thirdBoxImage.setVisibility(View.GONE);
    }

    public void rec_third(View v) {
        thirdBox();
    }

    /**
     * Selects 800, at index 4 with the "100" entry and 3 without it, and shows only the third
     * image.
     */
    public void thirdBox() {
        if (min == 100) {
            spinner.setSelection(4);
        } else {
            spinner.setSelection(3);
        }
        firstBoxImage.setVisibility(View.GONE);
        secondBoxImage.setVisibility(View.GONE);
        thirdBoxImage.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as onSubmit without the caller-URL case, using its own recharge path constant.
     */
    public void onSubmitMobikwik(View view) {

        final String rAmount = spinner.getSelectedItem().toString();
        if (rAmount.equalsIgnoreCase("")) {
            showToast("Please enter recharge amount", true, false);
        } else {

            Constants.rechargeActivity = this;
            Bundle extras = new Bundle();
            String url = OrahiApi.getBaseUrlRecharge() + OrahiApi.URL_MOBI_RECHARGE +
                    "?id=" + AppController.getUserProfile().getUserID() + "&amount=" + rAmount;
            extras.putString("name", "Recharge");
            extras.putString("url", url);
            WebViewActivity.start(this, extras);

            HashMap<String, Object> properties = new HashMap<>();
            properties.put("user_recharge", "" + rAmount);
            properties.put("type", "mobikwik");
            Analytics.trackEventWithProperties("ACTION_USER", "RECHARGE", properties);

        }

    }

    /**
     * Like onSubmitMobikwik, but with its own path constant and an extra channel=android parameter
     * in the query.
     */
    public void onSubmitFreecharge(View view) {

        final String rAmount = spinner.getSelectedItem().toString();
        if (rAmount.equalsIgnoreCase("")) {
            showToast("Please enter recharge amount", true, false);
        } else {

            Constants.rechargeActivity = this;
            Bundle extras = new Bundle();
            String url = OrahiApi.getBaseUrlRecharge() + OrahiApi.URL_FREE_CHARGE_RECHARGE +
                    "?id=" + AppController.getUserProfile().getUserID() + "&amount=" + rAmount + "&channel=android";
            extras.putString("name", "Recharge");
            extras.putString("url", url);
            WebViewActivity.start(this, extras);

            HashMap<String, Object> properties = new HashMap<>();
            properties.put("user_recharge", "" + rAmount);
            properties.put("type", "freecharge");
            Analytics.trackEventWithProperties("ACTION_USER", "RECHARGE", properties);

        }
    }

    /**
     * Like onSubmitFreecharge, including channel=android, but with its own path constant and
     * analytics type.
     */
    public void onSubmitAirtel(View view) {

        final String rAmount = spinner.getSelectedItem().toString();
        if (rAmount.equalsIgnoreCase("")) {
            showToast("Please enter recharge amount", true, false);
        } else {

            Constants.rechargeActivity = this;
            Bundle extras = new Bundle();
            String url = OrahiApi.getBaseUrlRecharge() + OrahiApi.URL_AIRTEL_RECHARGE +
                    "?id=" + AppController.getUserProfile().getUserID() + "&amount=" + rAmount + "&channel=android";
            extras.putString("name", "Recharge");
            extras.putString("url", url);
            WebViewActivity.start(this, extras);

            HashMap<String, Object> properties = new HashMap<>();
            properties.put("user_recharge", "" + rAmount);
            properties.put("type", "airtel");
            Analytics.trackEventWithProperties("ACTION_USER", "RECHARGE", properties);
        }
    }


}
