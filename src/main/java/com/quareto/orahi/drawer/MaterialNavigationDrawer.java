/*
 * An abstract activity that builds a two-group navigation drawer (carpool and POM) and swaps the
 * fragment shown in frame_container when a drawer row is tapped. In init(), subclasses create rows
 * with newSection and append them with addSection. initViews then shows row 0. A tap goes through
 * onClick into openSection, which stores a PendingSection and closes the drawer. The toggle's
 * onDrawerClosed then applies that section through setDrawerAfterClosed. Rows that target an
 * activity start their intent after a short delay. SCAN_JOIN rows wait for camera permission
 * (request code 19) first.
 */
package com.quareto.orahi.drawer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.activity.carpool.Category;
import com.quareto.orahi.activity.carpool.OrahiHelp;
import com.quareto.orahi.listeners.DrawerClosedObserver;
import com.quareto.orahi.listeners.MaterialSectionListener;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.uiHelpers.RoundedImageView;
import com.quareto.orahi.uiHelpers.view.FontText;
import com.quareto.orahi.utilities.Constants;
import com.quareto.orahi.utilities.OPref;
import com.quareto.orahi.utilities.ProgressWheel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public abstract class MaterialNavigationDrawer extends OrahiBaseActivity
		implements FragmentManager.OnBackStackChangedListener,
		MaterialSectionListener {

	/**
	 * Index of the first row in sectionList; it is shown at startup and used as the starting point
	 * by redirectToSelection.
	 */
	public static final int SECTION_START = 0;

	public static final int BOTTOM_SECTION_START = 100;
	public static final ArrayList<NavigationTabBar.Model> tabSections = new ArrayList<NavigationTabBar.Model>();
	/**
	 * Static, so it is shared by every instance, but initViews replaces it on each create. Each
	 * row's position is the list size when it was built, so list index and getPosition() agree
	 * only when every row is added before the next one is created.
	 */
	protected static List<MaterialSection> sectionList;
	private static int selectedSectionIndex = 0;
	/**
	 * Static so getmProfileSection can hand it out without an activity reference; it holds the
	 * view from the most recently created drawer.
	 */
	private static LinearLayout profileSection;

	private TextView userStatus;
	private RelativeLayout viewProfile;
	private RelativeLayout optionsHeader;
	private FrameLayout frameContainer;
	private RoundedImageView userCover;
	private RelativeLayout swipeLayout;
	private TextView userNameText;
	private RelativeLayout needHelpLayout;
	private Bundle savedState;
	private CharSequence title;
	private float density;
	private FontText versionText;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private RelativeLayout drawer;
	private LinearLayout carpoolSections;
	private LinearLayout pomSections;
	private ProgressWheel progressWheel;
	private boolean carpoolExpanded = false;
	private boolean pomExpanded = false;
	private RelativeLayout carpoolLayout;
	private RelativeLayout pomLayout;
	private ImageView carpoolArrow;
	private ImageView pomArrow;
	private ScrollView sidebarScroll;
	private RelativeLayout logoutLayout;

	/**
	 * List index of the row treated as current. onClick reads it to find the row being left,
	 * setUpTitle reads it for the action bar title, and it is saved under LAST_INDEX.
	 */
	protected int lastSectionPosition = 0;
	protected int lastSectionPositionResume = 0;
	/**
	 * While true, setDrawerAfterClosed commits with state loss and never commits the removal of
	 * the old fragment. openSection also leaves a pending section unapplied when the drawer is
	 * already closed.
	 */
	protected boolean fromResume = false;
	public boolean fromResumeForPager = false;
	private boolean cameraPermissionGranted;
	private Intent scanIntent;// SCAN_JOIN intent to start once the camera is allowed
	/**
	 * Cleared at the end of a successful setDrawerAfterClosed. If that method throws, the entry
	 * stays and is applied again on the next drawer close.
	 */
	private PendingSection pendingSection = null;// Section to open once the drawer has closed

	@Override
	protected int getResourceId() {
		return R.layout.activity_material_navigation_drawer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		// Must run before syncState, because drawerToggle is created inside initViews.
		initViews(savedState);
		drawerToggle.syncState();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a return from the background, sets shared flags so other screens can tell that the
		// app was resumed.
		if (AppController.activityResumedFromBackground) {
			Constants.fromResumeForOffers = true;
			Constants.fromResumeForContacts = true;
			Constants.fromResumeForTravellers = true;
			Constants.fromResumeForPager = true;

		}

	}

	/**
	 * Swaps straight to the row at position without waiting for the drawer, always treating row 0
	 * as the one being left. No back stack entry is added.
	 */
	public void redirectToSelection(int position) {

		MaterialSection first = sectionList.get(SECTION_START);
		MaterialSection target = sectionList.get(position);
		setDrawerAfterClosed(first, target, target.getTitle(), false);
		lastSectionPosition = position;
		fromResume = false;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle, PersistableBundle persistentState) {
		// The last row index is written here and read back in onRestoreInstanceState.
		bundle.putInt("LAST_INDEX", lastSectionPosition);
		super.onSaveInstanceState(bundle, persistentState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored index goes into lastSectionPositionResume, not lastSectionPosition, so the
		// current row is not changed by a restore.
		lastSectionPositionResume = savedInstanceState.getInt("LAST_INDEX");
		savedInstanceState.getInt("LAST_SLIDER");
	}



	/**
	 * Order matters here. sectionList and density must be ready before init(), because the
	 * subclass adds rows that are measured with density. The drawer toggle is built after init().
	 * sectionList.get(SECTION_START) throws if init() added no rows.
	 */
	private void initViews(Bundle savedInstanceState) {

		viewProfile = (RelativeLayout) findViewById(R.id.viewProfile);
		swipeLayout = (RelativeLayout) findViewById(R.id.swipeLayoutParent);
		drawer = (RelativeLayout) findViewById(R.id.drawer);
		carpoolSections = (LinearLayout) findViewById(R.id.sections_cp);
		pomSections = (LinearLayout) findViewById(R.id.sections_pom);
		carpoolSections.setVisibility(View.GONE);
		pomSections.setVisibility(View.GONE);
		carpoolLayout = (RelativeLayout) findViewById(R.id.rl_carpool);
		pomLayout = (RelativeLayout) findViewById(R.id.rl_pom);
		carpoolArrow = (ImageView) findViewById(R.id.iv_carpool);
		pomArrow = (ImageView) findViewById(R.id.iv_pom);
		sidebarScroll = (ScrollView) findViewById(R.id.sv_lhm);

		// The carpool header is shown only when this value is "true", in any letter case. A null
		// value hides it.
		String canEnable = AppController.getUserProfile()
				.getCan_enable_carpool();
		Log.v("OrahiBaseActivity", "CARPOOL ENABLED " + canEnable);
		if("true".equalsIgnoreCase(canEnable)) {
			carpoolLayout.setVisibility(View.VISIBLE);
			carpoolSections.setVisibility(View.VISIBLE);
		} else {
			carpoolLayout.setVisibility(View.GONE);
			carpoolSections.setVisibility(View.GONE);
		}

		// An empty click listener makes the drawer clickable, so taps on its blank areas are
		// consumed and do not reach the content underneath.
		drawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		carpoolLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When carpool is enabled, the header toggles its group. Opening one group
				// collapses the other, so these two headers keep at most one group open. Otherwise
				// a dialog offers to start carpool sign-up instead.
				if (AppController.getUserProfile().isCarPoolEnabled()) {
					if (carpoolExpanded) {
						collapseCarpool();
					} else {
						expandCarpool();
						collapsePom();
					}
				} else { //pom-carpool not enabled
					Analytics.trackBranchEvent("POM_CARPOOL_ENABLED_CLICK");
					new MaterialDialog.Builder(MaterialNavigationDrawer.this)
							.title("Enable Carpool?")
							.content(
									"Do you want to enable Orahi's Carpool services?")
							.positiveText("Enable").negativeText("Cancel")
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									// The flag is set alongside the fromPOM extra before Category
									// is launched.
									Constants.fromPOM = true;
									Intent joinCarpool = new Intent(
											MaterialNavigationDrawer.this,
											Category.class);
									joinCarpool.putExtra("fromPOM", true);
									startActivity(joinCarpool);
								}
							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
								}
							}).show();
				}
			}
		});

		pomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pomExpanded) {
					collapsePom();
				} else {
					expandPom();
					collapseCarpool();
				}
			}
		});
		// A fresh list for each create, filled by the subclass in init().
		sectionList = new LinkedList<MaterialSection>();

		frameContainer = (FrameLayout) findViewById(R.id.frame_container);
		userCover = (RoundedImageView) findViewById(R.id.user_cover);

		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		progressWheel.setBarColor(getResources()
				.getColor(R.color.colorPrimary));
		progressWheel.setProgress(0);

		userNameText = (TextView) findViewById(R.id.tv_nav_username);
		profileSection = (LinearLayout) findViewById(R.id.ll_profile_layout);
		userStatus = (TextView) findViewById(R.id.tv_view_profile);
		// A missing or empty status is replaced by a prompt text.
		if (AppController.getUserProfile() != null) {
			String status = AppController.getUserProfile().getStatus();
			if (status == null || TextUtils.isEmpty(status)) {
				status = "set your status here";
			}
			userStatus.setText(status);
		}
		logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);
		// Display density multiplier, used to turn dp sizes into pixels for the rows and dividers.
		density = getResources().getDisplayMetrics().density;
		getTheme().resolveAttribute(R.attr.colorPrimary, new TypedValue(), true);

		init(savedInstanceState);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.nothing, R.string.nothing) {
			// The keyboard is hidden and the title refreshed before any pending section is
			// applied. Observers are notified of the target first, then the fragment swap runs.
			public void onDrawerClosed(View view) {
				hideKeyBoard();
				setUpTitle();
				if (pendingSection != null) {
					DrawerClosedObserver.dispatchEvent(pendingSection.target);

					setDrawerAfterClosed(pendingSection.section,
							pendingSection.target, pendingSection.title,
							pendingSection.addToBackStack);

				}
			}

			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}
		};

		getSupportFragmentManager().addOnBackStackChangedListener(this);

		drawerLayout.setDrawerListener(drawerToggle);

		// Row 0 is added with a back stack entry named by its title. clearBackStack(false) keeps
		// exactly one entry, which is this bottom one.
		MaterialSection first = sectionList.get(SECTION_START); // 0
		first.select();
		setDrawerAfterClosed(null, first, first.getTitle(), true);
		onPush();

		versionText = (FontText) findViewById(R.id.tv_version);

		// For example, versionName 2.3 and versionCode 41 display as "Orahi v2.3(41)".
		versionText.setText("Orahi v"
				+ AppController.getInstance().getPackageInfo().versionName
				+ "(" + AppController.getInstance().getPackageInfo().versionCode
				+ ")");

		needHelpLayout = (RelativeLayout) findViewById(R.id.need_help);
		needHelpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(MaterialNavigationDrawer.this,
						OrahiHelp.class);
				startActivity(helpIntent);
			}
		});
	}

	/**
	 * Shows the carpool rows and points the arrow down. The list is scrolled to the top so the
	 * expanded group starts in view.
	 */
	private void expandCarpool() {
		carpoolSections.setVisibility(View.VISIBLE);
		carpoolArrow.setImageResource(R.drawable.ic_arrowdown);
		carpoolExpanded = true;
		scrollToTop();
	}

	private void collapseCarpool() {
		carpoolArrow.setImageResource(R.drawable.ic_arrowright);
		carpoolSections.setVisibility(View.GONE);
		carpoolExpanded = false;
	}

	private void expandPom() {
		pomSections.setVisibility(View.VISIBLE);
		pomArrow.setImageResource(R.drawable.ic_arrowdown);
		pomExpanded = true;
		scrollToTop();
	}

	private void collapsePom() {
		pomArrow.setImageResource(R.drawable.ic_arrowright);
		pomSections.setVisibility(View.GONE);
		pomExpanded = false;
	}

	private void scrollToTop() {
		// Posted so the scroll runs after the visibility change has been laid out.
		sidebarScroll.post(new Runnable() {
			@Override
			public void run() {
				sidebarScroll.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	public FrameLayout getmFrameLayout() {
		return frameContainer;
	}

	public void setmFrameLayout(FrameLayout mFrameLayout) {
		this.frameContainer = mFrameLayout;
	}

	public RelativeLayout getViewProfile() {
		return viewProfile;
	}

	public TextView getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(TextView userStatus) {
		this.userStatus = userStatus;
	}

	public RelativeLayout getOptionsHeader() {
		return optionsHeader;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	public List<MaterialSection> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<MaterialSection> sectionList) {
		MaterialNavigationDrawer.sectionList = sectionList;
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(title);
	}

	/**
	 * When there is no current row or the titles differ, the request is saved as pendingSection.
	 * If the drawer is visible, closing it lets onDrawerClosed apply the request. Otherwise it is
	 * applied at once, unless fromResume is set. Rows are matched by title, so two rows with equal
	 * titles count as the same.
	 */
	private void openSection(final MaterialSection currentSection,
			final MaterialSection newSection, final String title,
			final boolean addToBackStack) {
		if (currentSection == null
				|| !currentSection.getTitle().equals(newSection.getTitle())) {

			pendingSection = new PendingSection();
			pendingSection.section = currentSection;
			pendingSection.target = newSection;
			pendingSection.title = title;
			pendingSection.addToBackStack = addToBackStack;
			if (drawerLayout != null && drawer.isShown()) {
				drawerLayout.closeDrawer(drawer);
			} else {
				if (!fromResume)
					setDrawerAfterClosed(pendingSection.section,
							pendingSection.target, pendingSection.title,
							pendingSection.addToBackStack);
			}
		} else {
			// The same row was tapped again, so only the drawer closes.
			drawerLayout.closeDrawer(drawer);
			
		}
	}

	/**
	 * Hides the old fragment and removes it unless it is the home row. The new fragment is then
	 * looked up by its title tag. A missing fragment is added under that tag. An existing home
	 * fragment is shown again and its saved page is reset. An existing non-home fragment gets no
	 * transaction step. Any exception is printed and swallowed.
	 */
	protected void setDrawerAfterClosed(MaterialSection currentSection, MaterialSection newSection,
			String title, boolean addToBackStack) {


		try {

			FragmentTransaction mRemove = getSupportFragmentManager()
					.beginTransaction();
			// The third constructor argument of newSection is true only for fragment rows, so
			// activity rows skip the hide and remove steps.
			if (currentSection != null && currentSection.getTarget()) {
				hideFragment(currentSection);
				// Do not remove Home Fragment
				if (currentSection.isHomeFragment()) {
					hideFragment(currentSection);
				} else {
					mRemove.remove(currentSection.getTargetFragment());
					// Under fromResume the removal transaction is built but never committed, so
					// the old fragment stays added.
					if (!fromResume) {
						mRemove.commit();
					}
				}

			}

			// Check if this fragment is already added
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			Fragment fragmentByTag = fragmentManager
					.findFragmentByTag(title);
			if (fragmentByTag == null) {
				transaction
				.add(R.id.frame_container, newSection.getTargetFragment(), title);
			} else {

				// Do not remove the Home Fragment
				if (newSection.isHomeFragment()) {
					// Reset the saved home page and show it
					OPref.saveData("last_home_page", "0");
					showFragment(newSection);

				}
			}

			if (addToBackStack) {
				transaction.addToBackStack(title);
			}
			if (fromResume) {
				// State may already be saved when resuming, and a plain commit would throw then.
				transaction.commitAllowingStateLoss();
			} else {
				transaction.commit();
			}
			pendingSection = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUpTitle() {

		// The title is always read, but the action bar is updated only for rows other than row 0.
		title = sectionList.get(lastSectionPosition).getTitle();
		if (lastSectionPosition != 0) {
			setTitle(title);// updates title , setUp title
		}
	}

	/**
	 * With all set to true, every entry is popped. Otherwise one entry is left, normally the first
	 * row added at startup. Entries are popped one at a time and synchronously.
	 */
	public void clearBackStack(boolean all) {

		int entryCount;
		FragmentManager fm = getSupportFragmentManager();
		if (all) {
			entryCount = 0;
		} else {
			entryCount = 1;
		}
		while (fm.getBackStackEntryCount() > entryCount) {
			fm.popBackStackImmediate();
		}

	}

	/**
	 * Removes the row's fragment with a plain commit, which throws if state has already been
	 * saved.
	 */
	protected void removeFragment(MaterialSection section) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.remove(section.getTargetFragment());
		transaction.commit();
	}

	/**
	 * Exceptions, for example a commit after state is saved, are printed and ignored, so the
	 * fragment may stay visible.
	 */
	protected void hideFragment(MaterialSection section) {

		try {

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.hide(section.getTargetFragment());
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * After showing the fragment, the row is sent back through onClick so it can refresh. A
	 * pending deep-link redirect skips that step once and clears the flag.
	 */
	protected void showFragment(MaterialSection section) {
		Log.d("OrahiBaseActivity", "Show Fragment");
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.show(section.getTargetFragment());
		transaction.commit();
		// Update titles
		if (Constants.fromDeeplinkRedirect) {
			// From DeepLink skip
			Constants.fromDeeplinkRedirect = false;

		} else {
			// Update fragment if already shown
			onClick(section);
		}
	}

	/**
	 * For a fragment row, the current row is looked up before lastSectionPosition moves to the
	 * tapped row. This way openSection gets the row being left, and setUpTitle later reads the new
	 * one. For an activity row, the drawer closes only if the row differs from the current one.
	 */
	@Override
	public void onClick(final MaterialSection section) {

		section.getPosition();
		MaterialSection current = sectionList.get(lastSectionPosition);
		if (section.getTarget()) { // Is Fragment
			openSection(current, section, section.getTitle(), false);
			lastSectionPosition = section.getPosition();
		} else { // Is Activity
			if (current != null
					&& !current.getTitle().equals(
							section.getTitle())) {
				drawerLayout.closeDrawer(drawer);
			}

			// Starts the activity 200 ms later, letting the drawer begin closing first. SCAN_JOIN
			// sections go through the camera permission check first, which then fires the intent.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// SCAN_JOIN intents are stored instead of started, and launched from the
					// permission result once the camera is granted.
					if (section.getType().equalsIgnoreCase("SCAN_JOIN")) {
						scanIntent = section.getTargetIntent();
						checkCameraPermissions();
					} else {
						startActivity(section.getTargetIntent());
					}
				}
			}, 200);
		}
	}



	public abstract void init(Bundle savedInstanceState);

	public abstract void onPush();

	public void setDrawerUserImage() {

		mAppController = AppController.getInstance();
	}

	public void setUserImageDrawable(Drawable d) {
		userCover.setImageDrawable(d);
	}

	public void setUserImageBitmap(Bitmap b) {
		mAppController = AppController.getInstance();
		userCover.setImageBitmap(b);
	}

	public void setDrawerUserName() {
		mAppController = AppController.getInstance();
	}

	/**
	 * Each row is 48 dp high, for example 96 px at density 2.0. It goes into the POM or carpool
	 * container based on the row's POM flag.
	 */
	public void addSection(MaterialSection ms) {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * density));

		sectionList.add(ms);

		if (ms.isSectionPOM()) {
			pomSections.addView(ms.getView(), p);
		} else {
			carpoolSections.addView(ms.getView(), p);
		}
	}

	/**
	 * A 2 px divider inset 85 dp on the left, 20 dp on the right and 8 dp above and below, placed
	 * in the chosen group.
	 */
	public void addDivisor(boolean isPomSection) {
		View v = new View(MaterialNavigationDrawer.this);
		v.setBackgroundColor(getResources().getColor(R.color.pbDivider));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		p.setMargins(dptopx(85), (int) (density * 8), dptopx(20),
				(int) (density * 8));
		if (isPomSection) {
			pomSections.addView(v, p);
		} else {
			carpoolSections.addView(v, p);
		}
	}
	
	/**
	 * Same as addDivisor, but in the primary color with a 25 dp left inset and 2 dp vertical
	 * margins.
	 */
	public void addDivisorPrimary(boolean isPomSection) {
		View v = new View(MaterialNavigationDrawer.this);
		v.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2);
		p.setMargins(dptopx(25), (int) (density * 2), dptopx(20),
				(int) (density * 2));
		if (isPomSection) {
			pomSections.addView(v, p);
		} else {
			carpoolSections.addView(v, p);
		}
	}

	/**
	 * The pixel value is truncated, for example 85 dp at density 1.5 gives 127.5, which becomes
	 * 127. Any exception leaves the result at 0.
	 */
	public int dptopx(float dp) {
		int resolution = 0;
		try {
			Resources resources = getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp, metrics);
			resolution = (int) px;
		} catch (Exception e) {
		}
		return resolution;
	}

	/**
	 * The row's position is the current list size, so call addSection on it before creating the
	 * next row. The true flag marks it as a fragment row.
	 */
	public MaterialSection newSection(String title, Drawable icon,
			boolean homeFragment, Fragment target, boolean hasPendingMessages, boolean isPomSection) {

		MaterialSection section = new MaterialSection(this,
				sectionList.size(), true, homeFragment, hasPendingMessages);
		section.setOnClickListener(this);
		section.setIcon(icon);
		section.setTitle(title);
		section.setTarget(target);
		section.setSectionPOM(isPomSection);
		return section;
	}

	/**
	 * Activity row: the false flag routes taps to startActivity instead of a fragment swap.
	 */
	public MaterialSection newSection(String title, Drawable icon,
									  boolean homeFragment, Intent target, boolean hasPendingMessages, boolean isPomSection) {

		MaterialSection section = new MaterialSection(this,
				sectionList.size(), false, homeFragment, hasPendingMessages);
		section.setOnClickListener(this);
		section.setIcon(icon);
		section.setTitle(title);
		section.setTarget(target);
		section.setSectionPOM(isPomSection);
		return section;
	}

	/**
	 * Same as the intent overload, plus a type that onClick compares against SCAN_JOIN.
	 */
	public MaterialSection newSection(String title, Drawable icon,
									  boolean homeFragment, Intent target, boolean hasPendingMessages, boolean isPomSection, String type) {

		MaterialSection section = new MaterialSection(this,
				sectionList.size(), false, homeFragment, hasPendingMessages);
		section.setOnClickListener(this);
		section.setIcon(icon);
		section.setTitle(title);
		section.setTarget(target);
		section.setSectionPOM(isPomSection);
		section.setType(type);
		return section;
	}

	@Override
	public void onBackStackChanged() {
		Log.d("OrahiBaseActivity", "BackStack Changed");
		int backStackEntryCount = getSupportFragmentManager()
				.getBackStackEntryCount();
		String names = "";
		for (int i = backStackEntryCount - 1; i >= 0; i--) {
			names += getSupportFragmentManager().getBackStackEntryAt(i)
					.getName() + " \n";
		}
	}


	public static LinearLayout getmProfileSection() {
		return profileSection;
	}

	public RelativeLayout getLogoutSection() {
		return logoutLayout;
	}

	/**
	 * Looks the drawer layout up again and caches it in the field before returning it.
	 */
	public DrawerLayout getLayout() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		return drawerLayout;
	}

	/**
	 * Holds the arguments of one setDrawerAfterClosed call, kept until the drawer finishes
	 * closing.
	 */
	class PendingSection {
		MaterialSection section;
		MaterialSection target;
		String title;
		boolean addToBackStack;

		private PendingSection() {
		}
	}

	/**
	 * On receipt, calls setDrawerUserImage and setDrawerUserName. In this class both only refresh
	 * mAppController.
	 */
	public class UserLoginReceiver extends BroadcastReceiver {

		public UserLoginReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {

			setDrawerUserImage();
			setDrawerUserName();

		}
	}

	/**
	 * The request code 19 here must match the case in onMMPermisssoinResult. Exceptions thrown
	 * while asking are printed and ignored.
	 */
	public void checkCameraPermissions() {
		try {
			hasPermission("android.permission.CAMERA", 19,"Orahi would need " +
							"camera permission to let you use camera.");


		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onMMPermisssoinResult(int requestCode, boolean permissionGranted, String permissionName) {

		super.onMMPermisssoinResult(requestCode, permissionGranted, permissionName);

		switch (requestCode) {
			case 19:
				if(permissionGranted) {
					cameraPermissionGranted = true;
					// The stored intent is started once and then cleared, so a later grant does
					// not start it again.
					if (scanIntent != null) {
						startActivity(scanIntent);
						scanIntent = null;
					}
				}
				break;
		}
	}



	/**
	 * Asks only while no grant has been recorded in this activity instance. The flag is set only
	 * by the result callback.
	 */
	public void checkCamPermission() {
		if(!cameraPermissionGranted) {
			checkCameraPermissions();
		}
	}
}
