/*
 * Builds and maintains the flat list of adapter rows for a sectioned logging page, together with
 * the per-block value states behind those rows. setSections drops sections that have no blocks,
 * and buildRows turns each section into a header plus one row per block row. While doing so it
 * registers a state per block id in blockStates and parks the rows of conditional blocks in
 * conditionalRows instead of the visible list. updateData resets the transient rows and states,
 * replays incoming data points into the states and summary rows, then reinserts the conditional
 * rows that the new values trigger. The package-private add, remove and set methods are reached
 * from the row commands through actionListener; each changes one state and then notifies the
 * adapter about the affected range. getChangedUserData, getDeletedUserData and getPendingPhotos
 * read the changed states back out for saving.
 */
package app.logpage;

import com.britezo.pregnancy.R;

import logpage.commands.Command;
import logpage.commands.CompositeCommand;
import logpage.commands.DoubleFieldCommand;
import logpage.commands.DoubleValueCommand;
import logpage.commands.FieldCommand;
import logpage.commands.ForwardingCommand;
import logpage.commands.IntegerFieldCommand;
import logpage.commands.IntegerValueCommand;
import logpage.commands.KeyedValueCommand;
import logpage.commands.ListCommand;
import logpage.commands.ObjectValueCommand;
import logpage.commands.SearchCommand;
import logpage.commands.StringFieldCommand;
import logpage.commands.StringValueCommand;
import logpage.commands.TextAreaCommand;
import logpage.commands.TimeInputController;
import logpage.commands.ValueCommand;

import logpage.rows.BloodPressureRowModel;
import logpage.rows.ButtonRowModel;
import logpage.rows.ChipRowController;
import logpage.rows.ChipRowModel;
import logpage.rows.ImageModel;
import logpage.rows.InputRowModel;
import logpage.rows.ListRowContent;
import logpage.rows.LogRowModel;
import logpage.rows.MeterRowModel;
import logpage.rows.SectionHeaderRow;
import logpage.rows.SectionTextRow;
import logpage.rows.SliderRowModel;
import logpage.rows.SummaryHeaderRow;
import logpage.rows.SummaryModel;
import logpage.rows.TextAreaModel;
import logpage.rows.TimePeriodModel;

import logpage.model.ChangeRecord;
import logpage.LogPageDataItem;

import inbox.adapter.SenderOption;

import app.util.DateUtilsKt;
import com.squareup.phrase.Phrase;
import app.main.AppPreferences;
import app.main.BaseApplication;

import com.britezo.ovia.utils.ThemeUtils;
import com.britezo.ovia.ui.logpage.LogPageAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.britezo.ovia.data.model.logpage.Block;
import com.britezo.ovia.data.model.logpage.BlockValidation;
import com.britezo.ovia.data.model.logpage.ButtonRowItem;
import com.britezo.ovia.data.model.logpage.DataPoint;
import com.britezo.ovia.data.model.logpage.ImageRowItem;
import com.britezo.ovia.data.model.logpage.InputRowItem;
import com.britezo.ovia.data.model.logpage.LogPageDataUpdate;
import com.britezo.ovia.data.model.logpage.MeterRowItem;
import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.Section;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;
import com.britezo.ovia.data.model.logpage.SectionRowItem;
import com.britezo.ovia.data.model.logpage.SummaryItem;
import com.britezo.ovia.data.model.logpage.search.SearchRowItem;
import com.britezo.ovia.network.update.Updatable;
import com.britezo.ovia.services.logpage.utils.SearchMetaData;
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity;
import com.britezo.ovia.ui.activity.OviaImageViewActivity;
import com.britezo.ovia.ui.fragment.logpage.SearchLogDataFragment;
import com.britezo.ovia.ui.logpage.LogPageFragment;
import com.britezo.ovia.ui.logpage.viewholders.RowsManagerLayoutParams;
import com.britezo.ovia.ui.logpage.viewholders.MeterRowDataItem;

import java.io.File;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * rows and blockStates must stay in step: every row model holds a state that is also registered in
 * blockStates under the row's block id. Most methods that walk sections or rows assume setSections
 * has already run. Only releaseRows, validateAll, hasAnyValue and buildSectionIcons check rows for
 * null first.
 */
@SuppressWarnings("unchecked")
public class LogPageAdapterData {
    /**
     * Host fragment, used for strings, error messages, scrolling, media actions and starting the
     * search and image screens.
     */
    protected LogPageFragment fragment;
    /**
     * Built in the constructor around this instance and handed to every command, so executing a
     * command calls back into the add, remove and set methods of this class.
     */
    protected LogPageManagerAdapter actionListener;

    /**
     * Receives the row list through setItems and every insert, remove and change notification
     * issued here.
     */
    private LogPageAdapter adapter;

    /**
     * List of Section objects; sections without blocks are removed by setSections before the rows
     * are built.
     */
    private List sections;
    /**
     * List of ItemKey entries. getRowIndex holds the section id and getSlot the block id, and
     * findSectionRange and findRowRange match on exactly these two. Section headers use block id
     * -1, while the load-more row and the footer use -1 for both ids.
     */
    private List rows;
    private Resources resources;


    /**
     * The image block state currently being acted on. It is set by selectPendingPhoto and cleared
     * by openPendingImage, and also by applySearchQuery when the block's rows are found. Both of
     * those dereference it directly, so selectPendingPhoto must have succeeded first.
     */
    private StringValueState pendingPhoto;
    /**
     * Block id to BaseLogState. One state can sit under several keys; the period selector
     * registers the same state under its block id and both follow-up ids. resetTransientState does
     * not clear this map. Because of that, getOrCreateButtonState and createInputRow reuse a state
     * that survives a rebuild, while the other row factories replace it.
     */
    protected SparseArray blockStates = new SparseArray();
    /**
     * Block id to the list of ItemKey rows of a conditional block. The rows are kept out of rows
     * until insertConditionalRows adds them, and they are taken out again by removeRowsForBlocks
     * or clearTransientRows.
     */
    private SparseArray conditionalRows = new SparseArray();
    /**
     * Data pid to the SummaryItem taken from the first row item of a type-4 block. addSummaryRow
     * uses its primary text as the title of a new summary header.
     */
    private SparseArray summaryItems;

    // maps block ids to the validation rules of their blocks
    private final SparseArray blockValidations = new SparseArray();
    /**
     * Read through the isEditable and isEditableSection method references given to the blood
     * pressure and slider rows, so a later setEditable call is seen by rows that were already
     * built.
     */
    private boolean editable = true;

    /**
     * Block ids of search rows. Search rows get no state when they are built, so applyDataPoints
     * and applySearchResult create one on demand for these ids.
     */
    private Set searchBlockIds;
    /**
     * Section id to color category, filled by createSectionHeader. Each header is built before its
     * section's blocks, so the search and image rows can read their color here.
     */
    private final SparseArray sectionColors = new SparseArray();

    /**
     * DataPointKey of every button whose exclusive selection is "section". A data point matching
     * one of these keys marks every block state of its section as used, so applyDataPoints leaves
     * those states without defaults.
     */
    private Set sectionSelections;

    /**
     * Section id to ad unit string, filled by createSectionHeader only for sections whose ad unit
     * is not empty.
     */
    private HashMap adUnits;

    public LogPageAdapterData(LogPageFragment fragment, LogPageAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
        actionListener = new LogPageManagerAdapter(this);
        resources = fragment.getResources();
        summaryItems = new SparseArray();
        searchBlockIds = new HashSet();
        sectionSelections = new HashSet();
        adUnits = new HashMap<>();
    }

    /**
     * Calls release on every row model. The list itself is left in place, so the row models stay
     * reachable afterwards.
     */
    public void releaseRows() {
        if (rows != null) {
            for (Object row : rows) {
                ((ItemKey) row).getItem()
                        .release();
            }
        }
    }

    /**
     * Picks a command from the input type and from whether the item has a secondary pid; the Field
     * variants are used when it has one, the Value variants otherwise. For example, input type 2
     * with decimal input and a secondary pid gives a DoubleFieldCommand. Type 4 always gives
     * integer commands, and types 3 and 5 give string commands.
     */
    private Command createInputController(int sectionId, int blockId, InputRowItem rowItem) {
        boolean hasSecondaryCategory = rowItem.hasDataPid2();
        switch (rowItem.getInputType()) {
            case 2: {
                return (rowItem.isDecimalInput())
                        ? (hasSecondaryCategory
                        ? new DoubleFieldCommand(sectionId, blockId, actionListener)
                        : new DoubleValueCommand(sectionId, blockId, actionListener))
                        : (hasSecondaryCategory
                        ? new IntegerFieldCommand(sectionId, blockId, actionListener)
                        : new IntegerValueCommand(sectionId, blockId, actionListener));
            }
            case 4:
                return (hasSecondaryCategory
                        ? new IntegerFieldCommand(sectionId, blockId, actionListener)
                        : new IntegerValueCommand(sectionId, blockId, actionListener));
            case 3:
            case 5:
                return (hasSecondaryCategory
                        ? new StringFieldCommand(sectionId, blockId, actionListener)
                        : new StringValueCommand(sectionId, blockId, actionListener));
            // Any other input type leaves the row without a command, and createButtonController
            // then has nothing to set a mode on.
            default:
                return null;
        }
    }

    /**
     * Entry point for the commands; it always notifies the adapter of the inserted range.
     */
    void insertConditionalRows(int sectionId, int blockId, List itemIds) {
        insertConditionalRows(sectionId, blockId, itemIds, true);
    }

    /**
     * Shows the rows of the listed conditional blocks directly below the last row of the
     * triggering block, all in one run and in itemIds order. For example, if the trigger block
     * ends at index 6 and two groups of two rows are added, they land at 7 to 10 and the adapter
     * is told about 4 inserted items at 7.
     */
    private void insertConditionalRows(int sectionId, int blockId, List itemIds, boolean notify) {
        if (itemIds.isEmpty()) {
            return;
        }
        List newRows = new ArrayList();
        for (Integer entryBlockId : (List<Integer>) itemIds) {
            List rows = ((List) conditionalRows.get(entryBlockId));
            // A group whose rows are all already present is skipped, so triggering the same block
            // twice does not duplicate its rows.
            if (!this.rows.containsAll(rows)) {
                newRows.addAll(rows);
                // A newly shown block first tries to load its state from its data points, and
                // falls back to its defaults when nothing applies.
                BaseLogState state = ((BaseLogState) blockStates.get(entryBlockId));
                if (state instanceof NumbersSetState) {
                    if (!((NumbersSetState) state).applyDataPoints()) {
                        ((NumbersSetState) state).restoreDefaults();
                    }
                } else if (state instanceof ValueListState) {
                    if (!((ValueListState) state).applyInitialValues()) {
                        ((ValueListState) state).resetToDefaults();
                    }
                }
            }
        }
        // Nothing to show, so the block range is not looked up at all.
        if (newRows.isEmpty()) {
            return;
        }
        AdapterRange blockRange = findRowRange(sectionId, blockId);
        // With notify false, which is how refreshConditionalBlocks calls it, the caller is left to
        // issue notifyDataSetChanged.
        if (rows.addAll(blockRange.endIndex + 1, newRows) && notify) {
            adapter.notifyItemRangeInserted(blockRange.endIndex + 1, newRows.size());
        }
    }

    /**
     * Runs after the data points are replayed. The ids returned by each state's getDeletedEntries
     * are treated as conditional block ids, and their rows are inserted without notifying.
     * updateData follows with a single notifyDataSetChanged.
     */
    private void refreshConditionalBlocks() {
        for (Section section : ((List<Section>) sections)) {
            for (Block block : section.getBlocks()) {
                BaseLogState state = (BaseLogState) blockStates.get(block.getBlockId());
                if (state == null) {
                    continue;
                }
                // Blocks that have no state, or that return no ids, add nothing.
                List ids = state.getDeletedEntries();
                if (ids.isEmpty()) {
                    continue;
                }
                insertConditionalRows(section.getId(), block.getBlockId(), ids, false);
            }
        }
    }

    /**
     * Builds a label, a three-option chip row with values 0, 1 and 2, and two follow-up groups
     * that stay hidden. The follow-up groups use Integer.MAX_VALUE and 2147483645 as their block
     * ids. Option 1 reveals the first group and option 2 the second, through setSelectBlocks and
     * putEntries, while option 0 reveals nothing. Every row here shares one new PeriodState. A new
     * state is made on each call, and the rowItems argument is not read.
     */
    private List createSectionSelectorRows(Section section, Block block, List rowItems) {
        BaseLogState state = new PeriodState(block.getDataPid(), block.getBlockId(), section.getId());
        List sectionRows = new ArrayList();
        /* Create label */
        sectionRows.add(new ItemKey(section.getId(), block.getBlockId(),
                new SectionTextRow(getString(R.string.log_period_label))));
        /* Create Period Selectors */
        List periodSelectors = new ArrayList();
        // Options are created in the order all, awake, asleep; the get(1) and get(2) calls below
        // rely on this order.
        periodSelectors.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_period_all), 0,
                getString(R.string.log_period_all_description)));
        periodSelectors.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_period_awake), 1,
                getString(R.string.log_period_awake_description))
                .setSelectBlocks(Collections.singletonList(Integer.MAX_VALUE)));
        periodSelectors.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_period_asleep), 2,
                getString(R.string.log_period_asleep_description))
                .setSelectBlocks(Collections.singletonList(2147483645)));
        ChipRowModel periodRow = createButtonRow(periodSelectors, section, block, state, true);
        sectionRows.add(new ItemKey(section.getId(), block.getBlockId(), periodRow));

        /* -------------- Create Period Aware Selectors --------------- */
        List periodAwareSelectors = new ArrayList();
        periodAwareSelectors.add(new ItemKey(section.getId(), Integer.MAX_VALUE,
                new SectionTextRow(getString(R.string.log_awake_label))));
        List awakePeriods = new ArrayList();
        // The sub-options encode their parent in the low bits. If the awake option's data value is
        // 1, its three sub-options get 0x11, 0x21 and 0x31, that is 17, 33 and 49.
        int awakeType = ((ButtonRowItem) periodSelectors.get(1)).getDataValue();
        awakePeriods.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_awake_up), awakeType | 0x10,
                getString(R.string.log_awake_up_description)));
        awakePeriods.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_awake_morning), awakeType | 0x20,
                getString(R.string.log_awake_morning_description)));
        awakePeriods.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_awake_before_bed), awakeType | 0x30,
                getString(R.string.log_awake_before_bed_description)));

        ChipRowModel awakeModels = createButtonRow(awakePeriods, section, block, state, true);

        periodAwareSelectors.add(new ItemKey(section.getId(), Integer.MAX_VALUE, awakeModels));
        // Stored only as conditional rows, so this group appears once insertConditionalRows is
        // asked for block Integer.MAX_VALUE.
        conditionalRows.put(Integer.MAX_VALUE, periodAwareSelectors);
        // Links the awake value, under key -1, to the block id whose rows it reveals.
        state.putEntries(-1, awakeType, Collections.singletonList(Integer.MAX_VALUE));


        List sleepPeriodAwareSelectors = new ArrayList();
        sleepPeriodAwareSelectors.add(new ItemKey(section.getId(), 2147483645,
                new SectionTextRow(getString(R.string.log_asleep_label))));
        List sleepModels = new ArrayList();
        // Same scheme for the asleep group: with a parent value of 2, the sub-options are 0x12 and
        // 0x22, that is 18 and 34.
        int asleepType = ((ButtonRowItem) periodSelectors.get(2)).getDataValue();
        sleepModels.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_asleep_during), asleepType | 0x10, null));
        sleepModels.add(ButtonRowItem.createSectionExclusive(getString(R.string.log_asleep_after), asleepType | 0x20, null));
        ChipRowModel sleepRow = createButtonRow(sleepModels, section, block, state, true);

        sleepPeriodAwareSelectors.add(new ItemKey(section.getId(), 2147483645, sleepRow));
        conditionalRows.put(2147483645, sleepPeriodAwareSelectors);
        // Links the asleep value to the second follow-up block id, just as the awake value was
        // linked above.
        state.putEntries(-1, asleepType, Collections.singletonList(2147483645));
        /* ------------------------------------------------------------- */
        blockStates.put(block.getBlockId(), state);
        blockStates.put(Integer.MAX_VALUE, state);
        blockStates.put(2147483645, state);

        // Only the label and the main chip row are returned for the visible list; the follow-up
        // groups live in conditionalRows.
        return sectionRows;
    }

    /**
     * Resets every block state, then removes all conditional rows and all summary rows from the
     * list, together with their headers. No notification is sent here; updateData ends with
     * notifyDataSetChanged.
     */
    private void clearTransientRows() {
        // A state registered under several keys is reset once per key.
        for (int i = 0; i < blockStates.size(); i++) {
            ((BaseLogState) blockStates.get(blockStates.keyAt(i))).reset();
        }
        // A set lets removeAll take out every occurrence in a single pass, whatever order the rows
        // are in.
        Set removeItems = new HashSet();
        for (int i = 0; i < conditionalRows.size(); i++) {
            removeItems.addAll((List) conditionalRows.get(conditionalRows.keyAt(i)));
        }
        for (int i = 0; i < rows.size(); i++) {
            ItemKey itemKey = (ItemKey) rows.get(i);
            if (itemKey.getItem() instanceof SummaryModel) {
                // Only the first summary of a group directly follows its SummaryHeaderRow, so each
                // header is queued once, together with that first summary.
                if (i > 0 && ((ItemKey) rows.get(i - 1)).getItem() instanceof SummaryHeaderRow) {
                    removeItems.add(rows.get(i - 1));
                }
                removeItems.add(itemKey);
            }
        }
        rows.removeAll(removeItems);
    }

    /**
     * Accepts null so that callers can pass states looked up for blocks that never got one.
     */
    private void clearState(BaseLogState state) {
        if (state == null) {
            return;
        }
        state.clearValues();
        // Each pending change record loses its summary row. scrollToView is false, so
        // removeSummaryRow may scroll to the section when it also removes the header.
        for (ChangeRecord record : (List<ChangeRecord>) state.drainPendingEntries()) {
            removeSummaryRow(record, false);
        }
    }

    /**
     * Updates items list with the given data points
     *
     * @param items list of rows with possibly modified log items
     */
    public void updateData(List items) {
        // The order matters. Clearing first means the replay starts from reset states with no
        // stale summaries. The conditional refresh has to come after the states are filled,
        // because it reads their triggers. The single full notification covers all the silent
        // inserts and removals. Each element of items is cast to DataPoint.
        clearTransientRows();
        applyDataPoints(items);
        refreshConditionalBlocks();
        adapter.notifyDataSetChanged();
    }

    /**
     * Passed as a method reference to blood pressure rows so they can ask for the current flag.
     */
    private Boolean isEditable() {
        return editable;
    }

    /**
     * Returns the same flag as isEditable; it is the reference handed to slider rows.
     */
    private Boolean isEditableSection() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * A point with an existing state is applied to it directly. A point in a search block gets its
     * state created on demand. Any other point is dropped unless its block is type 4. Such a point
     * is moved onto the first summary-type block of its section with the same data pid and applied
     * to that block's state. If no such block exists, a state is created under its own block id.
     */
    private void applyDataPoints(List dataPoints) {
        Set usedStates = new HashSet();
        for (Object item : dataPoints) {
            DataPoint dataPoint = (DataPoint) item;
            BaseLogState state = (BaseLogState) blockStates.get(dataPoint.getBlockId());
            Block block = findBlock(dataPoint.getSectionId(), dataPoint.getBlockId());
            boolean isMeter = block != null && block.getBlockType() == 4;
            // holds the summary check of the last visited block of the section
            boolean summaryBlock = false;
            if (state == null) {
                if (searchBlockIds.contains(dataPoint.getBlockId())) {
                    // Search states are only made here, the first time a data point for the block
                    // arrives.
                    state = initStateForBlock(dataPoint.getBlockId(), dataPoint.getDataPid(), dataPoint.hasDataPid2(), dataPoint.getSectionId());
                    usedStates.addAll(collectStatesForPoint(dataPoint));
                } else {
                    // Points for blocks without a state are ignored unless they belong to a type-4
                    // block.
                    if (!isMeter) {
                        continue;
                    }
                    Section section = findSection(dataPoint.getSectionId());
                    if (section != null && !section.getBlocks().isEmpty()) {
                        for (Block dataBlock : section.getBlocks()) {
                            summaryBlock = isSummaryBlockType(dataBlock.getBlockType());
                            if (summaryBlock && dataBlock.getDataPid() == dataPoint.getDataPid()) {
                                state = (BaseLogState) blockStates.get(dataBlock.getBlockId());
                                if (!(state instanceof BloodPressureLogPage)) {
                                    // For other states the point is copied under the summary
                                    // block's id. For a BloodPressureLogPage its block ids are
                                    // swapped in place instead.
                                    dataPoint = DataPoint.createFromSummary(dataPoint, dataBlock.getBlockId());
                                } else {
                                    dataPoint.swapBlockIds(dataPoint.getBlockId(), dataBlock.getBlockId());
                                }
                                // Clearing isMeter means the moved point later needs its own
                                // summary to get a summary row, and its summary text comes from
                                // getSummary.
                                isMeter = false;
                                break;
                            }
                        }
                    }
                    if (state == null) {
                        state = initStateForBlock(dataPoint.getBlockId(), dataPoint.getDataPid(), dataPoint.hasDataPid2(), dataPoint.getSectionId());
                    }
                }
            } else {
                // Points reaching a state through the type-4 path above are not added to
                // usedStates; only the search and existing-state paths add them.
                usedStates.addAll(collectStatesForPoint(dataPoint));
            }
            state.addDataPoint(dataPoint);
            if (dataPoint.hasSummary() || isMeter) {
                // Type-4 points show their string value, while all other points show their own
                // summary text.
                String summaryString = isMeter ? dataPoint.getStringValue() : dataPoint.getSummary();
                ChangeRecord changeRecord = new ChangeRecord(summaryString, dataPoint.getCastedValue());
                if (summaryBlock) {
                    // The secondary key is the point's time of day in minutes. A date-time with
                    // time 08:30:00 gives 8 × 60 + 30 = 510.
                    changeRecord.setSecondaryPid(DateUtilsKt.parseDateTime(dataPoint.getDateTime(),
                            "yyyy-MM-dd HH:mm:ss").toLocalTime().get(ChronoField.MINUTE_OF_DAY));
                } else if (dataPoint.hasDataPid2()) {
                    changeRecord.setSecondaryPid(dataPoint.getDataPid2());
                }
                // Points with section id -1 still update their state, but get no summary row.
                if (dataPoint.getSectionId() != -1) {
                    // No notification and no scrolling during the replay; updateData's full
                    // refresh shows the rows.
                    addSummaryRow(dataPoint.getSectionId(), dataPoint.getBlockId(), changeRecord, false);
                }
            }
        }
        // Any state no data point touched goes back to its defaults, unless its key belongs to a
        // conditional block. Conditional block states are instead loaded when their rows are
        // inserted.
        for (int i = 0; i < blockStates.size(); i++) {
            BaseLogState state = (BaseLogState) blockStates.valueAt(i);
            if (!usedStates.contains(state) &&
                    (conditionalRows.get(blockStates.keyAt(i)) == null)) {
                if (state instanceof NumbersSetState) {
                    ((NumbersSetState) state).restoreDefaults();
                } else if (state instanceof ValueListState) {
                    ((ValueListState) state).resetToDefaults();
                }
            }
        }
    }

    /**
     * Returns the point's own state. If the point matches a section-exclusive button key, it also
     * returns the state of every block in its section, so the sibling blocks of an exclusive
     * choice are not reset to defaults. Blocks without a state contribute null to the set.
     */
    private Set collectStatesForPoint(DataPoint dataPoint) {
        Set pointStates = new HashSet();
        pointStates.add((BaseLogState) blockStates.get(dataPoint.getBlockId()));
        if (sectionSelections.contains(DataPointKey.fromDataPoint(dataPoint))) {
            Section section = findSection(dataPoint.getSectionId());
            if (section != null) {
                List<Block> blocks = section.getBlocks();
                if (blocks != null && !blocks.isEmpty()) {
                    for (Block block : blocks) {
                        pointStates.add((BaseLogState) blockStates.get(block.getBlockId()));
                    }
                }
            }
        }
        return pointStates;
    }

    /**
     * Linear search; null when the section or the block is unknown.
     */
    private Block findBlock(int sectionId, int blockId) {
        Section section = findSection(sectionId);
        if (section == null) {
            return null;
        }
        for (Block block : section.getBlocks()) {
            if (block.getBlockId() == blockId) {
                return block;
            }
        }

        return null;
    }

    /**
     * Every block of the section whose data pid equals searchedPid. The set is empty for an
     * unknown section.
     */
    private Set collectBlockIdsForPid(int sectionId, int searchedPid) {
        Set blockIds = new HashSet();
        Section section = findSection(sectionId);
        if (section == null) {
            return blockIds;
        }
        for (Block block : section.getBlocks()) {
            if (searchedPid == block.getDataPid()) {
                blockIds.add(block.getBlockId());
            }
        }

        return blockIds;
    }

    /**
     * 9, 56, 57 and 256 are also types for which createRowForBlock builds time-period, blood
     * pressure and slider rows; a type-4 data point is moved onto a block of one of these types.
     */
    private boolean isSummaryBlockType(int blockType) {
        return blockType == 9
                || blockType == 53
                || blockType == 54
                || blockType == 56
                || blockType == 57
                || blockType == 256;
    }

    /**
     * Linear search by id over sections, returning null if none matches.
     */
    private Section findSection(int sectionId) {
        for (Section section : ((List<Section>) sections)) {
            if (sectionId == section.getId()) {
                return section;
            }
        }
        return null;
    }

    /**
     * Takes the first and last index of rows carrying the section id; the range is only meaningful
     * while a section's rows are contiguous. For example, rows 3 to 9 give a range of 3 to 9 with
     * 7 items. Returns null if the section has no rows.
     */
    private AdapterRange findSectionRange(int sectionId) {
        int startRow = -1;
        int endRow = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (((ItemKey) rows.get(i)).getRowIndex() == sectionId) {
                if (startRow == -1) {
                    startRow = i;
                }
                endRow = i;
            }
        }
        if (startRow == -1) {
            return null;
        }
        return new AdapterRange(startRow, endRow);
    }

    /**
     * Same as findSectionRange, but matches both section id and block id, giving the span of one
     * block's rows.
     */
    private AdapterRange findRowRange(int sectionId, int blockId) {
        int startRow = -1;
        int endRow = -1;
        for (int i = 0; i < rows.size(); i++) {
            ItemKey key = (ItemKey) rows.get(i);
            if (key.getRowIndex() == sectionId && key.getSlot() == blockId) {
                if (startRow == -1) {
                    startRow = i;
                }
                endRow = i;
            }
        }
        if (startRow == -1) {
            return null;
        }
        return new AdapterRange(startRow, endRow);
    }


    /**
     * Produces, in order: an optional load-more row (type 55, keyed -1/-1), then each section
     * header followed by its block rows, then a footer. resetTransientState clears only the
     * lookups that the block builders refill. blockStates, blockValidations and sectionColors keep
     * their entries.
     */
    private List buildRows() {
        List rows = new ArrayList();
        resetTransientState();
        if (adapter.canLoadMore()) {
            rows.add(new ItemKey(-1, -1, new InputRowModel(55, null)));
        }
        for (int s = 0; s < sections.size(); s++) {
            Section section = (Section) sections.get(s);
            // Only the first section's header is flagged as first.
            rows.add(new ItemKey(section.getId(), -1, createSectionHeader(section, s == 0)));
            for (int b = 0; b < section.getBlocks()
                    .size(); b++) {
                Block block = section.getBlocks()
                        .get(b);
                // Type-4 blocks produce no rows. The first item of their first row becomes the
                // summary template for their data pid. A block whose first row is empty is
                // skipped.
                if (block.getBlockType() == 4 && !block.getBlockRows().isEmpty()) {
                    List summaryItemRow = (List) block.getBlockRows().get(0);
                    if (summaryItemRow.isEmpty()) {
                        continue;
                    }
                    summaryItems.put(block.getDataPid(), (SummaryItem) summaryItemRow.get(0));
                    continue;
                }
                //in case modal go to the next block
                Block nextBlockInSection = null;
                if (block.getBlockType() == 5 &&
                        b < section.getBlocks().size() - 1) {
                    nextBlockInSection = section.getBlocks().get(b + 1);
                }
                // True only for type-5 blocks, and then when any of these holds: the section has
                // conditional blocks; the block is last; it is second to last in a section with a
                // summary section; or the next block is type 1. For example, a type-5 block at
                // index 1 of three, in a section with a summary section, gets true. The flag
                // reaches createRowForBlock as its applicationTime argument.
                boolean needDivider = (block.getBlockType() == 5) &&
                        (section.hasConditionalBlocks() ||
                                (b == section.getBlocks().size() - 1) ||
                                (b == section.getBlocks().size() - 2 && section.hasSummarySection()) ||
                                (nextBlockInSection != null) && (nextBlockInSection.getBlockType() == 1));
                BlockValidation validation = block.getValidation();
                if (validation != null) {
                    // Only requirement 1 gets a rule: a RangeRule built from the block's row count
                    // and message, looked up later by block id in validateRow.
                    if (validation.getRequirement() == 1) {
                        blockValidations.put(block.getBlockId(), new RangeRule(block.getBlockRows().size(), validation.getMessage()));
                    }
                }
                List blockRows = buildBlockRows(section, block, needDivider);
                if (!blockRows.isEmpty()) {
                    // Rows of conditional blocks are held back and only enter the list through
                    // insertConditionalRows.
                    if (block.isConditional()) {
                        conditionalRows.append(block.getBlockId(), blockRows);
                    } else {
                        rows.addAll(blockRows);
                    }
                }
            }
        }

        //add footer
        MeterRowDataItem footerData = new MeterRowDataItem();
        // The footer row carries the listener, so its view can reach the same callbacks as the
        // commands.
        footerData.setMeterRow(new RowsManagerLayoutParams(actionListener));
        rows.add(new ItemKey(-1, -1, footerData));
        return rows;
    }

    /**
     * Returns one row per row list of the block, keyed by section and block id. Type-50 blocks
     * expand into the period selector rows. Types that createRowForBlock does not handle return
     * null and are skipped.
     */
    private List buildBlockRows(Section section, Block block, boolean needDivider) {
        if (block.getBlockRows().isEmpty()) {
            return Collections.emptyList();
        }
        List blockRows = new ArrayList();
        for (List<RowItem> rowItems : block.getBlockRows()) {
            if (block.getBlockType() == 50) {
                blockRows.addAll(createSectionSelectorRows(section, block, rowItems));
                continue;
            }
            InputRowModel row = createRowForBlock(rowItems, block, section, needDivider);
            if (row == null) {
                continue;
            }
            blockRows.add(new ItemKey(section.getId(), block.getBlockId(), row));
        }
        return blockRows;
    }

    /**
     * Uses a set because a single state can be registered under several block ids, and a list
     * result would otherwise repeat it. The order of the result is not defined.
     */
    private List collectChangedStates() {
        Set changedStates = null;
        for (int i = 0; i < blockStates.size(); i++) {
            BaseLogState state = (BaseLogState) blockStates.get(blockStates.keyAt(i));
            if (!state.hasChanges()) {
                continue;
            }
            if (changedStates == null) {
                changedStates = new HashSet();
            }
            changedStates.add(state);
        }
        return changedStates != null
                ? new ArrayList(changedStates)
                : Collections.emptyList();
    }

    /**
     * Returns null when no state has changed, or when the changed states yield no entries.
     * Otherwise it wraps every state's updated entries in one LogPageDataUpdate.
     */
    public LogPageDataUpdate getChangedUserData(Calendar currentTime) {
        List changedStates = collectChangedStates();
        if (changedStates.isEmpty()) {
            Timber.d("getChangedUserData: has no changes");
            return null;
        } else {
            Timber.d("getChangedUserData: changes detected. Changed " + " - " + changedStates.size()
                    + " states");
        }
        /* - - - - - - -  Get update information  - - - -  */
        Calendar dateToUpdate = Calendar.getInstance();
        // Calendar.set(year, month, date) keeps the hour, minute and second of getInstance, so
        // only the date is taken from currentTime.
        dateToUpdate.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DATE));

        List dataPoints = new ArrayList();
        for (Object obj : changedStates) {
            dataPoints.addAll(((BaseLogState) obj).getUpdatedEntries(dateToUpdate));
        }
        if (!dataPoints.isEmpty()) {
            return new LogPageDataUpdate(dataPoints);
        } else {
            return null;
        }
    }

    /**
     * Same flow as getChangedUserData, but it collects getNewEntries from each changed state and
     * returns the wrapped list as an Updatable, or null.
     */
    public Updatable getDeletedUserData(Calendar currentTime) {
        List changedStates = collectChangedStates();
        if (changedStates.isEmpty()) {
            Timber.d("getDeletedUserData: has no changes");
            return null;
        } else {
            Timber.d("getDeletedUserData: changes detected. Changed " + " - " + changedStates.size()
                    + " states");
        }
        /* - - - - -  Get values to remove - */
        List dataToDelete = new ArrayList();
        Calendar dateToDelete = Calendar.getInstance();
        dateToDelete.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime.get(Calendar.DATE));

        for (Object obj : changedStates) {
            dataToDelete.addAll(((BaseLogState) obj).getNewEntries(dateToDelete));
        }
        if (!dataToDelete.isEmpty()) {
            return new LogPageDataUpdate(dataToDelete);
        } else {
            return null;
        }
    }

    /**
     * Only the first item of the row decides the state type. A secondary pid gives a
     * NumbersMapState; addToSummary gives a NumbersSetState; otherwise a SingleValueState is used.
     * An existing state for the block is kept, so values survive a rebuild.
     */
    private InputRowModel createInputRow(List itemRows, Block block, Section section) {
        InputRowItem rowItem = (InputRowItem) itemRows.get(0);
        boolean hasSecondaryCategory = rowItem.hasDataPid2();

        int blockId = block.getBlockId();
        int sectionId = section.getId();
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state == null) {
            if (hasSecondaryCategory) {
                state = new NumbersMapState(block.getDataPid(), block.getBlockId(), sectionId);
            } else if (rowItem.addToSummary()) {
                state = new NumbersSetState(block.getDataPid(), block.getBlockId(), sectionId, true);
            } else {
                state = new SingleValueState(block.getDataPid(), block.getBlockId(), sectionId);
            }
            blockStates.put(blockId, state);
        }

        LogRowModel model = new LogRowModel(block.getBlockType(), itemRows, state, section.getTitle(),
                section.getColorCategory());
        // The command may be null for input types createInputController does not handle.
        model.setCommand(createInputController(sectionId, block.getBlockId(), rowItem));
        return model;
    }

    /**
     * Creates no state. Registering the block id lets applyDataPoints and applySearchResult create
     * one on demand. The color is read from sectionColors, which the section header has already
     * filled.
     */
    private ButtonRowModel createSearchRow(List rowItems, Block block, int sectionId) {
        int blockId = block.getBlockId();
        SearchMetaData searchMetaData = new SearchMetaData(sectionId, blockId, block.getDataPid(),
                ((SearchRowItem) rowItems.get(0)).addToSummary());
        SearchCommand command = new SearchCommand(searchMetaData, actionListener);
        SectionColorCategory colorCategory = (SectionColorCategory) sectionColors.get(sectionId);
        ButtonRowModel model = new ButtonRowModel(rowItems, command, colorCategory);
        searchBlockIds.add(blockId);
        return model;
    }

    /**
     * For each item, in order: sets a command, applies the section color, links any blocks the
     * item reveals to its value in the shared state, applies a default selection, and records
     * section-exclusive items in sectionSelections. applicationTime is only passed on to the
     * model.
     */
    private ChipRowModel createButtonRow(List rowItems, Section section, Block block,
                                         BaseLogState state, boolean applicationTime) {
        ChipRowModel chipRowModel = new ChipRowModel(rowItems, state, applicationTime);
        for (Object item : rowItems) {

            int blockId = block.getBlockId();
            chipRowModel.setCommand(createButtonController(section.getId(), blockId,
                    (ButtonRowItem) item));
            ((ButtonRowItem) item).setColorCategory(section.getColorCategory());
            if (((ButtonRowItem) item).hasOnSelectBlocks()) {
                // The item's secondary pid and value become the key under which the state later
                // reports which conditional blocks to show.
                state.putEntries(((ButtonRowItem) item).getDataPid2(),
                        ((ButtonRowItem) item).getDataValue(), ((ButtonRowItem) item).getSelectBlocks());
            }
            if (((ButtonRowItem) item).isDefaultSelected()) {
                applyDefaultSelection(state, (ButtonRowItem) item);
            }
            if ("section".equals(((ButtonRowItem) item).getExclusiveSelection())) {
                sectionSelections.add(
                        new DataPointKey(blockId, block.getDataPid(),
                                ((ButtonRowItem) item).getDataPid2(),
                                ((ButtonRowItem) item).getDataValue()));
            }
        }
        return chipRowModel;
    }

    /**
     * Only ValueListState, keyed by secondary pid, and NumbersSetState take defaults; any other
     * state type ignores default-selected items.
     */
    private void applyDefaultSelection(BaseLogState state, ButtonRowItem item) {
        int subcategory = item.getDataPid2();
        Integer value = item.getDataValue();
        if (state instanceof ValueListState) {
            ((ValueListState) state).addDefaultValue(subcategory, value);
        } else if (state instanceof NumbersSetState) {
            ((NumbersSetState) state).addDefaultValue(value);
        }
    }

    /**
     * Items with an input type get the same command as an input row. Items with a secondary pid
     * get an IntegerFieldCommand preset with pid2 and their value. Other items get an
     * IntegerValueCommand preset with their value. The value is tagged with the primary text when
     * the item adds to the summary.
     */
    private Command createButtonController(int sectionId, int blockId, ButtonRowItem rowItem) {
        boolean hasSecondaryCategory = rowItem.hasDataPid2();
        Command command = null;
        if (rowItem.getInputType() != -1) {
            command = createInputController(sectionId, blockId, rowItem);
        } else if (hasSecondaryCategory) {
            IntegerFieldCommand fieldCommand = new IntegerFieldCommand(sectionId, blockId, actionListener);
            command = fieldCommand;
            if (rowItem.addToSummary()) {
                ((IntegerFieldCommand) command).setTaggedValue(rowItem.getDataPid2(),
                        rowItem.getDataValue(), rowItem.getPrimaryText());
            } else {
                ((IntegerFieldCommand) command).setValue(rowItem.getDataPid2(), rowItem.getDataValue());
            }
        } else {
            IntegerValueCommand valueCommand = new IntegerValueCommand(sectionId, blockId, actionListener);
            command = valueCommand;
            valueCommand.setMode(rowItem.getExclusiveSelection());
            if (rowItem.addToSummary()) {
                valueCommand.setTaggedValue(rowItem.getDataValue(),
                        rowItem.getPrimaryText());
            } else {
                valueCommand.setValue(rowItem.getDataValue());
            }
        }

        // The exclusive-selection mode is set here for both command kinds; a null command passes
        // neither check.
        if (command instanceof FieldCommand) {
            ((FieldCommand) command).setMode(rowItem.getExclusiveSelection());
        } else if (command instanceof ValueCommand) {
            ((ValueCommand) command).setMode(rowItem.getExclusiveSelection());
        }
        // Items that reveal blocks are wrapped so that the ListCommand for their select blocks
        // runs alongside the value command.
        if (rowItem.hasOnSelectBlocks()) {
            ListCommand listCommand = new ListCommand(sectionId, blockId, actionListener,
                    rowItem.getSelectBlocks());
            command = new CompositeCommand(listCommand, command);
        }
        return command;
    }

    /**
     * Returns one upload for each changed StringValueState whose edited value is not empty. The
     * set avoids duplicates when one state sits under several keys. The list is empty when there
     * is nothing to upload.
     */
    public List<LogPageDataItem<String>> getPendingPhotos() {
        Set updatedPhotos = null;
        for (int i = 0; i < blockStates.size(); i++) {
            BaseLogState state = (BaseLogState) blockStates.get(blockStates.keyAt(i));
            if (!state.hasChanges() || !(state instanceof StringValueState)) {
                continue;
            }
            if (updatedPhotos == null) {
                updatedPhotos = new HashSet();
            }
            StringValueState photoState = (StringValueState) state;
            if (!TextUtils.isEmpty(photoState.getEditedValue())) {
                updatedPhotos.add(photoState);
            }
        }
        List<LogPageDataItem<String>> uploads = new ArrayList<>();
        if (updatedPhotos != null) {
            for (Object photo : updatedPhotos) {
                uploads.add(uploadOf((StringValueState) photo));
            }
        }
        return uploads;
    }

    /** A picked photo as an upload: its local path goes up, and the uploaded address is stored. */
    private static LogPageDataItem<String> uploadOf(StringValueState photoState) {
        // The wrapper reads the edited value each time it is asked for the path, and writes the
        // stored value back into the same state object.
        return new LogPageDataItem<String>() {
            @Override
            public String getFilePathToUpload() {
                return photoState.getEditedValue();
            }

            @Override
            public void setStoredValue(String storedValue) {
                photoState.setStoredValue(storedValue);
            }
        };
    }


    /**
     * Walks the rows in order and stops at the first failure. Each row first commits its pending
     * edits in validateRowItem, then has its block rule checked in validateRow. With no rows it
     * returns true.
     */
    public boolean validateAll(boolean moveScroll) {
        if (rows != null) {
            for (Object row : rows) {
                if (!validateRowItem((ItemKey) row)) {
                    return false;
                }
                if (!validateRow((ItemKey) row, moveScroll)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A rule is looked up per row by block id, so a block with several rows is checked once per
     * row. When moveScroll is false, a failing block has its state reset and validation continues
     * as if it had passed.
     */
    private boolean validateRow(ItemKey key, boolean moveScroll) {
        if (blockValidations.get(key.getSlot()) != null) {
            ValidationRule rule = (ValidationRule) blockValidations.get(key.getSlot());
            BaseLogState state = (BaseLogState) blockStates.get(key.getSlot());
            String errorMessage = rule.validate(state);
            if (errorMessage != null) {
                if (moveScroll) {
                    fragment.showMessageAndScroll(errorMessage, key.getRowIndex());
                    return false;
                }
                state.reset();
            }
        }
        return true;
    }

    /**
     * Commits pending edits of time-period, blood pressure and slider rows into their states by
     * executing the row's first command. It refuses entries that overlap or reuse a logged time.
     * Other row types always pass.
     */
    protected boolean validateRowItem(ItemKey key) {
        if (key.getItem() instanceof TimePeriodModel) {
            TimePeriodState timeState;
            TimePeriodModel model = ((TimePeriodModel) key.getItem());
            int minutes = model.getMinuteValue();
            if (model.needsApply()) {
                timeState = (TimePeriodState) model.getState();
                // An overlapping window is refused before anything is written, so the state keeps
                // its old periods.
                if (timeState.isInWindow(minutes, model.getValue())) {
                    fragment.showMessageRes(R.string.error_time_period_overlap, key.getRowIndex());
                    return false;
                }
                // The period goes in keyed by its start minute with the row's value, and the edits
                // are then cleared so a second validation does not apply it again.
                FieldCommand command = (IntegerFieldCommand) model.getCommand(0);
                command.setValue(minutes, model.getValue());
                command.execute();
                model.clearEdits();
            } else if (model.isEmpty() && !model.isOptional() && !model.hasDefault()) {
                fragment.showMessageAndScroll(model.getErrorMessage(), key.getRowIndex());
                return false;
            }
        } else if (key.getItem() instanceof BloodPressureRowModel) {
            BloodPressureLogPage bloodState;
            BloodPressureRowModel model = ((BloodPressureRowModel) key.getItem());
            if (!model.isApplied()) {
                if (model.getTimeFields() != null) {
                    bloodState = model.getState();
                    // A reading at an already logged minute of the day is refused. For example,
                    // 14:05 is minute 845.
                    if (bloodState.hasValueAt(model.getTimeFields().get(ChronoField.MINUTE_OF_DAY))) {
                        fragment.showMessageRes(R.string.error_time_already_logged, key.getRowIndex());
                        return false;
                    }
                }
                if (!model.isComplete()) {
                    fragment.showMessageRes(R.string.error_blood_pressure_incomplete, key.getRowIndex());
                    return false;
                }
                FieldCommand command = (StringFieldCommand) model.getCommand(0);
                // Systolic and diastolic text are parsed as integers and stored as the
                // BloodPressure string, keyed by minute of day.
                String sysdias = new BloodPressureLogPage.BloodPressure(Integer.parseInt(model.getSystolicText()),
                        Integer.parseInt(model.getDiastolicText())).toString();
                command.setValue(model.getTimeFields().get(ChronoField.MINUTE_OF_DAY), sysdias);
                command.execute();
                model.markApplied();
            }
        } else if (key.getItem() instanceof SliderRowModel) {
            DataPointLogPage dataState;
            SliderRowModel model = (SliderRowModel) key.getItem();
            // The key is the time of day in minutes, and a new value is refused when the state
            // already holds one at that minute.
            int minutes = model.getTimeFields().get(ChronoField.MINUTE_OF_DAY);
            if (model.needsApply()) {
                dataState = (DataPointLogPage) model.getState();
                if (dataState.hasValueAt(minutes)) {
                    fragment.showMessageRes(R.string.error_time_already_logged, key.getRowIndex());
                    return false;
                }
                FieldCommand command = (DoubleFieldCommand) model.getCommand(0);
                // A null slider value is stored as 0.0; otherwise the float is widened to double.
                command.setValue(minutes, (double) (model.getValue() == null ? 0.0F : model.getValue().floatValue()));
                command.execute();
                model.markApplied();
            }
        }
        return true;
    }

    /**
     * A new NumbersMapState replaces any earlier one on every build. The command is preset with
     * the first item's secondary pid and -1 as its value.
     */
    protected MeterRowModel createMeterRow(List rowItems, Block block, Section section) {
        BaseLogState state = new NumbersMapState(block.getDataPid(), block.getBlockId(), section.getId());
        blockStates.put(block.getBlockId(), state);
        MeterRowModel model = new MeterRowModel(rowItems, state, section.getColorCategory());
        FieldCommand command = new IntegerFieldCommand(section.getId(), block.getBlockId(), actionListener);
        command.setValue(((MeterRowItem) rowItems.get(0)).getDataPid2(), -1);
        model.setCommand(command);
        return model;
    }

    private BloodPressureRowModel createTimeRow(List rowItems, Block block, Section section) {
        // BloodPressureLogPage takes the section id before the block id, unlike most other states
        // built here.
        BloodPressureLogPage state = new BloodPressureLogPage(block.getDataPid(), section.getId(), block.getBlockId());
        blockStates.put(block.getBlockId(), state);
        BloodPressureRowModel model = new BloodPressureRowModel(rowItems, state, section.getColorCategory(),
                this::isEditable);
        model.setCommand(new StringFieldCommand(section.getId(), block.getBlockId(), actionListener));
        return model;
    }

    private SliderRowModel createSliderRow(List rowItems, Block block, Section section) {
        // DataPointLogPage also takes section id before block id. The block type is handed to the
        // model, so types 57 and 256 share this builder.
        BaseLogState state = new DataPointLogPage(block.getDataPid(), section.getId(), block.getBlockId());
        blockStates.put(block.getBlockId(), state);
        SliderRowModel model = new SliderRowModel(rowItems, state, section.getColorCategory(), block.getBlockType(),
                this::isEditableSection);
        model.setCommand(new DoubleFieldCommand(section.getId(), block.getBlockId(), actionListener));
        return model;
    }


    /**
     * Dispatches on block type. Unlisted types, including 4 and 50 which buildRows and
     * buildBlockRows handle earlier, return null and produce no row. applicationTime is only used
     * for type-5 chip rows.
     */
    protected InputRowModel createRowForBlock(List rowItems, Block block, Section section,
                                              boolean applicationTime) {
        switch (block.getBlockType()) {
            case 1:
                return new SectionTextRow(rowItems);
            case 2:
                return new ListRowContent(rowItems);
            case 3:
                return createSearchRow(rowItems, block, section.getId());
            case 5:
                BaseLogState inputState = getOrCreateButtonState(block.getBlockId(), block.getDataPid(),
                        section.getId(), (ButtonRowItem) rowItems.get(0));
                return createButtonRow(rowItems, section, block, inputState, applicationTime);
            case 6:
            case 12:
                return createInputRow(rowItems, block, section);
            case 7:
                return createTextAreaRow(rowItems, block, section);
            case 8:
                return createImageRow(rowItems, block, section.getId());
            case 9:
                return createSelectRow(rowItems, block, section);
            case 10:
                return createMeterRow(rowItems, block, section);
            case 56:
                return createTimeRow(rowItems, block, section);
            case 57:
            case 256:
                return createSliderRow(rowItems, block, section);
            default:
                return null;
        }
    }

    private ImageModel createImageRow(List rowItems, Block block, int id) {
        // StringValueState takes the data pid, the first item's secondary pid, then section id and
        // block id.
        StringValueState state = new StringValueState(block.getDataPid(),
                ((ImageRowItem) rowItems.get(0)).getDataPid2(), id, block.getBlockId());
        blockStates.put(block.getBlockId(), state);
        ImageModel model = new ImageModel(rowItems, state, (SectionColorCategory) sectionColors.get(id));
        // Unlike other commands, this one gets the adapter data itself rather than actionListener.
        model.setCommand(new ForwardingCommand(id, block.getBlockId(), this));
        return model;
    }

    /**
     * Replaces the block's SingleValueState on each build. The command carries section, block and
     * data pid. Text edited in full screen comes back through onActivityResult with request code
     * 3, which stores it with addSingleValue.
     */
    private ChipRowController createTextAreaRow(List rowItems, Block block, Section section) {
        BaseLogState state = new SingleValueState(block.getDataPid(), block.getBlockId(), section.getId());
        blockStates.put(block.getBlockId(), state);
        TextAreaModel model = new TextAreaModel(rowItems, state, section.getTitle(), section.getColorCategory());
        model.setCommand(new TextAreaCommand(new TextAreaMetaData(section.getId(), block.getBlockId(),
                block.getDataPid()), actionListener));
        return model;
    }

    /**
     * Returns the id of the first section, in section and block order, that has a block with the
     * pid. When searching for 97, a block with pid 10 also counts, so a section with pid 10 listed
     * before any pid-97 block wins. Returns -1 if nothing matches.
     */
    public int findSectionIdForPid(int targetPid) {
        for (Object sectionObj : sections) {
            for (Block block : ((Section) sectionObj).getBlocks()) {
                if (block.getDataPid() == targetPid) {
                    return ((Section) sectionObj).getId();
                } else if (targetPid == 97 && block.getDataPid() == 10) {
                    return ((Section) sectionObj).getId();
                }
            }
        }
        return -1;
    }

    /**
     * Returns 0 when no header is found, which cannot be told apart from a header at index 0.
     */
    public int findSectionHeaderIndex(int sectionId) {
        int position = 0;
        for (int i = 0; i < rows.size(); i++) {
            ItemKey itemKey = (ItemKey) rows.get(i);
            if ((itemKey.getItem() instanceof SectionHeaderRow) && itemKey.getRowIndex() == sectionId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * One option per section, in list order, with the section's icon, its themed icon color and
     * its title. The result is empty while there are no rows.
     */
    public List<SenderOption> buildSectionIcons(Context context) {
        if (rows == null || rows.isEmpty()) {
            return Collections.emptyList();
        }
        List<SenderOption> icons = new ArrayList<>();
        for (Object sectionObj : sections) {
            SenderOption option = new SenderOption(((Section) sectionObj).getId(), ((Section) sectionObj).getIcon(),
                    ThemeUtils.resolveColor(context, R.color.icon_background_color), ThemeUtils.resolveColor(context,
                    ((Section) sectionObj).getColorCategory().getIconColorAttr()), ((Section) sectionObj).getTitle());
            icons.add(option);
        }
        return icons;
    }


    public LogPageAdapter getAdapter() {
        return adapter;
    }

    /**
     * The title comes from the first item of the first row of the first type-1 block in the
     * section, or the default title if there is none. A timer start stored for the section is
     * applied once and then reset to -1, so a later rebuild does not reuse it.
     */
    private InputRowModel createSelectRow(List rowItems, Block block, Section section) {
        BaseLogState state = new TimePeriodState(block.getDataPid(), block.getBlockId(), section.getId());
        blockStates.put(block.getBlockId(), state);
        String timeBlockName = fragment.getString(R.string.log_time_default_title);
        for (Block sectionBlock : section.getBlocks()) {
            if (sectionBlock.getBlockType() == 1 &&
                    sectionBlock.getBlockRows().get(0) != null &&
                    ((List) sectionBlock.getBlockRows().get(0)).get(0) != null) {
                timeBlockName = ((RowItem) ((List) sectionBlock.getBlockRows().get(0)).get(0)).getPrimaryText();
                break;
            }
        }
        TimePeriodModel model = new TimePeriodModel(rowItems, state, timeBlockName, section.getColorCategory());
        AppPreferences preferences = BaseApplication.getInstance().getPreferences();
        int sectionTimer = preferences.getTimerSectionStart(section.getId());
        if (sectionTimer != -1) {
            model.setInitialMinutes(sectionTimer);
            preferences.setTimerSectionStart(section.getId(), -1);
        }
        IntegerFieldCommand command = new IntegerFieldCommand(section.getId(), block.getBlockId(), actionListener);
        model.setCommand(command);
        return model;
    }

    /**
     * Besides the header row, this records the section's ad unit and color. sectionColors.append
     * is used because sections arrive in list order.
     */
    private SectionHeaderRow createSectionHeader(Section section, boolean firstHeader) {
        SectionRowItem headerData = new SectionRowItem(section.getId(), section.getTitle(),
                section.getIcon(), section.getColorCategory(), section.getModal(), section.getAdUnit(), firstHeader);
        List headerDataList = Collections.singletonList(headerData);
        if (!TextUtils.isEmpty(section.getAdUnit())) {
            adUnits.put(section.getId(), section.getAdUnit());
        }
        sectionColors.append(section.getId(), section.getColorCategory());
        return new SectionHeaderRow(headerDataList);
    }

    /**
     * Entry point for the commands; the summary is inserted with notifications, the header view is
     * released, and the addition is announced.
     */
    void addSummary(int sectionId, int blockId, ChangeRecord record) {
        addSummaryRow(sectionId, blockId, record, true);
    }

    /**
     * True as soon as any row model reports a value; false with no rows.
     */
    public boolean hasAnyValue() {
        if (rows != null) {
            for (Object r : rows) {
                if (((ItemKey) r).getItem().hasValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the record as a pending entry of the block's state, then inserts a summary row right
     * after the section's last row. If the section already ends in a summary, only the summary is
     * added. Otherwise a header and the summary go in together. For example, a section spanning 4
     * to 8 gets a header at 9 and a summary at 10, and the next summary goes in at 11.
     */
    private void addSummaryRow(int sectionId, int blockId, ChangeRecord record, boolean scrollToView) {
        BaseLogState state = ((BaseLogState) blockStates.get(blockId));
        state.addPendingEntry(record);
        // The template is looked up by the state's data pid, as filled from type-4 blocks.
        SummaryItem summaryItem = (SummaryItem) summaryItems.get(state.getDataPid());
        SummaryModel model = new SummaryModel((SectionColorCategory) sectionColors.get(sectionId),
                record, createSummaryController(sectionId, blockId, record));
        AdapterRange sectionRange = findSectionRange(sectionId);
        Timber.tag("addSummary")
                .d("SectionRange: id-> %d: %s", sectionId, sectionRange.toString());
        int summaryModelInsertPosition = sectionRange.endIndex + 1;
        int lastIndex = sectionRange.endIndex;
        ItemKey lastRow = (ItemKey) rows.get(lastIndex);
        if (lastRow.getItem() instanceof SummaryModel) {
            ItemKey newRow = new ItemKey(sectionId, blockId, model);
            rows.add(summaryModelInsertPosition, newRow);
            if (scrollToView) {
                adapter.notifyItemInserted(summaryModelInsertPosition);
            }
            // The existing header is found by walking back from the section's end and is
            // refreshed, so it redraws with the new content.
            if (state.hasHost()) {
                for (int i = lastIndex; i >= sectionRange.startIndex; i--) {
                    if (((ItemKey) rows.get(i)).getItem() instanceof SummaryHeaderRow) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else {
            // Falls back to the default title when there is no template or its primary text is
            // empty.
            String primaryTextDefault = (summaryItem == null || TextUtils.isEmpty(summaryItem.getPrimaryText())) ?
                    getString(R.string.log_summary_default_title) :
                    summaryItem.getPrimaryText();
            SummaryHeaderRow summaryHeaderRow = new SummaryHeaderRow(primaryTextDefault);
            // The new header becomes the state's host; removeValue later checks hasHost to decide
            // whether a header needs refreshing.
            state.setHost(summaryHeaderRow);
            state.onDetach();
            ItemKey summaryHeaderItem = new ItemKey(sectionId, blockId, summaryHeaderRow);
            rows.add(summaryModelInsertPosition, summaryHeaderItem);
            ItemKey newSectionRow = new ItemKey(sectionId, blockId, model);
            rows.add(summaryModelInsertPosition + 1, newSectionRow);
            if (scrollToView) {
                adapter.notifyItemRangeInserted(summaryModelInsertPosition, 2);
            }
        }
        // Only the notified path releases the section header's view holder and announces the
        // addition, after a 50 ms delay.
        if (scrollToView) {
            RecyclerView recyclerView = adapter.getRecyclerView();
            int position = findSectionHeaderIndex(sectionId);
            adapter.releaseViewHolderAt(position);
            recyclerView.postDelayed(() -> announceSummary(recyclerView, record), 50L);
        }
    }

    /**
     * Fills the item placeholder of the accessibility string with the record's display value and
     * announces it.
     */
    private void announceSummary(RecyclerView recyclerView, ChangeRecord record) {
        String message = Phrase.from(getString(R.string.accessibility_item_added))
                .put("item", record.getDisplayValue())
                .format()
                .toString();
        recyclerView.announceForAccessibility(message);
    }

    /**
     * A record with a secondary pid gets a KeyedValueCommand carrying that key; otherwise an
     * ObjectValueCommand carries the value alone.
     */
    private Command createSummaryController(int sectionId, int blockId, ChangeRecord record) {
        Command updateCommand;
        if (record.hasSecondaryPid()) {
            updateCommand = new KeyedValueCommand(sectionId, blockId, record.getSecondaryPid(),
                    record.getDataValue(), actionListener);
        } else {
            updateCommand = new ObjectValueCommand(sectionId, blockId, record.getDataValue(), actionListener);
        }
        return updateCommand;
    }

    /**
     * Removes the first summary row whose record equals the given one; null or unmatched records
     * change nothing. If the header above it is left with no summary below, the header goes too.
     * For example, a header at 9 with its only summary at 10 becomes a removal of 2 rows from 9.
     */
    private void removeSummaryRow(ChangeRecord record, boolean scrollToView) {
        if (record == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < rows.size(); i++) {
            InputRowModel row = ((ItemKey) rows.get(i)).getItem();
            if (row instanceof SummaryModel && ((SummaryModel) row).getChangeRecord().equals(record)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            rows.remove(index);
            if (((ItemKey) rows.get(index - 1)).getItem() instanceof SummaryHeaderRow &&
                    (index >= rows.size() || !(((ItemKey) rows.get(index)).getItem() instanceof SummaryModel))) {
                // The section is scrolled to when scrollToView is false, and this happens before
                // the header is removed.
                if (!scrollToView) {
                    fragment.scrollToSectionIfAllowed(getSectionIdAt(index - 1));
                }
                rows.remove(index - 1);
                adapter.notifyItemRangeRemoved(index - 1, 2);
            } else {
                adapter.notifyItemRemoved(index);
            }
            // The removal is always announced for accessibility, whichever branch ran.
            RecyclerView recyclerView = adapter.getRecyclerView();
            String message = Phrase.from(getString(R.string.accessibility_item_removed))
                    .put("item", record.getDisplayValue())
                    .format()
                    .toString();
            recyclerView.announceForAccessibility(message);
        }
    }

    /**
     * Refreshes every row of the block; does nothing if the block has no rows in the list.
     */
    private void notifyBlockChanged(int sectionId, int blockId) {
        AdapterRange blockRange = findRowRange(sectionId, blockId);
        if (blockRange == null) {
            return;
        }
        adapter.notifyItemRangeChanged(blockRange.startIndex, blockRange.getItemCount());
        Timber.d("notifyBlockChanged: start = %s", blockRange.toString());
    }

    /**
     * The section range also covers its summary rows, since they carry the section id.
     */
    private void notifySectionChanged(int sectionId) {
        AdapterRange range = findSectionRange(sectionId);
        if (range == null) {
            return;
        }
        adapter.notifyItemRangeChanged(range.startIndex, range.getItemCount());
        Timber.d("notifySectionChanged: %s", range.toString());
    }

    /**
     * Refreshes at most one chip-type row of the block. A row backed by a SingleValueState is
     * refreshed at once. With key -1, the first row holding the value is chosen, and a value of -1
     * is skipped. Otherwise the first row holding the key is chosen.
     */
    private void notifyValueChanged(int sectionId, int blockId, int key, Object value) {
        AdapterRange blockRange = findRowRange(sectionId, blockId);
        if (blockRange == null) {
            return;
        }
        for (int i = blockRange.startIndex; i <= blockRange.endIndex; i++) {
            InputRowModel item = ((ItemKey) rows.get(i)).getItem();
            if (!(item instanceof ChipRowController)) {
                continue;
            }
            ChipRowController row = (ChipRowController) item;
            if (row.getState() instanceof SingleValueState) {
                adapter.notifyItemChanged(i);
                return;
            }
            if (key == -1) {
                if (value.equals(-1)) {
                    continue;
                }
                if (row.indexOfValue(value) != -1) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            } else if (row.indexOfKey(key) != -1) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Uses -1 as the key, so the row is found by value.
     */
    private void notifyValueAdded(int sectionId, int blockId, Object value) {
        notifyValueChanged(sectionId, blockId, -1, value);
    }

    /**
     * Delegates to the fragment's bottom-button save.
     */
    public void refreshFragment() {
        fragment.saveFromBottomButton();
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(adapter);
    }

    void openFullEdit(TextAreaMetaData textAreaMetaData) {
        fragment.openFullScreenTextInput(textAreaMetaData);
    }

    /**
     * Request code 1 matches the search case in onActivityResult, which hands the result to
     * applySearchResult.
     */
    void openSearch(SearchMetaData searchMetaData) {
        Bundle args = SearchLogDataFragment.createArguments(searchMetaData);
        Intent intent = BaseFragmentHolderActivity.createIntentWithArguments(fragment.getActivity()
                .getApplicationContext(), "SearchLogDataFragment", args);
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * Writes into the state chosen by selectPendingPhoto; an empty query clears it. pendingPhoto
     * is only cleared when the block's rows are found; the early return keeps it.
     */
    public void applySearchQuery(String searchQuery) {
        if (TextUtils.isEmpty(searchQuery)) {
            pendingPhoto.clearValues();
        } else {
            pendingPhoto.setEditedValue(searchQuery);
        }
        AdapterRange pendingRange = findRowRange(pendingPhoto.getSectionId(), pendingPhoto.getBlockId());
        if (pendingRange == null) {
            return;
        }
        adapter.notifyItemRangeChanged(pendingRange.startIndex, pendingRange.getItemCount());
        adapter.smoothScrollIfLast(pendingRange.startIndex);
        pendingPhoto = null;
    }

    /**
     * Unknown block ids are ignored. The id must belong to an image block, since its state is cast
     * to StringValueState. The fragment releases media actions when a value exists and resumes
     * them otherwise.
     */
    public void selectPendingPhoto(int blockId) {
        StringValueState blockState = (StringValueState) blockStates.get(blockId);
        if (blockState != null) {
            pendingPhoto = blockState;
            if (blockState.hasAnyValue()) {
                fragment.releaseMediaActions();
            } else {
                fragment.resumeMediaActions();
            }
        }
    }

    /**
     * Prefers the edited local path as a file Uri and falls back to parsing the stored value.
     * pendingPhoto is cleared whether or not an image was opened.
     */
    public void openPendingImage() {
        Uri image = null;
        if (!TextUtils.isEmpty(pendingPhoto.getEditedValue())) {
            image = Uri.fromFile(new File(pendingPhoto.getEditedValue()));
        } else if (!TextUtils.isEmpty(pendingPhoto.getStoredValue())) {
            image = Uri.parse(pendingPhoto.getStoredValue());
        }
        if (image != null) {
            OviaImageViewActivity.start(fragment.getActivity(), image);
        }
        pendingPhoto = null;
    }

    /**
     * Sections without blocks are removed from the caller's list itself. The whole row list is
     * then rebuilt and handed to the adapter.
     */
    public void setSections(List sections) {
        if (sections != null && !sections.isEmpty()) {
            Set emptySections = new HashSet();
            for (Section section : (List<Section>) sections) {
                if (!section.hasBlocks()) {
                    emptySections.add(section);
                }
            }
            if (!emptySections.isEmpty()) {
                sections.removeAll(emptySections);
            }
        }
        this.sections = sections;
        rows = buildRows();
        adapter.setItems(rows);
    }

    /**
     * The ids from the block's getRemovedEntries are treated as conditional block ids whose rows
     * are taken out. When no conditional rows exist at all, the state is not consulted.
     */
    private void removeDependentRows(int blockId) {
        if (conditionalRows.size() == 0) {
            return;
        }
        List entries = ((BaseLogState) blockStates.get(blockId)).getRemovedEntries();
        if (entries.isEmpty()) {
            return;
        }
        removeRowsForBlocks(entries);
    }

    /**
     * Blocks whose rows are not in the list are skipped. The single notification starts at the
     * smallest first position and counts all removed rows. For example, groups at 12–13 and 14–15
     * give one removal of 4 items from 12.
     */
    void removeRowsForBlocks(List blockIds) {
        if (blockIds.isEmpty()) {
            return;
        }
        int notifyIndex = Integer.MAX_VALUE;
        int removedCount = 0;
        for (int id : ((List<Integer>) blockIds)) {
            List removeRows = (List) conditionalRows.get(id);
            int removedPosition = rows.indexOf(removeRows.get(0));
            if (removedPosition < 0) {
                continue;
            }
            if (notifyIndex > removedPosition) {
                notifyIndex = removedPosition;
            }
            if (rows.removeAll(removeRows)) {
                removedCount += removeRows.size();
            }
        }
        if (removedCount != 0) {
            adapter.notifyItemRangeRemoved(notifyIndex, removedCount);
        }
    }

    /**
     * Walks every block of the section. It removes the values of all section-exclusive buttons,
     * plus the block-exclusive buttons of the given block, without scrolling. Items with a
     * secondary pid go through removeValue; the rest go through removeSingleValue.
     */
    void clearSelectionsFor(int sectionId, int blockId) {
        Section section = findSection(sectionId);
        for (Block block : section.getBlocks()) {
            for (List<RowItem> rowItems : block.getBlockRows()) {
                for (RowItem rowItem : rowItems) {
                    if (!(rowItem instanceof ButtonRowItem)) {
                        continue;
                    }
                    ButtonRowItem buttonRowItem = (ButtonRowItem) rowItem;
                    if (!"section".equals(buttonRowItem.getExclusiveSelection())
                            && !(block.getBlockId() == blockId
                            && "block".equals(buttonRowItem.getExclusiveSelection()))) {
                        continue;
                    }
                    if (buttonRowItem.hasDataPid2()) {
                        removeValue(sectionId, block.getBlockId(), buttonRowItem.getDataPid2(),
                                buttonRowItem.getDataValue(), false);
                    } else {
                        removeSingleValue(sectionId, block.getBlockId(), buttonRowItem.getDataValue(), false);
                    }
                }
            }
        }
    }

    /**
     * Dispatches on state type and returns whether the state changed. Only ValueListState
     * refreshes its row. StringValueState and TimePeriodState are updated without notifying. Any
     * other state type returns false.
     */
    public boolean addValue(int sectionId, int blockId, int key, Object value) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        boolean added = false;
        if (state instanceof ValueListState) {
            if ((added = ((ValueListState) state).addValue(key, value))) {
                Timber.d("addValue: blockId = "
                        + sectionId
                        + "_"
                        + blockId
                        + "; [key = "
                        + key
                        + "; value = "
                        + value
                        + "]");
                Timber.d("State: %s", state.toString());
                notifyValueChanged(sectionId, blockId, key, value);
            }
        } else if (state instanceof StringValueState) {
            added = (((StringValueState) state).setEditedValue((String) value));
        } else if (state instanceof TimePeriodState) {
            added = ((TimePeriodState) state).addValue(key, (Integer) value);
            Timber.d("addValue: blockId = "
                    + sectionId
                    + "_"
                    + blockId
                    + "; [key = "
                    + key
                    + "; value = "
                    + value
                    + "]");
            Timber.d("State: %s", state.toString());
        }
        return added;
    }

    /**
     * NumbersSetState and SingleValueState are updated, and the matching row is refreshed only
     * when the value changed. Other state types return false.
     */
    boolean addSingleValue(int sectionId, int blockId, Object value) {
        boolean added = false;
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof NumbersSetState) {
            if ((added = ((NumbersSetState) state).addValue(value))) {
                Timber.d("addValue: blockId = "
                        + sectionId
                        + "_"
                        + blockId
                        + "; value = "
                        + value);
                Timber.d("State: %s", state.toString());
                notifyValueAdded(sectionId, blockId, value);
            }
        } else if (state instanceof SingleValueState) {
            if ((added = ((SingleValueState) state).setValue(value))) {
                Timber.d("addValue: blockId = "
                        + sectionId
                        + "_"
                        + blockId
                        + "; value = "
                        + value);
                Timber.d("State: %s", state.toString());
                notifyValueAdded(sectionId, blockId, value);
            }
        }
        return added;
    }

    /**
     * A value the state does not hold returns early. Otherwise the row is refreshed for
     * ValueListState, and the summary row of the matching pending entry or data point is removed.
     */
    void removeValue(int sectionId, int blockId, int key, Object value, boolean moveScroll) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof ValueListState) {
            ValueListState valueState = (ValueListState) state;
            if (!valueState.removeValue(key, value)) {
                return;
            }
            Timber.d("removeValue: blockId = "
                    + sectionId
                    + "_"
                    + blockId
                    + "[key = "
                    + key
                    + "; value = "
                    + value
                    + "]");
            Timber.d("State: %s", state.toString());
            notifyValueChanged(sectionId, blockId, key, value);
            removeSummaryRow(valueState.takePendingEntry(key, value), moveScroll);
        } else if (state instanceof TimePeriodState) {
            TimePeriodState timeState = (TimePeriodState) state;
            if (!timeState.removeValue(key, (Integer) value)) {
                return;
            }
            removeSummaryRow(timeState.removeMatchingDataPoint(key, (Integer) value), moveScroll);
        }
        // Reached only when a value was removed. If the section still ends with summaries, its
        // header is refreshed by walking back from the end.
        if (state.hasHost()) {
            AdapterRange range = findSectionRange(sectionId);
            if (range != null && ((ItemKey) rows.get(range.endIndex)).getItem() instanceof SummaryModel) {
                for (int i = range.endIndex; i >= range.startIndex; i--) {
                    if (((ItemKey) rows.get(i)).getItem() instanceof SummaryHeaderRow) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * States with data pid 10 are never changed here. A NumbersSetState loses the value and its
     * summary row, with its row refreshed through notifyValueAdded. A StringValueState is cleared
     * without notification.
     */
    void removeSingleValue(int sectionId, int blockId, Object value, boolean moveScroll) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state.getDataPid() == 10) {
            return;
        }
        if (state instanceof NumbersSetState) {
            NumbersSetState setState = (NumbersSetState) state;
            if (!setState.containsValue(value)) {
                return;
            }
            setState.removeValue(value);
            Timber.d("removeValue: blockId = "
                    + sectionId
                    + "_"
                    + blockId
                    + "; value = "
                    + value);
            Timber.d("State: %s", state.toString());
            notifyValueAdded(sectionId, blockId, value);
            removeSummaryRow(setState.removeEntry(value), moveScroll);
        } else if (state instanceof StringValueState) {
            state.clearValues();
        }
    }

    /**
     * For a PeriodState, the section is scrolled to, the state returns to its start, the whole
     * section is refreshed and its revealed rows are hidden. For a NumbersSetState, the value and
     * its summary go, then every state in the section is cleared before the same refresh and
     * hiding.
     */
    void removeSectionValue(int sectionId, int blockId, Integer value, boolean moveScroll) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof PeriodState) {
            PeriodState periodState = (PeriodState) state;
            if (!periodState.containsNumber(value)) {
                return;
            }
            this.fragment.scrollToSectionIfAllowed(sectionId);
            periodState.resetToStart();
            Timber.d("removeValue: blockId = "
                    + sectionId
                    + "_"
                    + blockId
                    + "; value = "
                    + value);
            Timber.d("State: %s", state.toString());
            notifySectionChanged(sectionId);
            removeDependentRows(blockId);
        } else if (state instanceof NumbersSetState) {
            NumbersSetState setState = (NumbersSetState) state;
            if (!setState.containsNumber(value)) {
                return;
            }
            setState.removeValue(value);
            removeSummaryRow(setState.removeEntry(value), moveScroll);
            clearSectionValues(sectionId);
            notifySectionChanged(sectionId);
            removeDependentRows(blockId);
        }
    }

    /**
     * Only ValueListState is handled. After removing the value, every state in the section is
     * cleared with its summaries, the section refreshed, and the block's revealed rows hidden.
     */
    void clearSectionValue(int sectionId, int blockId, int key, Object value, boolean moveScroll) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state instanceof ValueListState) {
            if (!((ValueListState) state).removeValue(key, value)) {
                return;
            }
            clearSectionValues(sectionId);
            notifySectionChanged(sectionId);
            removeDependentRows(blockId);
        }
    }

    /**
     * After removing the value, the rest of the block's state and its summaries are cleared too,
     * and only the block's rows are refreshed.
     */
    void clearValueForBlock(int sectionId, int blockId, int key, Object value, boolean moveScroll) {
        BaseLogState blockState = (BaseLogState) blockStates.get(blockId);
        if (blockState instanceof ValueListState) {
            ValueListState state = (ValueListState) blockState;
            if (!state.removeValue(key, value)) {
                return;
            }
            clearState(state);
            notifyBlockChanged(sectionId, blockId);
            removeDependentRows(blockId);
        }
    }

    /**
     * Clearing before adding makes the selection exclusive within the block. The result of
     * addValue is not checked, so the refresh and the hiding of revealed rows run either way.
     */
    void setValueForBlock(int sectionId, int blockId, int key, Object value) {
        BaseLogState blockState = (BaseLogState) blockStates.get(blockId);
        if (blockState instanceof ValueListState) {
            ValueListState state = (ValueListState) blockState;
            clearState(state);
            state.addValue(key, value);
            Timber.d("setValueForBlock: blocId = "
                    + sectionId
                    + "_"
                    + blockId
                    + " [key = "
                    + key
                    + ";  value = "
                    + value
                    + "]");
            Timber.d("State: %s", blockState.toString());
            notifyBlockChanged(sectionId, blockId);
            removeDependentRows(blockId);
        }
    }

    /**
     * Same as setValueForBlock, for a NumbersSetState holding plain values.
     */
    void setSingleValueForBlock(int sectionId, int blockId, Object value) {
        BaseLogState blockState = (BaseLogState) blockStates.get(blockId);
        if (blockState instanceof NumbersSetState) {
            NumbersSetState state = (NumbersSetState) blockState;
            clearState(state);
            state.addValue(value);
            Timber.d("setValueForBlock: blockId = "
                    + sectionId
                    + "_"
                    + blockId
                    + ";  value = "
                    + value);
            Timber.d("State: %s", blockState.toString());
            notifyBlockChanged(sectionId, blockId);
            removeDependentRows(blockId);
        }
    }

    /**
     * Data pid 10 is skipped. After removing the value and its summary, the block's other values
     * are cleared as well.
     */
    void removeSelectionForBlock(int sectionId, int blockId, Integer value, boolean moveScroll) {
        BaseLogState state = (BaseLogState) blockStates.get(blockId);
        if (state.getDataPid() == 10) {
            return;
        }
        if (state instanceof NumbersSetState) {
            NumbersSetState setState = (NumbersSetState) state;
            if (!setState.containsNumber(value)) {
                return;
            }
            setState.removeValue(value);
            removeSummaryRow(setState.removeEntry(value), moveScroll);

            clearState(setState);
            notifyBlockChanged(sectionId, blockId);
            removeDependentRows(blockId);
        }
    }

    /**
     * Clearing every state in the section before adding makes the choice exclusive across the
     * section.
     */
    void setValueForSection(int sectionId, int blockId, int key, Object value) {
        BaseLogState blockState = (BaseLogState) blockStates.get(blockId);
        if (blockState instanceof ValueListState) {
            ValueListState state = (ValueListState) blockState;
            clearSectionValues(sectionId);
            state.addValue(key, value);
            Timber.d("setValueForSection: sectionId = "
                    + sectionId
                    + " [key = "
                    + key
                    + ";  value = "
                    + value
                    + "]");
            Timber.d("State: %s", blockState.toString());
            notifySectionChanged(sectionId);
            removeDependentRows(blockId);
        }
    }

    /**
     * Same as setValueForSection for a NumbersSetState; the whole section is refreshed afterwards.
     */
    void setSingleValueForSection(int sectionId, int blockId, Object value) {
        BaseLogState blockState = (BaseLogState) blockStates.get(blockId);
        if (blockState instanceof NumbersSetState) {
            NumbersSetState state = (NumbersSetState) blockState;
            clearSectionValues(sectionId);
            state.addValue(value);
            Timber.d("setValueForSection: sectionId = "
                    + sectionId
                    + "; value = "
                    + value);
            Timber.d("State: %s", blockState.toString());
            notifySectionChanged(sectionId);
            removeDependentRows(blockId);
        }
    }

    /**
     * Clears each block state of the first section with the id, along with their pending summary
     * rows; blocks without a state are passed as null and skipped.
     */
    private void clearSectionValues(int sectionId) {
        for (Section section : ((List<Section>) sections)) {
            if (section.getId() != sectionId) {
                continue;
            }
            for (Block block : section.getBlocks()) {
                clearState((BaseLogState) blockStates.get(block.getBlockId()));
            }
            break;
        }
        Timber.d("clearSectionValues: sectionId = %d", sectionId);
    }

    /**
     * Returns -1 for a negative position; any other position must be inside the row list.
     */
    public int getSectionIdAt(int position) {
        if (position < 0) {
            return -1;
        }
        return ((ItemKey) rows.get(position)).getRowIndex();
    }

    /**
     * Returns the section ids of the states that have changes; a section with several changed
     * blocks appears once.
     */
    public HashSet<Integer> collectStateKeys() {
        HashSet changedStateKeys = new HashSet();
        for (int i = 0; i < blockStates.size(); i++) {
            if (((BaseLogState) blockStates.get(blockStates.keyAt(i))).hasChanges()) {
                changedStateKeys.add(((BaseLogState) blockStates.get(blockStates.keyAt(i))).getSectionId());
            }
        }
        return changedStateKeys;
    }

    private String getString(int resId) {
        return resources.getString(resId);
    }

    /**
     * Clears only the lookups that buildRows refills; blockStates is left alone so that reused
     * states keep their values.
     */
    private void resetTransientState() {
        searchBlockIds.clear();
        conditionalRows.clear();
        summaryItems.clear();
        sectionSelections.clear();
    }

    /**
     * The first item decides the type: a secondary pid plus an input type gives
     * NumberPairsListState; a secondary pid alone gives NumbersMapState; otherwise
     * NumbersSetState. An existing state is returned unchanged.
     */
    private BaseLogState getOrCreateButtonState(int blockId, int blockDataPid, int sectionId,
                                                ButtonRowItem onClickItem) {
        if (blockStates.get(blockId) == null) {
            BaseLogState buttonState;
            if (onClickItem.hasDataPid2()) {
                if (-1 != onClickItem.getInputType()) {
                    buttonState = new NumberPairsListState(blockDataPid, blockId, sectionId);
                } else {
                    buttonState = new NumbersMapState(blockDataPid, blockId, sectionId);
                }
            } else {
                buttonState = new NumbersSetState(blockDataPid, blockId, sectionId);
            }
            blockStates.put(blockId, buttonState);
        }
        return (BaseLogState) blockStates.get(blockId);
    }


    /**
     * Creates a NumbersMapState when the point has a secondary pid, else a NumbersSetState; an
     * existing state for the id is returned as is.
     */
    private BaseLogState initStateForBlock(int blockId, int blockDataPid, boolean hasDataPid2,
                                           int sectionId) {
        if (blockStates.get(blockId) == null) {
            BaseLogState state;
            if (hasDataPid2) {
                state = new NumbersMapState(blockDataPid, blockId, sectionId);
            } else {
                state = new NumbersSetState(blockDataPid, blockId, sectionId);
            }
            blockStates.put(blockId, state);
            Timber.d("initStateForBlock: created for "
                    + "{blockId: "
                    + blockId
                    + "}"
                    + " {dataPid: "
                    + blockDataPid
                    + "}");
        }

        return (BaseLogState) blockStates.get(blockId);
    }

    /**
     * Stores the returned text as the block's single value and refreshes its row if it changed.
     */
    private void applyTextAreaResult(TextAreaMetaData resultData) {
        addSingleValue(resultData.getSectionId(), resultData.getBlockId(),
                resultData.getText());
    }

    /**
     * First offers the result to every row through a TimeInputController built from the section's
     * blocks with the same pid; the first row that accepts it ends the method. Otherwise it makes
     * sure the block has a state and adds the value, keyed by pid2 when present. A summary row is
     * added only when requested and the value was new.
     */
    private void applySearchResult(SearchMetaData resultData) {
        int sectionId = resultData.getSectionId();
        int blockId = resultData.getBlockId();
        int searchedValue = resultData.getDataValue();
        Set matchingBlockIds = collectBlockIdsForPid(sectionId, resultData.getDataPid());
        if (!matchingBlockIds.isEmpty()) {
            TimeInputController clickCommand = new TimeInputController(matchingBlockIds, resultData.getDataValue(),
                    resultData.getDataPid2());
            for (Object object : rows) {
                if (((ItemKey) object).triggerMatchingButton(clickCommand)) return;
            }
        }
        initStateForBlock(blockId, resultData.getDataPid(), resultData.hasSecondaryPid(),
                sectionId);
        boolean added;
        if (resultData.hasSecondaryPid()) {
            added = addValue(sectionId, blockId, resultData.getDataPid2(), searchedValue);
        } else {
            added = addSingleValue(sectionId, blockId, searchedValue);
        }
        if (resultData.getAddToSummary() && added) {
            ChangeRecord record = new ChangeRecord(resultData.getSummaryString(), resultData.getDataValue());
            if (resultData.hasSecondaryPid()) {
                record.setSecondaryPid(resultData.getDataPid2());
            }
            addSummary(sectionId, blockId, record);
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Request 1 carries search data under
     * "searched_data" and request 3 carries text under "text_data"; other codes do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                SearchMetaData searchedData = data.getParcelableExtra("searched_data");
                applySearchResult(searchedData);
                break;
            case 3:
                TextAreaMetaData resultData = data.getParcelableExtra("text_data");
                applyTextAreaResult(resultData);
                break;
            default:
                break;
        }
    }

    /**
     * An inclusive pair of indices into rows; a range from 3 to 9 counts 7 items.
     */
    private static class AdapterRange {
        int startIndex;
        int endIndex;

        AdapterRange(int startIndex, int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        int getItemCount() {
            return endIndex - startIndex + 1;
        }

        @Override
        public String toString() {
            // Reports the item count instead of the end index.
            return "AdapterRange{"
                    + "startIndex=" + startIndex
                    + ", itemsCount=" + getItemCount()
                    + '}';
        }
    }
}
