/*
 * Supplies the home screen's pages to a ViewPager and one icon per tab to a PagerSlidingTabStrip.
 * getItem builds each page's fragment from the activity, toolbar, tooltip and carpool fragment
 * given at construction and records it by position, so getItemAt can later return the fragment
 * built for a page. Titles are empty, so the tab strip shows icons only.
 */
package com.quareto.orahi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.HomeActivity;
import com.quareto.orahi.fragments.CarpoolHomeFragment;
import com.quareto.orahi.fragments.CommunityFragment;
import com.quareto.orahi.fragments.OffersFragment;
import com.quareto.orahi.fragments.RideFragment;

/**
 * A pager adapter with three icon tabs: rides, community and offers.
 */
public class SampleFragmentPagerAdapter extends FragmentPagerAdapter
    implements PagerSlidingTabStrip.IconTabProvider {
  /**
   * Returned by getCount; it has to match both the length of pageIcons and the cases handled in
   * getItem.
   */
  final int pageCount = 3;
  private int scrollY;
  /**
   * Indexed by page position, so the icon order follows the page order in getItem.
   */
  private int[] pageIcons =
      { R.drawable.ride_tab, R.drawable.rank_tab, R.drawable.offer_tab };
  HomeActivity homeActivity;
  /**
   * Filled only by getItem; FragmentPagerAdapter calls getItem only when its FragmentManager has
   * no fragment for that page yet, so a page the manager restores by itself is absent here.
   */
  private SparseArray<Fragment> fragments;
  private RelativeLayout inviteTooltip;

  Toolbar toolbar;
  private CarpoolHomeFragment carpoolFragment;

  public SampleFragmentPagerAdapter(HomeActivity homeActivity, FragmentManager fm,
      Toolbar toolbar, RelativeLayout inviteTooltip, CarpoolHomeFragment carpoolFragment) {
    super(fm);
    this.homeActivity = homeActivity;
    this.toolbar = toolbar;
    this.fragments = new SparseArray<Fragment>();
    this.inviteTooltip = inviteTooltip;
    this.carpoolFragment = carpoolFragment;
  }

  public void setScrollY(int scrollY) {
    this.scrollY = scrollY;
  }

  public static void updateData() {

  }

  @Override public int getCount() {
    return pageCount;
  }

  @Override public Fragment getItem(int position) {
    Fragment fragment = null;

    // A position outside 0 to 2 leaves fragment null, and that null is stored as well; the pager
    // asks only for positions below getCount.
    switch (position) {
      case 0:
        fragment = RideFragment.getInstance(homeActivity, toolbar, inviteTooltip, carpoolFragment);
        break;
      case 1:
        fragment = CommunityFragment.getInstance(homeActivity, toolbar, carpoolFragment);
        break;
      case 2:
        fragment = OffersFragment.getInstance(homeActivity, toolbar, carpoolFragment);
    }
    fragments.put(position, fragment);
    return fragment;
  }

  /**
   * Returns null for any page whose fragment was not built through getItem.
   */
  public Fragment getItemAt(int position) {
    return fragments.get(position);
  }

  @Override public CharSequence getPageTitle(int position) {
    return "";
  }

  @Override public int getPageIconResId(int position) {
    return pageIcons[position];
  }
}
