package com.dordevan.checklists;

import app.tracking.ComponentContext;

/**
 * Ways out of the checklist screen: close it or show the load error.
 */
public interface ChecklistNavigator extends ComponentContext {
    void close();
    void showLoadError();
}
