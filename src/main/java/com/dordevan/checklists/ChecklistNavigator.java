package com.dordevan.checklists;

import app.tracking.ComponentContext;

/**
 * Ways out of the checklist screen: show the empty state or dismiss.
 */
public interface ChecklistNavigator extends ComponentContext {
    void showEmptyState();
    void dismiss();
}
