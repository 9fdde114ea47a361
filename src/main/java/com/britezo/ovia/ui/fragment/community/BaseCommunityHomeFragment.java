/*
 * Drives a three-page community screen (inbox, your posts and messages), where each page is a
 * RecyclerView with pull-to-refresh and a FullStateToggle that switches between progress,
 * empty-message, error and content states. The createInboxView, createPostsView and
 * createMessagesView methods each bind one page's views, wire its list and start a load. The
 * matching callback then feeds showCommunities, showError or stopRefreshing, keyed by a mode index
 * of 0, 1 or 2 that is also the pager and tab position. Per-page loading flags block overlapping
 * requests, while inboxCount and messagesCount track unopened items and drive the tab badges
 * through decrementCount and updateBadge. The onEvent handlers and the row-action request
 * callbacks mark, remove or reload items in place, and subclasses supply navigation through the
 * abstract open and edit methods.
 */
package com.britezo.ovia.ui.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.main.BaseApplication;
import com.britezo.ovia.R;
import com.britezo.ovia.model.Community;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.model.ResponseCommunity;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.network.update.ConversationDelete;
import com.britezo.ovia.network.update.FlagQuestionUpdate;
import com.britezo.ovia.network.update.InboxQuestionHideUpdate;
import com.britezo.ovia.network.update.OpenQuestionUpdate;
import com.britezo.ovia.network.update.QuestionUpdate;
import com.britezo.ovia.services.utils.Font;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.dialogs.OnAlertDialogClickListenerAdapter;
import com.britezo.ovia.ui.dialogs.OviaAlertDialog;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.EmptyContentHolderView;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.britezo.ovia.ui.view.SlidingTabLayout;
import com.britezo.ovia.ui.view.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.britezo.ovia.utils.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Implements the pager listener itself so that page selection can log analytics and swap the
 * floating button icon. The mode index used throughout is the ViewPager page position and the
 * SlidingTabLayout tab index.
 */
public abstract class BaseCommunityHomeFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener
{

    /**
     * Inbox page index; the literal 0 passed by inboxCallback must stay equal to it.
     */
    private static final int MODE_INBOX = 0;

    /**
     * Posts page index; the posts callback passes the literal 1, so it must match this value.
     */
    private static final int MODE_POSTS = 1;

    /**
     * Messages page index; it is also the tab whose clicks always reload, and the page whose
     * floating button opens the sender picker.
     */
    private static final int MODE_MESSAGES = 2;

    protected RecyclerView inboxRecycler;

    /**
     * Count of unopened inbox items shown on the inbox tab badge. It is rebuilt on a first-page
     * load, added to on a footer load, and lowered by decrementCount.
     */
    protected int inboxCount;

    private SlidingTabLayout tabs;

    protected RecyclerView postsRecycler;

    protected RecyclerView messagesRecycler;

    /**
     * Count of unopened conversations shown on the messages tab badge, maintained the same way as
     * inboxCount.
     */
    protected int messagesCount;

    private ViewPager pager;

    private FloatingActionButton fab;

    /**
     * Popup with delete and hide rows for a post. It is created once in onCreate and reused, so
     * showItemMenu rebinds its listeners on every show.
     */
    private PopupWindow deletePopup;

    private FullStateToggle inboxToggle;

    private SwipeRefreshLayout inboxRefresh;

    /**
     * True while an inbox request is in flight; loadPage ignores new inbox loads until a callback
     * clears it.
     */
    private boolean inboxLoading;

    private FullStateToggle postsToggle;

    private SwipeRefreshLayout postsRefresh;

    private boolean postsLoading;

    private FullStateToggle messagesToggle;

    private SwipeRefreshLayout messagesRefresh;

    private boolean messagesLoading;

    /**
     * Page requested through the arguments, or -1 when none was given; onCreateView uses it to
     * choose the start page.
     */
    private int mode = -1;

    /**
     * Result handler for the inbox request; every path ends by clearing the inbox loading flag and
     * spinner through one of the shared helpers.
     */
    private OviaCallback<List<ResponseCommunity>> inboxCallback = new CallbackAdapter()
    {
        @Override
        public void onResponseSucceeded(Object o)
        {
            // Casts the untyped result to the response list and hands it to handleResponse.
            handleResponse((List<ResponseCommunity>) o);
        }

        @SuppressWarnings("unused")
        public void handleResponse(List<ResponseCommunity> response)
        {
            // Only the first element of the response list is read, so the response must hold at
            // least one entry; its data is the page of items to show.
            showCommunities(0, response.get(0).getData());
        }

        @Override
        public void onResponseFailed(RestError error)
        {
            // Passes mode 0 (the inbox) so showError resets the inbox flag and picks the inbox
            // toggle.
            showError(0, error);
        }

        @Override
        public void onRequestCanceled()
        {
            // A cancelled request only clears the flag and spinner, leaving whatever state the
            // toggle already shows.
            stopRefreshing(0);
        }
    };

    /**
     * Same handling as inboxCallback, routed to the posts page with mode 1.
     */
    private OviaCallback<List<ResponseCommunity>> postsCallback = new CallbackAdapter()
    {
        @Override
        public void onResponseSucceeded(Object o)
        {
            handleResponse((List<ResponseCommunity>) o);
        }

        @SuppressWarnings("unused")
        public void handleResponse(List<ResponseCommunity> response)
        {
            // Shows the first response element's data on the posts page.
            showCommunities(1, response.get(0).getData());
        }

        @Override
        public void onResponseFailed(RestError error)
        {
            showError(1, error);
        }

        @Override
        public void onRequestCanceled()
        {
            stopRefreshing(1);
        }
    };

    /**
     * Same handling as inboxCallback, routed to the messages page with mode 2.
     */
    private OviaCallback<List<ResponseCommunity>> messagesCallback = new CallbackAdapter()
    {
        @Override
        public void onResponseSucceeded(Object o)
        {
            handleResponse((List<ResponseCommunity>) o);
        }

        @SuppressWarnings("unused")
        public void handleResponse(List<ResponseCommunity> response)
        {
            // Shows the first response element's data on the messages page.
            showCommunities(2, response.get(0).getData());
        }

        @Override
        public void onResponseFailed(RestError error)
        {
            showError(2, error);
        }

        @Override
        public void onRequestCanceled()
        {
            stopRefreshing(2);
        }
    };

    /**
     * Builds fragment arguments; the "mode" key is read back in onCreate, and the value should be
     * one of the page indexes 0 to 2.
     */
    public static Bundle createArguments(int mode)
    {
        Bundle args = new Bundle();
        args.putInt("mode", mode);

        return args;
    }

    /**
     * Applies one loaded page of items to the list for the given mode. The first successful load
     * creates the page's adapter; later loads hand the items to the existing adapter through
     * setCommunities. Any mode other than inbox or posts is treated as messages.
     */
    private void showCommunities(int mode, List<Community> communities)
    {

        RecyclerView recycler;
        FullStateToggle toggle;
        CommunityRecyclerAdapter adapter;
        CommunityRecyclerAdapter oldAdapter = null;

        // The button is shown again here because showError hides it when a page has nothing to
        // display.
        fab.show();

        if(mode == MODE_INBOX)
        {
            inboxLoading = false;
            inboxRefresh.setRefreshing(false);
            recycler = inboxRecycler;
            toggle = inboxToggle;
            oldAdapter = (CommunityRecyclerAdapter) inboxRecycler.getAdapter();
            // A new adapter is built only on the first load; otherwise this stays null and the old
            // adapter is reused below.
            adapter = oldAdapter == null ?
                    new InboxAdapter(getActivity(), communities) :
                    null;

            // A load made while the loading footer shows is a next page, so its unopened items add
            // to the running total. Any other load restarts the count. Example: the first page has
            // 3 unopened, then a footer load brings 2 more, giving 5; a pull-to-refresh with 4
            // unopened gives 4.
            if(oldAdapter == null || !oldAdapter.isLoadingFooter())
            {
                inboxCount = 0;
            }

            for(Community community : communities)
            {
                if(!community.isOpened())
                {
                    inboxCount++;
                }
            }

            // Refreshes the inbox tab badge from the newly computed count; updateBadge hides it
            // when the count is zero or less.
            updateBadge(MODE_INBOX);
        }
        else if(mode == MODE_POSTS)
        {
            postsLoading = false;
            postsRefresh.setRefreshing(false);
            recycler = postsRecycler;
            toggle = postsToggle;
            oldAdapter = (CommunityRecyclerAdapter) postsRecycler.getAdapter();
            // The posts page keeps no unopened count and updates no badge.
            adapter = oldAdapter == null ? new PostsAdapter(getActivity(), communities) : null;
        }
        else
        {
            messagesLoading = false;
            messagesRefresh.setRefreshing(false);
            recycler = messagesRecycler;
            toggle = messagesToggle;
            oldAdapter = (CommunityRecyclerAdapter) messagesRecycler.getAdapter();
            adapter = oldAdapter == null ? new MessagesAdapter(getActivity(), communities) : null;

            // Same rule as the inbox: totals accumulate only while the loading footer shows.
            if(oldAdapter == null || !oldAdapter.isLoadingFooter())
            {
                messagesCount = 0;
            }

            for(Community community : communities)
            {
                if(!community.isOpened())
                {
                    messagesCount++;
                }
            }

            updateBadge(MODE_MESSAGES);
        }

        // An empty result on a list that has no adapter yet shows the empty-message state. If an
        // adapter already exists, the empty result just ends paging, so the footer is hidden and
        // the existing rows stay visible.
        if(communities.isEmpty())
        {
            if(oldAdapter == null)
            {
                toggle.setState(ProgressShowToggle.State.MESSAGE);
            }
            else
            {
                oldAdapter.hideLoadingFooter();
                toggle.setState(ProgressShowToggle.State.CONTENT);
            }
        }
        else
        {
            if(oldAdapter == null)
            {
                recycler.setAdapter(adapter);
            }
            else
            {
                // The existing adapter receives the new items through setCommunities; this path
                // covers both refreshes and footer-driven next pages.
                oldAdapter.setCommunities(communities);
            }

            toggle.setState(ProgressShowToggle.State.CONTENT);
        }
    }

    /**
     * Clears the loading flag and spinner for the mode, then chooses how to report the error. Any
     * mode other than inbox or posts is treated as messages.
     */
    private void showError(int mode, RestError error)
    {
        CommunityRecyclerAdapter adapter;
        FullStateToggle toggle;
        if(mode == MODE_INBOX)
        {
            inboxLoading = false;
            inboxRefresh.setRefreshing(false);
            toggle = inboxToggle;
            adapter = (CommunityRecyclerAdapter) inboxRecycler.getAdapter();
        }
        else if(mode == MODE_POSTS)
        {
            postsLoading = false;
            postsRefresh.setRefreshing(false);
            toggle = postsToggle;
            adapter = (CommunityRecyclerAdapter) postsRecycler.getAdapter();
        }
        else
        {
            messagesLoading = false;
            messagesRefresh.setRefreshing(false);
            toggle = messagesToggle;
            adapter = (CommunityRecyclerAdapter) messagesRecycler.getAdapter();
        }

        String errorMessage = error.getDisplayMessage(getActivity());

        // With no rows to show, the whole page switches to the error state and the floating button
        // is hidden. When rows already exist they stay visible: only the footer is removed and a
        // short snackbar reports the error.
        if(adapter == null || adapter.getItemCount() == 0)
        {
            toggle.setErrorMessage(errorMessage);
            toggle.setState(ProgressShowToggle.State.ERROR);
            fab.hide();
        }
        else
        {
            adapter.hideLoadingFooter();
            OviaSnackbar.makeSnackbar(getView(), errorMessage, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Used when a request is cancelled; the default branch covers messages and any other value.
     */
    private void stopRefreshing(int mode)
    {
        switch(mode)
        {
            case MODE_INBOX:
                inboxLoading = false;
                inboxRefresh.setRefreshing(false);
                break;
            case MODE_POSTS:
                postsLoading = false;
                postsRefresh.setRefreshing(false);
                break;
            default:
                messagesLoading = false;
                messagesRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The popup is built once per fragment instance, not per view, and onDestroyView only
        // dismisses it.
        deletePopup = UiUtils.createPopupWindow(getActivity(), R.layout.community_delete_popup);

        if(getArguments() != null)
        {
            // Defaults to -1 when the key is missing, which leaves the pager on its first page.
            mode = getArguments().getInt("mode", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getActivity().setTitle(R.string.community);

        // The coaching preference decides the tab layout, the tab weights and the padding, and it
        // is also passed to the pager adapter.
        boolean isMessagingEnable = BaseApplication.getInstance().getPreferences().isCoachingEnabled();

        // These flags are fields that outlive a destroyed view. A stale true would make the new
        // pages' loadPage calls do nothing, so they are reset before the pages are created.
        inboxLoading = false;
        postsLoading = false;

        View view = inflater.inflate(R.layout.fragment_community_home, container, false);

        pager = (ViewPager) view.findViewById(R.id.pager);
        // The pager does not restore its own position; the start page comes from mode instead.
        pager.setSaveEnabled(false);
        // With three pages, a limit of 2 keeps every other page alive from any position, so the
        // three recycler, toggle and refresh fields stay bound once all pages are built.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new CommunityPagerAdapter(this, isMessagingEnable));

        if(mode != -1)
        {
            // This runs before tabs.setOnPageChangeListener below, so it does not reach this
            // fragment's onPageSelected; the end of this method makes up for that on the messages
            // page.
            pager.setCurrentItem(mode);
        }
        
        tabs = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabs.setCustomTabView(isMessagingEnable ? R.layout.community_benefits_tab : R.layout.community_tab, R.id
                .title);

        // The weights 3, 3 and 4 give the messages tab 40 percent of the strip width and each of
        // the other two 30 percent.
        if(isMessagingEnable)
        {
            //few titles may need more room if show with equal tab's weight
            tabs.setTabWeights(3, 3, 4);
        }

        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.community_tab_indicator));
        tabs.setDividerColors(getResources().getColor(R.color.community_primary_color));
        tabs.setViewPager(pager);
        // Side padding of 16dp applies only to the layout without messaging; the benefits layout
        // has none.
        int padding = isMessagingEnable ? 0 : UiUtils.dpToPx(getActivity(), 16.0F);
        tabs.setPadding(padding, 0, padding, 0);
        tabs.setOnTabClickListener(new SlidingTabLayout.OnTabClickListener()
        {
            @Override
            public void onTabClick(int position, int selectedPosition)
            {
                //the messages tab reloads its data on every click
                if(position == MODE_MESSAGES)
                {
                    loadData(MODE_MESSAGES);
                }

                // Tapping the tab that is already selected scrolls that page back to its first
                // row.
                if(position == selectedPosition)
                {
                    switch(position)
                    {
                        case MODE_INBOX:
                            inboxRecycler.scrollToPosition(0);
                            break;
                        case MODE_POSTS:
                            postsRecycler.scrollToPosition(0);
                            break;
                        case MODE_MESSAGES:
                            messagesRecycler.scrollToPosition(0);
                            break;
                    }
                }

            }
        });
        // Routes page changes through the tab strip to onPageSelected in this fragment.
        tabs.setOnPageChangeListener(this);

        // The floating button must exist before onPageSelected below, because that method changes
        // its image and shows it.
        setupFab(view);

        // The messages page was selected before the listener was attached, so it is handled by
        // hand here to log the view and switch the button to the message icon.
        if(mode == MODE_MESSAGES) {
            onPageSelected(MODE_MESSAGES);
        }

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    /**
     * Logs a per-tab analytics event and sets the floating button icon: a message icon on the
     * messages page and an add icon on the others.
     */
    @Override
    public void onPageSelected(int position)
    {
        switch(position)
        {
            case MODE_INBOX:
                getActivityDelegate().getAnalytics().logEvent("CommunityInboxTapped");
                break;
            case MODE_POSTS:
                getActivityDelegate().getAnalytics().logEvent("CommunityYourPostsTapped");
                break;
            case MODE_MESSAGES:
                getActivityDelegate().getAnalytics().logEvent("CommunityMessageView");
                break;
        }

        fab.setImageResource(position == MODE_MESSAGES ? R.drawable.ic_message : R.drawable.ic_add);
        // Shows the button again in case showError hid it on another page.
        fab.show();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 matches openSenderPicker. A successful result scrolls messages to the top
        // and reloads them from the first page.
        if(resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            messagesRecycler.scrollToPosition(0);
            loadData(MODE_MESSAGES);
        }
    }

    private void setupFab(View view)
    {
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The action follows the page shown when the button is tapped: messages open the
                // sender picker, and any other page opens the composer.
                if(pager.getCurrentItem() == MODE_MESSAGES)
                {
                    openSenderPicker();
                    getActivityDelegate().getAnalytics().logEvent("CommunityMessagePlusTapped");
                }
                else
                {
                    openComposer();
                    getActivityDelegate().getAnalytics().logEvent("CommunityPlusTapped");
                }
            }
        });
    }

    /**
     * Builds the inbox page and starts its first load. The toggle is assigned before setupList and
     * loadData run, because loadPage sets it to the progress state while no adapter exists.
     */
    protected View createInboxView(ViewGroup container)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_community_inbox,
                container, false);
        inboxRecycler = (RecyclerView) view.findViewById(R.id.inbox_recycler);
        inboxToggle = new FullStateToggle(getActivity(), view, R.id.inbox_recycler);
        inboxRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        setupList(inboxRecycler, inboxToggle, inboxRefresh, MODE_INBOX);
        loadData(MODE_INBOX);

        return view;
    }

    /**
     * Builds the posts page; it has the same order requirements as createInboxView.
     */
    protected View createPostsView(ViewGroup container)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_community_posts,
                container, false);

        postsRecycler = (RecyclerView) view.findViewById(R.id.posts_recycler);
        postsRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        postsToggle = new FullStateToggle(getActivity(), view, R.id.posts_recycler);
        setupList(postsRecycler, postsToggle, postsRefresh, MODE_POSTS);
        loadData(MODE_POSTS);

        return view;
    }


    /**
     * Builds the messages page; it has the same order requirements as createInboxView.
     */
    public View createMessagesView(ViewGroup container)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_community_messages,
                container, false);

        messagesRecycler = (RecyclerView) view.findViewById(R.id.messages_recycler);
        messagesRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        messagesToggle = new FullStateToggle(getActivity(), view, R.id.messages_recycler);
        setupList(messagesRecycler, messagesToggle, messagesRefresh, MODE_MESSAGES);
        loadData(MODE_MESSAGES);

        return view;
    }

    /**
     * Wires one page's list: a linear layout, pull-to-refresh enabled only at the top, footer
     * display at page boundaries, and reloads from both swipe and the empty-state retry.
     */
    private void setupList(RecyclerView recycler, FullStateToggle fullStateToggle,
                           SwipeRefreshLayout refreshLayout, final int mode)
    {
        final RecyclerView recyclerView = recycler;
        final SwipeRefreshLayout refresh = refreshLayout;

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recycler.getLayoutManager();

                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();

                // Pull-to-refresh is enabled only while the first row is visible, so a downward
                // drag in the middle of the list scrolls the list instead of refreshing it.
                if (first == 0)
                {
                    refresh.setEnabled(true);
                }
                else
                {
                    refresh.setEnabled(false);
                }

                CommunityRecyclerAdapter adapter =
                        (CommunityRecyclerAdapter) recycler.getAdapter();

                //load the next page when the last visible item reaches a page boundary
                if (last != 0 &&
                        last % 49 == 0)
                {
                    adapter.showLoadingFooter();
                }
            }
        });

        refresh.setColorSchemeResources(R.color.blue_dark, R.color.pink_red, R.color
                .yellow, R.color.green);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getActivityDelegate().getAnalytics().logEvent("CommunityPullRefresh");
                // A swipe always reloads the first page, because loadData passes no timestamp.
                loadData(mode);
            }
        });
        fullStateToggle.setOnRequestContentListener(new EmptyContentHolderView.OnRequestContentListener()
        {
            @Override
            public void onRequestContent()
            {
                // The retry on the empty or error state also loads the first page.
                loadData(mode);
            }
        });
    }

    /**
     * Loads the first page of a mode; next pages go through loadPage with the timestamp of the
     * last item.
     */
    protected void loadData(int mode)
    {
        loadPage(mode, null);
    }

    /**
     * Starts a request for one page unless one is already in flight for that mode. The spinner
     * shows only on a refresh of a list that is already filled; the initial load shows the
     * progress state, and a footer load shows neither. A mode outside 0 to 2 does nothing.
     */
    protected void loadPage(int mode, String timestamp)
    {
        switch(mode)
        {
            case MODE_INBOX:
                if(!inboxLoading)
                {
                    CommunityRecyclerAdapter adapter =
                            (CommunityRecyclerAdapter) inboxRecycler.getAdapter();
                    // False both for the first load, which has no adapter, and for paging, where
                    // the footer already shows progress.
                    boolean setRefreshing = adapter != null && !adapter.isLoadingFooter();

                    if(adapter == null)
                    {
                        inboxToggle.setState(ProgressShowToggle.State.PROGRESS);
                    }

                    inboxRefresh.setRefreshing(setRefreshing);
                    // Set before the call is sent so that a second trigger before the reply is
                    // ignored; each inboxCallback path clears it again.
                    inboxLoading = true;
                    // A null or empty timestamp requests the first page, and any other value
                    // requests the page after that timestamp.
                    if(TextUtils.isEmpty(timestamp))
                    {
                        addPendingCall(getActivityDelegate().getRestService().getCommunity("3510", inboxCallback));
                    }
                    else
                    {
                        addPendingCall(getActivityDelegate().getRestService().getCommunity("3510",
                                timestamp, inboxCallback));
                    }
                }
                break;
            case MODE_POSTS:
                if(!postsLoading)
                {
                    CommunityRecyclerAdapter adapter =
                            (CommunityRecyclerAdapter) postsRecycler.getAdapter();
                    boolean setRefreshing = adapter != null && !adapter.isLoadingFooter();

                    if(adapter == null)
                    {
                        postsToggle.setState(ProgressShowToggle.State.PROGRESS);
                    }

                    postsRefresh.setRefreshing(setRefreshing);
                    postsLoading = true;
                    addPendingCall(getActivityDelegate().getRestService().getCommunity("3502", postsCallback));
                }
                break;
            case MODE_MESSAGES:
                if(!messagesLoading)
                {
                    CommunityRecyclerAdapter adapter =
                            (CommunityRecyclerAdapter) messagesRecycler.getAdapter();
                    boolean setRefreshing = adapter != null && !adapter.isLoadingFooter();

                    if(adapter == null)
                    {
                        messagesToggle.setState(ProgressShowToggle.State.PROGRESS);
                    }

                    messagesRefresh.setRefreshing(setRefreshing);
                    messagesLoading = true;
                    addPendingCall(getActivityDelegate().getRestService().getCommunity("3801", messagesCallback));
                }
        }
    }

    /**
     * Lowers the unopened count for the inbox or messages and refreshes that badge; the posts mode
     * changes nothing. The count is not floored here, but updateBadge hides any value of zero or
     * less.
     */
    protected void decrementCount(int mode)
    {
        if(mode == MODE_INBOX)
        {
            inboxCount--;
        }
        else if(mode == MODE_MESSAGES)
        {
            messagesCount--;
        }
        else
        {
            return;
        }

        updateBadge(mode);
    }

    protected void updateBadge(int mode)
    {
        // The tab view at index mode holds the badge text view, whose id comes from the custom tab
        // layouts set in onCreateView.
        View tab = tabs.getTabView(mode);
        TextView countView = (TextView) tab.findViewById(R.id.count);
        // Every mode other than the inbox reads messagesCount.
        int count = mode == MODE_INBOX ? inboxCount : messagesCount;

        if(count <= 0)
        {
            countView.setVisibility(View.GONE);
        }
        else
        {
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The event's inbox flag chooses between the inbox and posts lists; the matching position is
     * then removed from that list.
     */
    public void onEvent(Events.QuestionHasBeenDeleted deleted)
    {
        removeItem(deleted.isInboxQuestion() ? MODE_INBOX : MODE_POSTS,
                findQuestionPosition(deleted));
    }

    /**
     * Removes one row from a page's list, lowering the badge first when the removed inbox or
     * messages row was still unopened. Any other mode does nothing, and a position of -1 is not
     * removed.
     */
    protected void removeItem(int mode, int position)
    {
        CommunityRecyclerAdapter adapter;
        FullStateToggle toggle = null;
        switch(mode)
        {
            case MODE_INBOX:
                adapter = (CommunityRecyclerAdapter) inboxRecycler.getAdapter();
                toggle = inboxToggle;

                if(!adapter.isPositionOpened(position))
                {
                    decrementCount(MODE_INBOX);
                }
                break;
            case MODE_POSTS:
                adapter = (CommunityRecyclerAdapter) postsRecycler.getAdapter();
                toggle = postsToggle;
                break;
            case MODE_MESSAGES:
                adapter = (CommunityRecyclerAdapter) messagesRecycler.getAdapter();
                toggle = messagesToggle;

                if(!adapter.isPositionOpened(position))
                {
                    decrementCount(MODE_MESSAGES);
                }
                break;
            default:
                adapter = null;
        }

        if(adapter != null && toggle != null && position != -1)
        {
            adapter.removeCommunity(position);

            // Removing the last row switches the page to the empty-message state.
            if(adapter.getItemCount() == 0)
            {
                toggle.setState(ProgressShowToggle.State.MESSAGE);
            }
        }
    }

    private int findQuestionPosition(Events.QuestionHasBeenDeleted deleted)
    {
        // The lookup happens in the inbox list when the event flags an inbox question and in the
        // posts list otherwise. It relies on that list already having an adapter, and the returned
        // position may be -1 when no row matches.
        CommunityRecyclerAdapter adapter = deleted.isInboxQuestion() ?
                (CommunityRecyclerAdapter) inboxRecycler.getAdapter() :
                (CommunityRecyclerAdapter) postsRecycler.getAdapter();

        return adapter.findPositionByQuestionId(deleted.getQuestionId());
    }

    public void onEvent(Events.QuestionHasBeenAudienceEdited edited)
    {
        // An audience change reloads the posts list from its first page.
        loadData(MODE_POSTS);
    }

    /**
     * Called by the floating button on the inbox and posts pages.
     */
    protected abstract void openComposer();

    /**
     * Opens a conversation; MessagesAdapter passes its whole list together with the tapped item.
     */
    protected abstract void openMessage(List<Community> communities, Community message);
    
    /**
     * Opens a question; the inbox passes true for showActions and the posts list passes false.
     */
    protected abstract void openCommunity(List<Community> communities, Community community, boolean showActions);

    protected abstract void openSearch();

    protected abstract void editAudience(int questionId);

    protected abstract void openQuestion(int questionId);

    /**
     * Request code 1 is the one onActivityResult checks before it reloads the messages.
     */
    protected void openSenderPicker()
    {
        startActivityForResult(
                BaseFragmentHolderActivity.createIntent(getActivity(),
                        "MessagingSendersFragment"), 1);
    }

    /**
     * Shows the post's delete and hide choices centred below the tab strip. The listeners are
     * rebound on every call so that they capture this row's position and question id.
     */
    protected void showItemMenu(final int position, final int questionId)
    {
        if(deletePopup.isShowing())
        {
            deletePopup.dismiss();
        }

        View content = deletePopup.getContentView();
        View delete = content.findViewById(R.id.delete);
        View hide = content.findViewById(R.id.hide);

        delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Action code 6 is sent for the delete row, and the row is removed from posts once
                // the reply succeeds.
                sendQuestionUpdate(6, questionId, position);
            }
        });

        hide.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Action code 5 is sent for the hide row, with the same removal from posts on
                // success.
                sendQuestionUpdate(5, questionId, position);
            }
        });

        // Measuring with zero specs (unspecified) gives the content's natural width, which the
        // centring below needs before the popup has been laid out.
        content.measure(0, 0);
        // Half of the free width centres the popup under the tab strip. Example: a 1080px strip
        // with 400px content gives an offset of 340px.
        final int dropDownMargin =
                (tabs.getWidth() - content.getMeasuredWidth()) / 2;

        deletePopup.showAsDropDown(tabs, dropDownMargin, 0);
    }

    /**
     * The StartRequestEvent posted here is paired with the SuccessRequestEvent that
     * RemoveItemCallback posts on both success and failure.
     */
    private void sendQuestionUpdate(int action, int questionId, int position)
    {
        deletePopup.dismiss();

        QuestionUpdate update = new QuestionUpdate(action, questionId);
        EventBus.getDefault().post(new Events.StartRequestEvent());
        addPendingCall(getActivityDelegate().getRestService().updateData(update,
                new RemoveItemCallback(MODE_POSTS, position)));
    }

    /**
     * Reports an inbox question; on success FlagInboxQuestionCallback removes the row and shows a
     * confirmation.
     */
    protected void flagQuestion(int questionId, int position)
    {
        EventBus.getDefault().post(new Events.StartRequestEvent(R.string.reporting));
        FlagQuestionUpdate update = new FlagQuestionUpdate(questionId);

        addPendingCall(getActivityDelegate().getRestService().updateData(update,
                new FlagInboxQuestionCallback(position)));
    }

    /**
     * Hides an inbox question on the server and removes its row once the reply succeeds.
     */
    protected void hideInboxQuestion(int questionId, int position)
    {
        EventBus.getDefault().post(new Events.StartRequestEvent(R.string.removing));
        InboxQuestionHideUpdate update = new InboxQuestionHideUpdate(questionId);
        addPendingCall(getActivityDelegate().getRestService().updateData(update,
                new RemoveItemCallback(MODE_INBOX, position)));
    }

    /**
     * Deletes a conversation through deleteData and removes its row from the messages list on
     * success.
     */
    protected void deleteConversation(int conversationId, int position)
    {
        EventBus.getDefault().post(new Events.StartRequestEvent(R.string.removing));
        ConversationDelete delete = new ConversationDelete(conversationId);
        addPendingCall(getActivityDelegate().getRestService().deleteData(delete,
                new RemoveItemCallback(MODE_MESSAGES, position)));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The popup belongs to the fragment and outlives the view, so it is dismissed here to stop
        // it from staying on screen after the view is gone.
        deletePopup.dismiss();

        if(postsRecycler != null)
        {
            CommunityRecyclerAdapter adapter = (CommunityRecyclerAdapter) this.postsRecycler.getAdapter();

            if(adapter != null)
            {
                adapter.dismissPopup();
            }
        }
    }

    /**
     * Returns true after dismissing an open popup, first checking the delete popup and then the
     * current page's adapter popup. Without an open popup it returns the superclass result.
     */
    @Override
    public boolean isRetainable()
    {
        if(deletePopup.isShowing())
        {
            deletePopup.dismiss();

            return true;
        }

        CommunityRecyclerAdapter adapter = null;

        switch(pager.getCurrentItem())
        {
            case MODE_INBOX:
                adapter = (CommunityRecyclerAdapter) inboxRecycler.getAdapter();
                break;
            case MODE_POSTS:
                adapter = (CommunityRecyclerAdapter) postsRecycler.getAdapter();
                break;
            case MODE_MESSAGES:
                adapter = (CommunityRecyclerAdapter) messagesRecycler.getAdapter();
                break;
        }

        if(adapter != null && adapter.isPopupShowing())
        {
            adapter.dismissPopup();

            return true;
        }

        return super.isRetainable();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.search_community_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every other menu item, and the search item too, still goes on to the superclass.
        if(item.getItemId() == R.id.mn_search)
        {
            openSearch();
            getActivityDelegate().getAnalytics().logEvent("CommunitySearchView");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the posts list and scrolls it to the top, then opens the question named by the
     * event.
     */
    public void onEvent(Events.ShowQuestionView event)
    {
        //reload posts before opening the question
        loadData(MODE_POSTS);
        postsRecycler.scrollToPosition(0);
        openQuestion(event.getQuestionId());
    }

    /**
     * Marks an inbox question as opened once the user has viewed it. A position of -1 reaches
     * markOpened as is, and markOpened ignores it.
     */
    public void onEvent(Events.QuestionHasBeenOpened opened)
    {
        InboxAdapter adapter = (InboxAdapter) inboxRecycler.getAdapter();
        boolean isOviaQuestion = opened.isOviaQuestion();
        int questionId = opened.getQuestionId();
        int position = adapter.findPositionByQuestionId(questionId);

        //Ovia's questions are marked as opened locally without a request
        if(isOviaQuestion)
        {
            adapter.markOpened(position);
        }
        else if(!adapter.isPositionOpened(position))
        {
            OpenQuestionUpdate openUpdate = new OpenQuestionUpdate(questionId);
            addPendingCall(getActivityDelegate().getRestService().updateData(openUpdate,
                    new CallbackAdapter(){
                        @Override
                        public void onResponseSucceeded(Object o)
                        {
                            handleStatus((PropertiesStatus) o);
                        }

                        @SuppressWarnings("unused")
                        public void handleStatus(PropertiesStatus status)
                        {
                            // The row is marked only after the server reply, so a failed request
                            // leaves both the row and the badge unchanged.
                            adapter.markOpened(position);
                        }
                    }));
        }
    }

    /**
     * markAnswered ignores -1 and rows that are already answered, so an unknown or repeated answer
     * event changes nothing.
     */
    public void onEvent(Events.QuestionHasBeenAnswered answered)
    {
        InboxAdapter adapter = (InboxAdapter) inboxRecycler.getAdapter();
        int position = adapter.findPositionByQuestionId(answered.getQuestionId());
        adapter.markAnswered(position);
    }

    /**
     * Looks up the conversation's row by id; removeItem then lowers the badge when the row was
     * unopened and skips a -1 position.
     */
    public void onEvent(Events.ConversationHasBeenDeleted event)
    {
        MessagesAdapter adapter = (MessagesAdapter) messagesRecycler.getAdapter();
        int position = adapter.findPositionById(event.getConversationId());
        removeItem(MODE_MESSAGES, position);
    }

    /**
     * With no timestamp, the conversation is located by id and the messages always reload. With a
     * timestamp, the messages scroll and reload only when a row with that added time exists.
     */
    public void onEvent(Events.ConversationMessageChanged event)
    {
        String timestamp = event.getAddedTime();
        MessagesAdapter adapter = (MessagesAdapter) messagesRecycler.getAdapter();

        if(TextUtils.isEmpty(timestamp))
        {
            int position = adapter.findPositionById(event.getConversationId());
            if(position != -1)
            {
                messagesRecycler.smoothScrollToPosition(position);
            }
            loadData(MODE_MESSAGES);
        }
        else
        {
            int position = adapter.findPositionByAdded(timestamp);
            if(position != -1)
            {
                messagesRecycler.smoothScrollToPosition(position);
                loadData(MODE_MESSAGES);
            }
        }
    }

    /**
     * Inbox list adapter that offers flag and remove actions, shows an expiry label and colours
     * unopened or unanswered rows.
     */
    protected class InboxAdapter extends CommunityRecyclerAdapter
            implements View.OnClickListener
    {

        public class InboxHolder extends CommunityHolder
        {
            /**
             * Coloured strip that marks an unopened row; it is cleared back to transparent for
             * other rows.
             */
            public View colorLayer;

            public InboxHolder(View itemView)
            {
                super(itemView);
                colorLayer = itemView.findViewById(R.id.colored_layer);
            }
        }

        public InboxAdapter(Context context, List<Community> communities)
        {
            super(context, communities);
        }

        @Override
        public void onClick(View v)
        {
            // The tapped row's adapter position indexes straight into communities.
            int position = inboxRecycler.getChildAdapterPosition(v);
            Community community = communities.get(position);
            openCommunity(communities, community, true);
        }

        /**
         * Configures the shared actions popup for an inbox row: edit and delete are hidden, and
         * flag and remove each ask for confirmation before acting on this position.
         */
        @Override
        protected void onActionsClicked(final int position)
        {
            View content = actionsPopup.getContentView();
            View edit = content.findViewById(R.id.edit_audience_item);
            View remove = content.findViewById(R.id.remove_item);
            View flag = content.findViewById(R.id.flag_inappropriate);
            View delete = content.findViewById(R.id.delete_item);

            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);

            flag.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    actionsPopup.dismiss();

                    OviaAlertDialog dialog = new OviaAlertDialog.Builder()
                            .setMessage(getString(R.string.flag_inappropriate_confirm))
                            .setListener(new OnAlertDialogClickListenerAdapter()
                            {

                                // The request is sent from the dialog's negative button.
                                @Override
                                public void onNegativeClick()
                                {
                                    flagQuestion(communities.get(position).getQuestionId(), position);
                                }
                            }).build();

                    dialog.showSafely(getFragmentManager());
                }
            });

            remove.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    actionsPopup.dismiss();

                    OviaAlertDialog dialog = new OviaAlertDialog.Builder()
                            .setMessage(getString(R.string.remove_from_inbox_confirm))
                            .setListener(new OnAlertDialogClickListenerAdapter()
                            {
                                // As with flagging, the hide request is sent from the dialog's
                                // negative button.
                                @Override
                                public void onNegativeClick()
                                {
                                    hideInboxQuestion(communities.get(position).getQuestionId(), position);
                                }
                            }).build();

                    dialog.showSafely(getFragmentManager());
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
        {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_inbox_item, parent, false);
            // Every row uses this adapter as its click listener, which leads to onClick and
            // openCommunity.
            rowView.setOnClickListener(this);
            return new InboxHolder(rowView);
        }

        /**
         * Requests the inbox page that follows the timestamp of the item just before the given
         * position. Example: for position 50 it uses item 49's timestamp, which makes loadPage
         * take its timestamp branch.
         */
        @Override
        protected void bindOtherHolder(int position)
        {
            Community lastItem = communities.get(position - 1);
            String added = lastItem.getTimestamp();
            loadPage(MODE_INBOX, added);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            super.onBindViewHolder(holder, position);

            if(isFooterPosition(position))
            {
                InboxHolder inboxHolder = (InboxHolder) holder;
                Community community = communities.get(position);
                // The nickname colour string is parsed with Color.parseColor, which throws on text
                // it cannot read.
                int color = Color.parseColor(community.getNickname().getColor());
                // Holders are recycled, so the strip is cleared first to keep an earlier row's
                // colour from showing on this one.
                inboxHolder.colorLayer.setBackgroundColor(0);

                if(!community.isOpened())
                {
                    inboxHolder.colorLayer.setBackgroundColor(color);
                }

                // The expiry label appears only for unanswered questions that are not Ovia
                // questions.
                if(!community.isAnswered() && !community.isOviaQuestion())
                {
                    inboxHolder.timeView.setVisibility(View.VISIBLE);
                    inboxHolder.timeView.setText("Expires in " + community.getExpires());
                }
                else
                {
                    inboxHolder.timeView.setVisibility(View.GONE);
                }

                if(community.isOviaQuestion())
                {
                    inboxHolder.iconView.setTextSize(30);
                    inboxHolder.iconView.setTypeface(Font.ICONS.getTypeface(context));
                    // For Ovia questions the strip follows the answered flag instead, overriding
                    // the opened-based colour set above.
                    inboxHolder.colorLayer.setBackgroundColor(community.isAnswered() ? 0 : color);
                }
            }
        }

        /**
         * Marks a row opened and redraws it; a position of -1 is ignored. The badge drops only for
         * questions that are not Ovia questions, because an Ovia question's count is cleared by
         * markAnswered instead.
         */
        public void markOpened(int position)
        {
            if(position != -1)
            {
                Community community = communities.get(position);
                community.setOpened(true);
                notifyItemChanged(position);

                if(!communities.get(position).isOviaQuestion())
                {
                    decrementCount(MODE_INBOX);
                }
            }
        }

        /**
         * Marks a row answered once and redraws it. Only Ovia questions lower the badge here,
         * which matches the badge rule in markOpened.
         */
        public void markAnswered(int position)
        {
            if(position != -1 && !communities.get(position).isAnswered())
            {
                communities.get(position).setAnswered(true);
                notifyItemChanged(position);

                if(communities.get(position).isOviaQuestion())
                {
                    decrementCount(MODE_INBOX);
                }
            }
        }
    }

    /**
     * Adapter for the user's own posts, which offers edit audience and delete and shows relative
     * times.
     */
    protected class PostsAdapter extends CommunityRecyclerAdapter
            implements View.OnClickListener
    {

        public PostsAdapter(Context context, List<Community> communities)
        {
            super(context, communities);
        }

        @Override
        public void onClick(View v)
        {
            int position = postsRecycler.getChildAdapterPosition(v);
            Community community = communities.get(position);
            // Passes false for showActions when opening one of the user's own posts.
            openCommunity(communities, community, false);
        }

        /**
         * Hides flag and remove; edit goes to editAudience, and delete opens the delete and hide
         * popup from showItemMenu.
         */
        @Override
        protected void onActionsClicked(final int position)
        {
            View content = actionsPopup.getContentView();
            View edit = content.findViewById(R.id.edit_audience_item);
            View delete = content.findViewById(R.id.delete_item);
            View flag = content.findViewById(R.id.flag_inappropriate);
            View remove = content.findViewById(R.id.remove_item);

            flag.setVisibility(View.GONE);
            remove.setVisibility(View.GONE);

            edit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    actionsPopup.dismiss();
                    editAudience(communities.get(position).getQuestionId());
                }
            });

            delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    actionsPopup.dismiss();
                    showItemMenu(position, communities.get(position).getQuestionId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
        {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_posts_item, parent, false);
            rowView.setOnClickListener(this);
            return new CommunityHolder(rowView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            super.onBindViewHolder(holder, position);
            CommunityHolder communityHolder = (CommunityHolder) holder;
            // Replaces the time text set by the base bind with a relative time built from the
            // item's date.
            communityHolder.timeView.setText(DateUtils.formatTimeAgo(context, communities.get(position).getDate()));
        }
    }

    /**
     * Conversation list adapter: rows show subject, author, text and added time, opening a row
     * marks it read, and rows can be found by id or added time.
     */
    protected class MessagesAdapter extends CommunityRecyclerAdapter implements View.OnClickListener
    {

        public class MessageHolder extends CommunityHolder
        {
            public View colorLayer;

            /**
             * Body text of the latest message in the conversation.
             */
            public TextView messageText;

            public MessageHolder(View itemView)
            {
                super(itemView);
                colorLayer = itemView.findViewById(R.id.colored_layer);
                messageText = (TextView) itemView.findViewById(R.id.text);
            }
        }

        public MessagesAdapter(Context context, List<Community> communities)
        {
            super(context, communities);
        }

        /**
         * Only the remove row stays visible; it is relabelled as remove conversation and deletes
         * by conversation id.
         */
        @Override
        protected void onActionsClicked(final int position)
        {
            View content = actionsPopup.getContentView();
            View edit = content.findViewById(R.id.edit_audience_item);
            View delete = content.findViewById(R.id.delete_item);
            View flag = content.findViewById(R.id.flag_inappropriate);
            final TextView delete_convesation = (TextView) content.findViewById(R.id.remove_item);

            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            flag.setVisibility(View.GONE);

            delete_convesation.setText(R.string.remove_conversation);

            delete_convesation.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    actionsPopup.dismiss();
                    int id = communities.get(position).getConversationId();
                    deleteConversation(id, position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
        {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_message_item, parent, false);
            rowView.setOnClickListener(this);
            return new MessageHolder(rowView);
        }

        /**
         * Requests the messages page that follows the timestamp of the item before the footer
         * position, in the same way as the inbox adapter.
         */
        @Override
        protected void bindOtherHolder(int position)
        {
            Community lastItem = communities.get(position - 1);
            String added = lastItem.getTimestamp();
            loadPage(MODE_MESSAGES, added);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            super.onBindViewHolder(holder, position);
            if(isFooterPosition(position))
            {
                MessageHolder messageHolder = (MessageHolder) holder;
                Community community = communities.get(position);
                // Parsed the same way as in the inbox adapter, and the strip is cleared first for
                // the same recycling reason.
                int color = Color.parseColor(community.getNickname().getColor());
                messageHolder.colorLayer.setBackgroundColor(0);

                if(!community.isOpened())
                {
                    messageHolder.colorLayer.setBackgroundColor(color);
                }

                // The added value is expected to match the yyyy-MM-dd HH:mm:ss pattern and is
                // rewritten with a full month name.
                String added = community.getAdded();
                // The h hour (1-12) and the padded mm minute give, for example, 14:05 as "2:05
                // PM".
                String addedText = DateUtils.convertDateString(added,
                        "yyyy-MM-dd HH:mm:ss",
                        "MMMM dd, yyyy h:mm a");
                messageHolder.timeView.setText(addedText);
                messageHolder.authorNameView.setText(community.getNickname().getName());
                messageHolder.messageText.setText(community.getText());
            }
        }

        /**
         * Conversations show their subject where the base adapter shows question text.
         */
        @Override
        protected void setQuestionText(CommunityHolder holder, Community community)
        {
            holder.questionView.setText(community.getConversationSubject());
        }

        @Override
        protected void setCriteriaText(CommunityHolder holder, Community community, int position)
        {
            //do nothing
        }

        @Override
        public void onClick(View v)
        {
            int position = messagesRecycler.getChildAdapterPosition(v);
            // The row is marked read before it is opened so that the badge drops right away.
            markOpened(position);
            Community community = communities.get(position);
            openMessage(communities, community);
        }

        /**
         * The isPositionOpened guard keeps a repeated tap from lowering messagesCount again.
         */
        public void markOpened(int position)
        {
            if(!isPositionOpened(position))
            {
                Community community = communities.get(position);
                community.setOpened(true);
                notifyItemChanged(position);
                decrementCount(MODE_MESSAGES);
            }
        }

        /**
         * Linear scan that returns the first row with the conversation id, or -1 when none
         * matches.
         */
        public int findPositionById(int conversationId)
        {
            int position = -1;

            for(int i = 0; i < communities.size(); i++)
            {
                if(communities.get(i).getConversationId() == conversationId)
                {
                    position = i;
                    break;
                }
            }

            return position;
        }

        /**
         * Returns the first row whose added string equals the given value exactly, or -1 when none
         * matches.
         */
        public int findPositionByAdded(String added)
        {
            int position = -1;

            for(int i = 0; i < communities.size(); i++)
            {
                if(communities.get(i).getAdded().equals(added))
                {
                    position = i;
                    break;
                }
            }

            return position;
        }
    }

    /**
     * Request callback that removes one row from a given page when the server reports success. It
     * always posts SuccessRequestEvent to end the request started with StartRequestEvent. The
     * position is the one captured when the request was sent.
     */
    private class RemoveItemCallback extends CallbackAdapter
    {
        private int mode;

        private int position;

        public RemoveItemCallback(int mode, int position)
        {
            this.mode = mode;
            this.position = position;
        }


        @Override
        public void onResponseSucceeded(Object o)
        {
            handleStatus((PropertiesStatus) o);
        }

        public void handleStatus(PropertiesStatus status)
        {
            EventBus.getDefault().post(new Events.SuccessRequestEvent());

            // When the status reports failure, the row stays and the first status message is shown
            // in a snackbar.
            if(status.isSuccess())
            {
                removeItem(mode, position);
            }
            else
            {
                String error = status.getPropertiesStatus().get(0).getMessage();
                OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            }
        }


        /**
         * A transport failure also ends the request event, then shows the error's display message.
         */
        @Override
        public void onResponseFailed(RestError error)
        {
            EventBus.getDefault().post(new Events.SuccessRequestEvent());
            OviaSnackbar.makeSnackbar(getView(), error.getDisplayMessage(getActivity()), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Inbox removal callback that also confirms the flag with a snackbar after the base handling
     * succeeds.
     */
    private class FlagInboxQuestionCallback extends RemoveItemCallback
    {
        public FlagInboxQuestionCallback(int position)
        {
            super(MODE_INBOX, position);
        }

        @Override
        public void onResponseSucceeded(Object o)
        {
            handleStatus((PropertiesStatus) o);
        }

        @Override
        public void handleStatus(PropertiesStatus status)
        {
            // The base handling runs first, so the row is removed before the confirmation appears.
            super.handleStatus(status);

            if(status.isSuccess())
            {
                OviaSnackbar.makeSnackbar(getView(), R.string.inappropriate_question_flagged, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
