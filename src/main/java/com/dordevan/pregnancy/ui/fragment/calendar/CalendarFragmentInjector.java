/*
 * Cast target for the generated component, used to inject PregnancyCalendarFragment fields.
 */
package com.dordevan.pregnancy.ui.fragment.calendar;

public interface CalendarFragmentInjector {
    void inject(PregnancyCalendarFragment fragment);
}
