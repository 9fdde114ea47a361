/*
 * Shows a grid of nutrition items, each with a coloured count badge, a label and an icon. A tap
 * plays a short shrink animation on the tapped cell, and when that animation ends the item's count
 * is incremented. A leftward fling that starts on a cell decrements that cell's count. All touches
 * on the grid go through a gesture detector built on the first touch. The host reads the items
 * with a positive count through getSelectedNutritions.
 */
package com.britezo.pregnancy.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.model.Nutrition;
import com.britezo.pregnancy.ui.activity.NutritionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a grid of nutrition items with their counts and icons. Tapping an item
 * increments its count, swiping left decrements it.
 *
 */
public class NutritionPickFragment extends BaseFragment {

	private NutritionActivity.FragmentEventHandler<Nutrition> eventHandler;
	private NutritionGridAdapter gridAdapter;
	/**
	 * Reset to null on each view creation, so the detector is rebuilt for the new grid and adapter
	 * on the next touch.
	 */
	private GestureDetector gestureDetector;

	public NutritionPickFragment() {
		// Required empty public constructor
	}

	public static NutritionPickFragment newInstance() {
		return new NutritionPickFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment.
		View view = inflater.inflate(R.layout.nutrition_pick_grid_layout,
				container, false);
		final GridView gridView = (GridView) view
				.findViewById(R.id.nutrition_pick_grid);
		// A new adapter is built on every view creation from the list that
		// Nutrition.cloneNutritionList returns.
		gridAdapter = new NutritionGridAdapter(Nutrition.cloneNutritionList());
		gridView.setAdapter(gridAdapter);
		gestureDetector = null;
        // Transparent background and cache colour hint let whatever is behind the grid show
        // through.
        gridView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        gridView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(gestureDetector == null) {
					gestureDetector = new GestureDetector(getActivity(), new GridGestureListener(gridView, gridAdapter));
				}
				// The detector's result is returned as the touch result. Events it reports as
				// handled are not passed on to the grid's own touch handling.
				return gestureDetector.onTouchEvent(event);
			}
		});
		return view;
	}

	public void setEventHandler(
			NutritionActivity.FragmentEventHandler<Nutrition> eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Returns null before the view exists or when the grid is empty. Otherwise it returns the
	 * items whose count is above zero, which may be an empty list.
	 */
	public List<Nutrition> getSelectedNutritions() {
		if (gridAdapter == null || gridAdapter.getCount() == 0)
			return null;
		return gridAdapter.getSelectedNutritions();
	}

	/**
	 * Turns taps into the stored cell animation and leftward flings into decrements.
	 */
	static class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
		private  final  GridView gridView;
		private final NutritionGridAdapter gridAdapter;

		public GridGestureListener(GridView gridView, NutritionGridAdapter gridAdapter) {
			this.gridView = gridView;
			this.gridAdapter = gridAdapter;
		}

		@Override
		public boolean onDown (MotionEvent e) {
			// Claiming every press means the detector keeps receiving that gesture's events, so
			// taps and flings can be recognised.
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			int first = gridView.getFirstVisiblePosition();
			int position = gridView.pointToPosition((int)x, (int)y);
			// Converts the adapter position into an index among visible children. For example,
			// with first visible position 6, a tap on position 8 gives child 2. A tap outside any
			// cell gives position -1, a negative index and a null child, so nothing happens.
			int visiblePos = position - first;
			View childView = gridView.getChildAt(visiblePos);
			if(childView != null) {
				Object anim = childView.getTag();
				if(anim != null && anim instanceof ObjectAnimator) {
					ObjectAnimator animator = (ObjectAnimator) anim;
					// The animator was stored as the cell's tag by getView, and its end listener
					// performs the increment.
					animator.start();
				}
			}
			return super.onSingleTapUp(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Flings that drift more than 250 pixels vertically are ignored. A leftward move
				// of more than 120 pixels at more than 200 pixels per second decrements the cell
				// under the start point. For example, x going from 400 to 250 at velocity -300
				// qualifies.
				if (Math.abs(e1.getY() - e2.getY()) > 250)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
					float x = e1.getX();
					float y = e1.getY();
					// A start point outside any cell gives position -1, and the exception from its
					// lookup is caught below.
					int position = gridView.pointToPosition((int)x, (int)y);
					gridAdapter.decrementCount(position);
				} else if (e2.getX() - e1.getX() > 120) {
					if(Math.abs(velocityX) > 200) {
					}
				}
			} catch (Exception e) {
				// nothing
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scrolls are reported as not handled.
			return false;
		}

	}

	/**
	 * Inner class, because getView uses the fragment's getResources and the outer gridAdapter
	 * field.
	 */
	class NutritionGridAdapter extends BaseAdapter {
		/**
		 * These holders are shared by every cell's animator. Each one scales the cell to 90
		 * percent.
		 */
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f);

		private List<Nutrition> nutritions;

		@Override
		public Object getItem(int i) {
			return getNutrition(i);
		}

		public NutritionGridAdapter(List<Nutrition> nutritions) {
			this.nutritions = nutritions;
		}

		@Override
		public int getCount() {
			return nutritions.size();
		}

		public Nutrition getNutrition(int i) {
			return nutritions.get(i);
		}

		@Override
		public long getItemId(int position) {
			return getNutrition(position).getId();
		}

		public void incrementCount (int position) {
			// Nutrition reports whether the count changed, and the grid is redrawn only when it
			// did.
			if(getNutrition(position).incrementCount()) {
				notifyDataSetChanged();
			}
		}

		public void decrementCount(int position) {
			if(getNutrition(position).decrementCount()) {
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			// A new cell is inflated on every call without reusing convertView, so each bind also
			// gets a fresh animator.
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			Nutrition nutrition = getNutrition(position);
			View counterLayout = inflater.inflate(
					R.layout.nutrition_pick_grid_item, parent, false);
			final View countView = counterLayout.findViewById(R.id.background);
            countView.setBackgroundResource(nutrition.getColorResId());

			TextView countText = (TextView) counterLayout
					.findViewById(R.id.number);
			TextView textView = (TextView) counterLayout
					.findViewById(R.id.nutrition_pick_grid_item_text);
			ImageView imageView = (ImageView) counterLayout
					.findViewById(R.id.image);

			countText.setText(nutrition.getCount() + "");
			textView.setText(nutrition.getLabel());
            textView.setTextColor(getResources().getColor(nutrition.getColorResId()));
			imageView.setBackgroundResource(nutrition.getIconResId());

             // Shrinks the badge to 0.9 over 50 ms, then plays once in reverse back to full size,
             // for about 100 ms in all.
             final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(countView, scaleXHolder, scaleYHolder);
            anim.setRepeatCount(1);
            anim.setDuration(50);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Increments only when the animation ends, and a cancelled animation still
                    // reaches onAnimationEnd. The resulting notifyDataSetChanged rebuilds the
                    // cells.
                    gridAdapter.incrementCount(position);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
			// onSingleTapUp finds the animator through this tag.
			counterLayout.setTag(anim);
			return counterLayout;
		}

		/**
		 * Returns the adapter's own Nutrition objects, not copies.
		 */
		public List<Nutrition> getSelectedNutritions() {
			List<Nutrition> result = new ArrayList<Nutrition>();
			for (Nutrition nutrition : nutritions) {
				if (nutrition.getCount() > 0) {
					result.add(nutrition);
				}
			}
			return result;
		}

	}

}
