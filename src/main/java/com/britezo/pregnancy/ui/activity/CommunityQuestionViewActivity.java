/*
 * Opens the community question pager for one question or for a list of them, and wires in this
 * app's delegate, search screen and up navigation. The static builders put the question data list,
 * the current question and matching pair keys into the intent, and add extras for search or paging
 * on top. While started, the activity is subscribed on the EventBus and answers an edit-audience
 * event by opening the audience editor.
 */
package com.britezo.pregnancy.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.britezo.ovia.ui.fragment.community.EditAudienceFragment;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.model.Community;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.model.CommunityQuestionExtraData;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.activity.BaseCommunityQuestionViewActivity;
import com.britezo.ovia.ui.fragment.community.BaseCommunityHomeFragment;

import com.dordevan.pregnancy.ui.activity.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import static com.britezo.ovia.model.CommunityQuestionExtraData.buildQuestionData;
import static com.britezo.ovia.model.CommunityQuestionExtraData.fromCommunity;

public class CommunityQuestionViewActivity extends BaseCommunityQuestionViewActivity {

    @Override
    public Intent getSupportParentActivityIntent() {
        return MainActivity.Companion.createIntent(this, "CommunityHomeFragment",
                BaseCommunityHomeFragment.createArguments(0));
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new PregnancyActivityDelegate(this);
    }

    @Override
    protected void openSearch() {
        BaseFragmentHolderActivity.startFragment(this, "SearchCommunityFragment");
    }

    /**
     * The pair array is built in the same order as the list, so index i in one matches index i in
     * the other.
     */
    private static Intent buildIntent(Context context,
                                      ArrayList<CommunityQuestionExtraData> questionsList,
                                      CommunityQuestionExtraData currentQuestion) {
        Intent intent = new Intent(context, CommunityQuestionViewActivity.class);
        intent.putParcelableArrayListExtra("question_data_list", questionsList);
        intent.putExtra("current_question_data", currentQuestion);
        // The pager reads the questions as "<id>_<ovia>" pair keys.
        String[] pairs = new String[questionsList.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = buildPairKey(questionsList.get(i).getQuestionId(), questionsList.get(i).isOviaQuestion());
        }
        intent.putExtra("question_pair_array", pairs);
        intent.putExtra("current_question_pair",
                buildPairKey(currentQuestion.getQuestionId(), currentQuestion.isOviaQuestion()));
        return intent;
    }

    /**
     * Builds a one-question list whose only entry is also the current question.
     */
    public static Intent buildIntentForQuestion(Context context, int questionId) {
        ArrayList<CommunityQuestionExtraData> questionsList = new ArrayList<>(1);
        CommunityQuestionExtraData question = buildQuestionData(questionId, -1, false);
        questionsList.add(question);
        return buildIntent(context, questionsList, question);
    }

    public static Intent buildSearchIntent(Context context, int questionId, String name) {
        Intent intent = buildIntentForQuestion(context, questionId);
        intent.putExtra("search_keyword", name);
        return intent;
    }

    /**
     * communityList must not be empty, since its last element supplies the timestamp and get(-1)
     * would throw; the current question is converted separately and is not looked up in the list.
     */
    public static Intent buildIntentForCommunityList(Context context,
                                                     List<Community> communityList,
                                                     Community currentQuestion,
                                                     boolean supportsPaging) {
        CommunityQuestionExtraData currentQuestionData = fromCommunity(currentQuestion);
        ArrayList<CommunityQuestionExtraData> questionsList = new ArrayList<>(communityList.size());
        for (Community c : communityList) {
            questionsList.add(fromCommunity(c));
        }
        Intent intent = buildIntent(context, questionsList, currentQuestionData);
        intent.putExtra("extra_last_item_timestamp", communityList
                .get(communityList.size() - 1).getTimestamp());
        intent.putExtra("enable_paging", supportsPaging);
        return intent;
    }

    /**
     * Registration is tied to onStart and onStop, so events posted while the activity is stopped
     * are not delivered to it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The greenrobot EventBus calls this for posted EditQuestionAudience events, finding it by its
     * onEvent name. It passes the question id and current selections as fragment arguments and
     * starts the editor with request code 0.
     */
    public void onEvent(Events.EditQuestionAudience event) {
        Intent intent = BaseFragmentHolderActivity.createFragmentIntent(
                this,
                "EditAudienceFragment",
                EditAudienceFragment
                        .createArgumentsWithSelections(event.getQuestionId(), event.getSelections())
                );
        startActivityForResult(intent, 0);
    }
}
