/*
 * Lays out search results in two sections, each under a category label: the user's own matching
 * questions and other questions to explore. Row types are worked out on the fly from the two
 * lists, showAll and expandedPositions, which holds the positions of the two header rows and is
 * recomputed by updatePositions whenever the lists or showAll change. With more than four own
 * questions the first section starts collapsed behind a show-more row and shows only the last
 * four, and a click expands it in place. getItemCount, getItemViewType and getQuestion must agree
 * on this layout; tapping a question passes its id to the listener.
 */
package com.britezo.ovia.ui.fragment.community;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.services.utils.FontUtils;
import com.dordevan.community.data.model.SearchedQuestion;
import com.dordevan.community.data.model.ui.SearchedQuestionUi;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.view.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private OnQuestionClickListener listener;

	public interface OnQuestionClickListener {
		void onQuestionClick(int questionId);
	}

	/**
	 * Field initializers run before this body even though they are declared further down, so
	 * updatePositions can fill expandedPositions for the empty state, with headers at 0 and 2.
	 */
	public SearchResultsAdapter(OnQuestionClickListener listener) {
		this.listener = listener;
		updatePositions();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The empty row reuses the search result layout; its holder sets its own text in the
		// constructor and is never bound.
		switch (viewType) {
			case 1: // question
				view = inflater.inflate(R.layout.row_search_result, parent, false);
				holder = new ResultViewHolder(view, this);
				break;
			case 2: // category label
				view = inflater.inflate(R.layout.row_search_category, parent, false);
				holder = new CategoryViewHolder(view);
				break;
			case 3: // show-more button
				view = inflater.inflate(R.layout.row_show_more, parent, false);
				holder = new ShowMoreHolder(view, this);
				break;
			case 4: // empty label
				view = inflater.inflate(R.layout.row_search_result, parent, false);
				holder = new EmptyViewHolder(view);
				break;
			default:
				throw new RuntimeException("Unsupported view type");
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ResultViewHolder) {
			((ResultViewHolder) holder).bind(getQuestion(position));
		} else if (holder instanceof CategoryViewHolder) {
			((CategoryViewHolder) holder).bind();
		} else if (holder instanceof ShowMoreHolder) {
			((ShowMoreHolder) holder).bind();
		}
	}

	/**
	 * Maps a row position to a list element. Collapsed rows start after the header and the
	 * show-more row, so position 2 is offset 0; expanded rows start at 1. E.g. with seven
	 * questions collapsed, positions 2 to 5 give offsets 0 to 3, shifted by 3 to indices 3 to 6,
	 * and position 7 gives offset 5, minus the four shown and the second header, which is the
	 * first other question.
	 */
	private SearchedQuestion getQuestion(int position) {
		if (getItemViewType(position) != 1) {
			return null;
		}

		int correctedPos = position - (showAll ? 1 : 2);
		if (correctedPos < questions.size() && (correctedPos < 4 || showAll)) {
			// first section
			if (!showAll && questions.size() > 4) {
				// collapsed list shows the last four questions
				correctedPos += questions.size() - 4;
			}
			return questions.get(correctedPos);
		} else if (!otherQuestions.isEmpty()) {
			// other questions section
			int corrected = showAll ? questions.size() : (questions.isEmpty() ? 0 : 4);
			correctedPos -= corrected + 1;
			if (correctedPos < otherQuestions.size()) {
				return otherQuestions.get(correctedPos);
			}
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		if (expandedPositions.contains(position)) {
			type = 2;
		} else if (position == 1 && hasShowMore()) {
			type = 3;
		} else if (position == 1 && questions.isEmpty()
				|| (position > 1 && expandedPositions.contains(position - 1) && otherQuestions.isEmpty())) {
			type = 4;
		} else {
			type = 1;
		}
		return type;
	}

	/**
	 * Only with more than four own questions while the list is still collapsed.
	 */
	private boolean hasShowMore() {
		return questions.size() > 4 && !showAll;
	}

	@Override
	public int getItemCount() {
		int count;
		if (questions.isEmpty()) {
			count = 3; // category, empty label, 'other questions to explore'
		} else {
			// two labels + questions
			count = (showAll ? questions.size() : 4) + 2;
			if (hasShowMore()) {
				count++;
			}
		}

		if (otherQuestions.isEmpty()) {
			// no other questions. one more label
			count++;
		} else {
			count += otherQuestions.size();
		}
		return count;
	}

	private static class ResultViewHolder extends BindableViewHolder<SearchedQuestion> implements View.OnClickListener {
		private TextView textView;
		private View divider;
		private SearchResultsAdapter adapter;

		private SearchedQuestion question;

		public ResultViewHolder(View itemView, SearchResultsAdapter adapter) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.text);
			divider = itemView.findViewById(R.id.divider);
			textView.setOnClickListener(this);
			this.adapter = adapter;
		}

		@Override
		public void bind(SearchedQuestion question) {
			this.question = question;
			SearchedQuestionUi ui = question.toUi();
			textView.setText(FontUtils.applyBoldWords(itemView.getContext(), ui.getText(), ui.getBoldWords()));
			updateDivider();
		}

		/**
		 * getItemViewType reports a position past the end as a question, so the last-row check is
		 * what keeps the divider off the final row; the divider appears only between two question
		 * rows.
		 */
		private void updateDivider() {
			if (adapter.getItemViewType(getAdapterPosition() + 1) == 1
					&& getAdapterPosition() != adapter.getItemCount() - 1) {
				divider.setVisibility(View.VISIBLE);
			} else {
				divider.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			adapter.listener.onQuestionClick(question.getQuestionId());
		}
	}

	private static class CategoryViewHolder extends RecyclerView.ViewHolder {
		TextView label;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView;
		}

		/**
		 * Position 0 is the inbox header; the other header, wherever updatePositions put it, gets
		 * the explore label.
		 */
		public void bind() {
			int position = getAdapterPosition();
			label.setText(position == 0
					? R.string.in_your_inbox
					: R.string.other_questions_to_explore);
		}
	}

	private static class ShowMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView showMoreButton;
		private SearchResultsAdapter adapter;

		public ShowMoreHolder(View itemView, SearchResultsAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			showMoreButton = (TextView) itemView.findViewById(R.id.btn_show_more);
			showMoreButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			adapter.showAll = true;
			adapter.updatePositions();
			adapter.notifyItemRemoved(1);
			adapter.notifyItemRangeInserted(1, adapter.questions.size() - 4);
		}

		public void bind() {
			// Counts the hidden questions, e.g. 3 when there are seven.
			String label = itemView.getResources().getString(R.string.show_more_results, adapter.questions.size() - 4);
			showMoreButton.setText(label);
		}
	}

	private static class EmptyViewHolder extends RecyclerView.ViewHolder {
		public EmptyViewHolder(View view) {
			super(view);
			view.setBackgroundResource(android.R.color.transparent);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setTextColor(view.getResources().getColor(R.color.grey_80));
			textView.setText(R.string.no_questions_u_search);
		}
	}

	/**
	 * Collapsed layout is header 0, show-more 1 and four questions at 2 to 5, so the second header
	 * is at 6; expanded with n questions it is at n + 1, and with none it is at 2, after the empty
	 * label.
	 */
	private void updatePositions() {
		expandedPositions.clear();
		expandedPositions.add(0);
		if (questions.isEmpty()) {
			expandedPositions.add(2);
		} else {
			int position = showAll ? questions.size() : 5;
			expandedPositions.add(position + 1);
		}
	}

	private List<SearchedQuestion> questions = new ArrayList<>();
	private List<SearchedQuestion> otherQuestions = new ArrayList<>();
	private String query;
	private Set<Integer> expandedPositions = new HashSet<>();
	/**
	 * True when the whole first section is shown: set by setResults for one to four questions and
	 * by the show-more click.
	 */
	private boolean showAll = false;

	/**
	 * Copies the elements, so later changes to the caller's lists are not seen here. A new result
	 * set with more than four questions starts collapsed again, and everything is redrawn because
	 * positions can shift anywhere.
	 */
	public void setResults(List<SearchedQuestion> questions,
	                       List<SearchedQuestion> otherQuestions,
	                       String query) {
		this.query = query;
		this.questions.clear();
		this.otherQuestions.clear();
		this.questions.addAll(questions);
		this.otherQuestions.addAll(otherQuestions);
		this.showAll = !this.questions.isEmpty() && this.questions.size() <= 4;
		updatePositions();
		notifyDataSetChanged();
	}
}
