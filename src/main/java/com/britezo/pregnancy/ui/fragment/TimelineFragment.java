/*
 * Shows the user's pregnancy timeline as a list fed by a bound NetworkService, topped by a header
 * with trimester progress, the avatar and entry shortcuts. On the first onStart the fragment binds
 * the service; once it is connected, header and timeline requests go out. Their listeners fill the
 * header views and merge entries into mVirginTimelineList, which is sorted and then copied through
 * the filter state into TimelineAdapter. Three task flags track outstanding requests so the
 * pull-to-refresh spinner stops only when all are done, and mClickedItem records the row the user
 * opened so the next onStart reloads from that row's date. Avatar capture, gallery pick, upload
 * and delete run through a dialog, activity results and their own listeners, while the scroll
 * listener pages in older entries, drives a date ticker and defers image loads during flings.
 */
package com.britezo.pregnancy.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.MediaStore;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.RecyclerListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.fragment.ProgressFragment;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.application.PregnancyApplication;
import com.dordevan.branding.theme.icons.IconSet;
import com.dordevan.pregnancy.model.AddEntryData;
import com.britezo.pregnancy.model.AlertElementUpdate;
import com.britezo.ovia.data.network.update.AvatarUpdate;
import com.britezo.pregnancy.model.FilterData;
import com.britezo.ovia.model.Timeline;
import com.britezo.pregnancy.model.TimelineHeader;
import com.britezo.pregnancy.services.network.NetworkService;
import com.britezo.pregnancy.services.network.NetworkService.ImageLoadListener;
import com.britezo.pregnancy.services.network.NetworkService.NetworkBinder;
import com.britezo.pregnancy.services.network.NetworkService.NetworkListener;
import com.britezo.pregnancy.services.network.PropertyUpdateStatus;
import com.britezo.pregnancy.services.analytics.OviaAnalytics;
import com.britezo.pregnancy.services.utils.DateUtils;
import com.britezo.pregnancy.services.utils.Font;
import com.britezo.ovia.services.utils.ImagesFileHandler;
import com.britezo.pregnancy.ui.activity.AddEntryActivity;
import com.britezo.pregnancy.ui.activity.BaseActivity;
import com.britezo.pregnancy.ui.activity.FilterActivity;
import com.britezo.pregnancy.ui.activity.ImageViewActivity;
import com.dordevan.pregnancy.ui.activity.MainActivity;
import com.britezo.pregnancy.ui.activity.MyqTotalActivity;
import com.britezo.pregnancy.ui.activity.WebViewActivity;
import com.britezo.pregnancy.ui.view.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the ListView's item click listener in onCreateView; row rendering and paging are
 * done by the inner adapter and scroll listener.
 */
public class TimelineFragment extends BaseFragment
        implements
        AdapterView.OnItemClickListener {

    public static final String TAG = "Timeline";

    /**
     * Request code for FilterActivity, used both by the filter label and by the menu item.
     * onActivityResult rebuilds the filters only when this code comes back with RESULT_OK. The
     * gallery and camera flows use 100 and 101 instead.
     */
    public static final int REQUEST_CODE_FILTER = 0;

    private static final int BITMAP_CACHE_SIZE = 8 * 1024 * 1024;

    /** The timeline's order: critical alerts (type 508) first, then the newest first. */
    private static final java.util.Comparator<Timeline> TIMELINE_ORDER = new java.util.Comparator<Timeline>() {
        @Override
        public int compare(Timeline timeline1, Timeline timeline2) {
            if (timeline1.getType() == 508 && timeline2.getType() != 508) {
                return -1;
            } else if (timeline2.getType() == 508 && timeline1.getType() != 508) {
                return 1;
            }
            // Reached when both rows or neither row is type 508. The arguments are swapped so
            // later dates sort first: a row dated the 10th goes before one dated the 3rd, and two
            // 508 alerts are likewise ordered newest first.
            return timeline2.getDate().compareTo(timeline1.getDate());
        }
    };

    private ListView mTimeline;

    private TimelineFragment.TimelineAdapter mAdapter;

    private View mEmptyView;

    private SwipeRefreshLayout mRefresh;

    private ProgressFragment mProgressFragment;

    private View mTimelineFooter;

    /**
     * True from onServiceConnected until the service disconnects or onDestroy unbinds. It guards
     * the service calls in onStart, paging, the alert buttons and onDestroyView, because
     * mNetworkService stays null until the binding completes.
     */
    private boolean mNetworkConnected;

    /**
     * Each of the three task flags is set before its request and cleared in its listener.
     * hideProgressIndicator stops the refresh spinner only when all three are false.
     */
    private boolean mTimelineHeaderTask;

    private boolean mTimelineTask;

    /**
     * Set only when the header response triggers an avatar download. It is cleared in that
     * download's callback, which runs its body only while the fragment is still added.
     */
    private boolean mImageTask;

    /**
     * Timeline temporary storage
     */
    private List<Timeline> mVirginTimelineList;

    /**
     * Row the user last opened or acted on. onStart reloads from its timestamp when its meta type
     * is 1009, and otherwise forgets it. When an update is flagged, the timeline response removes
     * this row from the list so the server copy can replace it.
     */
    private Timeline mClickedItem;

    private TextView mFilterStateLabel;

    /**
     * Maps a timeline type to the subtypes allowed for it, and a null set allows every subtype. An
     * empty map means doFilter shows the whole list unfiltered.
     */
    private Map<Integer, Set<Integer>> mFilterState;

    /**
     * Labels of the saved filters, each followed by ", ". The label code strips the last two
     * characters before showing it.
     */
    private String mFilterText;

    private View mTimelineHeader;

    private ImageView mAvatar;

    private TextView mUploadPhoto;

    /**
     * Taken from the latest header response. It is passed into every AvatarUpdate built here, for
     * uploads and for deletes.
     */
    private String mAvatarTimestamp;

    private TextView mFastScrollView;

    private TimelineScrollListener mTimelineScrollListener;

    private NetworkService mNetworkService;

    /**
     * Set when onStart calls bindService, so onDestroy knows it has a binding to release.
     */
    private boolean mServiceBound;

    /**
     * File URI of the avatar being uploaded. For the camera it is created before the capture
     * starts so result 101 can find the photo; for the gallery it is built from the picked path.
     * mAddAvatarListener saves the avatar from it on success.
     */
    private Uri mNewAvatarUri;

    /**
     * Runs once per fragment instance and before onCreateView, so the filter map and the label
     * text already exist when the view is first built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the filter menu item never appears.
        setHasOptionsMenu(true);

        mProgressFragment = ProgressFragment.newInstance();

        mVirginTimelineList = new ArrayList<Timeline>();

        setupFilterState();
    }

    /**
     * Rebuilds mFilterState and mFilterText from the filters saved in Configuration. For example,
     * a filter of type 19 with subtype 0 plus a 501 filter with subtype 3 gives {19: null, 501:
     * {3}} and the text "label1, label2, ".
     */
    private void setupFilterState() {
        mFilterState = new HashMap<Integer, Set<Integer>>();
        Configuration config = new Configuration(getActivity());
        List<FilterData.FilterItem> filterList = config.getFilters();
        Set<Integer> noteSubtypes = new HashSet<Integer>();
        Set<Integer> milestoneSubtypes = new HashSet<Integer>();
        // Reset here as well as the map, because onActivityResult calls this method again after
        // the filter screen closes and the labels must not pile up.
        mFilterText = "";
        for (FilterData.FilterItem filter : filterList) {
            mFilterText += filter.getLabel() + ", ";
            switch (filter.getType()) {
                // A type 1009 filter is not keyed on 1009 itself: its subtype becomes the key that
                // doFilter matches against an item's type. A subtype of -1 expands to every non -1
                // subtype listed in FilterData.getData(), and 0 adds nothing.
                case 1009:
                    if (filter.getSubtype() == -1) {
                        for (FilterData.FilterItem dataItem : FilterData.getData()) {
                            if (dataItem.getSubtype() != -1) {
                                // A null value lets every subtype of that type through doFilter.
                                mFilterState.put(dataItem.getSubtype(), null);
                            }
                        }
                    } else if (filter.getSubtype() != 0) {
                        mFilterState.put(filter.getSubtype(), null);
                    }

                    break;
                // Note (501) and milestone (502) filters collect their subtypes into sets, so
                // several filters of the same type combine into one entry. A subtype of -1 adds
                // the ids of all AddEntryData notes or milestones, and 0 adds nothing.
                case 501:
                    if (filter.getSubtype() == -1) {
                        for (AddEntryData note : AddEntryData.Companion.getAllNotes()) {
                            noteSubtypes.add(note.getId());
                        }
                    } else if (filter.getSubtype() != 0) {
                        noteSubtypes.add(filter.getSubtype());
                    }
                    break;
                case 502:
                    if (filter.getSubtype() == -1) {
                        for (AddEntryData milestone : AddEntryData.Companion.getAllMilestones()) {
                            milestoneSubtypes.add(milestone.getId());
                        }
                    } else if (filter.getSubtype() != 0) {
                        milestoneSubtypes.add(filter.getSubtype());
                    }
                    break;
                // Any other filter type is keyed by itself with no subtype restriction.
                default:
                    mFilterState.put(filter.getType(), null);
                    break;
            }
        }
        // Added only when the set is non-empty. For example, a lone 501 filter with subtype 0
        // leaves type 501 out of the map entirely, so no notes pass while other filters are
        // active.
        if (!noteSubtypes.isEmpty()) {
            mFilterState.put(501, noteSubtypes);
        }

        if (!milestoneSubtypes.isEmpty()) {
            mFilterState.put(502, milestoneSubtypes);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity title is built from the stored first name each time the view is created,
        // such as "Anna's " followed by the timeline string.
        final String userName = new Configuration(getActivity()).getUserFirstName();
        getActivity().setTitle(userName + "'s " + getString(R.string.timeline));

        View view = inflater.inflate(R.layout.timeline_fragment, null);

        mFilterStateLabel = (TextView) view.findViewById(R.id.filter_status);

        mFastScrollView = (TextView) view.findViewById(R.id.fastScrollView);

        // An empty text means no saved filters, so the label is hidden. Otherwise the trailing ",
        // " is cut off: "Mood, Sleep, " becomes "Mood, Sleep".
        if (TextUtils.isEmpty(mFilterText)) {
            mFilterStateLabel.setVisibility(View.GONE);
        } else {
            mFilterStateLabel.setVisibility(View.VISIBLE);
            mFilterStateLabel
                    .setText(getString(R.string.filtering_on) + " " + mFilterText.substring(0, mFilterText.length() - 2));
        }
        // Tapping the filter label opens the same FilterActivity as the menu item, under the same
        // request code.
        mFilterStateLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                startActivityForResult(filterIntent, REQUEST_CODE_FILTER);
            }
        });

        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        mRefresh.setColorScheme(R.color.pink_red, R.color.blue_dark, R.color.yellow, R.color.lime_green);

        // A pull refresh forces both reloads. The forced-header flag makes the header listener
        // download the avatar even when one is already saved, and the update-needed flag makes the
        // timeline listener clear its cached list before merging the response.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(true);
                mTimelineHeaderTask = true;
                new Configuration(getActivity()).setTimelineHeaderUpdateForced(true);
                mNetworkService.timelineHeader(mTimelineHeaderListener);
                mTimelineTask = true;
                new Configuration(getActivity()).setTimelineUpdateNeeded(true);
                mNetworkService.timeline(mTimelineListener, Calendar.getInstance());
            }
        });

        mTimeline = (ListView) view.findViewById(R.id.timeline);
        mTimeline.setOnItemClickListener(this);
        // The header view is inflated only the first time and kept across view recreation; it is
        // added to each new ListView that onCreateView builds.
        if (mTimelineHeader == null) {
            mTimelineHeader = inflater.inflate(R.layout.timeline_header, null);
        }
        mTimeline.addHeaderView(mTimelineHeader);

        mEmptyView = view.findViewById(android.R.id.empty);
        final Button emptyBtn = (Button) mEmptyView.findViewById(R.id.empty_btn);
        emptyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRefresh.setRefreshing(true);
                mTimelineTask = true;
                Calendar calendar = Calendar.getInstance();
                if (!mVirginTimelineList.isEmpty()) {
                    Timeline item = mVirginTimelineList.get(mVirginTimelineList.size() - 1);
                    calendar = DateUtils.parseCalendar(item.getTimestamp());
                }
                mNetworkService.timeline(mTimelineListener, calendar);
            }
        });

        mAvatar = (ImageView) mTimelineHeader.findViewById(R.id.avatar);
        // The four dialog entries line up with cases 0 to 3 of mAvatarDialogClickListener: camera,
        // gallery, view and delete.
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OviaAnalytics.newInstance(getActivity()).logEvent("Upload profile pic pressed");

                new AlertDialog.Builder(getActivity()).setItems(new String[] {
                        getString(R.string.take_photo), getString(R.string.choose_from_gallery),
                        getString(R.string.view_image), getString(R.string.delete_image)
                }, mAvatarDialogClickListener).create().show();
            }
        });

        mUploadPhoto = (TextView) mTimelineHeader.findViewById(R.id.upload_photo);
        // Only the camera and gallery entries are offered here, so only cases 0 and 1 of the
        // shared dialog listener can be reached from this label.
        mUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OviaAnalytics.newInstance(getActivity()).logEvent("Upload profile pic pressed");

                new AlertDialog.Builder(getActivity()).setItems(new String[] {
                        getString(R.string.take_photo), getString(R.string.choose_from_gallery)
                }, mAvatarDialogClickListener).create().show();
            }
        });

        // A saved local avatar replaces the upload label at once, before any header response comes
        // in.
        if (ImagesFileHandler.hasAvatar(getActivity())) {
            mUploadPhoto.setVisibility(View.GONE);
            mAvatar.setImageBitmap(ImagesFileHandler.loadAvatar(getActivity()));
            mAvatar.setVisibility(View.VISIBLE);
        }

        ImageButton addData = (ImageButton) mTimelineHeader.findViewById(R.id.add_data);
        addData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OviaAnalytics.newInstance(getActivity()).logEvent("Timeline entry modal opened");

                AddDataFragment fragment = new AddDataFragment();
                fragment.show(getActivity().getFragmentManager(), "add_data_fragment");
            }
        });

        ImageButton addNote = (ImageButton) mTimelineHeader.findViewById(R.id.add_note);
        // The note and milestone buttons open AddEntryActivity with entry_type 501 or 502. These
        // are the same types onItemClick passes when an existing note or milestone is edited.
        addNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OviaAnalytics.newInstance(getActivity()).logEvent("Note button pressed");

                Intent addNoteIntent = new Intent(TimelineFragment.this.getActivity(), AddEntryActivity.class);
                addNoteIntent.putExtra("entry_type", 501);
                startActivity(addNoteIntent);
            }
        });

        ImageButton addMilestone = (ImageButton) mTimelineHeader.findViewById(R.id.add_milestone);
        addMilestone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OviaAnalytics.newInstance(getActivity()).logEvent("Milestone button pressed");

                Intent addMilestoneIntent = new Intent(TimelineFragment.this.getActivity(), AddEntryActivity.class);
                addMilestoneIntent.putExtra("entry_type", 502);
                startActivity(addMilestoneIntent);
            }
        });

        ImageButton myqButton = (ImageButton) mTimelineHeader.findViewById(R.id.myq);
        myqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myqIntent = new Intent(getActivity(), MyqTotalActivity.class);
                // CLEAR_TOP reuses an existing MyqTotalActivity in the back stack instead of
                // stacking a second one.
                myqIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myqIntent);
            }
        });

        mTimelineFooter = inflater.inflate(R.layout.timeline_footer, null);
        // The footer is hidden by the timeline listener and shown again by the scroll listener
        // while an older page is loading.
        mTimeline.addFooterView(mTimelineFooter);

        // The adapter outlives the view, so rows already loaded reappear at once when the view is
        // recreated.
        if (mAdapter == null) {
            mAdapter = new TimelineAdapter(getActivity());
        }
        mTimeline.setAdapter(mAdapter);

        // Rows moving to the scrap heap drop their bitmap and button listeners. This stops a
        // recycled row from showing a stale image or firing a removal for the entry it used to
        // show.
        mTimeline.setRecyclerListener(new RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                TimelineAdapter.TimelineHolder holder = (TimelineAdapter.TimelineHolder) view.getTag();
                holder.image.setImageDrawable(null);
                holder.leftBtn.setOnClickListener(null);
                holder.rightBtn.setOnClickListener(null);
            }
        });

        return view;
    }

    /**
     * The scroll listener is created here and not in onCreate, because its constructor reads the
     * display size through getActivity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimelineScrollListener = new TimelineScrollListener();
        mTimeline.setOnScrollListener(mTimelineScrollListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's own adapter wraps the header and footer, whose items are null, so taps on
        // them fall through without doing anything.
        Timeline item = (Timeline) parent.getAdapter().getItem(position);
        if (item != null) {
            mClickedItem = item;
            // Meta type 1009 rows are editable entries. Notes and milestones reopen
            // AddEntryActivity with the item itself, and other types open their tracker screen in
            // edit mode.
            if (item.getMetaType() == 1009) {
                Intent intent = null;
                if (item.getType() == 501
                        || item.getType() == 502) {
                    intent = new Intent(getActivity(), AddEntryActivity.class);
                    intent.putExtra("entry_type", item.getType());
                    intent.putExtra("entry_tag_id", item.getSubtype());
                    intent.putExtra("data", item);
                } else {
                    intent = MainActivity.createTrackerIntent(getActivity(), item.getType());
                    // Nothing opens for a type that has no tracker screen.
                    if (intent == null) {
                        return;
                    }
                    intent.putExtra("edit_mode", true);
                    // The tracker opens on the entry's own day, parsed from its timestamp.
                    Calendar c = Calendar.getInstance();
                    c.setTime(DateUtils.parseDate(item.getTimestamp()));
                    intent.putExtra("current_date", c);
                }
                startActivity(intent);
            } else if (item.getMetaType() == 2100) {
                Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                webViewIntent.putExtra("url", item.getUrl());
                webViewIntent.putExtra("title", item.getTitle());
                startActivity(webViewIntent);
            } else {

                // Types 138 and 2050 open a shareable web view titled with the item text, and only
                // when the item has a URL.
                switch (item.getType()) {
                    case 138:
                    case 2050:
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                            webViewIntent.putExtra("url", item.getUrl());
                            webViewIntent.putExtra("title", item.getText());
                            webViewIntent.putExtra("is_share", true);
                            startActivity(webViewIntent);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Also runs when the user comes back from a screen this fragment opened, which is why the
     * reload below depends on mClickedItem.
     */
    @Override
    public void onStart() {
        super.onStart();
        OviaAnalytics.newInstance(getActivity()).onStart("Timeline");

        if (mAdapter != null) {
            // Redraws rows so images loaded while the fragment was away from the screen are picked
            // up from the cache.
            mAdapter.notifyDataSetChanged();
        }
        // With the service already bound, the timeline reloads from now when no row was opened, or
        // from the opened row's timestamp for an edited 1009 entry. Any other opened row is just
        // forgotten. The header is reloaded in every case.
        if (mNetworkConnected) {
            if (mClickedItem == null) {
                mRefresh.setRefreshing(true);
                mTimelineTask = true;
                mNetworkService.timeline(mTimelineListener, Calendar.getInstance());
            } else if (mClickedItem.getMetaType() == 1009) {
                mRefresh.setRefreshing(true);
                mTimelineTask = true;
                mNetworkService.timeline(mTimelineListener, DateUtils.parseCalendar(mClickedItem.getTimestamp()));
            } else {
                mClickedItem = null;
            }

            mTimelineHeaderTask = true;
            mNetworkService.timelineHeader(mTimelineHeaderListener);
        } else {
            Intent intent = new Intent(getActivity(), NetworkService.class);
            getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            mServiceBound = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILTER) {

                // The filter screen has saved new filters into Configuration, so the map and label
                // are rebuilt from them before filtering the rows already loaded, with no new
                // network request.
                setupFilterState();

                if (TextUtils.isEmpty(mFilterText)) {
                    mFilterStateLabel.setVisibility(View.GONE);
                } else {
                    mFilterStateLabel.setVisibility(View.VISIBLE);
                    mFilterStateLabel.setText(getString(R.string.filtering_on) + " "
                            + mFilterText.substring(0, mFilterText.length() - 2));
                }

                doFilter();
            } else if (requestCode == 101) {
                // The camera wrote into the file whose URI was stored before the capture, so a
                // null URI means the capture could not be prepared.
                if (mNewAvatarUri != null) {
                    // The rotation fix is applied to the file on disk before the upload reads it.
                    ImagesFileHandler.setRightRotationAndSave(mNewAvatarUri.getPath());

                    AvatarUpdate data2 = new AvatarUpdate(mNewAvatarUri.getPath(), mAvatarTimestamp);

                    mProgressFragment.show(getActivity().getFragmentManager(), "progress_fragment");
                    mNetworkService.addAvatar(mAddAvatarListener, data2);

                    // Tells the media scanner about the new photo so it shows up in gallery apps.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(mNewAvatarUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                } else {
                    ((BaseActivity) getActivity()).alertDialog(getString(R.string.could_not_decode_image) + "\n"
                            + getString(R.string.try_again), true);
                }
            } else if (requestCode == 100) {
                // The gallery result carries a content URI. Its file path is read from the
                // MediaStore DATA column, checked to be an image file name, and then uploaded the
                // same way as a camera photo.
                if (data != null) {

                    Uri imageUri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(imageUri,
                            new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                    // The cursor is closed on both the accepted and rejected paths once the path
                    // has been read.
                    cursor.moveToFirst();
                    String path = cursor.getString(0);

                    if (ImagesFileHandler.isImageFileName(path)) {
                        mNewAvatarUri = Uri.fromFile(new File(path));

                        AvatarUpdate data2 = new AvatarUpdate(mNewAvatarUri.getPath(), mAvatarTimestamp);

                        mProgressFragment.show(getActivity().getFragmentManager(), "progress_fragment");
                        mNetworkService.addAvatar(mAddAvatarListener, data2);
                    } else {
                        ((BaseActivity) getActivity()).alertDialog(getString(R.string.choose_correct_file_type), true);
                    }

                    cursor.close();
                } else {
                    ((BaseActivity) getActivity()).alertDialog(getString(R.string.something_is_wrong_try_again), true);
                }
            }
        }
    }

    /**
     * Binding callback that stores the service and starts the first header and timeline loads.
     * Only after it runs does onStart use the bound service directly.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to NetworkBinder, so this fragment can bind only to the
            // in-process NetworkService.
            mNetworkService = ((NetworkBinder) service).getNetworkService();
            mTimelineHeaderTask = true;
            mNetworkService.timelineHeader(mTimelineHeaderListener);
            mTimelineTask = true;
            mNetworkService.timeline(mTimelineListener, Calendar.getInstance());
            // Set last, after both requests have been issued.
            mNetworkConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The next onStart will not call the service directly; mServiceBound is left as it is.
            mNetworkConnected = false;
        }
    };

    /**
     * Rebuilds the adapter from mVirginTimelineList. With {19: null, 501: {3}}, a type 19 row with
     * meta type 0 passes, a type 501 row with subtype 3 passes, subtype 4 does not, and any
     * generic meta-type row is left out while a filter is active.
     */
    private void doFilter() {
        mAdapter.clear();

        if (!mFilterState.isEmpty()) {
            Set<Integer> filteredTypes = mFilterState.keySet();

            for (Timeline timelineItem : mVirginTimelineList) {
                if (filteredTypes.contains(timelineItem.getType())) {
                    if (timelineItem.getMetaType() == 0
                            || timelineItem.getMetaType() == 1009) {
                        Set<Integer> subTypes = mFilterState.get(timelineItem.getType());
                        if (subTypes == null || subTypes.contains(timelineItem.getSubtype())) {
                            mAdapter.add(timelineItem);
                        }
                    }
                }
            }
        } else {
            // With no filters every loaded row is shown, generic meta types included.
            mAdapter.addAll(mVirginTimelineList);
        }

        // Must follow every rebuild, because the empty view is not the ListView's own empty view
        // and is toggled only here.
        ensureEmptyView();
    }

    /**
     * Shows the empty view when the filtered adapter has no rows. When rows were loaded but none
     * matched, it also names the oldest loaded date, such as "Mar 04, 2014", as how far back the
     * search went.
     */
    private void ensureEmptyView() {
        if (mAdapter.isEmpty()) {
            if (!mVirginTimelineList.isEmpty()) {
                TextView emptyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
                final Timeline lastItem = mVirginTimelineList.get(mVirginTimelineList.size() - 1);
                String lastDate = DateUtils.getFormattedDate(lastItem.getDate(), "MMM dd, yyyy");
                emptyText.setText(String.format(getString(R.string.searched_until_today), lastDate));
            }

            // The empty view sits over the list, so it is pushed down by the measured header and
            // filter label heights to keep the header visible.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
            int marginTop = mTimelineHeader.getMeasuredHeight() + mFilterStateLabel.getMeasuredHeight();
            layoutParams.setMargins(0, marginTop, 0, 0);

            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the timeline header from a TimelineHeader response. The fields keep the latest values
     * so the trimester/due-date toggle can redraw without another request.
     */
    private NetworkListener<TimelineHeader> mTimelineHeaderListener = new NetworkListener<TimelineHeader>() {

        private TextView trimesterTitle;

        private TextView trimesterSubtitle;

        private int trimester;

        private int weeks;

        private int day;

        private String dueDate;

        private String mainPhotoUrl;

        // Used for the trimester subtitle: weeks and days, each followed by its resource plural
        // word, for example "12 weeks 3 days".
        private final String format = "%d %s %d %s";

        @Override
        public void onResponse(final TimelineHeader response) {

            Configuration configuration = new Configuration(getActivity());

            mTimelineHeaderTask = false;
            mAvatarTimestamp = response.getAvatarTimestamp();
            trimester = response.getTrimester();
            weeks = response.getWeeks();
            // The current week is saved to Configuration for use outside this fragment.
            configuration.setPregnancyCurrentWeek(weeks);
            day = response.getDays();
            dueDate = DateUtils.getFormattedDate(response.getDueDate(), "MMM d, yyyy");

            View trimesterContainer = mTimelineHeader.findViewById(R.id.trimesterContainer);
            // The tag records the toggle state: false means the trimester text is showing. It is
            // reset on every response so a reload always starts on the trimester text.
            trimesterContainer.setTag(false);
            trimesterTitle = (TextView) trimesterContainer.findViewById(R.id.trimesterTitle);
            trimesterSubtitle = (TextView) trimesterContainer.findViewById(R.id.trimesterSubtitle);

            changeTrimesterDescription(false);

            trimesterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the tag false, the first tap stores true and shows the due date, and
                    // the next tap goes back to the trimester. A missing tag counts as true.
                    boolean showDueDate = (Boolean) (view.getTag() == null ? true : view.getTag());
                    view.setTag(!showDueDate);
                    changeTrimesterDescription(!showDueDate);

                    OviaAnalytics.newInstance(getActivity()).logEvent("Trimester/Due Date area tapped");
                }
            });

            mainPhotoUrl = response.getAvatar();
            // An empty avatar URL or the string "false" means the server has no avatar, so the
            // local copy is deleted to match.
            if (!TextUtils.isEmpty(mainPhotoUrl) && !mainPhotoUrl.equals("false")) {
                // The image is downloaded only after a pull refresh or when nothing is saved
                // locally; otherwise the saved avatar from onCreateView stays.
                if (new Configuration(getActivity())
                        .isTimelineHeaderUpdateForced()
                        || !ImagesFileHandler.hasAvatar(getActivity())) {
                    mImageTask = true;
                    mNetworkService.loadImage(mainPhotoUrl, new ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            // The download can finish after the fragment is detached. In that case
                            // nothing is touched and mImageTask stays set.
                            if (isAdded()) {
                                mUploadPhoto.setVisibility(View.GONE);
                                mAvatar.setVisibility(View.VISIBLE);
                                // The view shows a copy scaled to the device width, while the
                                // saved file keeps the downloaded bitmap.
                                mAvatar.setImageBitmap(ImagesFileHandler.scaleToDeviceWidth(getActivity(), bitmap));
                                ImagesFileHandler.saveAvatar(getActivity(), bitmap);
                                mImageTask = false;
                                hideProgressIndicator();
                            }
                        }
                    });
                }
            } else {
                ImagesFileHandler.deleteAvatar(getActivity());
            }

            // Each small header image becomes clickable only after its bitmap arrives and opens a
            // BabyHandFragment for its data; the boolean is false for the baby size and true for
            // the baby hand.
            final ImageView smallImageLeft = (ImageView) mTimelineHeader.findViewById(R.id.small_image_left);
            mNetworkService.loadImage(response.getBabySize().getImageUrl(),
                    new ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            smallImageLeft.setImageBitmap(bitmap);
                            smallImageLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (getFragmentManager() != null) {
                                        BabyHandFragment fragment = BabyHandFragment.newInstance(
                                                response.getBabySize(),
                                                false);
                                        fragment.show(getActivity().getFragmentManager(), "babyhandfragment");
                                    }
                                }
                            });
                        }
                    });

            final ImageView smallImageRight = (ImageView) mTimelineHeader.findViewById(R.id.small_image_right);
            mNetworkService.loadImage(response.getBabyHand().getImageUrl(),
                    new ImageLoadListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            smallImageRight.setImageBitmap(bitmap);
                            smallImageRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (getFragmentManager() != null) {
                                        BabyHandFragment fragment = BabyHandFragment.newInstance(
                                                response.getBabyHand(),
                                                true);
                                        fragment.show(getActivity().getFragmentManager(), "babyhandfragment");
                                    }
                                }
                            });
                        }
                    });

            // The forced flag is cleared so only the first header load after a pull refresh
            // re-downloads the avatar.
            new Configuration(getActivity()).setTimelineHeaderUpdateForced(false);

            hideProgressIndicator();
        }

        @Override
        public void onError(String errorMessage) {
            // The flag is also cleared on errors, so a failed header load cannot keep the spinner
            // running.
            mTimelineHeaderTask = false;
            new Configuration(getActivity()).setTimelineHeaderUpdateForced(false);
            hideProgressIndicator();
        }

        // Writes either the trimester title with the weeks and days subtitle, or the due date
        // title with the formatted due date. Both lines are centered for the due date and
        // left-aligned for the trimester.
        private void changeTrimesterDescription(boolean showDueDate) {
            String title = "";
            String subtitle = "";
            if (!showDueDate) {
                title = getTrimester(trimester) + " " + getString(R.string.trimester);

                String weekString = getResources()
                        .getQuantityString(R.plurals.plural_week, weeks);
                String dayString = getResources()
                        .getQuantityString(R.plurals.plural_day, day);
                subtitle = String.format(format, weeks, weekString, day, dayString);
            } else {
                title = getString(R.string.due_date);
                subtitle = dueDate;
            }

            int gravity = showDueDate ? Gravity.CENTER : Gravity.LEFT |
                    Gravity.CENTER_VERTICAL;

            trimesterTitle.setText(title);
            trimesterTitle.setGravity(gravity);
            trimesterSubtitle.setText(subtitle);
            trimesterSubtitle.setGravity(gravity);
        }

        // Joins the number with its ordinal suffix string for 1 to 3, so 2 gives "2" followed by
        // the second suffix string; any other value is shown as the bare number.
        private String getTrimester(int trimester) {
            String tms;
            switch (trimester) {
                case 1:
                    tms = trimester + getString(R.string.postfix_first);
                    break;
                case 2:
                    tms = trimester + getString(R.string.postfix_second);
                    break;
                case 3:
                    tms = trimester + getString(R.string.postfix_third);
                    break;
                default:
                    tms = trimester + "";
            }
            return tms;
        }
    };

    /**
     * Merges a page of timeline rows into mVirginTimelineList, then re-sorts and re-filters. The
     * same listener serves refreshes, reloads after an edit and paging.
     */
    private NetworkListener<List<Timeline>> mTimelineListener = new NetworkListener<List<Timeline>>() {

        @Override
        public void onResponse(List<Timeline> response) {
            // A null response is handled like an empty page, so flags are still cleared and the
            // list is still refiltered.
            if (response == null) {
                response = new ArrayList<Timeline>();
            }
            mTimelineTask = false;

            hideProgressIndicator();
            mTimelineFooter.setVisibility(View.GONE);

            boolean isUpdated = new Configuration(getActivity()).isTimelineUpdateNeeded();
            // After a refresh or an alert action flags an update, either the one opened row is
            // removed so its edited copy can come back, or the whole list is cleared when no row
            // was opened. The flag is cleared after use.
            if (isUpdated) {
                if (mClickedItem != null) {
                    mVirginTimelineList.remove(mClickedItem);

                    mClickedItem = null;
                } else {
                    mVirginTimelineList.clear();
                }

                new Configuration(getActivity()).setTimelineUpdateNeeded(false);
            }

            for (Timeline data : response) {
                // Deduplicates by Timeline.equals, so rows already loaded from an earlier page are
                // not added twice.
                if (!mVirginTimelineList.contains(data)) {

                    // A row is kept when its meta type is 0 or 1009 and its type is supported, or
                    // when its meta type is one of the supported generic types; anything else is
                    // dropped.
                    if ((data.getMetaType() == 1009 && Timeline.getSupportedTypes().contains(
                            data.getType()))
                            || (data.getMetaType() == 0 && Timeline.getSupportedTypes()
                            .contains(
                                    data.getType()))
                            || Timeline.getSupportedGenericTypes().contains(data.getMetaType())) {
                        mVirginTimelineList.add(data);
                    }
                }
            }
            // Sorting the whole list after each merge keeps 508 alerts on top and the rest newest
            // first, however the pages arrived.
            Collections.sort(mVirginTimelineList, TIMELINE_ORDER);
            doFilter();

            OviaAnalytics.newInstance(getActivity()).logEvent("Timeline loaded");
        }

        @Override
        public void onError(String errorMessage) {
            // The update flag is cleared so a later successful page does not wipe the list.
            mTimelineTask = false;

            new Configuration(getActivity()).setTimelineUpdateNeeded(false);

            hideProgressIndicator();

            mTimelineFooter.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).alertDialog(errorMessage + "\n" + getString(R.string.try_again));
        }
    };

    /**
     * Called from every request completion; the spinner stops only once the timeline, header and
     * avatar download have all finished.
     */
    private void hideProgressIndicator() {
        if (!mTimelineTask && !mTimelineHeaderTask && !mImageTask) {
            mRefresh.setRefreshing(false);
        }
    }

    /**
     * Handles the avatar upload result. Only an "ok" status, compared case-insensitively, saves
     * the file from mNewAvatarUri locally and shows it; the progress dialog is dismissed either
     * way.
     */
    private NetworkListener<PropertyUpdateStatus> mAddAvatarListener = new NetworkListener<PropertyUpdateStatus>() {

        @Override
        public void onResponse(PropertyUpdateStatus response) {
            if (response.getStatus().equalsIgnoreCase("ok")) {
                OviaAnalytics.newInstance(getActivity()).logEvent("Upload profile pic success");

                ImagesFileHandler.saveAvatar(getActivity(), mNewAvatarUri);

                mUploadPhoto.setVisibility(View.GONE);

                mAvatar.setImageBitmap(ImagesFileHandler.loadAvatar(getActivity()));
                mAvatar.setVisibility(View.VISIBLE);
            } else {
                ((BaseActivity) getActivity()).alertDialog(R.string.update_failed);
            }
            // dismissAllowingStateLoss avoids a crash when the response arrives after the activity
            // has saved its state.
            mProgressFragment.dismissAllowingStateLoss();
        }

        @Override
        public void onError(String errorMessage) {
            mProgressFragment.dismissAllowingStateLoss();

            ((BaseActivity) getActivity()).alertDialog(errorMessage + "\n" + getString(R.string.try_again));
        }
    };

    private DialogInterface.OnClickListener mAvatarDialogClickListener = new DialogInterface.OnClickListener() {

        // The value of which is the index of the tapped entry in the dialogs built in
        // onCreateView.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture starts only if some app can handle it, and only if a temp file
                    // could be created for it to write into.
                    if (takePhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            // Names look like JPEG_20140304_101500_ followed by a random part and
                            // .jpg, created in the public Pictures folder.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_").format(new Date());
                            String imageFileName = "JPEG_" + timeStamp;
                            File storageDir = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                            photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (photoFile != null) {
                            // Stored before the capture starts, because the camera's result intent
                            // is not read; request 101 reads the file back through this URI.
                            mNewAvatarUri = Uri.fromFile(photoFile);
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mNewAvatarUri);
                            startActivityForResult(takePhotoIntent, 101);
                        }
                    }
                    break;
                // Request 100 comes back to onActivityResult with the picked image's content URI.
                case 1:
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent,
                            100);
                    break;
                case 2:
                    // Shows the locally saved avatar file, not the server copy.
                    Intent viewImageIntent = new Intent(getActivity(), ImageViewActivity.class);
                    viewImageIntent.putExtra("image_uri",
                            ImagesFileHandler.getAvatarUri(getActivity()));
                    startActivity(viewImageIntent);
                    break;
                // Deletion goes to the server first; the local avatar is removed only when the
                // delete listener gets an "ok" status.
                case 3:
                    AvatarUpdate data = new AvatarUpdate(mAvatarTimestamp);
                    mProgressFragment.show(getActivity().getFragmentManager(), "progress_fragment");
                    mNetworkService.deleteAvatar(mDeleteAvatarListener, data);
                    break;
                default:
                    break;
            }
        }
    };

    private NetworkListener<PropertyUpdateStatus> mDeleteAvatarListener = new NetworkListener<PropertyUpdateStatus>() {

        // On "ok" the avatar view is cleared and hidden, the upload label returns and the local
        // file is deleted.
        @Override
        public void onResponse(PropertyUpdateStatus response) {
            if (response.getStatus().equalsIgnoreCase("ok")) {
                mAvatar.setImageBitmap(null);
                mAvatar.setVisibility(View.GONE);
                mUploadPhoto.setVisibility(View.VISIBLE);
                ImagesFileHandler.deleteAvatar(getActivity());
            } else {
                ((BaseActivity) getActivity()).alertDialog(R.string.update_failed);
            }
            // Dismissed only while the progress dialog is attached, so a late response does not
            // try to dismiss it twice.
            if (mProgressFragment != null && mProgressFragment.isAdded()) {
                mProgressFragment.dismissAllowingStateLoss();
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (mProgressFragment != null && mProgressFragment.isAdded()) {
                mProgressFragment.dismissAllowingStateLoss();
            }

            ((BaseActivity) getActivity()).alertDialog(errorMessage + "\n" + getString(R.string.try_again));
        }
    };

    /**
     * Renders each Timeline as a card whose header icon, colors, image size and buttons depend on
     * its type. It also owns the share action, and through isEnabled decides which rows can be
     * tapped.
     */
    private class TimelineAdapter extends ArrayAdapter<Timeline> {

        /**
         * Fade-in length in milliseconds for images that arrive after the row is bound.
         */
        public static final int IMAGE_APPEAR_DURATION = 700;

        private LayoutInflater mInflater;

        private int mListItemPadding;

        private int mListItemOvationPadding;

        private int mImageHeight;

        private int mOvationImageHeight;

        private int mImageAnchorHeight;

        private int mOvationImageAnchorHeight;

        private int mGrowingImageHeight;

        private int mImageWidth;

        private boolean isAnimated;

        private int animOffsetX = 300;

        private int animOffsetY = 300;

        /**
         * Reads all size resources once, so getView does not look them up per row.
         */
        public TimelineAdapter(Context context) {
            super(context, 0);

            mInflater = LayoutInflater.from(getActivity());

            mListItemPadding = getResources().getDimensionPixelSize(R.dimen.timeline_item_horizontal_padding);
            mListItemOvationPadding = getResources().getDimensionPixelSize(
                    R.dimen.timeline_ovation_item_horizontal_padding);
            mImageHeight = getResources().getDimensionPixelSize(R.dimen.timeline_image_height);
            mOvationImageHeight = getResources().getDimensionPixelSize(R.dimen.timeline_ovation_image_height);
            mGrowingImageHeight = getResources().getDimensionPixelSize(R.dimen.timeline_growing_image_height);
            mImageAnchorHeight = getResources().getDimensionPixelSize(R.dimen.timeline_image_anchor_height);
            mOvationImageAnchorHeight = getResources().getDimensionPixelSize(
                    R.dimen.timeline_ovation_image_anchor_height);

            // Generic images are scaled to this width. For example, a 1080 px wide screen with 32
            // px item padding gives 1080 - 64 = 1016.
            mImageWidth = context.getResources().getDisplayMetrics().widthPixels - mListItemPadding * 2;
        }

        /**
         * Binds one row by first resetting every view to its default and then applying the
         * per-type case. The reset is needed because a recycled row still carries the settings of
         * whatever type it showed before.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Timeline data = getItem(position);

            TimelineHolder holder;
            // View holder pattern: lookups happen only when a row is inflated, and recycled rows
            // reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.timeline_list_item, null);

                holder = new TimelineHolder();

                holder.topLine = convertView.findViewById(R.id.top_line);
                holder.imageAnchor = convertView.findViewById(R.id.image_anchor);

                holder.headerIcon = (ImageView) convertView.findViewById(R.id.header_icon);
                holder.headerIconText = (TextView) convertView.findViewById(R.id.header_icon_text);
                // The icon text view uses the icon font, so the glyph strings from generic items
                // render as icons.
                holder.headerIconText.setTypeface(Font.AWESOME.get());
                holder.headerText = (TextView) convertView.findViewById(R.id.header_text);
                holder.date = (TextView) convertView.findViewById(R.id.date);

                holder.loading = convertView.findViewById(R.id.loading);

                holder.genericAlertText = (TextView) convertView.findViewById(R.id.generic_alert_text);

                holder.image = (ImageView) convertView.findViewById(R.id.image);

                holder.textContainer = convertView.findViewById(R.id.text_container);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.dateArticle = (TextView) convertView.findViewById(R.id.date_article);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.btnContainer = convertView.findViewById(R.id.btn_container);
                holder.leftBtn = (TextView) convertView.findViewById(R.id.left_btn);
                holder.rightBtn = (TextView) convertView.findViewById(R.id.right_btn);
                holder.readMore = (TextView) convertView.findViewById(R.id.read_more);
                holder.share = (ImageView) convertView.findViewById(R.id.share);

                convertView.setTag(holder);
            } else {
                holder = (TimelineHolder) convertView.getTag();
            }
            // Records which position the holder currently shows, so an image callback can tell
            // whether the row has since been reused.
            holder.position = position;

            convertView.setBackgroundResource(R.drawable.timeline_list_item);
            convertView.setPadding(mListItemPadding, mListItemPadding / 2, mListItemPadding, mListItemPadding / 2);
            holder.imageAnchor.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.VISIBLE);
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerIcon.setVisibility(View.VISIBLE);
            holder.headerIconText.setVisibility(View.GONE);
            holder.date.setVisibility(View.VISIBLE);
            // Also assigned to dateArticle below; which of the two is visible depends on the type
            // case.
            holder.date.setText(data.getDateForTimeline(getContext()));
            holder.genericAlertText.setVisibility(View.GONE);
            holder.image.setScaleType(ScaleType.CENTER_CROP);

            // The string "false" in the image field means there is no image, the same as null.
            final String imageKey = data.getImage();
            if (imageKey != null && !imageKey.equalsIgnoreCase("false")) {
                // A cached bitmap is shown at once with no fade.
                Bitmap bitmap = mNetworkService.loadImageFromCache(imageKey);
                if (bitmap != null) {
                    holder.image.setImageBitmap(bitmap);
                    holder.loading.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.INVISIBLE);
                    holder.loading.setVisibility(View.VISIBLE);
                    // During a fling no request is made and the row keeps its spinner. When the
                    // fling stops, the scroll listener calls notifyDataSetChanged and this runs
                    // again.
                    if (!mFlinging) {
                        final TimelineHolder holder1 = holder;
                        mNetworkService.loadImage(imageKey, new ImageLoadListener() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap) {
                                // If the holder now shows a different position, the late bitmap is
                                // dropped instead of appearing on the wrong row.
                                if (holder1.position == position) {

                                    holder1.image.setImageBitmap(bitmap);
                                    holder1.loading.setVisibility(View.GONE);

                                    // Alpha starts at 0 and is animated to 1 over
                                    // IMAGE_APPEAR_DURATION, 700 ms.
                                    holder1.image.setAlpha(0f);
                                    holder1.image.setVisibility(View.VISIBLE);
                                    holder1.image.animate().alpha(1f).setDuration(IMAGE_APPEAR_DURATION);
                                }
                            }
                        });
                    }
                }
            } else {
                holder.image.setVisibility(View.GONE);
                holder.loading.setVisibility(View.GONE);
            }

            holder.textContainer.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            holder.dateArticle.setVisibility(View.GONE);
            holder.dateArticle.setText(data.getDateForTimeline(getContext()));
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(data.getStringValue());
            holder.text.setPadding(0, 0, 0, 0);
            holder.text.setTextColor(getResources().getColor(R.color.black));
            holder.btnContainer.setVisibility(View.GONE);
            holder.readMore.setVisibility(View.GONE);
            holder.share.setVisibility(View.VISIBLE);
            holder.share.setImageResource(R.drawable.ic_share_grey);
            holder.share.setOnClickListener(mShareClickListener);

            // Starts with color 0. Cases that set a color get it applied to the top line, the icon
            // background and the header text after the switch; the others keep whatever those
            // views already had.
            ColorDrawable mainColor = new ColorDrawable();

            // Generic rows are styled by their meta type: a row whose meta type is a supported
            // generic type, such as 2100, uses that value in place of its type in the switch.
            int type = data.getType();
            if (Timeline.getSupportedGenericTypes().contains(data.getMetaType())) {
                type = data.getMetaType();
            }

            switch (type) {
                case 17:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mood_white));
                    holder.headerText.setText(getString(R.string.mood));
                    mainColor.setColor(getResources().getColor(R.color.lime_green));
                    break;
                case 18:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_symptoms_white));
                    holder.headerText.setText(getString(R.string.symptoms));
                    mainColor.setColor(getResources().getColor(R.color.teal));
                    break;
                case 19:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_weight_white));
                    holder.headerText.setText(getString(R.string.weight));
                    mainColor.setColor(getResources().getColor(R.color.orange));
                    break;
                case 66:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_nutrition_white));
                    holder.headerText.setText(getString(R.string.nutrition));
                    mainColor.setColor(getResources().getColor(R.color.orange));
                    break;
                case 67:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sleep_white));
                    holder.headerText.setText(getString(R.string.sleep));
                    mainColor.setColor(getResources().getColor(R.color.blue));
                    break;
                case 68:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_blood_pressure_white));
                    holder.headerText.setText(getString(R.string.blood_pressure));
                    mainColor.setColor(getResources().getColor(R.color.pink_red));
                    break;
                case 96:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_activity_white));
                    holder.headerText.setText(getString(R.string.activity));
                    mainColor.setColor(getResources().getColor(R.color.lime_green));
                    break;
                // Notes show the icon and label of the AddEntryData note matching the subtype,
                // tinted white. The text line is hidden when empty, and the image anchor appears
                // only when there is an image.
                case 501:
                    if (TextUtils.isEmpty(data.getStringValue())) {
                        holder.text.setVisibility(View.GONE);
                    }
                    holder.headerIcon.setImageResource(R.drawable.ic_notes_note_general_white);
                    holder.headerText.setText(getString(R.string.note));
                    holder.imageAnchor.setVisibility(TextUtils.isEmpty(data.getImage()) ? View.GONE : View.VISIBLE);
                    holder.imageAnchor.getLayoutParams().height = mImageAnchorHeight;
                    holder.image.setScaleType(ScaleType.FIT_CENTER);
                    holder.image.getLayoutParams().height = mImageHeight;
                    holder.loading.getLayoutParams().height = mImageHeight;

                    // The generic note icon set just above is replaced here by the subtype's own
                    // icon.
                    AddEntryData noteItem = AddEntryData.getNote(data.getSubtype());
                    holder.headerIcon.setImageResource(IconSet.INSTANCE.getIcons()
                            .getIconResourceByName(noteItem.getIcon().get(getResources())));
                    holder.headerIcon.setColorFilter(Color.WHITE);
                    holder.headerText.setText(noteItem.getText(getResources()));

                    mainColor.setColor(getResources().getColor(R.color.blue));
                    break;
                case 502:
                    if (TextUtils.isEmpty(data.getStringValue())) {
                        holder.text.setVisibility(View.GONE);
                    }
                    holder.imageAnchor.setVisibility(TextUtils.isEmpty(data.getImage()) ? View.GONE : View.VISIBLE);
                    holder.imageAnchor.getLayoutParams().height = mImageAnchorHeight;
                    holder.image.setScaleType(ScaleType.FIT_CENTER);
                    holder.image.getLayoutParams().height = mImageHeight;
                    holder.loading.getLayoutParams().height = mImageHeight;
                    AddEntryData milestoneItem = AddEntryData.getMilestone(data.getSubtype());
                    holder.headerIcon.setImageResource(IconSet.INSTANCE.getIcons()
                            .getIconResourceByName(milestoneItem.getIcon().get(getResources())));
                    holder.headerIcon.setColorFilter(Color.WHITE);
                    holder.headerText.setText(milestoneItem.getText(getResources()));
                    mainColor.setColor(getResources().getColor(R.color.yellow));
                    break;
                // Type 101 uses its own card background, hides the header, shows white title and
                // text, and switches to the white share icon.
                case 101:
                    convertView.setBackgroundResource(R.drawable.timeline_list_ovation_item);
                    convertView.setPadding(mListItemOvationPadding, mListItemOvationPadding,
                            mListItemOvationPadding, mListItemPadding);
                    holder.topLine.setVisibility(View.GONE);
                    holder.headerText.setVisibility(View.GONE);
                    holder.headerIcon.setVisibility(View.GONE);
                    holder.headerIcon.setImageDrawable(null);
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(data.getStringValue());
                    holder.title.setTextColor(getResources().getColor(R.color.white));
                    holder.text.setText(data.getText());
                    holder.text.setTextColor(getResources().getColor(R.color.white));
                    // The background is mutated before recoloring so the color change stays on
                    // this row's drawable instead of the state it would otherwise share with other
                    // rows. The layer with id colored_bg takes the item's color.
                    ColorDrawable color = (ColorDrawable) ((LayerDrawable) convertView.getBackground().mutate())
                            .findDrawableByLayerId(
                                    R.id.colored_bg);
                    color.setColor(data.getColor());

                    holder.imageAnchor.setVisibility(View.VISIBLE);
                    holder.imageAnchor.getLayoutParams().height = mOvationImageAnchorHeight;
                    holder.image.setScaleType(ScaleType.FIT_CENTER);
                    holder.image.getLayoutParams().height = mOvationImageHeight;
                    holder.loading.getLayoutParams().height = mOvationImageHeight;
                    holder.share.setImageResource(R.drawable.ic_share_white);
                    break;
                // Article rows (138 and 2050) show a blue title in place of the header, show the
                // sponsor name or the date under it, and use their own share action that sends the
                // article link as text.
                case 138:
                case 2050:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_article));
                    mainColor.setColor(getResources().getColor(R.color.blue));
                    holder.headerText.setVisibility(View.GONE);
                    holder.date.setVisibility(View.GONE);
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(data.getText());
                    holder.title.setTextColor(getResources().getColor(R.color.blue));
                    holder.dateArticle.setVisibility(View.VISIBLE);
                    holder.dateArticle.setText(TextUtils.isEmpty(
                            data.getSponsorName()) ? data.getDateForTimeline(getContext()) : data
                            .getSponsorName());
                    holder.readMore.setVisibility(View.VISIBLE);
                    holder.share.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String articleUrl = data.getUrl();
                            if (!TextUtils.isEmpty(articleUrl)) {
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");

                                StringBuilder builder = new StringBuilder(getString(R.string.share_message) + "\n\n");
                                // The query string is cut before sharing, so a URL ending in
                                // ?ref=app is sent without that suffix.
                                if (articleUrl.contains("?")) {
                                    articleUrl = articleUrl.substring(0, articleUrl.indexOf("?"));
                                }
                                builder.append(articleUrl);

                                shareIntent.putExtra(
                                        Intent.EXTRA_TEXT, builder.toString());
                                shareIntent.putExtra("sms_body", builder.toString());

                                startActivity(
                                        Intent.createChooser(
                                                shareIntent, getString(R.string.select_app_to_share)));
                            }
                        }
                    });
                    holder.image.getLayoutParams().height = mImageHeight;
                    holder.loading.getLayoutParams().height = mImageHeight;
                    break;
                case 505:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contractions));
                    holder.headerText.setText(getString(R.string.contractions));
                    mainColor.setColor(getResources().getColor(R.color.pink_red));
                    break;
                case 510:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_medications_white));
                    holder.headerText.setText(getString(R.string.medications));
                    mainColor.setColor(getResources().getColor(R.color.blue));
                    break;
                // Type 508 rows get the critical alert background and two buttons. Both remove the
                // row from the adapter and from the unfiltered list at once, then report the
                // action with AlertElementUpdate type "512" when connected, using 1 for the left
                // button and 2 for the right.
                case 508:
                    convertView.setBackgroundResource(R.drawable.timeline_list_critical_alert_item);
                    convertView.setPadding(mListItemPadding, mListItemPadding / 2, mListItemPadding,
                            mListItemPadding / 2);
                    holder.topLine.setBackgroundResource(R.color.pink_red);
                    holder.headerIcon.setImageResource(R.drawable.ic_lookup_warning_white);
                    holder.headerIcon.setBackgroundResource(R.color.pink_red);
                    holder.headerText.setText(getString(R.string.critical_alert));
                    holder.headerText.setTextColor(getResources().getColor(R.color.white));
                    holder.text.setText(data.getStringValue());
                    holder.text.setTextColor(getResources().getColor(R.color.white));
                    holder.text.setPadding(0, 0, 0, mListItemOvationPadding / 2);
                    holder.share.setVisibility(View.GONE);

                    holder.btnContainer.setVisibility(View.VISIBLE);
                    holder.btnContainer.setBackgroundResource(0);

                    holder.leftBtn.setText(getString(R.string.do_not_show_again));
                    holder.leftBtn.setBackgroundResource(R.color.pink_red_dark);
                    holder.leftBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TimelineAdapter.this.remove(data);
                            mVirginTimelineList.remove(data);
                            if (mNetworkConnected) {
                                AlertElementUpdate alertData = new AlertElementUpdate("512", 1,
                                        data.getSubtype(), data.getTimestamp());
                                mNetworkService.changeTrackData("512", "/v2/update", null, alertData);
                            }
                        }
                    });

                    holder.rightBtn.setText(getString(R.string.remove));
                    holder.rightBtn.setBackgroundResource(R.color.pink_red_dark_super);
                    holder.rightBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TimelineAdapter.this.remove(data);
                            mVirginTimelineList.remove(data);
                            if (mNetworkConnected) {
                                AlertElementUpdate alertData = new AlertElementUpdate("512",
                                        2, data.getSubtype(), data.getTimestamp());
                                mNetworkService.changeTrackData("512", "/v2/update", null, alertData);
                                // Recorded as the opened row so that, while an update is flagged,
                                // the next timeline response removes it from the list.
                                mClickedItem = data;
                            }
                        }
                    });
                    break;
                // Type 2057 rows use the taller growing-image height and show a blue title above
                // the text.
                case 2057:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baby));
                    holder.headerText.setText(getString(R.string.baby_is_growing));
                    mainColor.setColor(getResources().getColor(R.color.yellow));

                    holder.imageAnchor.setVisibility(View.VISIBLE);
                    holder.imageAnchor.getLayoutParams().height = mImageAnchorHeight;
                    holder.image.setScaleType(ScaleType.FIT_CENTER);
                    holder.image.getLayoutParams().height = mGrowingImageHeight;
                    holder.loading.getLayoutParams().height = mGrowingImageHeight;
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(data.getStringValue());
                    holder.title.setTextColor(getResources().getColor(R.color.blue));
                    holder.text.setText(data.getText());
                    break;
                case 2058:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_article));
                    holder.headerText.setText(getString(R.string.feedback));
                    mainColor.setColor(getResources().getColor(R.color.blue));
                    break;
                case 2052:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baby));
                    holder.headerText.setText(getString(R.string.baby_tidbits));
                    mainColor.setColor(getResources().getColor(R.color.orange));
                    break;
                case 2060:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_baby));
                    holder.headerText.setText(getString(R.string.baby_development));
                    mainColor.setColor(getResources().getColor(R.color.blue));
                    break;
                case 2053:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_body_changes));
                    holder.headerText.setText(getString(R.string.body_changes));
                    mainColor.setColor(getResources().getColor(R.color.lime_green));
                    break;
                case 2051:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye_future));
                    holder.headerText.setText(getString(R.string.eye_to_the_future));
                    mainColor.setColor(getResources().getColor(R.color.teal));
                    break;
                case 2061:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_nutrition_white));
                    holder.headerText.setText(getString(R.string.food_recommendations));
                    mainColor.setColor(getResources().getColor(R.color.pink_red));
                    break;
                case 2056:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_thinking_cap));
                    holder.headerText.setText(getString(R.string.thinking_cap));
                    mainColor.setColor(getResources().getColor(R.color.teal));
                    break;
                case 2054:
                    holder.headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_celeb));
                    holder.headerText.setText(getString(R.string.celeb_baby_facts));
                    mainColor.setColor(getResources().getColor(R.color.orange));
                    break;
                // Meta type 2100 rows take their color, icon glyph, title and text from the item.
                // Their image height follows the item's own size when an image is present.
                case 2100:
                    mainColor.setColor(data.getColor());
                    holder.headerIcon.setImageDrawable(null);
                    holder.headerIconText.setVisibility(View.VISIBLE);
                    holder.headerIconText.setText(data.getIcon());
                    holder.headerText.setText(data.getTitle());
                    holder.text.setText(data.getText());
                    holder.date.setText(TextUtils.isEmpty(
                            data.getSponsorName()) ? data.getDateForTimeline(getContext()) : data.getSponsorName());
                    holder.image.setScaleType(ScaleType.FIT_CENTER);
                    if (imageKey != null && !imageKey.equalsIgnoreCase("false")) {
                        adjustGenericImage(data, holder);
                    }
                    break;
                // Generic element with a two-choice removal dialog: the first choice sends "524",
                // any other sends "525", in both cases after the row is removed from the adapter.
                case 2102:
                    mainColor.setColor(data.getColor());
                    setupGenericElement(data, holder, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(getActivity()).setItems(R.array.generic_similar_remove_actions,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            remove(data);

                                            String type;
                                            if (which == 0) {
                                                type = "524";
                                            } else {
                                                type = "525";
                                            }
                                            if (mNetworkConnected) {
                                                AlertElementUpdate alertData = new AlertElementUpdate(type,
                                                        data.getType(),
                                                        data.getSubtype(),
                                                        data.getTimestamp());
                                                mNetworkService.changeTrackData(type, "/v2/update", null, alertData);
                                            }
                                        }
                                    }).create().show();
                        }
                    });

                    break;
                // Uses the same removal codes as 2102, but replaces the generic layout with an
                // article-style title colored with the item color, and hides the share icon.
                case 2103:
                    mainColor.setColor(data.getColor());

                    setupGenericElement(data, holder, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(getActivity()).setItems(R.array.generic_remove_actions,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            remove(data);

                                            String type;
                                            if (which == 0) {
                                                type = "524";
                                            } else {
                                                type = "525";
                                            }
                                            if (mNetworkConnected) {
                                                AlertElementUpdate alertData = new AlertElementUpdate(type,
                                                        data.getType(),
                                                        data.getSubtype(),
                                                        data.getTimestamp());
                                                mNetworkService.changeTrackData(type, "/v2/update", null, alertData);
                                            }
                                        }
                                    }).create().show();
                        }
                    });

                    // These overrides have to come after setupGenericElement, which makes the
                    // header text, alert text and image anchor visible.
                    holder.headerText.setVisibility(View.GONE);
                    holder.date.setVisibility(View.GONE);
                    holder.genericAlertText.setVisibility(View.GONE);
                    holder.imageAnchor.setVisibility(View.GONE);
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(data.getTitle());
                    holder.title.setTextColor(data.getColor());
                    holder.text.setText(data.getText());
                    holder.dateArticle.setVisibility(View.VISIBLE);
                    holder.dateArticle.setText(TextUtils.isEmpty(
                            data.getSponsorName()) ? data.getDateForTimeline(getContext()) : data
                            .getSponsorName());
                    holder.share.setVisibility(View.GONE);
                    break;
                // Generic element whose removal dialog sends "518" for the first choice and "519"
                // otherwise.
                case 2101:
                    mainColor.setColor(data.getColor());
                    setupGenericElement(data, holder, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(getActivity()).setItems(R.array.generic_remove_actions,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            remove(data);

                                            String type;
                                            if (which == 0) {
                                                type = "518";
                                            } else {
                                                type = "519";
                                            }
                                            if (mNetworkConnected) {
                                                AlertElementUpdate alertData = new AlertElementUpdate(type,
                                                        data.getType(),
                                                        data.getSubtype(),
                                                        data.getTimestamp());
                                                mNetworkService.changeTrackData(type, "/v2/update", null, alertData);
                                            }
                                        }
                                    }).create().show();
                        }
                    });

                    break;
                default:
                    break;
            }

            // A color of 0 means no case chose one, including items whose own color is 0, and the
            // backgrounds are left unchanged.
            if (mainColor.getColor() != 0) {
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
                // deprecated setBackgroundDrawable. The same drawable backs both views.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.topLine.setBackgroundDrawable(mainColor);
                    holder.headerIcon.setBackgroundDrawable(mainColor);
                } else {
                    holder.topLine.setBackground(mainColor);
                    holder.headerIcon.setBackground(mainColor);
                }
                holder.headerText.setTextColor(mainColor.getColor());
            }

            return convertView;
        }

        /**
         * Shared layout for the generic meta-type rows: icon glyph, title, sponsor-or-date line,
         * alert text, optional image, and a colored button bar. The left button gets the caller's
         * removal listener and the right button opens the item URL.
         */
        private void setupGenericElement(final Timeline data, TimelineHolder holder, OnClickListener leftBtnClickListener) {
            final String imageKey = data.getImage();

            holder.headerIcon.setImageDrawable(null);
            holder.headerIconText.setVisibility(View.VISIBLE);
            holder.headerIconText.setText(data.getIcon());
            holder.headerText.setText(data.getTitle());

            holder.date.setText(TextUtils.isEmpty(
                    data.getSponsorName()) ? data.getDateForTimeline(getContext()) : data.getSponsorName());

            holder.genericAlertText.setVisibility(View.VISIBLE);
            holder.genericAlertText.setText(data.getText());
            holder.imageAnchor.setVisibility(View.VISIBLE);

            holder.imageAnchor.getLayoutParams().height = mImageAnchorHeight;

            // FIT_XY stretches the image to the height computed in adjustGenericImage.
            holder.image.setScaleType(ScaleType.FIT_XY);

            if (imageKey != null && !imageKey.equalsIgnoreCase("false")) {
                adjustGenericImage(data, holder);
            }

            holder.share.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.GONE);
            holder.btnContainer.setVisibility(View.VISIBLE);

            holder.btnContainer.setBackgroundColor(data.getColor());

            // The left button falls back to the remove string when the item has no label of its
            // own.
            holder.leftBtn.setText(TextUtils.isEmpty(data.getLeftButton()) ? getString(R.string.remove) : data
                    .getLeftButton());
            holder.leftBtn.setBackgroundResource(R.color.white_transparent);
            holder.leftBtn.setOnClickListener(leftBtnClickListener);

            holder.rightBtn.setText(data.getRightButton());
            holder.rightBtn.setBackgroundResource(0);

            holder.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                    webViewIntent.putExtra("url", data.getUrl());
                    webViewIntent.putExtra("title", data.getTitle());
                    startActivity(webViewIntent);

                    // Recorded so the next onStart knows a row was opened; a generic row is then
                    // forgotten instead of reloaded.
                    mClickedItem = data;
                }
            });
        }

        /**
         * Sizes the image and loading views so the item's image keeps its aspect ratio at
         * mImageWidth. For example, an 800 x 600 image at width 1016 gives a proportion of 1.27
         * and a height of round(762) = 762.
         */
        private void adjustGenericImage(final Timeline data, TimelineHolder holder) {
            int bitmapWidth = data.getImageWidth();
            float proportion = (float) mImageWidth / (float) bitmapWidth;
            int height = Math.round(((float) data.getImageHeight() * proportion));
            holder.image.getLayoutParams().height = height;
            holder.loading.getLayoutParams().height = height;
        }

        /**
         * Caches one row's views; position is updated on every bind for the image callback check.
         */
        private class TimelineHolder {

            View topLine;

            View imageAnchor;

            View textContainer;

            View btnContainer;

            ImageView headerIcon;

            TextView headerIconText;

            TextView headerText;

            TextView date;

            TextView genericAlertText;

            View loading;

            ImageView image;

            TextView title;

            TextView text;

            TextView dateArticle;

            TextView leftBtn;

            TextView rightBtn;

            TextView readMore;

            ImageView share;

            int position;
        }

        /**
         * Shares a picture of the whole row. The share icon's grandparent is rendered from its
         * drawing cache, saved as a JPEG in the background, and offered only to a fixed set of
         * sharing apps.
         */
        private OnClickListener mShareClickListener = new OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().setProgressBarIndeterminateVisibility(true);

                OviaAnalytics.newInstance(getActivity()).logEvent("Timeline entry share pressed");

                // Two levels up from the share icon is the row's root view, so the whole card is
                // captured.
                View parent = (View) (((View) v.getParent()).getParent());
                parent.setDrawingCacheEnabled(true);
                parent.buildDrawingCache(true);
                Bitmap bitmap = parent.getDrawingCache();
                // extractThumbnail scales and center-crops the capture to its width minus one item
                // padding, before the drawing cache is released.
                final Bitmap scaledBitmap = ThumbnailUtils
                        .extractThumbnail(bitmap, bitmap.getWidth() - mListItemPadding, bitmap.getHeight());
                parent.setDrawingCacheEnabled(false);

                new AsyncTask<Void, Void, Uri>() {
                    @Override
                    protected Uri doInBackground(Void... params) {
                        Uri uri = null;

                        // Files go into a public folder named Pregnancy, and its old contents are
                        // deleted first so only the latest share image is kept.
                        File path = Environment.getExternalStoragePublicDirectory("Pregnancy");
                        if (!path.exists()) {
                            path.mkdir();
                        }

                        //Clean up directory
                        for (File file : path.listFiles()) {
                            file.delete();
                        }

                        File newFile = new File(path, System.currentTimeMillis() + ".jpg");
                        try {
                            FileOutputStream out = new FileOutputStream(newFile);
                            try {
                                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } finally {
                                out.close();
                            }

                            // The URI is set only after the JPEG is fully written and closed; on
                            // an IOException it stays null and onPostExecute shows the failure
                            // alert.
                            uri = Uri.fromFile(newFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return uri;
                    }

                    @Override
                    protected void onPostExecute(Uri result) {
                        Intent shareIntent;

                        if (result == null) {
                            getActivity().setProgressBarIndeterminateVisibility(false);
                            ((BaseActivity) getActivity()).alertDialog(R.string.sharing_failed);

                            return;
                        }
                        final List<Intent> targetedShareIntents = new ArrayList<Intent>();

                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");

                        PackageManager manager = getActivity().getPackageManager();
                        // All apps that accept an image send are listed, then narrowed to those
                        // whose package or class name contains one of the fixed name parts; any
                        // other app is skipped.
                        List<ResolveInfo> resInfo = manager.queryIntentActivities(shareIntent, 0);

                        if (!resInfo.isEmpty()) {
                            for (ResolveInfo resolveInfo : resInfo) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                String className = resolveInfo.activityInfo.name;

                                if (!packageName.contains("com.facebook.katana")
                                        && !packageName.contains(
                                        "twitter")
                                        && !packageName.contains("com.android.mms")
                                        && !packageName.contains("com.google.android.gm")
                                        && !className.contains("apps.plus.phone")
                                        && !packageName.contains("com.google.android.email")) {
                                    continue;
                                }

                                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                                targetedShareIntent.setType("image/*");
                                targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                        getString(R.string.share_message));
                                targetedShareIntent.putExtra(Intent.EXTRA_STREAM, result);
                                targetedShareIntent.putExtra("sms_body", getString(R.string.share_message));

                                // For one matched package the intent is switched to plain text
                                // with a fixed link in place of the image caption.
                                if (packageName.contains("com.facebook.katana")) {
                                    targetedShareIntent.setType("text/plain");
                                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                            "https://www.app-maker.example/pregnancy-app");
                                }

                                targetedShareIntent
                                        .setClassName(packageName, className);
                                targetedShareIntents.add(targetedShareIntent);
                            }

                            if (targetedShareIntents.isEmpty()) {
                                getActivity().setProgressBarIndeterminateVisibility(false);
                                ((BaseActivity) getActivity()).alertDialog(R.string.sharing_failed);
                                return;
                            }

                            // The first targeted intent seeds the chooser and the others are added
                            // through EXTRA_INITIAL_INTENTS, so the chooser lists only the matched
                            // apps.
                            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                                    getString(R.string.select_app_to_share));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
                                    .toArray(new Parcelable[]{}));

                            getActivity().setProgressBarIndeterminateVisibility(false);
                            startActivity(chooserIntent);
                        }
                    }
                }.execute();
            }
        };

        /**
         * Only these rows report as enabled, which makes ListView deliver taps and show pressed
         * states for exactly the cases onItemClick handles: meta type 1009, types 2050 and 138,
         * and meta type 2100 with a URL.
         */
        @Override
        public boolean isEnabled(int position) {
            Timeline item = getItem(position);
            return item.getMetaType() == 1009 || item.getType() == 2050
                    || item.getType() == 138
                    || (item.getMetaType() == 2100 && !TextUtils.isEmpty(item.getUrl()));
        }
    }

    /**
     * Watches list scrolling to page in older entries when the end is reached, to move a week/day
     * ticker beside the visible rows, and to pause image loading during flings.
     */
    private class TimelineScrollListener implements AbsListView.OnScrollListener {

        /**
         * Updated on every onScroll call; true when the last visible position is the last one in
         * the list, header and footer included.
         */
        private boolean mLoadMore = false;

        private int scrollState;

        private int screenHeight;

        private boolean showFastScroll = false;

        /**
         * Two-line ticker: weeks padded to 2 digits and days padded to 3, each followed by its
         * plural word.
         */
        private final String format = "%2d %s\n%3d %s";

        /**
         * The ticker's travel range is the display height minus twice the action bar height. For
         * example, 1920 - 2 × 168 = 1584 px.
         */
        public TimelineScrollListener() {
            Resources resources = getResources();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int actionBarHeight = resources.getDimensionPixelSize(R.dimen.actionBarHeight);
            screenHeight = dm.heightPixels - actionBarHeight * 2;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            this.scrollState = scrollState;
            if (scrollState == SCROLL_STATE_IDLE) {
                // When scrolling stops, the ticker waits 200 ms and then fades out over 100 ms.
                mFastScrollView.animate().alpha(0).setDuration(100).setStartDelay(200);

                // Pages only when scrolling comes to rest with the last row visible. The next page
                // starts at the timestamp of the last item of the unfiltered list.
                if (mLoadMore && mNetworkConnected && !mAdapter.isEmpty()) {
                    Timeline item = mVirginTimelineList.get(mVirginTimelineList.size() - 1);
                    mNetworkService.timeline(mTimelineListener, DateUtils.parseCalendar(item.getTimestamp()));
                    mTimelineFooter.setVisibility(View.VISIBLE);
                }
            } else if (showFastScroll) {
                // Brings the ticker back at once if scrolling resumes after it faded out.
                if (mFastScrollView.getAlpha() == 0) {
                    mFastScrollView.setAlpha(1f);
                }
            }

            // Read by the adapter to skip network image loads. Any non-fling state redraws the
            // rows so the loads that were skipped start now.
            mFlinging = scrollState == SCROLL_STATE_FLING;

            if (!mFlinging) {
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Any state other than idle counts as the user moving the list.
         */
        private boolean isUserScroll() {
            return scrollState != SCROLL_STATE_IDLE;

        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // getCount includes the header and footer, so paging triggers once the footer row
            // comes into view.
            mLoadMore = listView.getLastVisiblePosition() >= (listView.getCount() - 1);

            // getItem on the wrapping adapter returns null for the header and footer rows, which
            // turns the ticker off while they are at the top.
            final Object item = listView.getAdapter().getItem(firstVisibleItem);

            if (item == null) {
                showFastScroll = false;
            } else if (item instanceof Timeline) {
                showFastScroll = true;
                // A running fade is cancelled so the ticker keeps tracking the rows while the list
                // moves.
                Animation anim = mFastScrollView.getAnimation();
                if (anim != null && !anim.hasEnded()) {
                    anim.cancel();
                }
                if (isUserScroll() && mFastScrollView.getAlpha() == 0) {
                    mFastScrollView.setAlpha(1f);
                }
                mFastScrollView.setText(getTickerText(((Timeline) item).getDate()));
                // The ticker moves down in proportion to how far the list has scrolled.
                mFastScrollView.setTranslationY(getTranslationY(firstVisibleItem, totalItemCount));
            }
        }

        /**
         * Converts a row's date into weeks and days since the first trimester start date stored in
         * Configuration. For example, 45 days gives week 6 and day 3, and exactly 0 days gives an
         * empty ticker.
         */
        private String getTickerText(Date currentItemDate) {
            Date firstTrimesterDate = new Configuration(getActivity()).getFirstTrimesterStartDate();

            long diffInDays = DateUtils.getDateDiff(firstTrimesterDate, currentItemDate, TimeUnit.DAYS);
            if (diffInDays == 0) {
                return "";
            } else {
                // Integer division takes the whole weeks, and the remainder after removing them is
                // the day count.
                int week = (int) diffInDays / 7;
                int day = (int) (diffInDays - week * 7);

                String weekString = getResources().getQuantityString(R.plurals.plural_week, week);
                String dayString = getResources().getQuantityString(R.plurals.plural_day, day);

                String text = String.format(format, week, weekString, day, dayString);

                return text;
            }
        }

        /**
         * Maps the first visible position onto the travel range. For example, 50 of 200 rows with
         * 1584 px gives 0.25 × 1584 = 396 px.
         */
        private int getTranslationY(int firstVisibleItem, int totalItemCount) {
            float translation = (float) firstVisibleItem / totalItemCount * screenHeight;
            return (int) translation;
        }
    }

    /**
     * Shared between the scroll listener, which sets it, and TimelineAdapter.getView, which reads
     * it.
     */
    private boolean mFlinging = false;

    /**
     * Jumps to position 0, the header, and does nothing before the list view exists.
     */
    public void scrollTop() {
        if (mTimeline != null) {
            OviaAnalytics.newInstance(getActivity()).logEvent("Tapped top of timeline to scroll");

            mTimeline.setSelection(0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items contributed by the activity or other fragments so only this fragment's
        // timeline menu is shown.
        menu.clear();
        inflater.inflate(R.menu.timeline_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;

        switch (item.getItemId()) {
            // Same destination and request code as the filter label tap.
            case R.id.filter:
                Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                startActivityForResult(filterIntent, REQUEST_CODE_FILTER);
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }

        return isConsumed;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes the four listeners so responses arriving after the view is gone do not
        // touch destroyed views. This is skipped when the service never connected, because
        // mNetworkService would then be null.
        if (mNetworkConnected) {
            mNetworkService.unsubscribe(mTimelineHeaderListener);
            mNetworkService.unsubscribe(mTimelineListener);
            mNetworkService.unsubscribe(mAddAvatarListener);
            mNetworkService.unsubscribe(mDeleteAvatarListener);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The binding made in onStart is released here rather than in onStop, so it lasts across
        // starts for as long as the fragment exists. getActivity is checked because unbindService
        // needs the activity.
        if (mServiceBound && getActivity() != null) {
            getActivity().unbindService(mConnection);
            mServiceBound = false;
            mNetworkConnected = false;
        }

        super.onDestroy();
    }

}
