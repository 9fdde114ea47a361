/*
 * Shows a form with a subject and a question field, each with a remaining-characters counter, and
 * posts them as a conversation question to the sender id given to newInstance. Choosing done
 * checks that both fields are filled, puts the progress toggle into its progress state and sends a
 * PostConversationQuestion through the activity's REST service. On success the host activity
 * finishes with RESULT_OK; on failure the form is shown again with an error snackbar. Views are
 * looked up in onCreateView and the counters wired in onActivityCreated, which the fragment
 * lifecycle calls later.
 */
package com.britezo.ovia.ui.fragment.community;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.PostConversationQuestion;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

public class StartConversationFragment extends BaseFragment {
	public static final String TAG = StartConversationFragment.class.getSimpleName();
	/**
	 * sendQuestion reads the sender id back from these arguments, so the fragment must be created
	 * here.
	 */
	public static StartConversationFragment newInstance(int senderId) {
		final StartConversationFragment f = new StartConversationFragment();
		Bundle args = new Bundle();
		args.putInt("arg.sender_id", senderId);
		f.setArguments(args);
		return f;
	}

	private EditText subjectInput;
	private TextView subjectCounter;
	private EditText questionInput;
	private TextView questionCounter;
	private ProgressShowToggle progressToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called, which supplies the done action.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_subject_question, container, false);
		bindViews(v);
		return v;
	}

	private void bindViews(View v) {
		subjectInput = ButterKnife.findById(v, R.id.input_subject);
		subjectCounter = ButterKnife.findById(v, R.id.subject_counter);

		questionInput = ButterKnife.findById(v, R.id.input_question);
		questionCounter = ButterKnife.findById(v, R.id.question_counter);

		// Registers the progress view and the form views with the toggle, whose state sendQuestion
		// and the failure path set.
		progressToggle = new ProgressShowToggle(getActivity(),
				v.findViewById(R.id.progress),
				v.findViewById(R.id.anc1));
		progressToggle.addViews(new View[]{v.findViewById(R.id.anc2)});
		progressToggle.addViews(subjectInput, subjectCounter, questionInput, questionCounter);

		TextView message = ButterKnife.findById(v, R.id.progress_message);
		message.setText(R.string.sending);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.write_question);

		// Runs after onCreateView, so the inputs and counters used here are already bound.
		setupCounters();
	}

	private void setupCounters() {
		// Counters start at the full limits, 90 for the subject and 600 for the question, and
		// count down as text changes: a 12-character subject shows 78.
		subjectCounter.setText(String.valueOf(90));
		questionCounter.setText(String.valueOf(600));

		subjectInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String subject = s.toString();
				subjectCounter.setText(String.valueOf(90 - subject.length()));
			}
		});
		questionInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String question = s.toString();
				questionCounter.setText(String.valueOf(600 - question.length()));
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Drops items added elsewhere so only the done menu shows.
		menu.clear();
		inflater.inflate(R.menu.done_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home goes back and done submits, both reported as handled; any other item goes to the
		// base class.
		if (id == android.R.id.home) {
			getActivity().onBackPressed();
		} else if (id == R.id.action_done) {
			submit();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void submit() {
		if (validate()) {
			sendQuestion();
		}
	}

	/**
	 * The subject is checked first, so with both fields empty only the subject error shows; the
	 * empty field gets focus.
	 */
	private boolean validate() {
		if (TextUtils.isEmpty(subjectInput.getText())) {
			OviaSnackbar.makeSnackbar(getView(), R.string.err_empty_subject, Snackbar.LENGTH_SHORT).show();
			subjectInput.requestFocus();
		} else if (TextUtils.isEmpty(questionInput.getText())) {
			OviaSnackbar.makeSnackbar(getView(), R.string.err_empty_conversation_message, Snackbar.LENGTH_SHORT).show();
			questionInput.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	private void sendQuestion() {
		// Progress is shown before the request; only the failure path sets it back to content,
		// since success closes the activity.
		progressToggle.setState(ProgressShowToggle.State.PROGRESS);
		AppUtils.hideKeyboard(getActivity());
		int senderId = getArguments().getInt("arg.sender_id");
		PostConversationQuestion updatable = new PostConversationQuestion(
				senderId,
				subjectInput.getText().toString(),
				questionInput.getText().toString()
		);
		getActivityDelegate().getRestService().updateData(updatable, callback);
	}

	/**
	 * Routes results to the two helpers below; the returned status is not read.
	 */
	OviaCallback<PropertiesStatus> callback = new CallbackAdapter<PropertiesStatus>() {
		@Override
		public void onResponseSucceeded(PropertiesStatus response) {
			onSucceeded(response);
		}

		@Override
		public void onResponseFailed(RestError error) {
			onFailed(error);
		}

		private void onSucceeded(PropertiesStatus status) {
			Activity activity = getActivity();
			// The response can arrive after the fragment has left its activity, and there is then
			// nothing to finish.
			if (activity == null) {
				return;
			}
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}

		private void onFailed(RestError error) {
			// The snackbar anchors on the view, so both the activity and the view must still
			// exist.
			if (getActivity() == null || getView() == null) {
				return;
			}
			progressToggle.setState(ProgressShowToggle.State.CONTENT);
			OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
		}
	};
}
