/*
 * A bottom navigation bar that can overlay a badge image on a menu item's view. setBadge creates
 * the badge on the first call for an item and only makes it visible again on later calls, so
 * repeated calls never stack badges.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.britezo.ovia.R;

public class OviaBottomNavigationView extends BottomNavigationView {
    public OviaBottomNavigationView(Context context) {
        super(context);
        initialize();
    }

    public OviaBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public OviaBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void initialize() {

    }

    public void setBadge(int menuItemId) {
        // The item view is found by the menu item id and treated as a FrameLayout, where children
        // added later draw over earlier ones.
        FrameLayout itemView = (FrameLayout) findViewById(menuItemId);
        View badgeView = itemView.findViewById(R.id.bottom_bar_badge);
        if (badgeView == null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageResource(R.drawable.ic_badge);
            iconView.setId(R.id.bottom_bar_badge);
            // Index 1 puts the badge right after the item's first child, so it draws over it; the
            // fixed id lets later calls find and reuse it.
            itemView.addView(iconView, 1);
        } else {
            badgeView.setVisibility(View.VISIBLE);
        }
    }
}
