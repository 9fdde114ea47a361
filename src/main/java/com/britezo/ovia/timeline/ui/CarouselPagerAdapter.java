/*
 * ViewPager adapter that inflates one data-bound card per CarouselItemModel and tags each root
 * view with its position; CarouselPageChangeListener uses that tag to find neighbouring pages.
 * Binding is deferred with post, so the item, the alpha (1 for the pager's current page, 0.3
 * otherwise) and the tag are applied on a later message-queue pass, after the view has been added
 * to the container.
 */
package com.britezo.ovia.timeline.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.timeline.databinding.CarouselItemBinding;

import com.britezo.ovia.timeline.uimodel.CarouselItemModel;

import java.util.ArrayList;
import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {
    private List items = new ArrayList();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The raw list is cast element by element to CarouselItemModel, so setItems must be given
        // only those.
        CarouselItemModel item = (CarouselItemModel) this.items.get(position);

        CarouselItemBinding binding = CarouselItemBinding.inflate(
                LayoutInflater.from(container.getContext()),
                container,
                false);
        View root = binding.getRoot();
        container.addView(root);
        root.post(() -> bindCarouselItem(container, position, binding, item, root));
        return root;
    }

    private static void bindCarouselItem(ViewGroup container, int position, CarouselItemBinding binding, CarouselItemModel item, View root) {
        final int currentPage = ((ViewPager) container).getCurrentItem();
        binding.setItemAlpha(currentPage == position ? 1.f : 0.3f);
        binding.setItem(item);
        root.setTag(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the notifyDataSetChanged call in setItems destroy and
        // recreate every page instead of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public void setItems(List items) {
        // The list reference itself is stored, not copied.
        this.items = items;
        notifyDataSetChanged();
    }
}
