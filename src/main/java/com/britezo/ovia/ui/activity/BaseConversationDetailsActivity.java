/*
 * Shows conversations in a swipeable pager, one ConversationDetailsFragment per conversation id,
 * starting at the id chosen by the caller. The static helpers build the launch intent with the
 * ordered id list, the start id and the ids not yet opened. The activity reads these back and
 * shares them with its adapter. Each page selection makes the fragment at that position load its
 * conversation, creating it first when needed, and the prev and next arrows move the pager.
 * Deletions arrive on EventBus while the activity is started; they remove the id from the shared
 * list and rebuild the adapter, finishing the activity once no conversation is left.
 */
package com.britezo.ovia.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.application.BaseActivityDelegateImpl;
import com.britezo.ovia.model.Community;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.ui.fragment.community.ConversationDetailsFragment;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses pass their own class to the static helpers so the intent opens them.
 */
public abstract class BaseConversationDetailsActivity
    extends BaseActivity
    implements ViewPager.OnPageChangeListener
{
    /**
     * Ids of conversations not yet opened. Each page's fragment is created knowing whether its id
     * is in this set.
     */
    private Set<Integer> unopenedIds;

    /**
     * Builds an intent for one conversation, which is both the only page and marked as unopened.
     */
    protected static Intent createIntent(Context context, Class<? extends BaseConversationDetailsActivity> klass, int threadId) {
        ArrayList<Integer> threadIds = new ArrayList<Integer>(1);
        ArrayList<Integer> unopenedIds = new ArrayList<Integer>(1);
        threadIds.add(threadId);
        unopenedIds.add(threadId);

        return createIntentWithLists(context, klass, threadId, threadIds, unopenedIds);
    }

    private static Intent createIntentWithLists(Context context,
            Class<? extends BaseConversationDetailsActivity> klass, int startId,
            ArrayList<Integer> threadIds, ArrayList<Integer> unopenedIds) {

        Intent intent = new Intent(context, klass);
        intent.putIntegerArrayListExtra("conversation_threads_ids", threadIds);
        intent.putExtra("current_conversation_id", startId);
        intent.putIntegerArrayListExtra("unopened_conversations",
                unopenedIds);

        return intent;
    }

    /**
     * Ids keep the list order, and an id is marked unopened when its item is not opened. The
     * current item's id should be in the list, since its index becomes the start page.
     */
    protected static void startConversations(Context context,
            Class<? extends BaseConversationDetailsActivity> klass,
            List<Community> allInboxConversations, Community currentCommunity) {
        ArrayList<Integer> threadIds;
        threadIds = new ArrayList<Integer>(allInboxConversations.size());
        ArrayList<Integer> unopenedIds = new ArrayList<Integer>();

        for (Community c : allInboxConversations) {
            if (!c.isOpened()) {
                unopenedIds.add(c.getConversationId());
            }
            threadIds.add(c.getConversationId());
        }

        context.startActivity(createIntentWithLists(context,
                klass, currentCommunity.getConversationId(),
                threadIds, unopenedIds));

    }

    /**
     * Page order of conversation ids, shared by reference with the adapter, so removals here
     * change the adapter's list too.
     */
    private List<Integer> threadIds;

    private int currentPosition;

    private ViewPager pager;

    private ConversationFragmentsAdapter adapter;

    private View header;

    private TextView nextButton;

    private TextView prevButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The extras are read before setupPager, which needs threadIds to find the start position.
        readThreadExtras();

        setContentView(R.layout.activity_community_details);

        setTitle(R.string.conversations);

        setupNavButtons();

        setupPager();

        updateNavVisibility();
    }

    private void readThreadExtras()
    {
        threadIds = getIntent().getIntegerArrayListExtra("conversation_threads_ids");
        unopenedIds = new HashSet<Integer>(getIntent().getIntegerArrayListExtra("unopened_conversations"));
    }

    private void setupNavButtons()
    {
        header = findViewById(R.id.header);

        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                currentPosition++;
                pager.setCurrentItem(currentPosition);
            }
        });

        prevButton = (TextView) findViewById(R.id.prev);
        prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                currentPosition--;
                pager.setCurrentItem(currentPosition);
            }
        });
    }

    private void setupPager()
    {
        // The start page is the index of the requested id in the list; a missing extra falls back
        // to id -1.
        currentPosition = indexOfThread(getIntent().getIntExtra("current_conversation_id", -1));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        pager.setPageMargin(margin);
        pager.setOffscreenPageLimit(2);

        adapter = new ConversationFragmentsAdapter(getSupportFragmentManager(), threadIds, unopenedIds);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);

        // setCurrentItem(0) on a fresh pager does not call onPageSelected because item 0 is
        // already current, so the first page's load is triggered here.
        if (currentPosition == 0 || adapter.getCount() == 1) {
            onPageSelected(0);
        }
    }

    private int indexOfThread(int threadId) {
        return threadIds.indexOf(threadId);
    }

    /**
     * Only hides the header or an arrow and never shows an arrow again; updateArrowVisibility sets
     * both arrows as pages change.
     */
    private void updateNavVisibility()
    {
        int lastPosition = adapter.getCount() - 1;
        if (lastPosition == 0) {
            // Single conversation page
            header.setVisibility(View.GONE);
            return;
        }

        if (currentPosition == 0) {
            // First conversation, hide arrow
            prevButton.setVisibility(View.INVISIBLE);
        }

        if (currentPosition == lastPosition) {
            // Last conversation, hide arrow
            nextButton.setVisibility(View.INVISIBLE);
        }

        header.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus delivers onEvent only between onStart and onStop, so deletions are not handled
        // while the activity is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed()
    {
        if (adapter != null) {
            // A current fragment that reports itself retainable swallows the back press.
            ConversationDetailsFragment fragmentAt = adapter.getFragmentAt(currentPosition);

            if (fragmentAt != null && fragmentAt.isRetainable()) {
                return;
            }
        }

        super.onBackPressed();
    }

    public void onEvent(Events.DeleteConversation event) {
        onConversationDeleted(event.getConversationId());
    }

    private void onConversationDeleted(int conversationId) {
        EventBus.getDefault().post(new Events.ConversationHasBeenDeleted(conversationId));
        // Integer.valueOf makes remove match the element rather than an index; for example,
        // removing id 7 from [3, 7, 9] leaves [3, 9], while remove(7) on an int would target index
        // 7.
        threadIds.remove(Integer.valueOf(conversationId));


        if (threadIds.size() == 0) {
            finish();
        } else {
            // A new adapter over the same list replaces the old one so the pager rebuilds its
            // pages. The first-page case again needs onPageSelected called here.
            adapter = new ConversationFragmentsAdapter(getSupportFragmentManager(),
                    threadIds, unopenedIds);
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPosition);

            updateNavVisibility();

            if (currentPosition == 0 || adapter.getCount() == 1) {
                onPageSelected(0);
            }
        }
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new BaseActivityDelegateImpl(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        currentPosition = position;
        updateArrowVisibility();
        AppUtils.hideKeyboard(this);
        // A fragment that already exists loads its conversation now. One not yet created is
        // obtained through the adapter and flagged to load once it is ready.
        ConversationDetailsFragment conversationAt = adapter.getFragmentAt(position);
        if (conversationAt == null ) {
            // Fragment not instantiated yet
            conversationAt = (ConversationDetailsFragment) adapter.instantiateItem(pager, position);
            conversationAt.setNeedsInitialLoad(true);
        } else {
            conversationAt.loadInitialConversation();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    private void updateArrowVisibility()
    {
        prevButton.setVisibility(currentPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(currentPosition == adapter.getCount() - 1 ?
                View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Creates one fragment per conversation id, telling each whether its id is unopened, and
     * records the live fragments by position.
     */
    private static class ConversationFragmentsAdapter
            extends FragmentStatePagerAdapter
    {
        private final Set<Integer> unopenedIds;

        private SparseArray<ConversationDetailsFragment> fragmentsByPosition;
        private List<Integer> threadIds;

        public ConversationFragmentsAdapter(FragmentManager fragmentManager, List<Integer> threadIds,
                Set<Integer> unopenedIds)
        {
            super(fragmentManager);
            this.unopenedIds = unopenedIds;
            fragmentsByPosition = new SparseArray<ConversationDetailsFragment>();
            this.threadIds = threadIds;
        }

        @Override
        public Fragment getItem(int position)
        {
            // The unopened state is taken from the shared set when the fragment is created; later
            // changes to the set do not reach existing fragments.
            int conversationId = threadIds.get(position);
            return ConversationDetailsFragment.newInstance(conversationId,
                    unopenedIds.contains(conversationId));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ConversationDetailsFragment fragment = (ConversationDetailsFragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removing the entry keeps getFragmentAt from returning a fragment the pager has
            // destroyed.
            fragmentsByPosition.remove(position);
            super.destroyItem(container, position, object);
        }

        private ConversationDetailsFragment getFragmentAt(int position)
        {
            return fragmentsByPosition.get(position);
        }

        @Override
        public int getCount()
        {
            return threadIds.size();
        }

    }
}
