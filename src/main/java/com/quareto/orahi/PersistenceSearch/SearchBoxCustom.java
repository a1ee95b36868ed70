package com.quareto.orahi.PersistenceSearch;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quareto.orahi.R;

/**
 * A search bar laid over a toolbar: back button, search field and clear button. It starts hidden,
 * opens from a menu item (growing in a circle from that item where the platform can) and closes
 * the same way. The logo text is the field's hint.
 */
public class SearchBoxCustom extends LinearLayout {

    /**
     * Told when the back button is pressed.
     */
    public interface MenuListener {
        void onMenuClick();
    }

    /**
     * Told when the box opens or closes, the text changes, a search is asked for (the keyboard's
     * search or enter key) or the text is cleared with the clear button.
     */
    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String text);

        void onSearchCleared();
    }

    private final EditText search;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private boolean open;
    private int revealX;

    public SearchBoxCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A background set in XML is kept; white is used only when none is set, so the box hides
        // the toolbar beneath it.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        inflate(context, R.layout.search_box_custom, this);
        // Hidden until revealFromMenuItem.
        setVisibility(GONE);
        search = (EditText) findViewById(R.id.sb_search);
        findViewById(R.id.sb_back).setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onMenuClick();
            }
        });
        findViewById(R.id.sb_clear).setOnClickListener(v -> {
            // Emptying the text also fires afterTextChanged, so onSearchTermChanged("") arrives
            // before onSearchCleared.
            search.setText("");
            if (searchListener != null) {
                searchListener.onSearchCleared();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
            }
        });
        // Any editor action counts as a search. Returning true consumes it, so the field takes no
        // default action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            showKeyboard(false);
            if (searchListener != null) {
                searchListener.onSearch(search.getText().toString());
            }
            return true;
        });
    }

    public void setLogoText(String text) {
        search.setHint(text);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Empties the search field.
     */
    public void clearSearchable() {
        // Fires onSearchTermChanged("") but not onSearchCleared.
        search.setText("");
    }

    /**
     * Shows the box from the toolbar item menuId, then focuses the field and tells onSearchOpened
     * (after the reveal, so listeners set right after this call are told). Does nothing if open.
     */
    public void revealFromMenuItem(int menuId, Activity activity) {
        if (open) {
            return;
        }
        // Set before the animation runs, so a second call during the reveal returns early.
        open = true;
        View item = activity.findViewById(menuId);
        if (item != null) {
            int[] itemAt = new int[2];
            int[] boxAt = new int[2];
            item.getLocationInWindow(itemAt);
            getLocationInWindow(boxAt);
            // X of the item's centre, measured from the box. Example: item at 980, box at 0, item
            // width 96 gives 980 + 48 = 1028.
            revealX = itemAt[0] - boxAt[0] + item.getWidth() / 2;
        } else {
            // With no such item, the reveal starts at the right edge of the window.
            revealX = activity.getWindow().getDecorView().getWidth();
        }
        // Made visible first, since the reveal animates a shown view.
        setVisibility(VISIBLE);
        circular(activity, true, () -> {
            search.requestFocus();
            showKeyboard(true);
            if (searchListener != null) {
                searchListener.onSearchOpened();
            }
        });
    }

    /**
     * Closes an open box back into the item it came from and tells onSearchClosed; the text stays
     * until clearSearchable. Does nothing if the box is not open.
     */
    public void hideCircularly(Activity activity) {
        if (!open) {
            return;
        }
        // Cleared at once, so the box can be reopened while it is still closing.
        open = false;
        showKeyboard(false);
        circular(activity, false, () -> {
            // If the box was reopened during the close, this late step is skipped so the box is
            // not hidden while open.
            if (open) {
                return;
            }
            setVisibility(GONE);
            if (searchListener != null) {
                searchListener.onSearchClosed();
            }
        });
    }

    /**
     * Runs the circular animation where the platform has one, and done once its time is up (by
     * the clock rather than the animator's end call, which some renderers never make).
     */
    private void circular(Activity activity, boolean show, Runnable done) {
        long duration = 0;
        // Before Lollipop, or while detached, there is no animation and done is posted with no
        // delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAttachedToWindow()) {
            float radius = activity.getWindow().getDecorView().getWidth();
            // Centred vertically on the box; the radius runs from 0 to the window width, or back.
            Animator animator = ViewAnimationUtils.createCircularReveal(this, revealX, getHeight() / 2,
                    show ? 0 : radius, show ? radius : 0);
            animator.start();
            duration = animator.getDuration();
        }
        postDelayed(done, duration);
    }

    private void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(search, 0);
        } else {
            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
    }
}
