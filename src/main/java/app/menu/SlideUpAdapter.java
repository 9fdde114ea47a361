/*
 * Entrance animation for the wrapping adapter that slides each item up from half the
 * RecyclerView's measured height below its place, slowing as it arrives.
 */
package app.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class SlideUpAdapter
        extends BaseAnimationAdapter {

    public SlideUpAdapter(RecyclerView.Adapter wrapped,
            RecyclerView recyclerView) {
        super(wrapped, recyclerView);
    }

    @Override
    public Animator[] getAnimators(View view) {
        // The shift is half the height, so an 800px list starts items 400px down; this relies on
        // the recyclerView field being set.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
                recyclerView.getMeasuredHeight() >> 1, 0);

        anim.setDuration(700L);
        anim.setInterpolator(new DecelerateInterpolator());
        return new Animator[]{
                anim
        };
    }
}
