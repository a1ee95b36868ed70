/*
 * Pages a ViewPager through ImageFragments, one per entry of imageIds. getCount is the array
 * length, and getItem builds the fragment for the drawable id at that position.
 */
package com.quareto.orahi.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    int[] imageIds = new int[]{

    };

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount, or the array index throws.
        return ImageFragment.newInstance(imageIds[position]);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

}
