/*
 * Fills in the navigation hooks of the shared community home screen. Each hook builds an intent,
 * or starts a screen hosted by FragmentHolderActivity or one of the community activities. The
 * fragment registers on the default EventBus in onCreate and unregisters in onDestroy, so it
 * receives events for its whole lifetime, not only while visible. Audience editing is started with
 * request code 0, and a successful result on that code calls loadData(1).
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britezo.ovia.model.Community;
import com.britezo.ovia.ui.fragment.community.BaseCommunityHomeFragment;
import com.britezo.ovia.ui.fragment.community.EditAudienceFragment;
import com.britezo.pregnancy.ui.activity.CommunityQuestionViewActivity;
import com.britezo.pregnancy.ui.activity.ConversationDetailsActivity;
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommunityHomeFragment extends BaseCommunityHomeFragment {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	 // Lets this fragment contribute its own action bar items.
    	 setHasOptionsMenu(true);
    	 EventBus.getDefault().register(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A reload happens only when request code 0 from editAudience returns with RESULT_OK; a
    	// cancelled edit leaves the loaded data as it is.
    	if (resultCode == Activity.RESULT_OK && requestCode == 0) {
    		loadData(1);
    	}
    }

	@Override
	protected void editAudience(int currentAudience) {
		   Bundle b = EditAudienceFragment.createArguments(currentAudience); 
		    Intent intent = FragmentHolderActivity.createIntent(getActivity(), "EditAudienceFragment", b);
		    // Started for a result so that onActivityResult can reload after the audience changes.
		    startActivityForResult(intent, 0);
		
	}
	
	@Override
	protected void openSearch() {
		FragmentHolderActivity.start(getActivity(), "SearchCommunityFragment");
	}
	
	@Override
	protected void openComposer() {
		FragmentHolderActivity.start(getActivity(), "ChooseAudienceFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void openCommunity(List<Community> groups, Community selectedGroup, boolean isJoined) {
		Intent i = CommunityQuestionViewActivity.buildIntentForCommunityList(getActivity(), groups, selectedGroup, isJoined);
		startActivity(i);
	}

	@Override
	protected void openQuestion(int id) {
		Intent intent = CommunityQuestionViewActivity.buildIntentForQuestion(getActivity(), id);
		startActivity(intent);
	}

	@Override
	protected void openMessage(List<Community> groups, Community group) {
		ConversationDetailsActivity.start(getActivity(), groups, group);
		
	}

}
