/*
 * Builds the community home pager's pages as plain views, asking BaseCommunityHomeFragment for the
 * inbox, posts and messages views at positions 0, 1 and 2. The messages page exists only when
 * hasMessages was true at construction, which gives a count of 3 instead of 2. instantiateItem
 * adds the view to the container and returns that same view as the page key, so isViewFromObject
 * compares by identity and destroyItem removes exactly that view.
 */
package com.britezo.ovia.ui.fragment.community;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;

class CommunityPagerAdapter extends PagerAdapter {
    private BaseCommunityHomeFragment homeFragment;
    private boolean hasMessages;

    public CommunityPagerAdapter(BaseCommunityHomeFragment homeFragment, boolean hasMessages) {
        this.homeFragment = homeFragment;
        this.hasMessages = hasMessages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        switch (position) {
            case 0:
                view = homeFragment.createInboxView(container);
                break;
            case 1:
                view = homeFragment.createPostsView(container);
                break;
            case 2:
                view = homeFragment.createMessagesView(container);
                break;
        }
        assert view != null;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position order as instantiateItem, so each tab label matches its
        // page.
        int resId = 0;
        switch (position) {
            case 0:
                resId = R.string.inbox;
                break;
            case 1:
                resId = R.string.posts;
                break;
            case 2:
                resId = R.string.messages;
                break;
        }
        return homeFragment.getString(resId);
    }

    @Override
    public int getCount() {
        return hasMessages ? 3 : 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
