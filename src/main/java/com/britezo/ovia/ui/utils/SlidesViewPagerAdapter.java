/*
 * Supplies ViewPager pages, one per drawable resource id in the list, each an inflated slide
 * layout showing that image. The inflated page view itself is the key returned to the pager. That
 * is why isViewFromObject compares by identity and destroyItem removes the key as a view.
 */
package com.britezo.ovia.ui.utils;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britezo.ovia.R;

import java.util.List;

public class SlidesViewPagerAdapter extends PagerAdapter {

    private List<Integer> slideResIds;

    public SlidesViewPagerAdapter (List<Integer> slideResIds) {
        this.slideResIds = slideResIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int slideResId = slideResIds.get(position);
        // Inflated without attaching; the page is added to the container explicitly below.
        View slideView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_pager_slide, container, false);

        ImageView imageView = (ImageView) slideView.findViewById(R.id.view_pager_slide_image);
        imageView.setImageResource(slideResId);

        container.addView(slideView);
        return slideView;
    }

    @Override
    public int getCount() {
        return slideResIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
