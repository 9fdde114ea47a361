/*
 * Listener for one view's property animation that marks the view as holding transient state while
 * it runs, then drops the view's animator from a shared list when it ends; a cancel instead puts
 * the view's translation back to zero.
 */
package com.britezo.pregnancy.ui.animation;

import android.animation.Animator;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.List;

public class TimelineAnimationListener implements Animator.AnimatorListener {
	private View view;
	private List<ViewPropertyAnimator> anims;

	public TimelineAnimationListener(View view, List<ViewPropertyAnimator> anims) {
		this.view = view;
		this.anims = anims;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		ViewCompat.setHasTransientState(view, true);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		ViewCompat.setHasTransientState(view, false);
		anims.remove(view.animate());
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		view.setTranslationX(0.0f);
		view.setTranslationY(0.0f);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

}
