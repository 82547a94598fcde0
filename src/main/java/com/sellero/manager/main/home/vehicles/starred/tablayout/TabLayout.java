/*
 * Turns each child of a LinearLayout into a Tab keyed by its child index and marks active tabs
 * with a bottom-border drawable. All tabs share one internal listener that forwards clicks to the
 * single external listener, so that listener can be set or replaced at any time. setEnabled sets
 * one tab's flag and border, and deselectTabs clears them on every tab.
 */
package com.sellero.manager.main.home.vehicles.starred.tablayout;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sellero.manager.R;

import java.util.Locale;

public class TabLayout {

    private final SparseArray<Tab> tabs = new SparseArray<>();
    private final Tab.OnClickListener onClickListener = new Tab.OnClickListener() {
        @Override
        public void onClick(Tab tab) {
            if (onTabClickListener != null) {
                onTabClickListener.onClick(tab);
            }
        }
    };
    private final Drawable borderDrawable;

    /**
     * Package-private and may be null, in which case tab clicks are dropped.
     */
    Tab.OnClickListener onTabClickListener;

    public TabLayout(LinearLayout layout) {
        // Loaded once and shared by every active tab.
        borderDrawable = ContextCompat.getDrawable(layout.getContext(), R.drawable.border_bottom);
        for (int i = 0, l = layout.getChildCount(); i < l; ++i) {
            View view = layout.getChildAt(i);
            Tab tab = new Tab(view, i);
            tab.setOnClickListener(onClickListener);
            tabs.put(i, tab);
        }
    }

    public void setEnabled(int position, boolean active) {
        // indexOfKey is negative for a missing key, e.g. position 5 with five children, so a bad
        // position throws instead of giving a null tab.
        if (tabs.indexOfKey(position) < 0) {
            throw new IndexOutOfBoundsException(
                    String.format(Locale.getDefault(), "There is no tab at position %d", position));
        }
        Tab tab = tabs.get(position);
        tab.setActive(active);
        tab.setBackground(active ? borderDrawable : null);
    }

    public void setOnTabClickListener(Tab.OnClickListener listener) {
        onTabClickListener = listener;
    }

    public void deselectTabs() {
        for (int i = 0, l = tabs.size(); i < l; ++i) {
            Tab tab = tabs.valueAt(i);
            tab.setActive(false);
            // setActive(false) ran just above, so this always clears the background.
            tab.setBackground(tab.isActive() ? borderDrawable : null);
        }
    }

}
