/*
 * Applies the server's reply to a user's poll answer to the question screen. The constructor
 * snapshots the user's earlier answer and the per-option counts, building zero counts from the
 * question's options when none exist. On success it moves one vote from the earlier option to the
 * chosen one, recomputes percentages and pushes them into the adapter. On a rejection or a failed
 * request it drops the pending answer and shows a snackbar. Both handlers re-enable the option
 * holder and do nothing when fragment is null.
 */
package com.britezo.ovia.ui.fragment.community;

import com.google.android.material.snackbar.Snackbar;

import com.dordevan.community.data.model.Answer;
import com.britezo.ovia.model.Option;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.ui.view.OptionHolderView;
import com.britezo.ovia.ui.view.OviaSnackbar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class AnswerPostCallback extends CallbackAdapter {
    private QuestionViewFragment fragment;
    private QuestionViewAdapter adapter;
    private OptionHolderView optionHolder;
    private int selectedOptionId;
    private int previousOptionId;
    private List<Answer> answers;

    @Override
    public void onResponseSucceeded(Object o) {
        handlePostResult((PropertiesStatus) o);
    }

    public AnswerPostCallback(QuestionViewFragment fragment,
                              QuestionViewAdapter adapter,
                              OptionHolderView optionHolder,
                              int selectedOptionId) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.optionHolder = optionHolder;
        this.selectedOptionId = selectedOptionId;
        // Read before the post result arrives, so the old vote can be taken back out of the counts
        // later.
        previousOptionId = this.adapter.getQuestion().getUserAnswer();
        answers = this.adapter.getQuestion().getAnswers();

        // With no stored answers each option starts at count 0, so when previousOptionId matches
        // no option the first vote gives the chosen option 100 percent.
        if (answers == null || answers.isEmpty()) {
            final List<Option> options = this.adapter.getQuestion().getOptions();
            answers = new ArrayList<>(options.size());
            for (Option option : options) {
                answers.add(new Answer(option.getOptionId(), 0, 0));
            }
        }
    }

    public void handlePostResult(PropertiesStatus propertiesStatus) {
        if (fragment != null) {
            optionHolder.setEnabled(true);
            if (propertiesStatus.isSuccess()) {
                final int questionId = adapter.getQuestion().getQuestionId();
                EventBus.getDefault().post(new Events.QuestionHasBeenAnswered(questionId));

                float total = 0;
                List<Answer> counted = new ArrayList<>(answers.size());
                for (Answer answer : answers) {
                    int count = answer.getCount();
                    // Example: counts A=3 and B=1, previous A, selected B gives A=2 and B=2, total
                    // 4. When previous and selected are the same option, the decrement and
                    // increment cancel and the count stays.
                    if (answer.getOptionId() == previousOptionId) {
                        count--;
                    }

                    if (answer.getOptionId() == selectedOptionId) {
                        count++;
                    }

                    counted.add(new Answer(answer.getOptionId(), count, 0));
                    total += count;
                }
                answers = new ArrayList<>(counted.size());

                for (Answer answer : counted) {
                    // The int cast truncates, so 1 of 3 votes gives 33 and the shares can sum
                    // below 100; with total 0 the float division gives NaN, which casts to 0.
                    final float percentage = answer.getCount() / total * 100.0F;
                    answers.add(new Answer(answer.getOptionId(), answer.getCount(), (int) percentage));
                }

                adapter.setCommentEmptyVisible(false);
                adapter.setAnswerEmptyVisible(false);

                // Answers and the comment box are hidden together for questions reported as Ovia
                // questions and shown otherwise.
                final boolean answersVisible = !adapter.getQuestion().isOviaQuestion();
                adapter.setAnswersVisible(answersVisible);
                fragment.setCommentBoxVisible(answersVisible);
                adapter.setUserAnswer(selectedOptionId);
                adapter.setAnswers(answers);
            } else {
                // The server rejected the answer, so the pending selection is cleared and the
                // message of the first status entry is shown.
                adapter.clearPendingAnswer();

                final String message = propertiesStatus.getPropertiesStatus()
                        .get(0)
                        .getMessage();

                OviaSnackbar
                        .makeSnackbar(fragment.getView(), message, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onResponseFailed(RestError error) {
        if (fragment != null) {
            // Re-enabled so the user can try again after the request failed.
            optionHolder.setEnabled(true);
            adapter.clearPendingAnswer();

            OviaSnackbar.makeSnackbar(fragment.getView(),
                    error.getDisplayMessage(fragment.getActivity()),
                    Snackbar.LENGTH_SHORT)
                    .show();
        }
    }
}
