package com.dordevan.checklists;

import app.tracking.Presenter;

/**
 * Display operations for the checklist screen; showLoading and hideLoading are separate calls and
 * must be paired by callers.
 */
public interface ChecklistView extends Presenter {
    void showLoading();
    void hideLoading();
    void showItemAt(int position);
}
