package com.dordevan.pregnancy.ui.fragment.timeline.mvp;

import com.dordevan.pregnancy.model.TimelineHeader;
import com.dordevan.pregnancy.ui.fragment.timeline.filter.Filterable;
import com.britezo.ovia.timeline.mvp.TimelineDataView;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Pregnancy timeline view: header states, due date and birthday pickers, week picker, add button
 * and the list of timeline items.
 */
public interface TimelineView extends TimelineDataView {
    void showDatePicker();

    void showHandSize();

    void showAddItemButton();

    void showBirthdayPicker();

    TimelineHeader getHeader();

    String getDueDateText();

    /**
     * Due date arrives as a LocalDateTime, while getDueDateText returns it as shown text.
     */
    void setDueDate(LocalDateTime value);

    void showTimelineItems(List<Filterable> items);

    void showDueDateEmpty();

    void showDueDateSet();

    void showHeader(TimelineHeader header);

    void showHeaderPlaceholder();

    void showHeaderLoaded();

    void showHeaderPlaceholderAgain();

    void showDueDatePicker();

    void showWeekLabel();

    void setRefreshing(boolean refreshing);

    void showWeekPicker();

    void clearTimeline();

    void hideAddItemButton();

    void hideBirthdayPicker();

    void hideHeader();

    void showMessage(String message);

    void showTimelineLoaded();

    void showTitle(String title);

    void updateHeader(TimelineHeader header);
}
