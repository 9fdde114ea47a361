/*
 * Shows a swipeable pager of conversation threads, one ConversationFragment per id, using the id
 * list, unopened ids and coaching flag that buildIntent puts into the intent. currentPosition
 * follows the pager: the previous and next buttons move it, and onPageSelected updates the arrows,
 * records the screen and tells the fragment it is selected. While the activity is between onStart
 * and onStop, it receives delete events over EventBus, removes that id and rebuilds the adapter,
 * or finishes once no ids remain. Back is offered to the visible fragment before the activity
 * closes with RESULT_OK.
 */
package com.britezo.ovia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.application.BaseActivityDelegateImpl;
import com.britezo.ovia.network.events.Events;
import com.dordevan.coaching.ui.conversation.ConversationFragment;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.ScreenTracker;
import com.britezo.ovia.R;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ConversationDetailsActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, HasAndroidInjector {

    private ViewPager viewPager;
    private View pageIndicator;
    private TextView previousButton;
    private TextView nextButton;
    private ConversationPagerAdapter pagerAdapter;
    /**
     * Index into conversationIds, not a conversation id.
     */
    private int currentPosition;
    private List<Integer> conversationIds;
    /**
     * Shared with the adapter, which reads it when each page's fragment is created.
     */
    private Set<Integer> unopenedIds;
    private boolean isCoaching;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }

    /**
     * Tracks the attached fragments by position so that the activity can reach the fragment on
     * screen, for example for back handling and selection.
     */
    private static class ConversationPagerAdapter extends FragmentStatePagerAdapter {

        private List<Integer> conversationIds;
        private final Set<Integer> unopenedIds;
        private boolean isCoaching;
        /**
         * Filled in instantiateItem and cleared in destroyItem, so it holds only the pages the
         * pager currently keeps attached.
         */
        private SparseArray<ConversationFragment> fragmentCache;

        private ConversationPagerAdapter(FragmentManager fm, List<Integer> conversationIds,
                                         Set<Integer> unopenedIds, boolean isCoaching) {
            super(fm);
            this.unopenedIds = unopenedIds;
            this.fragmentCache = new SparseArray<>();
            this.conversationIds = conversationIds;
            this.isCoaching = isCoaching;
        }

        /**
         * Returns null for a position that isn't attached.
         */
        private ConversationFragment getFragmentAt(int position){
            return fragmentCache.get(position);
        }

        @Override
        public Fragment getItem(int i) {
            final int threadId = conversationIds.get(i);
            // The unopened flag is fixed when the fragment is created and is not updated
            // afterwards.
            final boolean isUnopened = unopenedIds.contains(threadId);
            return ConversationFragment.newInstance(threadId, isUnopened, isCoaching);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * super either returns an existing or restored fragment or creates one through getItem;
         * caching here covers both cases, which caching in getItem would not.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ConversationFragment fragment =
                    (ConversationFragment)super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return conversationIds.size();
        }
    }

    /**
     * Opens one conversation: both lists hold only startId, so the single page is treated as
     * unopened.
     */
    public static Intent newIntent(final Context context, final int startId, boolean isCoaching) {
        final ArrayList<Integer> singleArray = new ArrayList<>(1);
        final ArrayList<Integer> singleUnreadArray = new ArrayList<>(1);

        singleArray.add(startId);
        singleUnreadArray.add(startId);

        return buildIntent(context, startId, singleArray, singleUnreadArray, isCoaching);
    }

    /**
     * These extra keys must match the ones read in readIntentExtras and setupPager.
     */
    private static Intent buildIntent(Context context, int startId,
                                      ArrayList<Integer> threadIds,
                                      ArrayList<Integer> unreadIds,
                                      boolean isCoaching
    ) {
        final Intent i = new Intent(context, ConversationDetailsActivity.class);
        i.putExtra("current_conversation_id", startId);
        i.putIntegerArrayListExtra("conversation_threads_ids", threadIds);
        i.putIntegerArrayListExtra("unopened_conversations", unreadIds);
        i.putExtra("is_coaching", isCoaching);
        return i;
    }

    /**
     * Returns -1 when the id isn't in the list.
     */
    private int indexOfConversation(final int conversationId) {
        return conversationIds.indexOf(conversationId);
    }

    private void initViews() {
        if (!isCoaching) {
            setTitle(R.string.conversation_title_msg_intel);
        }
        pageIndicator = findViewById(R.id.pager_layout);
        nextButton = (TextView) findViewById(R.id.pager_next);
        nextButton.setOnClickListener(ConversationDetailsActivity.this::onNextClicked);
        previousButton = (TextView) findViewById(R.id.pager_prev);
        previousButton.setOnClickListener(ConversationDetailsActivity.this::onPreviousClicked);
    }

    private void setupPager() {
        // Turns the start id into a position, for example id 9 in [5, 9, 12] gives position 1.
        currentPosition = indexOfConversation(getIntent().getIntExtra("current_conversation_id", -1));

        // Converts 16dp to pixels by screen density, for example 32px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageMargin(pageMargin);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new ConversationPagerAdapter(
                getSupportFragmentManager(), conversationIds, unopenedIds, isCoaching
        );
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        // ViewPager dispatches a selection only when the item changes, and a new adapter starts at
        // item 0. Position 0, or a single page, therefore has to be selected by hand.
        if(currentPosition == 0 || pagerAdapter.getCount()==1) {
            onPageSelected(0);
        }
    }

    private void onNextClicked(final View view) {
        // The pre-increment moves currentPosition before the call; onPageSelected then stores the
        // same value again. Arrows hidden at the ends by updateArrowVisibility keep it in range.
        viewPager.setCurrentItem(++currentPosition);
    }

    private void onPreviousClicked(final View view) {
        viewPager.setCurrentItem(--currentPosition);
    }

    private void readIntentExtras() {
        conversationIds = getIntent().getIntegerArrayListExtra("conversation_threads_ids");
        // Copied into a HashSet so the adapter's per-page contains check is fast.
        unopenedIds = new HashSet<>(
                getIntent().getIntegerArrayListExtra("unopened_conversations"));
        isCoaching = getIntent().getBooleanExtra("is_coaching", false);
    }

    private void onConversationDeleted(final int threadId) {
        EventBus.getDefault().post(new Events.ConversationHasBeenDeleted(threadId));
        // The cast picks List.remove(Object), which removes by value, over remove(int), which
        // removes by index. Removing id 9 from [5, 9, 12] leaves [5, 12].
        conversationIds.remove((Integer)threadId);
        if(conversationIds.size()==0) {
            finish();
        } else {
            // A new adapter forces every page to be rebuilt from the shortened list. Keeping
            // currentPosition lets the next thread slide into place, and ViewPager clamps a
            // position past the end to the last page.
            pagerAdapter = new ConversationPagerAdapter(
                    getSupportFragmentManager(), conversationIds, unopenedIds, isCoaching
            );
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
            updateNavVisibility();
            if(currentPosition == 0 || pagerAdapter.getCount()==1) {
                onPageSelected(0);
            }
        }
    }

    /**
     * Hides the whole indicator for a single page; otherwise it shows the indicator and hides
     * whichever arrow points past an end.
     */
    private void updateNavVisibility() {
        final int pageCount = pagerAdapter.getCount();
        if(pageCount ==1){
            pageIndicator.setVisibility(View.GONE);
        } else {
            if (currentPosition == 0) {
                previousButton.setVisibility(View.INVISIBLE);
            }
            if (currentPosition == pageCount - 1) {
                nextButton.setVisibility(View.INVISIBLE);
            }
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At position 1 of 3 both arrows are visible; at position 2 the next arrow is hidden.
     */
    private void updateArrowVisibility() {
        previousButton.setVisibility(currentPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(currentPosition == pagerAdapter.getCount() - 1 ?
                View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Let the current fragment handle back first
        if (pagerAdapter != null) {
            ConversationFragment fragment = pagerAdapter.getFragmentAt(currentPosition);
            // A fragment that consumes back keeps the activity open.
            if (fragment != null && fragment.handleBackPressed()) {
                return;
            }
        }

        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new BaseActivityDelegateImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to happen before super.onCreate. The extras are read before initViews
        // because that method needs isCoaching to choose the title.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_conversation_details);
        initViews();
        setupPager();
        updateNavVisibility();
    }

    /**
     * EventBus calls this by its onEvent name and only while the activity is registered.
     */
    public void onEvent(Events.DeleteConversation event) {
        onConversationDeleted(event.getConversationId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do here
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updateArrowVisibility();
        ScreenTracker.track(this);
        // The fragment is null when its page hasn't been attached yet. instantiateItem then
        // creates it and caches it, and setSelected(true) marks it instead of calling onSelected.
        ConversationFragment fragment = pagerAdapter.getFragmentAt(position);
        if(fragment != null) {
            fragment.onSelected();
        } else {
            fragment = (ConversationFragment) pagerAdapter.instantiateItem(viewPager, position);
            fragment.setSelected(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so deletions are handled only while the activity
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
