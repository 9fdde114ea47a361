/*
 * Plays each item's entrance animation at most once, in increasing position order, and staggers
 * start times so items appear one after another. The first animation fixes a reference time and
 * position. Each later position starts stepDelay milliseconds after the previous one, measured
 * from that reference rather than from now. Running sets are stored by the view's hash, so a
 * rebind can end them early.
 */
package com.britezo.ovia.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.SystemClock;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewAnimator {
    private final RecyclerView recyclerView;
    /**
     * Keyed by view hashCode, so there is one entry per item view.
     */
    private final SparseArray<Animator> activeAnimators = new SparseArray<>();
    private int itemDuration = 150;
    private int stepDelay = 100;
    private int duration = 300;

    /**
     * Highest position animated so far; -1 until the first.
     */
    private int lastPosition;

    private long firstAnimationTime;
    private int firstPosition;
    private boolean enabled = true;

    public ViewAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        firstAnimationTime = -1;
        firstPosition = -1;
        lastPosition = -1;
    }

    public void setStepDelay(int stepDelay) {
        this.stepDelay = stepDelay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void cancelAnimation(View view) {
        final int hashCode = view.hashCode();
        final Animator animator = activeAnimators.get(hashCode);
        if (animator != null) {
            animator.end();
            activeAnimators.remove(hashCode);
        }
    }

    public void animateView(final int position, View view, Animator[] animators) {
        if (!enabled) {
            return;
        }

        // A position at or below one already animated is skipped, so scrolling back to earlier
        // items shows them without animation.
        if (lastPosition >= position) {
            return;
        }

        if (firstPosition == -1) {
            firstPosition = position;
        }

        startAnimation(position, view, animators);
        lastPosition = position;
    }

    private void startAnimation(final int position, final View view, Animator[] animators) {
        if (firstAnimationTime == -1) {
            firstAnimationTime = SystemClock.uptimeMillis();
        }

        // Hidden before the delay so the item does not show at full opacity while it waits; the
        // appended fade brings it back.
        ViewCompat.setAlpha(view, 0);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        // itemDuration is the first item's delay; each later position waits stepDelay more.
        long startDelay = firstAnimationTime + itemDuration + (long) (position - firstPosition) * stepDelay
                - SystemClock.uptimeMillis();
        // Example: reference time T, firstPosition 0, defaults 150 and 100, and position 3 started
        // at T+50 gives 150+300-50 = 400 ms. Positions whose slot has already passed start at
        // once.
        set.setStartDelay(Math.max(0, startDelay));

        set.start();
        // Replaces any earlier entry for this view. The set stays in the map after it finishes,
        // until cancelAnimation ends and removes it.
        activeAnimators.put(view.hashCode(), set);
    }
}
