/*
 * Receives the direction of a scroll, up or down.
 */
package com.britezo.ovia.ui.view.fab;

public interface ScrollDirectionListener {

    void onScrollUp();

    void onScrollDown();
}
