/*
 * Shows a swipeable pager of community questions, one QuestionViewFragment per page. Each page is
 * keyed by a string of the form questionId_flag, and the intent supplies the keys and the starting
 * key. The activity and its QuestionViewAdapter share one list of keys: loading further pages
 * appends to it, and deletions remove from it and then rebuild the adapter over the same list.
 * When more pages may exist, the adapter adds one extra placeholder page. Selecting that page
 * fetches the next batch from the REST service, starting after the last loaded timestamp, and the
 * placeholder fragment is told about the first new question. Page changes post
 * QuestionHasBeenOpened on EventBus and enable the updater only in the selected fragment, while a
 * drop-down popup sends a question state update from its delete or hide button.
 */
package com.britezo.ovia.ui.activity;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Community;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.ResponseCommunity;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.data.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.QuestionUpdate;
import com.britezo.ovia.ui.fragment.community.QuestionViewFragment;
import com.britezo.ovia.ui.utils.UiUtils;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses supply only openSearch. The intent must carry question_pair_array and
 * current_question_pair, and may carry search_keyword, extra_last_item_timestamp and
 * enable_paging.
 */
public abstract class BaseCommunityQuestionViewActivity
        extends BaseActivity
        implements ViewPager.OnPageChangeListener
{

    /**
     * Created once in onCreate and reused for every DeletePostQuestion event; its buttons are
     * rebound each time it is shown.
     */
    private PopupWindow deletePopup;

    private ViewPager pager;

    /**
     * Pair keys in page order. The same list object is handed to every QuestionViewAdapter, so the
     * adapter's appends and this activity's removals change one shared list.
     */
    private List<String> questionPairs;

    /**
     * Index of the page shown. The arrow buttons change it before moving the pager, and
     * onPageSelected overwrites it with the pager's own position.
     */
    private int currentPosition;

    private QuestionViewAdapter adapter;

    private View header;

    private TextView prevButton;

    private TextView nextButton;

    /**
     * Read by onCreateOptionsMenu; setupTitle sets it to false when the screen shows search
     * results.
     */
    private boolean showSearchMenu = true;

    /**
     * Non-null while a page request is in flight. canLoadMore uses it to keep at most one such
     * request running, and onDestroy cancels it.
     */
    private OviaCall pendingCall;

    /**
     * Timestamp of the last loaded question, passed to the REST call as the point to continue
     * from; null or empty stops further loading.
     */
    private String lastTimestamp;

    /**
     * Receives the next batch of questions requested by requestNextPage.
     */
    private OviaCallback<List<ResponseCommunity>> communityCallback =
            new CallbackAdapter()
            {
                @Override
                public void onResponseSucceeded(Object o) {
                    onCommunitiesLoaded((List<ResponseCommunity>) o);
                }

                public void onCommunitiesLoaded(List<ResponseCommunity> response)
                {
                    // Only the first response element's data is read. A batch of 50 or more means
                    // another page may follow, so the adapter keeps its trailing placeholder page;
                    // for example, 50 items keep it and 12 items drop it.
                    List<Community> communityList = response.get(0).getData();
                    adapter.setHasMorePages(communityList.size() >= 50);
                    if (!communityList.isEmpty()) {
                        // Each community becomes a key such as 42_false, in the order the response
                        // lists them.
                        List<String> pairs = new ArrayList<String>(communityList.size());
                        for (Community community : communityList) {
                            pairs.add(toPairKey(community));
                        }

                        int last = communityList.size() - 1;
                        // The last item's timestamp becomes the starting point of the next
                        // request.
                        lastTimestamp = communityList.get(last).getTimestamp();

                        adapter.appendPairs(pairs);
                    } else {
                        // An empty batch clears the timestamp, so canLoadMore refuses any further
                        // request. The count is refreshed because hasMorePages was just set to
                        // false and the placeholder page must go.
                        lastTimestamp = null;
                        adapter.notifyDataSetChanged();
                    }

                    // The page count may have changed, so the next arrow is recomputed against the
                    // new last page.
                    updateArrowVisibility();

                    // Cleared last, so a new request can start only after this batch is fully
                    // applied.
                    pendingCall = null;
                }

                @Override
                public void onResponseFailed(RestError restError) {
                    // Clearing the pending call on failure lets a later selection of the last page
                    // send the request again.
                    pendingCall = null;
                    OviaSnackbar.makeSnackbar(BaseCommunityQuestionViewActivity.this, restError, Snackbar.LENGTH_SHORT)
                            .show();
                }
            };

    protected static String toPairKey(Community community)
    {
        return buildPairKey(community.getQuestionId(), community.isOviaQuestion());
    }

    /**
     * Formats the key as id, underscore, flag. For example, 42 and true give 42_true, which
     * postQuestionOpened and the adapter split back on the underscore.
     */
    protected static String buildPairKey(int questionId, boolean isOviaQuestion)
    {
        return String.format("%s%s%b", questionId, "_", isOviaQuestion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_details);
        setupTitle();

        setupNavButtons();

        setupPager();

        updateNavVisibility();

        deletePopup = UiUtils.createPopupWindow(this, R.layout.community_delete_popup);

        // setCurrentItem(0) does not call onPageSelected because item 0 is already current on a
        // fresh pager, so the opened event for the first key is posted here.
        if (currentPosition == 0 || adapter.getCount() == 1) {
            postQuestionOpened(questionPairs.get(0));
        }
    }

    private void setupTitle()
    {
        // A non-empty search_keyword means the list came from a search: the title shows the
        // keyword in quotes and the search menu is left out.
        String keyword = getIntent().getStringExtra("search_keyword");

        if (TextUtils.isEmpty(keyword)) {
            setTitle(R.string.community_question);
            showSearchMenu = true;
        } else {
            setTitle(String.format("\"%s\"", keyword));
            showSearchMenu = false;
        }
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
                // The tracked position moves first; the pager then calls onPageSelected with the
                // same value, which updates the arrows.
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
        // The selected key is expected to be one of the array's keys, since its index becomes the
        // start page.
        String[] pairsArray = getIntent().getStringArrayExtra("question_pair_array");
        questionPairs = new ArrayList<String>(Arrays.asList(pairsArray));
        String selectedPair = getIntent().getStringExtra("current_question_pair");
        currentPosition = questionPairs.indexOf(selectedPair);
        lastTimestamp = getIntent().getStringExtra("extra_last_item_timestamp");
        // Converts 16 dp to pixels for the gap between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        pager.setPageMargin(margin);
        // Keeps two pages on each side alive, so their fragments stay recorded in the adapter's
        // position map.
        pager.setOffscreenPageLimit(2);

        adapter = new QuestionViewAdapter(getSupportFragmentManager(), questionPairs);
        boolean pagingEnabled = getIntent().getBooleanExtra("enable_paging", false);
        // Paging starts only when the caller enables it and passes at least 50 keys, the same
        // page-size rule applied to loaded batches.
        adapter.setHasMorePages(questionPairs.size() >= 50 && pagingEnabled);
        pager.setAdapter(adapter);

        pager.setCurrentItem(currentPosition);
    }

    /**
     * Splits a key like 42_true back into id 42 and flag true. The part before the underscore must
     * be a number for parseInt to succeed.
     */
    private void postQuestionOpened(String pair) {
        String[] pairArray = pair.split("_");
        Integer questionId = Integer.parseInt(pairArray[0]);
        Boolean oviaQuestion = Boolean.parseBoolean(pairArray[1]);

        EventBus.getDefault().post(new Events.QuestionHasBeenOpened(questionId, oviaQuestion));
    }

    /**
     * Only hides the header or an arrow and never shows an arrow again; updateArrowVisibility
     * later sets both arrows from the position. With a single page the whole header is removed.
     */
    private void updateNavVisibility()
    {
        int lastPosition = adapter.getCount() - 1;
        if (lastPosition == 0) {
            // Single question
            header.setVisibility(View.GONE);
            return;
        }

        if (currentPosition == 0) {
            // First question, hide arrow
            prevButton.setVisibility(View.INVISIBLE);
        }

        if (currentPosition == lastPosition) {
            // Last question, hide arrow
            nextButton.setVisibility(View.INVISIBLE);
        }

        header.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // reloadFragment does nothing when the current page's fragment is not instantiated.
        if (requestCode == 0 &&
                resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new Events.QuestionHasBeenAudienceEdited());
            adapter.reloadFragment(currentPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the selected page's fragment gets its updater enabled. onPause passes -1, which
        // matches no page and so disables all of them.
        adapter.setSelectedPosition(currentPosition);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.setSelectedPosition(-1);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // A page request started by requestNextPage may still be running when the activity goes
        // away; it is cancelled here.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Search results get no search menu, since setupTitle cleared the flag.
        if (showSearchMenu) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.search_community_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.mn_search) {
            openSearch();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus delivers DeleteInboxQuestion here by parameter type while this activity is
     * registered; the question is reported as hidden.
     */
    public void onEvent(Events.DeleteInboxQuestion event) {
        onQuestionDeleted(event.getQuestionId(), true, event.isOviaQuestion());
    }

    /**
     * Once no key is left, the activity finishes. Otherwise a fresh adapter over the same list
     * replaces the old one and the pager returns to the saved position. The new adapter starts
     * with hasMorePages false, so any placeholder page disappears.
     */
    private void onQuestionDeleted(Integer questionId, boolean hidden, boolean isOviaQuestion) {
        EventBus.getDefault().post(new Events.QuestionHasBeenDeleted(questionId, hidden));
        // Removal is by key value, so the id and flag must match a stored key exactly; an
        // unmatched key leaves the list unchanged.
        questionPairs.remove(buildPairKey(questionId, isOviaQuestion));

        if (questionPairs.size() == 0) {
            finish();
        } else {
            adapter = new QuestionViewAdapter(getSupportFragmentManager(),
                    questionPairs);
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPosition);

            updateNavVisibility();
        }
    }

    /**
     * Any open popup is closed first, and both buttons are rebound on every event so they act on
     * this event's question id and timestamp.
     */
    public void onEvent(final Events.DeletePostQuestion event)
    {
        if (deletePopup.isShowing()) {
            deletePopup.dismiss();
        }

        View contentView = deletePopup.getContentView();
        contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete button sends state code 6 and the hide button sends 5.
                sendStateUpdate(6, event.getQuestionId(), event.getTimestamp());
            }
        });
        contentView.findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendStateUpdate(5, event.getQuestionId(), event.getTimestamp());
            }
        });

        // The content is measured with no size limit to learn its width before showing. The offset
        // centres it under the header; for example, a 1080 px header and 400 px content give (1080
        // - 400) / 2 = 340.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int offset = (header.getWidth() - contentView.getMeasuredWidth()) / 2;

        deletePopup.showAsDropDown(header, offset, 0);
    }

    /**
     * Dismisses the popup and posts StartRequestEvent before the call. QuestionStateUpdateCallback
     * posts SuccessRequestEvent on both success and failure, closing that pair.
     */
    private void sendStateUpdate(int questionState, Integer questionId, String timestamp)
    {
        deletePopup.dismiss();

        QuestionUpdate update = new QuestionUpdate(questionState, questionId);

        EventBus.getDefault().post(new Events.StartRequestEvent());
        OviaCall call = getActivityDelegate().getRestService()
                .updateData(update, new QuestionStateUpdateCallback(questionId, timestamp));
        addPendingCall(call);
    }

    /**
     * Compares the key's index in the shared list with currentPosition; a key not in the list
     * gives index -1.
     */
    public boolean isCurrentQuestion(int questionId, boolean isOviaQuestion)
    {
        String currentPair = buildPairKey(questionId, isOviaQuestion);
        int index = questionPairs.indexOf(currentPair);

        return index == currentPosition;
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open popup. Otherwise a current fragment that reports itself
        // retainable swallows the press and the activity stays open.
        if (deletePopup.isShowing()) {
            deletePopup.dismiss();
        } else {
            if (adapter != null) {
                QuestionViewFragment fragmentAt = adapter.getFragmentAt(currentPosition);

                if (fragmentAt != null && fragmentAt.isRetainable()) {
                    return;
                }
            }

            super.onBackPressed();
        }
    }

    /**
     * Implemented by the placeholder fragment, which the adapter notifies when a batch of keys is
     * appended.
     */
    public interface OnNewDataAvailable
    {
        void onNewData(int questionId, boolean isOviaQuestion);
    }

    /**
     * Handles the reply to a delete or hide state update for one question id.
     */
    private class QuestionStateUpdateCallback extends CallbackAdapter
    {
        private Integer questionId;

        @Override
        public void onResponseSucceeded(Object o) {
            handleStatus((PropertiesStatus) o);
        }

        public QuestionStateUpdateCallback(Integer questionId, String timestamp) {
            this.questionId = questionId;
        }

        /**
         * On success the question is removed from the pager as not hidden; otherwise the first
         * status message in the response is shown in a snackbar.
         */
        public void handleStatus(PropertiesStatus response)
        {
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            if (response.isSuccess()) {
                onQuestionDeleted(questionId, false, false);
            } else {
                String errorText = response.getPropertiesStatus().get(0).getMessage();
                OviaSnackbar.makeSnackbar(BaseCommunityQuestionViewActivity.this, errorText, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onResponseFailed(RestError restError) {
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            OviaSnackbar.makeSnackbar(BaseCommunityQuestionViewActivity.this, restError, Snackbar.LENGTH_SHORT).show();
        }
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

        // The last page is the placeholder when more pages exist. Reaching it asks for the next
        // batch, and requestNextPage checks canLoadMore itself.
        if (currentPosition == adapter.getCount() - 1) {
            requestNextPage();
        }

        adapter.setSelectedPosition(position);

        // The placeholder page has no key: its index equals the list size, so no opened event is
        // posted for it.
        if (position < questionPairs.size()) {
            String pair = questionPairs.get(position);
            postQuestionOpened(pair);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * For example, with 51 pages, position 0 hides prev and shows next, and position 50 shows prev
     * and hides next.
     */
    private void updateArrowVisibility()
    {
        prevButton.setVisibility(currentPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(currentPosition == adapter.getCount() - 1 ?
                View.INVISIBLE : View.VISIBLE);
    }

    private void requestNextPage()
    {
        // Only one request runs at a time; communityCallback updates the adapter when it returns.
        if (canLoadMore()) {
            pendingCall = getActivityDelegate().getRestService()
                    .getCommunity("3510", lastTimestamp, communityCallback);
        }
    }

    private boolean canLoadMore()
    {
        // Requires a non-empty timestamp to continue from, no request in flight, and an adapter
        // that still expects more pages.
        return !TextUtils.isEmpty(lastTimestamp) && pendingCall == null && adapter.hasMorePages();
    }

    protected abstract void openSearch();

    /**
     * Gives one page per key, plus one trailing placeholder page while hasMorePages is true. It
     * records the fragment instantiated at each position so the activity can reach it.
     */
    private static class QuestionViewAdapter
            extends FragmentStatePagerAdapter
    {

        /**
         * Filled in instantiateItem and cleared in destroyItem, so it holds only fragments that
         * are currently alive.
         */
        private SparseArray<QuestionViewFragment> fragmentsByPosition;
        private List<String> pairKeys;
        /**
         * The placeholder fragment created for the extra page, or null once that page is
         * destroyed.
         */
        private OnNewDataAvailable newDataListener;
        private boolean hasMorePages;

        public QuestionViewAdapter(FragmentManager fragmentManager, List<String> pairKeys)
        {
            super(fragmentManager);
            fragmentsByPosition = new SparseArray<QuestionViewFragment>();
            this.pairKeys = pairKeys;
        }

        /**
         * Adds the keys to the shared list, refreshes the page count, then notifies the
         * placeholder fragment if it is alive. The list passed in must be non-empty;
         * onCommunitiesLoaded checks this before calling.
         */
        private void appendPairs(List<String> pairs)
        {
            pairKeys.addAll(pairs);

            notifyDataSetChanged();

            if (newDataListener != null) {
                // The listener receives the id and flag parsed from the first newly appended
                // key.
                String[] pairArray = pairs.get(0).split("_");
                Integer itemId = Integer.parseInt(pairArray[0]);
                Boolean isOviaPost = Boolean.parseBoolean(pairArray[1]);
                newDataListener.onNewData(itemId, isOviaPost);
            }
        }

        public void reloadFragment(int currentPosition) {
            QuestionViewFragment questionViewFragment = getFragmentAt(currentPosition);
            if (questionViewFragment != null) {
                questionViewFragment.reloadQuestion();
            }
        }

        @Override
        public Fragment getItem(int position)
        {
            QuestionViewFragment fragment;
            // Positions inside the list get a fragment for that key. The position past the end is
            // the placeholder, created without arguments and kept as the new-data listener.
            if (position < pairKeys.size()) {
                String[] pairArray = pairKeys.get(position).split("_");
                Integer itemId = Integer.parseInt(pairArray[0]);
                Boolean isOviaPost = Boolean.parseBoolean(pairArray[1]);
                fragment = QuestionViewFragment.newInstance(itemId, isOviaPost);
            } else {
                fragment = QuestionViewFragment.newInstance();
                newDataListener = fragment;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Records whichever fragment the base class returns, new or restored, under its
            // position.
            QuestionViewFragment fragment = (QuestionViewFragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }

        public void setSelectedPosition(int position)
        {
            // Walks every position, including the placeholder, and enables the updater only at the
            // given one; positions with no live fragment are skipped.
            for (int i = 0; i < getCount(); i++) {
                QuestionViewFragment fragment = getFragmentAt(i);

                // fragment might not always exist
                if (fragment != null) {
                    fragment.setUpdaterEnabled(i == position);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Drops the listener reference when the placeholder page is destroyed, so appendPairs
            // does not notify a removed fragment.
            if (fragmentsByPosition.get(position) == newDataListener) {
                newDataListener = null;
            }

            fragmentsByPosition.remove(position);
            super.destroyItem(container, position, object);
        }

        private QuestionViewFragment getFragmentAt(int position)
        {
            return fragmentsByPosition.get(position);
        }

        @Override
        public int getCount()
        {
            // For example, 50 keys with more pages give 51 pages, the last being the placeholder.
            int pairsCount = pairKeys.size();
            return hasMorePages ? pairsCount + 1 : pairsCount;
        }

        public void setHasMorePages(boolean hasMorePages)
        {
            this.hasMorePages = hasMorePages;
        }

        public boolean hasMorePages()
        {
            return hasMorePages;
        }

    }
}
