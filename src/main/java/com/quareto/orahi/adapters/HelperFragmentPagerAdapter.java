/*
 * Supplies the onboarding intro pages; each page is built with the HelpersScreen passed to the
 * constructor.
 */
package com.quareto.orahi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quareto.orahi.activity.HelpersScreen;
import com.quareto.orahi.fragments.HelperFive;
import com.quareto.orahi.fragments.HelperFour;
import com.quareto.orahi.fragments.HelperOne;
import com.quareto.orahi.fragments.HelperThree;
import com.quareto.orahi.fragments.HelperTwo;
import com.quareto.orahi.utilities.Constants;

/**
 * The intro pages HelperOne..HelperFive; the carpool onboarding shows only the first four, as
 * HelpersScreen counts them.
 */
public class HelperFragmentPagerAdapter extends FragmentPagerAdapter {
    private final HelpersScreen helpersScreen;

    public HelperFragmentPagerAdapter(HelpersScreen helpersScreen, FragmentManager fm) {
        super(fm);
        this.helpersScreen = helpersScreen;
    }

    @Override
    public int getCount() {
        // Onboarding type "carpool" gives 4 pages, so only positions 0 to 3 are requested and
        // HelperFive never appears. Any other type, null included, gives 5.
        return "carpool".equals(Constants.getOnboardingType()) ? 4 : 5;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HelperOne.getInstance(helpersScreen);
            case 1:
                return HelperTwo.getInstance(helpersScreen);
            case 2:
                return HelperThree.getInstance(helpersScreen);
            case 3:
                return HelperFour.getInstance(helpersScreen);
            // Position 4 and any position beyond it land here, so an out-of-range position still
            // gets HelperFive instead of failing.
            default:
                return HelperFive.getInstance(helpersScreen);
        }
    }
}
