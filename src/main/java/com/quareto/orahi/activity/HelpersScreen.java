/*
 * Onboarding pager that advances on its own. onCreate picks four or five pages from the onboarding
 * type, hides the fifth indicator when there are four, binds the pager adapter, and then starts a
 * Handler chain that moves to the next page every six seconds. currentPage is shared between that
 * chain and the page listener, which overwrites it with the scrolled position, so manual swipes
 * shift where auto-advance continues. Tapping the Get Started text saves a UserProfile and opens
 * Registration. Its label changes to GET STARTED once the counter reaches the last page.
 */
package com.quareto.orahi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quareto.orahi.R;
import com.quareto.orahi.adapters.HelperFragmentPagerAdapter;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.Constants;

public class HelpersScreen extends AppCompatActivity {

    private static HelperFragmentPagerAdapter pagerAdapter;
    private Handler handler;
    /**
     * Used both before the first switch and between later ones: with five pages and no swipes,
     * ticks at 6, 12, 18 and 24 s move the counter to 1, 2, 3 and 4, so the last page is reached
     * after 24 s.
     */
    private final long switchDelayMillis = 6000;
    private FontText getStartedText;
    /**
     * Zero-based index of the page shown. Both the switcher and onPageScrolled write it, and both
     * run on the main thread.
     */
    int currentPage = 0;
    /**
     * Default of 5, replaced in onCreate from the onboarding type before the switcher starts.
     */
    int pageCount = 5;
    boolean hasScrolled = false;
    RelativeLayout startLayout, indicator1, indicator2, indicator3, indicator4, indicator5;

    public void startSwitcher() {
        // new Handler() binds to the calling thread's Looper, here the main thread, so the
        // runnable may touch views.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                // The runnable reposts itself only while currentPage is below pageCount. The first
                // tick that finds the counter at pageCount does nothing further and ends the
                // chain, unless a scroll has lowered the counter in between.
                if (currentPage < pageCount) {
                    viewPager.setCurrentItem(currentPage + 1, true);
                    handler.postDelayed(this, switchDelayMillis);
                    currentPage++;
                }
                // Checked after the increment: with pageCount 4, the label flips when the third
                // tick moves the counter from 2 to 3.
                if (currentPage==pageCount-1){
                    getStartedText.setText("GET STARTED");
                }
            }
        }, switchDelayMillis);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_helpers_screen);
        Analytics.trackScreen("HELPER_INFO");
        startLayout = (RelativeLayout) findViewById(R.id.start);

        // A null type would throw NullPointerException from this string switch. Only "carpool"
        // gives four pages; every other value gives five.
        String onboardingType = Constants.getOnboardingType();
        switch (onboardingType) {
            case "regular":
                pageCount = 5;
                break;
            case "carpool":
                pageCount = 4;
                break;
            case "pom":
                pageCount = 5;
                break;
            default:
                pageCount = 5;
        }

        getStartedText = (FontText) findViewById(R.id.getStarted);

        getStartedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfile userProfile = new UserProfile();
                // The profile is saved with the fixed id 12321 before Registration starts.
                userProfile.setUniqueUserId("12321");
                userProfile.save();
                Intent intent = new Intent(HelpersScreen.this, Registration.class);
                HelpersScreen.this.startActivity(intent);
                HelpersScreen.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

        indicator1 = (RelativeLayout) findViewById(R.id.indicator1);

        indicator2 = (RelativeLayout) findViewById(R.id.indicator2);

        indicator3 = (RelativeLayout) findViewById(R.id.indicator3);

        indicator4 = (RelativeLayout) findViewById(R.id.indicator4);

        indicator5 = (RelativeLayout) findViewById(R.id.indicator5);

        // With four pages, the fifth dot is removed from the layout with GONE rather than left as
        // empty space.
        if (pageCount == 5) {
            indicator5.setVisibility(View.VISIBLE);
        } else {
            indicator5.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new HelperFragmentPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // A limit of four keeps up to four pages on each side of the current one alive, which
        // holds every page from any position while the adapter has no more than five.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during every drag or animated switch, so currentPage tracks
                // the page at the left edge of the scroll, and the matching dot is lit while the
                // others are dimmed.
                currentPage = position;
                hasScrolled = true;
                switch (currentPage) {
                    case 0:
                        indicator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_enabled));
                        indicator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator3.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator4.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator5.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        break;
                    case 1:
                        indicator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_enabled));
                        indicator3.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator4.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator5.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        break;
                    case 2:
                        indicator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator3.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_enabled));
                        indicator4.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator5.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        break;
                    case 3:
                        indicator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator3.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator4.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_enabled));
                        indicator5.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        break;
                    // Index 4 lights indicator5, which is hidden when pageCount is 4. Positions
                    // above 4 leave the dots unchanged.
                    case 4:
                        indicator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator3.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator4.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_disabled));
                        indicator5.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_mask_circle_indicator_enabled));
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Started last, once the pager and its listener exist.
        startSwitcher();

    }


    /**
     * Assigned in onCreate and read by the switcher's runnable, so startSwitcher cannot be called
     * before that assignment.
     */
    ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // finish() comes before overridePendingTransition so the closing plays left_in/right_out.
        // Back closes the whole screen rather than returning to the previous page.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
