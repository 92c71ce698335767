// Stand-in for the design support library's TabLayout (not served): a small working tab strip, one
// tab per page title of a pager adapter, the selected one in the active colour; a tap selects a tab
// and tells the listener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;
    private int mode = MODE_FIXED;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Fixed tabs share the width; other modes let each tab take its own. */
    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    /** Text colours of the tabs, then of the selected tab. */
    public void setTabTextColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        restyle();
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        removeAllViews();
        tabs.clear();
        selected = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            final Tab tab = new Tab(adapter.getPageTitle(i), i, new TextView(getContext()));
            tab.view.setText(tab.getText());
            tab.view.setGravity(Gravity.CENTER);
            tab.view.setPadding(12, 12, 12, 12);
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab.getPosition());
                }
            });
            tabs.add(tab);
            addView(tab.view, tabParams());
        }
        if (!tabs.isEmpty()) {
            selected = tabs.get(0);
        }
        restyle();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at the position and tells the listener, unless it is selected already. */
    void select(int position) {
        // Reselecting does nothing here, while the real TabLayout calls onTabReselected.
        if (position < 0 || position >= tabs.size() || tabs.get(position) == selected) {
            return;
        }
        selected = tabs.get(position);
        restyle();
        if (listener != null) {
            listener.onTabSelected(selected);
        }
    }

    private LayoutParams tabParams() {
        return mode == MODE_FIXED
                ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void restyle() {
        for (Tab tab : tabs) {
            tab.view.setTextColor(tab == selected ? selectedColor : normalColor);
            tab.view.setSelected(tab == selected);
        }
    }

    /** Told when a tab is selected. */
    public interface OnTabSelectedListener {
        /**
         * The real listener also has onTabUnselected and onTabReselected.
         */
        void onTabSelected(Tab tab);
    }

    /** A tab: its text and position. */
    public static final class Tab {
        private final CharSequence text;
        private final int position;
        final TextView view;

        Tab(CharSequence text, int position, TextView view) {
            this.text = text;
            this.position = position;
            this.view = view;
        }

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }
    }

    /** Moves the selected tab with the pager's page. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        /**
         * This is empty, so the strip does not follow a drag; the real listener moves its
         * indicator.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            tabLayout.select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
