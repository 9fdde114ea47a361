/*
 * Shows questions one per page in a ViewPager, with each page's answers drawn as selectable
 * percentage bars that behave like a radio group. onCreateView binds the views and wires the page
 * listener, then onViewCreated starts a background task that loads either all questions or one
 * category's questions from the repository, using arguments read in onCreate. The task hands the
 * title, list and total to the main thread for display. A chosen answer is written back onto its
 * MyqAnswer, its description is shown, and a user choice is reported to the host activity when it
 * implements OnMyqAnswerUpdateListener. onDestroyView cancels an unfinished task before the view
 * fields are cleared.
 */
package com.britezo.pregnancy.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.fragment.ProgressFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.DataRepository;
import com.britezo.pregnancy.model.MyQuestion;
import com.britezo.pregnancy.model.MyqAnswer;
import com.britezo.pregnancy.services.utils.Font;
import com.britezo.pregnancy.ui.activity.BaseActivity;
import com.britezo.pregnancy.ui.view.CompoundProgressBar;
import com.britezo.pregnancy.ui.view.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyqTotalFragment extends BaseFragment {
    public static final String TAG = "myq_total_fragment";

    /**
     * Sentinel group id meaning no category filter; it equals the -1 default that checkArguments
     * uses when "group_id" is absent.
     */
    private static final int CATEGORY_ALL = -1;

    /**
     * Read only from the "entry_id" argument; when non-empty in all-questions mode it selects the
     * list instead of mCurrentPosition.
     */
    private String mQuestionId;

    private int mCategoryId;

    private int mCurrentPosition;

    @InjectView(R.id.categoryName)
    com.britezo.pregnancy.ui.view.TextView mCategoryNameView;
    @InjectView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Stays null when the host activity doesn't implement the interface, so the answer callback
     * checks for null before use.
     */
    private OnMyqAnswerUpdateListener myqAnswerUpdateListener;

    private List<MyQuestion> myQuestionList;
    /**
     * Set by the background task; when true, each page selection relabels the header with that
     * page's category name.
     */
    private boolean categoryMode = false;
    /**
     * Kept in a field so onDestroyView can cancel it while it is still running.
     */
    AsyncTask<Void, Void, Object[]> myqTask;

    private MyquestionPagerAdapter adapter;
    private DataRepository mDataRepository;

    public interface OnMyqAnswerUpdateListener {
        void onMyqAnswerUpdate(String questionId);
    }

    /**
     * Leaves "group_id" unset, so checkArguments falls back to CATEGORY_ALL and all questions are
     * shown, starting from entryPos.
     */
    public static MyqTotalFragment newInstance(int entryPos) {
        Bundle arguments = new Bundle();
        arguments.putInt("entry_position", entryPos);

        MyqTotalFragment fragment = new MyqTotalFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A groupId of -1 gives the same all-questions mode as the one-argument form, because -1
     * equals CATEGORY_ALL.
     */
    public static MyqTotalFragment newInstance(int groupId, int entryPos) {
        Bundle arguments = new Bundle();
        arguments.putInt("group_id", groupId);
        arguments.putInt("entry_position", entryPos);

        MyqTotalFragment fragment = new MyqTotalFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The only factory here that can carry "entry_id"; any key the bundle lacks gets the defaults
     * from checkArguments.
     */
    public static MyqTotalFragment newInstance(Bundle bundle) {
        MyqTotalFragment fragment = new MyqTotalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            myqAnswerUpdateListener = (OnMyqAnswerUpdateListener) activity;
        } catch (ClassCastException e) {
            // Activity doesn't implement listener
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated starts myqTask, which reads mCategoryId, mQuestionId and
        // mCurrentPosition.
        checkArguments();

        getActivity().setTitle(getString(R.string.myq_total));
        mDataRepository = PregnancyApplication.Companion.getApplication().getDataRepository();
    }

    private void checkArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Example: newInstance(3) yields position 3, an empty id and category -1, so the task
            // later calls getAllMyQuestions(3).
            mCurrentPosition = arguments.getInt("entry_position", -1);
            mQuestionId = arguments.getString("entry_id", "");
            mCategoryId = arguments.getInt("group_id", -1); // CATEGORY_ALL
        } else {
            mCurrentPosition = -1;
            mQuestionId = "";
            mCategoryId = CATEGORY_ALL;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myq_total_fragment, container, false);

        ButterKnife.inject(this, view);

        final View footer = ButterKnife.findById(view,R.id.footer);

        // Keeps up to five pages on each side of the current one alive, so their views and
        // per-page listener state are rebuilt less often.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Belongs to this view's listener, so the footer fade runs at most once until the view
            // is recreated.
            boolean wasAnimated = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // fade out the footer once the user moves past the first page
                if (position > 0 && !wasAnimated) {
                    wasAnimated = true;

                    ObjectAnimator animator = ObjectAnimator.ofFloat(footer,"alpha",1.f,0.f);
                    animator.setDuration(1000);
                    animator.start();
                    // Setting GONE at the end also frees the footer's layout space, which a zero
                    // alpha alone does not.
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            footer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }

                // In all-questions mode the header keeps the task's title; in category mode it
                // follows the category of the page now shown.
                if(categoryMode) {

                    MyQuestion myQ = adapter.getItem(position);
                    mCategoryNameView.setText(myQ.getCategoryName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Placeholder text until onPostExecute sets the loaded title.
        mCategoryNameView.setText(R.string.all_question);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

         // Repository reads run off the main thread; the result order title, list, total must
         // match the index casts in onPostExecute.
         myqTask = new AsyncTask<Void, Void, Object[]>() {

            ProgressFragment progress;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Reuses a progress dialog already shown under this tag instead of stacking a
                // second one.
                progress = (ProgressFragment) getActivity().getFragmentManager().findFragmentByTag("progress_fragment");

                if(progress == null) {
                    progress = ProgressFragment.newInstance();
                    progress.show(getActivity().getFragmentManager(), "progress_fragment");
                }

            }

            @Override
            protected void onCancelled(Object[] data) {
                // Dismisses only while the dialog is added and visible.
                if(progress.isAdded() && !progress.isHidden()) {
                    progress.dismiss();
                }
            }

            @Override
            protected Object[] doInBackground(Void... params) {
                Object[] result = null;
                // When the fragment is no longer attached, resources can't be read; cancelling
                // routes completion to onCancelled and the result stays null.
                if (!isAdded()) {
                    cancel(true);
                } else {

                    List<MyQuestion> myqList;
                    int total;
                    String title;
                    if(mCategoryId == CATEGORY_ALL) {
                        categoryMode = false;
                        title = getResources().getString(R.string.all_question);

                        // In all-questions mode a non-empty question id takes priority over the
                        // entry position.
                        if(!TextUtils.isEmpty(mQuestionId)) {
                            myqList = mDataRepository.getAllMyQuestions(mQuestionId);
                        } else {
                            myqList = mDataRepository.getAllMyQuestions(mCurrentPosition);
                        }
                    }
                    else {
                        categoryMode = true;
                        myqList = mDataRepository.getAllMyQuestions(mCategoryId,mCurrentPosition);
                        // The first question's category name becomes the header title.
                        MyQuestion tmp = myqList.get(0);
                        title = tmp.getCategoryName();
                    }
                    // The total is read in both modes and later shown as the activity subtitle.
                    total = mDataRepository.getMyqTotal();

                    result = new Object[]{title,myqList,total};
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object[] data) {
               if(progress.isAdded() && !progress.isHidden()) {
                   progress.dismiss();
               }
                // Skips UI work once the fragment is detached or the task cancelled, since the
                // injected views may already be cleared.
                if (isDetached() || isCancelled()) {
                    return;
                }
                if (data != null) {

                    mCategoryNameView.setText((String)data[0]);
                    myQuestionList = (List<MyQuestion>) data[1];
                    // Unboxes the Integer that doInBackground stored at index 2.
                    int total = (int)data[2];

                    // A new adapter per load; onPageSelected reads the current page's question
                    // from it.
                    adapter = new MyquestionPagerAdapter(getActivity(), myQuestionList);
                    viewPager.setAdapter(adapter);

                    ((BaseActivity)getActivity()).setSubtitle("" + total);
                }

            }
        };
        myqTask.execute();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only an unfinished task is cancelled, and this happens before reset nulls the views it
        // would update.
        if(myqTask!= null && myqTask.getStatus() != AsyncTask.Status.FINISHED){
            myqTask.cancel(true);
        }
        ButterKnife.reset(this);



    }

    /**
     * Builds one page per question; each page object is its own root view, which is why
     * isViewFromObject compares the view to the object and destroyItem removes that same view.
     */
    private class MyquestionPagerAdapter extends PagerAdapter {

        List<MyQuestion> mItems;
        Context mContext;

        public MyquestionPagerAdapter(Context context, List<MyQuestion> items) {
            this.mItems = items;
            this.mContext = context;
        }

        public int getCount() {
            return mItems.size();
        }

        public MyQuestion getItem(int pos) {
            return mItems.get(pos);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(collection.getContext());

            View layout = inflater.inflate(
                    R.layout.myq_viewpager_item, collection, false);
            MyQuestion data = mItems.get(position);
            TextView question = (TextView) layout.findViewById(R.id.question);
            TextSwitcher switcher = (android.widget.TextSwitcher)layout.findViewById(R.id.switcher);

            setTextSwitcherTypeFace(layout);

            question.setText(data.getText());
            LinearLayout container = (LinearLayout)layout.findViewById(R.id.answerContainer);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One listener per page collects every bar of that page, so a selection clears the
            // other answers of that question only.
            OnGroupItemSelectedListener listener = new OnGroupItemSelectedListener(switcher);
            CompoundProgressBar selectedByUser = null;
            for(MyqAnswer answer : data.getAnswers()) {
                CompoundProgressBar cpb = new CompoundProgressBar(mContext);
                cpb.setProgress(answer.getPercentage());
                cpb.setDescription(answer.getLabel());
                cpb.setLayoutParams(lp);

                // If several answers carry the user flag, the last one in the list becomes the
                // restored selection.
                if(answer.getUserAnswer()) {
                    selectedByUser = cpb;
                }
                // The tag links each bar back to its answer, which the listener reads to update
                // the model.
                cpb.setTag(answer);
                listener.startListen(cpb);
                container.addView(cpb);
            }

            collection.addView(layout);
            // restore the user's previous answer without triggering a callback
            if(selectedByUser!=null) {
                selectedByUser.setSelected(true, false);
            }

            return layout;
        }

        /**
         * Both description views of the switcher get the default font, since the TextSwitcher
         * alternates between its two children when its text changes.
         */
        private void setTextSwitcherTypeFace(View layout) {
            android.widget.TextView descr1 = (android.widget.TextView)layout.findViewById(R.id.description1);
            android.widget.TextView descr2 = (android.widget.TextView)layout.findViewById(R.id.description2);
            descr1.setTypeface(Font.DEFAULT.get());
            descr2.setTypeface(Font.DEFAULT.get());
        }

        @Override
        public void destroyItem(ViewGroup collection, int pos, Object view) {
            collection.removeView((View) view);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

         class OnGroupItemSelectedListener implements CompoundProgressBar.OnCompoundProgressBarSelectedListener {

            private final List<CompoundProgressBar> mProgressBarList;
            private final TextSwitcher mTextSwitcher;

            /**
             * Limits the subtitle refresh to once per page listener, on its first selection, which
             * may be the restored answer.
             */
            private boolean wasCounted;

            public OnGroupItemSelectedListener(TextSwitcher switcher) {
                this(new ArrayList<CompoundProgressBar>(), switcher);
            }

            /**
             * The list receives every bar passed to startListen; the animations are set once for
             * the page's switcher.
             */
            public OnGroupItemSelectedListener(List<CompoundProgressBar> list, TextSwitcher switcher) {
                mProgressBarList = list;
                mTextSwitcher = switcher;
                //animation
                mTextSwitcher.setInAnimation(mContext, R.anim.slide_in_up);
                mTextSwitcher.setOutAnimation(mContext, android.R.anim.slide_out_right);
            }


            public void startListen(CompoundProgressBar cpb) {
                 mProgressBarList.add(cpb);
                 cpb.setOnSelectedListener(this);
            }

            @Override
            public void onSelected(CompoundProgressBar cpb, boolean byUser) {

                // Marks the new choice and shows its description, then clears every other bar in
                // the same group.
                updateSelectedAnswer(cpb, byUser);
                unselectOthersInGroup(cpb);
            }

            private void updateSelectedAnswer(CompoundProgressBar cpb, boolean byUser) {
                MyqAnswer myqAnswer = (MyqAnswer)cpb.getTag();
                if (myqAnswer != null) {
                    myqAnswer.setUserAnswer(true);
                    mTextSwitcher.setText(myqAnswer.getDescription());
                    //callback
                    if(byUser) {
                        if (myqAnswerUpdateListener != null) {
                            myqAnswerUpdateListener.onMyqAnswerUpdate(myqAnswer.getId());
                        }
                    }
                }

                if(!wasCounted) {
                    // Re-reads the total from the repository and shows it as the activity
                    // subtitle.
                    int total = mDataRepository.getMyqTotal();
                    ((BaseActivity)getActivity()).setSubtitle("" + total);
                    wasCounted = true;
                }
            }

            private void unselectOthersInGroup(CompoundProgressBar cpb) {
                for(CompoundProgressBar item : mProgressBarList) {
                    if(cpb != item) {
                        // Deselects the other bar and clears its answer's user flag, so at most
                        // one answer per question stays marked.
                        item.setSelected(false,false);
                        MyqAnswer myqAnswerTmp = (MyqAnswer)item.getTag();
                        myqAnswerTmp.setUserAnswer(false);
                    }
                }
            }

        }
    }
}
