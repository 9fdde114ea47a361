/*
 * Animates each bound item by sliding it up into place from below, alongside the base fade.
 */
package com.britezo.ovia.ui.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class SlideInBottomAdapter<T extends RecyclerView.ViewHolder>
        extends AnimatorAdapter<T> {

    public SlideInBottomAdapter(RecyclerView.Adapter<T> wrapped, RecyclerView recyclerView) {
        super(wrapped, recyclerView);
    }

    @Override
    public Animator[] getAnimators(View view) {
        // Half the list's measured height: 800 px gives a 400 px start offset. Before the list is
        // measured this is 0, and the item does not move.
        final int translateDistance = recyclerView.getMeasuredHeight() >> 1;
        final Animator translate = ObjectAnimator.ofFloat(view, "translationY",
                translateDistance, 0).setDuration(700);
        // Decelerates so the item slows as it settles into place.
        translate.setInterpolator(new DecelerateInterpolator());
        return new Animator[] {
                translate
        };
    }
}
