/*
 * Entrance animation for the wrapping adapter that grows each item on both axes from a start scale
 * to full size. When no start scale is given it uses 0.6, so items appear at 60% size and expand
 * as they fade in.
 */
package app.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleInAdapter
        extends BaseAnimationAdapter {

    private final float scaleFrom;

    public ScaleInAdapter(RecyclerView.Adapter wrapped, RecyclerView recyclerView) {
        this(wrapped, recyclerView, 0.6F);
    }

    public ScaleInAdapter(RecyclerView.Adapter wrapped, RecyclerView recyclerView,
            float scaleFrom) {
        super(wrapped, recyclerView);
        this.scaleFrom = scaleFrom;
    }

    @Override
    public Animator[] getAnimators(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, 1),
                ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, 1)
        };
    }

}
