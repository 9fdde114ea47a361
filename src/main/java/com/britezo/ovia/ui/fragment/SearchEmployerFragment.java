/*
 * Employer search screen built on SearchFragment. Typing text, or pressing the keyboard's search
 * or done action, sends the query to the REST service, and the reply fills the results list or
 * shows the no-results message. A dimmed overlay covers the list until a search starts and fades
 * out when progress shows; tapping it hides the keyboard. A new search cancels one still in
 * progress, and choosing a result returns the employer id and name to the calling activity and
 * finishes it.
 */
package com.britezo.ovia.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britezo.ovia.R;
import com.britezo.ovia.data.model.EmployerSearchResponse;
import com.britezo.ovia.data.model.SearchResult;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

public class SearchEmployerFragment extends SearchFragment<EmployerSearchResponse.Employer> implements TextView.OnEditorActionListener {

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String q = s.toString();
			if (q.length() > 0) {
				((View) searchInput.getTag()).setVisibility(View.VISIBLE);
			} else {
				((View) searchInput.getTag()).setVisibility(View.INVISIBLE);
			}
			// The clear button shows only while there is text. Text of two or more characters starts a search on
			// each change; for example typing "abc" searches for "ab" and then "abc".
			if (q.length() >= 2) {
				performSearch();
			}
		}
	};

	/**
	 * Mutated copy of the overlay background, so changing its alpha does not affect other
	 * drawables loaded from the same color resource.
	 */
	private Drawable overlayBackground;

	private View overlay;

	private OviaCall searchCall;

	private boolean searchInProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The list starts hidden under the overlay until a search shows content.
		resultsList.setVisibility(View.INVISIBLE);
		RelativeLayout relativeLayout = (RelativeLayout) view;
		overlay = createOverlay(relativeLayout);
		return view;
	}
	
	@Override
	public void onResultSelected(SearchResult result) {
		// A custom result goes back with id 1 in place of an employer id; its name is passed as it
		// is.
		int id = result.isCustomResult() ? 1 : result.getId();
		String name = result.getName();

		Intent data = new Intent();
		data.putExtra("keyEmployerId", id);
		data.putExtra("keyEmployerName", name);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	private View createOverlay(RelativeLayout relativeLayout) {
		View view = new View(relativeLayout.getContext());
		view.setBackgroundResource(R.color.black);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.addView(view, layoutParams);
		// Clickable so taps stop at the overlay instead of reaching the list below; a tap hides
		// the keyboard and drops focus from the input.
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboardFor(getActivity(), searchInput);
				searchInput.clearFocus();
			}
		});
		overlayBackground = view.getBackground().mutate();
		// Starting dim level of 170 out of 255, the same value animateOverlay fades from and to.
		overlayBackground.setAlpha(170);
		return view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Both the search and the done action start a search; returning true tells the editor the
        // action was handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			AppUtils.hideKeyboardFor(getActivity(), searchInput);
			performSearch();
            handled = true;
        }
        return handled;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Listeners are attached here because searchInput is only created in the base class's
		// onCreateOptionsMenu, called just above.
		searchInput.setOnEditorActionListener(this);
		searchInput.addTextChangedListener(searchWatcher);
	}

	@Override
	protected void showProgress() {
		super.showProgress();
		// Starting a search fades the overlay out.
		animateOverlay(false);
	}
	
	@Override
	protected SearchFragmentResultsAdapter<EmployerSearchResponse.Employer> createAdapter(SearchFragmentResultsAdapter.OnResultSelectedListener listener) {
		return new SearchFragmentResultsAdapter<EmployerSearchResponse.Employer>(getActivity(), this) {

			@Override
			protected RecyclerView.ViewHolder createViewHolder(View view, SearchFragmentResultsAdapter.OnResultSelectedListener listener) {
				return createResultViewHolder(view, listener);
			}

			protected BindableViewHolder<SearchResult> createResultViewHolder(View view, SearchFragmentResultsAdapter.OnResultSelectedListener listener) {
				return new SearchFragmentResultsAdapter.ResultViewHolder(view, listener);
			}

            @Override
            protected int getLayoutResId() {
                return R.layout.row_search_result;
            }
        };
    }

	private void animateOverlay(boolean show) {
		// Showing an overlay that is already visible does nothing, while hiding always animates.
		if (overlay.getVisibility() == View.VISIBLE && show) {
			return;
		}

		if (show) {
			overlay.setVisibility(View.VISIBLE);
		}
		// Fades the background alpha from 0 to 170 when showing and from 170 to 0 when hiding,
		// over 300 ms. When hiding, overlayFadeListener makes the overlay INVISIBLE at the end so
		// it no longer catches taps.
		ObjectAnimator fade = ObjectAnimator.ofPropertyValuesHolder(overlay.getBackground(), PropertyValuesHolder.ofInt("alpha", show ? 0 : 170, show ? 170 : 0));
		fade.setDuration(300);
		if (!show) {
			fade.addListener(overlayFadeListener);
		}
		fade.start();
	}
	
	/**
	 * Blank or whitespace-only input does nothing; otherwise the untrimmed text becomes query.
	 */
	protected void performSearch() {
		String q = searchInput.getText().toString();
		if (!TextUtils.isEmpty(q.trim())) {
			query = q;
			showProgress();
			// A call still in progress is cancelled before the new one is sent. The flag is set
			// only after the new call starts, so a cancel reply that arrives during the cancel
			// does not leave it cleared.
			if (searchInProgress) {
				searchCall.cancel();
			}
			searchCall = getActivityDelegate().getRestService().performSearchForEmployers(query, searchCallback);
			addPendingCall(searchCall);
			searchInProgress = true;
		} 
	}
	
	Animator.AnimatorListener overlayFadeListener = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// The null check covers a fade that ends after the overlay is gone.
			if (overlay != null) {
				overlay.setVisibility(View.INVISIBLE);
			}
		}
	};

	private OviaCallback<EmployerSearchResponse> searchCallback = new CallbackAdapter() {

		@Override
		public void onResponseSucceeded(Object result) {
			handleResponse((EmployerSearchResponse) result);
		}

		public void handleResponse(EmployerSearchResponse response) {
			// Success, failure and cancel all clear the flag, so the next search does not cancel a
			// call that has already finished.
			searchInProgress = false;
			// Results are set only while a query exists. The list then scrolls to the top and
			// shows either the content or the no-results message.
			if (!TextUtils.isEmpty(query)) {
				resultsAdapter.setResults(response.getEmployers(), query);
			}
			resultsList.scrollToPosition(0);
			if (!response.getEmployers().isEmpty()) {
				showContent();
			} else {
				showNoResults();
			}
		}

		@Override
		public void onResponseFailed(RestError restError) {
			searchInProgress = false;
			// On failure the current results stay visible and the error goes to a snackbar.
			showContent();
			OviaSnackbar.makeSnackbar(getView(), restError, Snackbar.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestCanceled() {
			searchInProgress = false;
		}
	};
}
