package com.britezo.ovia.ui.utils;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britezo.ovia.R;

import java.util.List;

/**
 * One page per drawable resource id, each with the caption of the same position. The page count
 * follows the images' list.
 */
public class SlideAdapter extends PagerAdapter {

    private final List<Integer> slideResIds;
    private final List<Integer> textResIds;

    public SlideAdapter(List<Integer> slideResIds, List<Integer> textResIds) {
        this.slideResIds = slideResIds;
        this.textResIds = textResIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View slideView = LayoutInflater.from(container.getContext()).inflate(R.layout.start_slide, container, false);
        ((ImageView) slideView.findViewById(R.id.slide_image)).setImageResource(slideResIds.get(position));
        ((TextView) slideView.findViewById(R.id.slide_text)).setText(textResIds.get(position));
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
