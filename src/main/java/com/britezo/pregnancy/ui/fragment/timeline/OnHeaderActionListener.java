/*
 * Callbacks through which the header reports user actions: three numbered actions, the community
 * tap, taps on the baby size and hand images with their data, and a due date change given as a
 * Calendar.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import com.dordevan.pregnancy.model.TimelineHeader;

import java.util.Calendar;

public interface OnHeaderActionListener {
    public void onPrimaryAction();
    public void onSecondaryAction();
    public void onTertiaryAction();
    public void onCommunityClick();
    public void onDueDateChanged(Calendar newDate);
    public void onBabySizeClick(TimelineHeader.ExtendedHeaderData babySize);
    public void onBabyHandClick(TimelineHeader.ExtendedHeaderData babyHand);

}
