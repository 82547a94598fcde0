/*
 * Wraps one view as a tab that knows its index, can show a background, and keeps an active flag.
 * The view's click listener is set once and forwards to whichever Tab listener is set later.
 */
package com.sellero.manager.main.home.vehicles.starred.tablayout;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Tab {
    private final View view;
    private Tab.OnClickListener onClickListener;
    private final int position;
    /**
     * Only stored here; callers change the background separately.
     */
    private boolean active;

    public Tab(View view, int position) {
        this.view = view;
        this.position = position;
        this.view.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(Tab.this);
            }
        });
    }

    public int getPosition() {
        return position;
    }

    public void setOnClickListener(Tab.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setBackground(Drawable background) {
        view.setBackground(background);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public interface OnClickListener {
        void onClick(Tab tab);
    }
}
