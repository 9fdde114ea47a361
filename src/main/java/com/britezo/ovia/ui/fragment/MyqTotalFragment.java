/*
 * Shows a swipeable set of questions, one page per question, and lets the user pick an answer on a
 * page and send it to the server. onCreate reads the entry position, entry id and group id from
 * the arguments. onViewCreated starts a background task that asks the repository for the question
 * list and the answered count, and its result builds a MyqPagerAdapter for the ViewPager.
 * Selecting an answer bar creates an AnswerCallback; on success it marks the answer, shows its
 * description, highlights the bar and refreshes the answered count on the activity's navigation
 * adapter. onDestroyView cancels the loading task if it has not finished.
 */
package com.britezo.ovia.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;

import com.britezo.ovia.R;
import com.britezo.ovia.application.DataRepository;
import com.britezo.ovia.model.MyQuestion;
import com.britezo.ovia.model.MyqAnswer;
import com.britezo.ovia.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCall;
import com.britezo.ovia.network.RestError;
import com.britezo.ovia.network.update.MyqAnswerUpdate;
import com.britezo.ovia.ui.activity.MyqActivity;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.view.CompoundProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;

import java.util.List;

public class MyqTotalFragment extends BaseFragment {

    /**
     * Index from the arguments, or -1 when absent. It picks the first question when no entry id is
     * given, and it is passed along with groupId when a group is set.
     */
    private int entryPosition;
    
    /**
     * Question id to bring to the front. It is the empty string when absent, and then
     * entryPosition is used instead.
     */
    private String entryId;
    
    /**
     * Category group, where -1 means all questions. Any other value loads that group's questions
     * and turns on a category title that changes with each page.
     */
    private int groupId;
    
    private TextView categoryTitle;
    
    private MyqPagerAdapter pagerAdapter;
    
    /**
     * List produced by the load task; the pager adapter reads the same list.
     */
    private List<MyQuestion> questions;
    
    private ViewPager viewPager;
    
    private ProgressShowToggle progressToggle;
    
    private DataRepository dataRepository;
    
    /**
     * Kept so onDestroyView can cancel it while it is still running.
     */
    private AsyncTask<Void, Void, Object[]> loadTask;

    /**
     * defines whether fragment is opened from a category entry point
     */
    private boolean showingCategory = false;
    
    /**
     * Without arguments onCreate falls back to -1, an empty id and -1, so all questions are loaded
     * through promoteByIndex(-1).
     */
    public static MyqTotalFragment newInstance() {
        return newInstance(null);
    }

    public static MyqTotalFragment newInstance(Bundle args) {
        MyqTotalFragment fragment = new MyqTotalFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository comes from the hosting activity, so this fragment must be attached to a
        // MyqActivity, or the cast fails.
        dataRepository = ((MyqActivity) getActivity()).createRepository();
        Bundle data = getArguments();
        // Missing arguments fall back to the same defaults as missing keys.
        if (data != null) {
            entryPosition = data.getInt("entry_position", -1);
            entryId = data.getString("entry_id", "");
            groupId = data.getInt("group_id", -1);
        } else {
        	entryPosition = -1;
        	entryId = "";
        	groupId = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myq_total_fragment, container, false);
        categoryTitle = (TextView) view.findViewById(R.id.category_title);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        final View footer = view.findViewById(R.id.footer);
        // Keeps up to five pages on each side of the current one alive, so nearby pages are not
        // rebuilt with their answer bars on every swipe.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            // State held by this listener: the footer fades out only on the first move past page 0
            // and never again.
            boolean selectedOnce = false;
            
            @Override
            public void onPageSelected(int position) {
                // The footer fades over 1000 ms and is then set GONE, so it no longer takes layout
                // space or shows through.
                if (position > 0 && !selectedOnce) { 
                    selectedOnce = true;
                    ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(footer, "alpha", 1f, 0f);
                    footerAnimator.setDuration(1000);
                    footerAnimator.start();
                    footerAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            footer.setVisibility(View.GONE);
                        }
                    });
                }
                // In category mode each page may carry its own category, so the title follows the
                // selected page; in all-questions mode the title set by the load task stays.
                if (showingCategory) {
                    MyQuestion myQuestion = pagerAdapter.getQuestion(position);
                    categoryTitle.setText(myQuestion.getCategoryName());
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        // Placeholder title until the load task sets the real one.
        categoryTitle.setText(R.string.all_question);
        // Switches between the progress view and the pager; the load task moves it to PROGRESS
        // before loading and to CONTENT when results arrive.
        progressToggle = new ProgressShowToggle(view.getContext(), view.findViewById(R.id.progress), viewPager);
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        loadTask = new AsyncTask<Void, Void, Object[]>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressToggle.setState(ProgressShowToggle.State.PROGRESS);
            }
            
            @Override
            protected Object[] doInBackground(Void... params) {
                // Stops if the fragment was removed before the task ran; the null result makes
                // showResult return without touching views.
                if (!isAdded()) {
                    cancel(true);
                    return null;
                }
                String categoryTitle;
                List<MyQuestion> questionList;

                // This branch also sets showingCategory, which the page listener reads once pages
                // are swiped.
                if (groupId == -1) {
                    showingCategory = false;
                    categoryTitle = getResources().getString(R.string.all_question);
                    // A non-empty entry id takes priority over the position.
                    if (!TextUtils.isEmpty(entryId)) {
                        questionList = dataRepository.promoteById(entryId);
                    } else {
                        questionList = dataRepository.promoteByIndex(entryPosition);
                    }
                } else {
                    showingCategory = true;
                    questionList = dataRepository.getQuestionsPrioritized(groupId, entryPosition);
                    // In category mode the title comes from the first question of the returned
                    // list.
                    categoryTitle = questionList.get(0).getCategoryName();
                }

                int answeredQuestions = dataRepository.countAnswered();

                // Results are packed by position: 0 is the title, 1 the question list, 2 the
                // answered count, and showResult unpacks them in that order.
                return new Object[] {categoryTitle, questionList, answeredQuestions};
            }

            @Override
            protected void onPostExecute(Object[] result) {
                showResult((Object[]) result);
            }

            protected void showResult(Object[] result) {
                // Skips the update once the fragment has left its activity, since getActivity and
                // the views would no longer be usable.
                if (isDetached() || !isAdded()) {
                    return;
                }

                if (isCancelled() || result == null) {
                    return;
                }

                progressToggle.setState(ProgressShowToggle.State.CONTENT);

                categoryTitle.setText((String) result[0]);
                questions = (List<MyQuestion>) result[1];
                int answeredQuestions = (Integer) result[2];

                // A new adapter on each load, so the pager rebuilds every page from the new list.
                pagerAdapter = new MyqPagerAdapter(getActivity(), questions);
                viewPager.setAdapter(pagerAdapter);

                MyqActivity activity = (MyqActivity) getActivity();
                // Pushes the answered count to the activity's navigation adapter.
                activity.getNavigationAdapter().setAnsweredCount(answeredQuestions);
            }
        };

        loadTask.execute();
    }

    /**
     * Highlights only the given bar and clears all its siblings. Every child of the container is
     * cast to CompoundProgressBar, which holds because instantiateItem adds only those.
     */
    private void highlightSelectedBar(LinearLayout answerContainer, CompoundProgressBar progressBar) {
        for (int i = 0; i < answerContainer.getChildCount(); i++) {
            CompoundProgressBar childAt = (CompoundProgressBar) answerContainer.getChildAt(i);
            childAt.setHighlighted(childAt == progressBar);
        }
    }
    
    /**
     * Handles the server reply to one answer selection. It looks up the page's views when it is
     * created, so the reply updates the page where the bar was tapped.
     */
    private class AnswerCallback extends CallbackAdapter {
        
        private LinearLayout answerContainer;
        private CompoundProgressBar bar;
        private ProgressBar loadingView;
        private TextSwitcher switcher;
        private MyqAnswer answer;
        
        @Override
        public void onResponseSucceeded(Object data) {
            handleStatus((PropertiesStatus) data);
        }
        
        public AnswerCallback(View pageView, CompoundProgressBar progressBar) {
            this.bar = progressBar;
            // instantiateItem stores each bar's MyqAnswer in its tag.
            this.answer = (MyqAnswer) bar.getTag();
            loadingView = (ProgressBar) pageView.findViewById(R.id.loading);
            switcher = (TextSwitcher) pageView.findViewById(R.id.switcher);
            answerContainer = (LinearLayout) pageView.findViewById(R.id.answerContainer);
            
        }
        private void showError(String error) {
            OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
        }
        @Override
        public void onResponseFailed(RestError restError) {
            // Hides the page spinner before showing the error, so the user can pick again.
            loadingView.setVisibility(View.INVISIBLE);
            showError(restError.getErrorMessage(getActivity()));
        }
        
        /**
         * On success the answer is marked as answered locally, its description slides in, the bar
         * is highlighted, and the answered count is recounted from the repository. On failure only
         * the first property status message is shown.
         */
        public void handleStatus(PropertiesStatus propertiesStatus) {
            loadingView.setVisibility(View.INVISIBLE);
            if (propertiesStatus.isSuccess()) {
                answer.setUserAnswered(true);
                switcher.setText(answer.getDescription());
                highlightSelectedBar(answerContainer, bar);
                int answeredQuestions = dataRepository.countAnswered();
                MyqActivity activity = (MyqActivity) getActivity();
                activity.getNavigationAdapter().setAnsweredCount(answeredQuestions);
            }
            else {
                List<PropertiesStatus.Status> properties = propertiesStatus.getPropertiesStatus();
                String m = properties.get(0).getMessage();
                showError(m);
            }
        }
    }
    
    /**
     * Builds one page per question with one bar per answer. Pages are plain Views, so
     * isViewFromObject compares the page itself with the returned object.
     */
    private class MyqPagerAdapter extends PagerAdapter {
        
        List<MyQuestion> questions;
        Context context;
        
        public MyqPagerAdapter(Context context, List<MyQuestion> questions) {
            this.questions = questions;
            this.context = context;
        }
        
        @Override
        public int getCount() {
            return questions.size();
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final MyQuestion question = questions.get(position);
            
            final View pageView = LayoutInflater.from(context).inflate(R.layout.myq_viewpager_item, container, false);
            final ProgressBar loadingView = (ProgressBar) pageView.findViewById(R.id.loading);

            TextView questionText = (TextView) pageView.findViewById(R.id.question);
            questionText.setText(question.getText());
            final TextSwitcher switcher = (TextSwitcher) pageView.findViewById(R.id.switcher);
            switcher.setInAnimation(context, R.anim.slide_in_up);
            switcher.setOutAnimation(context, android.R.anim.slide_out_right);
            final LinearLayout answerContainer = (LinearLayout) pageView.findViewById(R.id.answerContainer);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // Tracks the bar whose answer the user already chose; if several are flagged, the last
            // one in the list wins.
            CompoundProgressBar selection = null;
            for (MyqAnswer answer : question.getAnswers()) {
                CompoundProgressBar progressBar = new CompoundProgressBar(context);

                progressBar.setProgress(answer.getPercentage());
                progressBar.setDescription(answer.getLabel());
                progressBar.setLayoutParams(params);
                progressBar.setTag(answer);
                // Selecting a bar shows the page spinner and sends the answer id. The call is
                // registered as pending, and the reply goes to a new AnswerCallback bound to this
                // page and bar.
                progressBar.setOnSelectedListener(new CompoundProgressBar.OnCompoundProgressBarSelectedListener() {
                    
                    @Override
                    public void onSelected(CompoundProgressBar progressBar) {
                        MyqAnswer answer = (MyqAnswer) progressBar.getTag();
                        if (answer != null) {
                            loadingView.setVisibility(View.VISIBLE);
                            AnswerCallback callback = new AnswerCallback(pageView, progressBar);
                            OviaCall<PropertiesStatus> updateData = getActivityDelegate().getRestService().updateData(
                                    new MyqAnswerUpdate(answer.getId()), callback);
                            addPendingCall(updateData);
                        }
                    }
                });
                selection = answer.isUserAnswered() ? progressBar : selection;
                answerContainer.addView(progressBar);
            }
            // The page is added to the container before it is returned, as PagerAdapter requires;
            // destroyItem removes it again.
            container.addView(pageView);
            // Restores a saved choice by showing its description and highlighting its bar.
            if (selection != null) {
                switcher.setText(((MyqAnswer) selection.getTag()).getDescription());
                highlightSelectedBar(answerContainer, selection);
            }
            return pageView;
        }
        
        public MyQuestion getQuestion(int position) {
            return questions.get(position);
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a task that is still pending or running; showResult also checks isCancelled, so
        // a late result changes nothing.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }
}
