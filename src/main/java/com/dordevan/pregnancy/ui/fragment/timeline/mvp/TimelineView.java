/*
 * Lists the timeline screen operations beyond the data display inherited from TimelineDataView.
 * These are starting entries (notes or photos, appointments, milestones, health data, bump photos)
 * and opening the profile, the baby nickname screen or another app. They also cover size, weekly
 * and due-date dialogs, and showing or updating the header, filters and loading item. getHeader
 * and getAvatarPath are the only members that return data from the view.
 */
package com.dordevan.pregnancy.ui.fragment.timeline.mvp;

import com.dordevan.pregnancy.model.TimelineHeader;
import com.dordevan.pregnancy.ui.fragment.timeline.filter.Filterable;
import com.britezo.ovia.timeline.mvp.TimelineDataView;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import java.time.LocalDateTime;
import java.util.List;

public interface TimelineView extends TimelineDataView {
    void addNoteOrPhoto();

    void showHandSize();

    void showDailyDetails();

    void showBabySizeDialog();

    TimelineHeader getHeader();

    String getAvatarPath();

    /**
     * The birth date arrives as a LocalDateTime; getAvatarPath returns the header's avatar
     * timestamp as the server gave it.
     */
    void setBabyBirthDate(LocalDateTime babyBirthDate);

    void showFilters(List<Filterable> filterList);

    void openProfile();

    void addAppointment();

    void showHeader(TimelineHeader header);

    void showBabyWeeklyDialog();

    void openBabyNickname();

    void showFootSizeDialog();

    void showDueDatePicker();

    void hideLoadingItem();

    void setEmptyTextVisible(boolean visible);

    void addHealthData();

    void clearBabyBirthDate();

    void showMainFab();

    void dismissSizeDialog();

    void addMilestone();

    void showFilterText(String filterText);

    void addBumpPhoto();

    void openApp(String packageName);

    void updateHeader(TimelineHeader header);
}
