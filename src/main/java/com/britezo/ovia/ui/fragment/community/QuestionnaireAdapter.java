/*
 * Backs a RecyclerView form for composing a poll: one question row, then answer option rows, then
 * a virtual add-option row that is appended after the real items while there is room. Each row's
 * holder writes typed text straight into its QuestionnaireItemModel, so the items list is the one
 * state that validate and buildAddQuestion later read. Answer rows from the fourth row on can be
 * removed, and answer rows can be reordered by their drag handle through the advrecyclerview
 * drag-drop manager, which calls onCheckCanStartDrag, onGetItemDraggableRange and onMoveItem.
 * Stable ids come from one counter, so rows keep their identity across inserts, removals and
 * moves.
 */
package com.britezo.ovia.ui.fragment.community;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.britezo.ovia.R;
import com.britezo.ovia.network.update.AddCommunityQuestion;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.ui.utils.BindableViewHolder;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class QuestionnaireAdapter
		extends RecyclerView.Adapter<BindableViewHolder<QuestionnaireAdapter.QuestionnaireItemModel>>
		implements View.OnClickListener,
		DraggableItemAdapter<BindableViewHolder<QuestionnaireAdapter.QuestionnaireItemModel>> {
	/**
	 * One editable row. type is 1 for the question and 2 for an answer option, the same values
	 * used as view types; maxLength only feeds the remaining-characters counter, and id is the
	 * stable RecyclerView id, 0 until assigned.
	 */
	static class QuestionnaireItemModel {
		public QuestionnaireItemModel(int type, int maxLength) {
			this.type = type;
			this.maxLength = maxLength;
		}

		int maxLength;
		int type;
		String text;
		long id;
	}

	/**
	 * Question row; its watcher copies every edit into the bound model and refreshes the counter
	 * from it.
	 */
	private static class QuestionViewHolder extends BindableViewHolder<QuestionnaireItemModel> implements TextWatcher {
		public QuestionViewHolder(View itemView) {
			super(itemView);
			inputQuestion = (EditText) itemView.findViewById(R.id.input_question);
			counter = (TextView) itemView.findViewById(R.id.counter);
			inputQuestion.addTextChangedListener(this);
		}

		private EditText inputQuestion;
		private TextView counter;

		private QuestionnaireItemModel model;

		@Override
		public void bind(QuestionnaireItemModel model) {
			// The watcher writes into whatever model is current, so the model is swapped before
			// the text is set; in the other order the new row's text would be stored in the
			// previously bound model.
			this.model = model;
			inputQuestion.setText(model.text);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			model.text = s.toString();
			updateCounter();
		}

		private void updateCounter() {
			// Remaining characters, e.g. maxLength 140 with 25 typed shows 115; null text counts
			// as empty.
			counter.setText(String.valueOf(model.maxLength - (model.text == null ? 0 : model.text.length())));
		}
	}

	/**
	 * Answer option row with a remove button, a text input and a drag handle; it keeps the flags
	 * the drag manager sets and picks its background from them.
	 */
	private static class AnswerViewHolder extends BindableViewHolder<QuestionnaireItemModel> implements
			TextWatcher, View.OnClickListener, DraggableItemViewHolder {
		private EditText inputOption;
		private TextView markButton;
		private TextView counter;
		private View dragHandle;
		public View content;

		private final QuestionnaireAdapter adapter;
		private QuestionnaireItemModel model;
		private int dragFlags;

		public AnswerViewHolder(View itemView, QuestionnaireAdapter adapter) {
			super(itemView);
			markButton = (TextView) itemView.findViewById(R.id.btn_mark);
			inputOption = (EditText) itemView.findViewById(R.id.input_option);
			counter = (TextView) itemView.findViewById(R.id.counter);
			dragHandle = itemView.findViewById(R.id.drag_handle);
			content = itemView.findViewById(R.id.content);
			this.adapter = adapter;
			inputOption.addTextChangedListener(this);
		}

		@Override
		public void bind(QuestionnaireItemModel model) {
			this.model = model;
			// getAdapterPosition is NO_POSITION (-1) when the position is unknown, and the remove
			// button is then left as it was.
			if (getAdapterPosition() >= 0) {
				// Only removable rows get the red button with a click listener; the others lose
				// both the glyph and the listener, so a recycled holder can't remove a fixed row.
				if (canRemove()) {
					markButton.setBackgroundResource(R.drawable.bg_circle_red);
					markButton.setText("\ue627");
					markButton.setOnClickListener(this);
				} else {
					markButton.setBackgroundResource(R.drawable.circle_community_option_dark);
					markButton.setText(null);
					markButton.setOnClickListener(null);
				}
			}

			updateCounter();
			inputOption.setText(model.text);

			final int flags = getDragStateFlags();
			// The background is redrawn only when the manager marks the state as updated: active
			// means this row is the one being dragged, dragging means some drag is under way,
			// otherwise the normal background is used.
			if ((flags & RecyclerViewDragDropManager.STATE_FLAG_IS_UPDATED) != 0) {
				int bgResId;

				if ((flags & RecyclerViewDragDropManager.STATE_FLAG_IS_ACTIVE) != 0) {
					bgResId = R.drawable.bg_item_dragging_active_state;
				} else if ((flags & RecyclerViewDragDropManager.STATE_FLAG_DRAGGING) != 0) {
					bgResId = R.drawable.bg_item_dragging_state;
				} else {
					bgResId = R.drawable.bg_item_normal_state;
				}

				content.setBackgroundResource(bgResId);
			}
		}

		/**
		 * Position based, so removability follows where the row sits at bind time: an option
		 * dragged up to position 2 is treated as fixed once rebound.
		 */
		private boolean canRemove() {
			return getAdapterPosition() > 2;  // the question and the first two options always stay
		}

		@Override
		public void onClick(View v) {
			// Removes by model identity rather than position, so it still finds the right row
			// after drags moved it.
			adapter.removeItem(model);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			model.text = s.toString();
			updateCounter();
		}

		private void updateCounter() {
			counter.setText(String.valueOf(model.maxLength - (model.text == null ? 0 : model.text.length())));
		}

		@Override
		public void setDragStateFlags(int flags) {
			dragFlags = flags;
		}

		@Override
		public int getDragStateFlags() {
			return dragFlags;
		}

		@Override
		public DraggableItemState getDragState() {
			// A new state object wrapping the same flags on each call.
			DraggableItemState state = new DraggableItemState();
			state.setFlags(dragFlags);
			return state;
		}
	}

	/**
	 * The add-option row; its button goes to the adapter's onClick, which appends an option, and
	 * it has no model to bind.
	 */
	private static class AddOptionHolder extends BindableViewHolder<QuestionnaireItemModel> {
		public AddOptionHolder(View itemView, View.OnClickListener listener) {
			super(itemView);
			itemView.findViewById(R.id.btn_add).setOnClickListener(listener);
		}

		@Override
		public void bind(QuestionnaireItemModel itemModel) {

		}
	}

	List<QuestionnaireItemModel> items = Collections.emptyList();
	/**
	 * The first incrementAndGet returns 11, so the three default rows get 11, 12 and 13 and the
	 * add-option row 14; the counter only grows, so no two rows share an id.
	 */
	private AtomicInteger idGenerator = new AtomicInteger(10);
	/**
	 * Id of the virtual add-option row, distinct from every item id because it comes from the same
	 * counter.
	 */
	private long addOptionRowId;
	/**
	 * Set on attach; validate anchors its snackbars on it, so validate needs the adapter attached
	 * first.
	 */
	private RecyclerView recyclerView;

	public QuestionnaireAdapter() {
		items = new ArrayList<>();
		// default items: the question and two answer options
		items.add(new QuestionnaireItemModel(1, 140));
		items.add(new QuestionnaireItemModel(2, 45));
		items.add(new QuestionnaireItemModel(2, 45));
		assignIds();
		// Items get their ids before the add-option row takes the next number.
		addOptionRowId = idGenerator.incrementAndGet();

		// Stable ids rely on getItemId returning the same value for a row wherever it moves, which
		// the stored ids give.
		setHasStableIds(true);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
	}

	/**
	 * Checks rows in list order and stops at the first problem with one snackbar. An empty row
	 * fails, and rows 0 to 2 are reported with the empty-question message, later rows with the
	 * empty-answer message. Rows from index 1 on must also differ after lowercasing and removing
	 * all whitespace, so "Yes please" and "yes  Please" count as duplicates; the question at index
	 * 0 is not compared.
	 */
	public boolean validate() {
		Set<String> answers = new HashSet<>();
		for (int i = 0; i < items.size(); i++) {
			QuestionnaireItemModel item = items.get(i);
			if (TextUtils.isEmpty(item.text)) {
				int message = i <= 2 ? R.string.err_empty_question : R.string.err_empty_answer_option;
				OviaSnackbar.makeSnackbar(recyclerView, message, Snackbar.LENGTH_SHORT).show();
				return false;
			} else if (i > 0) {
				String formattedText = item.text.toLowerCase().replaceAll("\\s+", "");
				if (!answers.add(formattedText)) {
					OviaSnackbar.makeSnackbar(recyclerView, R.string.err_answer_duplicate, Snackbar.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Collects the question text and the answer texts in the current list order, so a drag reorder
	 * changes the order of the answers sent; title is passed through.
	 */
	public Updatable buildAddQuestion(String title) {
		String question = null;
		List<String> answers = new LinkedList<>();

		for (QuestionnaireItemModel model : items) {
			if (model.type == 1) {
				question = model.text;
			} else if (model.type == 2) {
				answers.add(model.text);
			}
		}

		return new AddCommunityQuestion(question, answers.toArray(new String[answers.size()]), title);
	}

	/**
	 * Only items whose id is still 0 get one, so calling it again leaves existing ids unchanged.
	 */
	private void assignIds() {
		for (QuestionnaireItemModel item : items) {
			if (item.id == 0) {
				item.id = idGenerator.incrementAndGet();
			}
		}
	}

	@Override
	public BindableViewHolder<QuestionnaireItemModel> onCreateViewHolder(ViewGroup parent, int viewType) {
		BindableViewHolder<QuestionnaireItemModel> holder;

		// View types match the model's type field, with 3 being the virtual add-option row that
		// getItemViewType reports at items.size().
		switch (viewType) {
			case 1: // question
				View view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.row_question_input, parent, false);
				holder = new QuestionViewHolder(view);
				break;
			case 2: // answer option
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_answer_input, parent, false);
				holder = new AnswerViewHolder(view, this);
				break;
			case 3: // add-option button
				view = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.row_add_option, parent, false);
				holder = new AddOptionHolder(view, this);
				break;
			default:
				throw new RuntimeException("Unknown view type");
		}

		// Of the holders created here only AnswerViewHolder implements DraggableItemViewHolder, so
		// only answer rows get initial drag flags.
		if (holder instanceof DraggableItemViewHolder) {
			((DraggableItemViewHolder) holder).setDragStateFlags(RecyclerView.NO_POSITION);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(BindableViewHolder<QuestionnaireItemModel> holder, int position) {
		// The add-option row sits at position items.size() and has no model, so it is not bound.
		if (position < items.size()) {
			holder.bind(items.get(position));
		}
	}

	/**
	 * E.g. the three default items give four rows; with seven items the add-option row is dropped
	 * and the count is seven.
	 */
	@Override
	public int getItemCount() {
		// We want add-options button be rendered like an item. To do this add some virtual item
		return canAddOption() ? items.size() + 1 : items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// the row after the last item is the add-option button
		return position == items.size() ? 3 : items.get(position).type;
	}

	@Override
	public long getItemId(int position) {
		return getItemViewType(position) == 3 ? addOptionRowId : items.get(position).id;
	}

	/**
	 * More can be added while there are six or fewer items, so the question plus six options is
	 * the most the list can hold.
	 */
	private boolean canAddOption() {
		return items.size() <= 6;
	}

	@Override
	public void onClick(View v) {
		QuestionnaireItemModel model = new QuestionnaireItemModel(
				2,
				45);
		model.id = idGenerator.incrementAndGet();
		items.add(model);
		assignIds();

		if (canAddOption()) {
			notifyItemInserted(items.size() - 1);
		} else {
			// if we have reached maximum items removing add-more button
			notifyItemChanged(items.size() - 1);
		}
	}

	/**
	 * The removal is reported at the old index. If the list just dropped from seven to six items,
	 * the add-option row comes back at the new end, position 6, so an insertion is reported there
	 * as well. Items not in the list are ignored.
	 */
	public void removeItem(QuestionnaireItemModel item) {
		int index = items.indexOf(item);
		if (index >= 0) {
			boolean canAdd = canAddOption();
			items.remove(item);
			boolean canAddNow = canAddOption();
			notifyItemRemoved(index);

			if (canAdd != canAddNow) {
				notifyItemInserted(items.size());
			}
		}
	}

	@Override
	public boolean onCheckCanStartDrag(BindableViewHolder<QuestionnaireItemModel> holder, int position, int x, int y) {
		if (holder instanceof QuestionnaireAdapter.AnswerViewHolder) {

			AnswerViewHolder answerHolder = (AnswerViewHolder) holder;
			final View containerView = answerHolder.content;
			final View dragHandleView = answerHolder.dragHandle;

			final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
			final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

			return UiUtils.isPointInView(dragHandleView, x - offsetX, y - offsetY);
		}
		return false;
	}

	@Override
	public ItemDraggableRange onGetItemDraggableRange(BindableViewHolder<QuestionnaireItemModel> holder, int position) {
		// the question row is not draggable
		return new ItemDraggableRange(1, items.size() - 1);
	}

	@Override
	public void onMoveItem(int fromPosition, int toPosition) {
		if (fromPosition == toPosition) {
			return;
		}

		// Remove, then insert at the target index: [Q, A, B, C] moving 1 to 3 becomes [Q, B, C,
		// A]. Row positions equal list indices here because the add-option row lies outside the
		// draggable range.
		QuestionnaireItemModel item = items.remove(fromPosition);
		items.add(toPosition, item);

		notifyItemMoved(fromPosition, toPosition);
	}

	/** Any row of the draggable range takes a drop. */
	@Override
	public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
		return true;
	}

	@Override
	public void onItemDragStarted(int position) {
	}

	@Override
	public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
	}
}
