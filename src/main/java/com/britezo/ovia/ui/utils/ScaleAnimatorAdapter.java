/*
 * Animates each bound item by growing it on both axes from a starting scale to full size,
 * alongside the base fade.
 */
package com.britezo.ovia.ui.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ScaleAnimatorAdapter<T extends RecyclerView.ViewHolder>
        extends AnimatorAdapter<T> {
    
    private final float scale;
    
    public ScaleAnimatorAdapter(RecyclerView.Adapter<T> wrapped, RecyclerView recyclerView) {
        // Items start at 60% of their size.
        this(wrapped, recyclerView, 0.6f);
    }

    public ScaleAnimatorAdapter(RecyclerView.Adapter<T> wrapped, RecyclerView recyclerView,
            float scale) {
        super(wrapped, recyclerView);
        this.scale = scale;
    }

    @Override
    public Animator[] getAnimators(View view) {
        // Both axes share the same start value, so items keep their proportions while they change
        // size; a scale above 1 would shrink them instead.
        return new ObjectAnimator[] {
                ObjectAnimator.ofFloat(view, "scaleX", scale, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", scale, 1f)
        };
    }
}
