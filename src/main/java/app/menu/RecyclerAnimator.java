/*
 * Starts entrance animations for RecyclerView items and staggers them by adapter position,
 * counting from the first item animated. Each position plays at most once, because any position at
 * or below the highest one already animated is skipped. Running animations are kept per view so
 * that a rebound view can end its old one.
 */
package app.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerAnimator {

    private final SparseArray animatorMap;

    private int delay;

    private boolean enabled;

    private int duration;

    private int firstPosition;

    private int initialDelay;

    private int lastPosition;

    private final RecyclerView recyclerView;

    private long startTime;

    public RecyclerAnimator(RecyclerView recyclerView) {
        animatorMap = new SparseArray<>();

        initialDelay = 150;
        delay = 100;
        duration = 300;
        enabled = true;
        this.recyclerView = recyclerView;

        startTime = -1;
        firstPosition = -1;
        lastPosition = -1;
    }

    private void startAnimator(int position, View view, Animator[] anims) {
        if (startTime == -1) {
            startTime = SystemClock.uptimeMillis();
        }

        // Hides the view during the start delay, before the alpha animator raises it.
        view.setAlpha(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anims);
        animatorSet.setDuration(this.duration);
        // Delay is measured from the first animation. With the defaults, position 3 after a first
        // position 0 is due 150 + 3*100 = 450 ms after it, so if 200 ms have passed the set waits
        // 250 ms; once the target time is past, it starts at once.
        long itemDelay = startTime + initialDelay + (long) (position - firstPosition) * delay
                - SystemClock.uptimeMillis();
        animatorSet.setStartDelay(Math.max(0, itemDelay));
        animatorSet.start();
        animatorMap.put(view.hashCode(), animatorSet);
    }

    public void animateItem(int position, View view, Animator[] animators) {
        if (!enabled) {
            return;
        }

        if (position <= lastPosition) {
            // Item is already showing
            return;
        }

        if (firstPosition == -1) {
            firstPosition = position;
        }

        startAnimator(position, view, animators);
        lastPosition = position;
    }

    public void cancelAnimation(View view) {
        int hash = view.hashCode();
        Animator animator = (Animator) animatorMap.get(hash);
        if (animator != null) {
            animator.end();
            animatorMap.remove(hash);
        }
    }

    public void setDelay(int delayMillis) {
        this.delay = delayMillis;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
