// Stand-in for NavigationTabBar (devlight.io:navigationtabbar), which Maven Central does not serve.
package com.gigamole.navigationtabbar.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs (icon and title, the selected one filled with its model's colour, an optional
 * badge) that follows a ViewPager: a page change selects its tab, a tap on a tab turns the pager.
 */
public class NavigationTabBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private List<Model> models = new ArrayList<>();
    private int index;
    private ViewPager viewPager;
    private OnTabBarSelectedIndexListener tabListener;
    private ViewPager.OnPageChangeListener pageListener;

    /** Selects the tab of the pager's page and passes the pager's events on. */
    private final ViewPager.OnPageChangeListener follower = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            index = position;
            invalidate();
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setModels(List<Model> models) {
        this.models = models;
        for (Model model : models) {
            model.bar = this;
        }
        invalidate();
    }

    /** Follows the pager from now on and shows its page index. */
    public void setViewPager(ViewPager viewPager, int index) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(follower);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(follower);
        viewPager.setCurrentItem(index, false);
        this.index = index;
        invalidate();
    }

    /** Hiding the bar on scroll works inside a CoordinatorLayout only; this bar always stays shown. */
    public void setBehaviorEnabled(boolean enabled) {
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        tabListener = listener;
    }

    /** Receives the followed pager's events. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (56 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !models.isEmpty() && getWidth() > 0) {
            int i = Math.max(0, Math.min(models.size() - 1, (int) (event.getX() * models.size() / getWidth())));
            Model model = models.get(i);
            if (tabListener != null) {
                tabListener.onStartTabSelected(model, i);
            }
            index = i;
            // The selection jumps straight to the tapped tab and is redrawn at once in this stub;
            // the real NavigationTabBar animates its pointer from the old tab to the new one.
            invalidate();
            if (viewPager != null) {
                viewPager.setCurrentItem(i, true);
            }
            if (tabListener != null) {
                tabListener.onEndTabSelected(model, i);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) {
            return;
        }
        float tab = (float) getWidth() / models.size();
        float h = getHeight();
        int size = (int) Math.min(h * 0.45f, tab * 0.5f);
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            float left = i * tab;
            if (i == index) {
                paint.setColor(model.color);
                canvas.drawRect(left, 0, left + tab, h, paint);
            }
            int x = (int) (left + (tab - size) / 2);
            int y = (int) (h * 0.1f);
            if (model.icon != null) {
                model.icon.setBounds(x, y, x + size, y + size);
                model.icon.draw(canvas);
            }
            if (model.title != null) {
                paint.setTextSize(12 * density);
                paint.setColor(i == index ? Color.WHITE : Color.GRAY);
                canvas.drawText(model.title, left + tab / 2, h * 0.9f, paint);
            }
            if (model.badgeShown) {
                float r = 8 * density;
                paint.setColor(Color.RED);
                canvas.drawCircle(x + size, y + r / 2, r, paint);
                if (model.badgeTitle != null) {
                    paint.setTextSize(10 * density);
                    paint.setColor(Color.WHITE);
                    canvas.drawText(model.badgeTitle, x + size, y + r / 2 + 4 * density, paint);
                }
            }
        }
    }

    /** One tab: icon, colour, title and badge. */
    public static class Model {

        private final Drawable icon;
        private final int color;
        private String title;
        private String badgeTitle;
        private boolean badgeShown;
        private NavigationTabBar bar;

        private Model(Drawable icon, int color) {
            this.icon = icon;
            this.color = color;
        }

        public void showBadge() {
            // The badge appears at once on the next redraw in this stub, unlike the real
            // NavigationTabBar, which animates a badge in and out.
            badgeShown = true;
            redraw();
        }

        public void hideBadge() {
            badgeShown = false;
            redraw();
        }

        public void setBadgeTitle(String badgeTitle) {
            this.badgeTitle = badgeTitle;
            redraw();
        }

        private void redraw() {
            if (bar != null) {
                bar.postInvalidate();
            }
        }

        /** Builds a tab from its icon and colour. */
        public static class Builder {

            private final Model model;

            public Builder(Drawable icon, int color) {
                model = new Model(icon, color);
            }

            public Builder title(String title) {
                model.title = title;
                return this;
            }

            public Model build() {
                return model;
            }
        }
    }

    /** Told when a tapped tab starts and ends being selected. */
    public interface OnTabBarSelectedIndexListener {

        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }
}
