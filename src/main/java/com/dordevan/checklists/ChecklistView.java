package com.dordevan.checklists;

import app.tracking.Presenter;

/**
 * What the checklist screen asks of its presenter: save the changed items, load the header ad and
 * toggle one item.
 */
public interface ChecklistView extends Presenter {
    void saveChanges();
    void loadHeaderAd();
    void toggleItem(int itemId);
}
