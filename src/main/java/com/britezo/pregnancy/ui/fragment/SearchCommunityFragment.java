/*
 * Opens a community question tapped on the base search screen, passing its id and the current
 * search query to the question view's search intent.
 */
package com.britezo.pregnancy.ui.fragment;

import com.britezo.ovia.ui.fragment.community.BaseSearchCommunityFragment;
import com.britezo.pregnancy.ui.activity.CommunityQuestionViewActivity;

public class SearchCommunityFragment extends BaseSearchCommunityFragment {

    @Override
    public void onQuestionClick(int questionId) {
        startActivity(CommunityQuestionViewActivity.buildSearchIntent(getActivity(), questionId, getQuery()));
    }
}
