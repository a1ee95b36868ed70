/*
 * Builds one drawer row from an inflated layout holding a ripple wrapper, a title, an icon and a
 * pending-count label, and records whether the row should lead to a fragment or an activity. The
 * constructor inflates the row, caches its child views and colors, and makes the ripple the click
 * target. Setters then fill in the title, the icon, the pending text and the target Fragment or
 * Intent. A tap runs select() and then passes this section to the registered
 * MaterialSectionListener, which can read getTarget(), getTargetFragment(), getTargetIntent() and
 * getPosition().
 */
package com.quareto.orahi.drawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.quareto.orahi.R;
import com.quareto.orahi.listeners.MaterialSectionListener;

/**
 * Class for representing a section in the drawer. Can be a fragment or an activity.
 */
public class MaterialSection implements View.OnClickListener{

    /**
     * These are the two values for the boolean target flag taken by the constructor and returned
     * by getTarget(): false pairs with setTarget(Intent), and true pairs with setTarget(Fragment).
     */
    public static final boolean TARGET_ACTIVITY = false;
    public static final boolean TARGET_FRAGMENT = true;

    private boolean sectionPOM = false;
    private String type = "";

    // have pendings
    private boolean hasPendings;
    private String pendingsText;


    // fragmentTarget or intentTarget
    private boolean fragmentTarget;

    private int primaryColor;
    private int unselectedTextColor;
    private int sectionColor;
    private int unselectedIconColor;

    private MaterialSectionListener listener;

    private boolean homeFragment;
    private Fragment targetFragment;
    private Intent targetIntent;

    private View view;
    private TextView titleView;
    private ImageView iconView;
    private TextView pendingView;
    private RelativeLayout parentLayout;
    private MaterialRippleLayout rippleLayout;

    private String title;

    private int position;

    /**
     * Inflating with a null parent leaves the layout params to whatever container later adds
     * getView(). The pending label is forced visible here only when hasPendings is true; otherwise
     * it keeps the layout's own visibility until setNoOfPendings is called.
     */
    public MaterialSection(Context context, int position, boolean target, boolean homeFragment, boolean hasPendings) {

        view = LayoutInflater.from(context).inflate(R.layout.layout_material_section_icon, null);

        rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.rl_section_ripple_parent);
        titleView = (TextView) view.findViewById(R.id.section_text);
        iconView = (ImageView) view.findViewById(R.id.section_icon);
        pendingView = (TextView) view.findViewById(R.id.tv_section_pending_details);
        parentLayout = (RelativeLayout) view.findViewById(R.id.rl_section_parent);

        unselectedTextColor = (context.getResources().getColor(R.color.drawer_unselected_text_color));
        primaryColor = (context.getResources().getColor(R.color.colorPrimary));
        unselectedIconColor = (context.getResources().getColor(R.color.drawer_unselected_icon_color));
        sectionColor = (context.getResources().getColor(R.color.colorPrimary));

        this.position = position;
        this.fragmentTarget = target;
        this.homeFragment = homeFragment;
        this.hasPendings = hasPendings;
        if(hasPendings)
        {
            pendingView.setVisibility(View.VISIBLE);
        }
        // The click listener is set on the ripple wrapper rather than on the root view, so only
        // taps inside the ripple area reach onClick.
        rippleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        select();
        // select() runs before the listener is told, so the row's own state is updated first. With
        // no listener set, a tap only calls select().
        if (listener != null)
            listener.onClick(this);
    }

    public void select() {
    }

    public void unSelect() {
    }

    public int getPosition() {
        return position;
    }

    public void setOnClickListener(MaterialSectionListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getTitle() returns the text exactly as passed, while the label shows it with every period
     * removed: for example, "Mr. A.B" is stored unchanged but shown as "Mr AB". Each call also
     * resets the label to the unselected text color.
     */
    public void setTitle(String titleText) {
        title = titleText;
        titleText = titleText.replace(".", "");
        titleView.setText(titleText);
        titleView.setTextColor(unselectedTextColor);
    }

    /**
     * Clearing the color filter lets the drawable show its own colors instead of any tint applied
     * earlier.
     */
    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setColorFilter(null);
    }

    public void setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
        iconView.setColorFilter(null);
    }

    /**
     * The text is written even when hasPending is false, so the label keeps it while hidden; GONE
     * also removes the label's space from the row.
     */
    public void setNoOfPendings(boolean hasPending, String pendings) {
        this.hasPendings = hasPending;
        pendingsText = pendings;
        if (hasPendings) {
            pendingView.setVisibility(View.VISIBLE);
        }else{
            pendingView.setVisibility(View.GONE);
        }
        pendingView.setText(pendings);
    }

    public void setTarget(Fragment fragment) {
        this.targetFragment = fragment;
    }

    public boolean getTarget() {
        return fragmentTarget;
    }

    public boolean isHomeFragment() {
        return homeFragment;
    }

    public void setTarget(Intent intent) {
        this.targetIntent = intent;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public Intent getTargetIntent() {
        return targetIntent;
    }


    public int getSectionColor() {
        return sectionColor;
    }


    public boolean isSectionPOM() {
        return sectionPOM;
    }

    public void setSectionPOM(boolean sectionPOM) {
        this.sectionPOM = sectionPOM;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
