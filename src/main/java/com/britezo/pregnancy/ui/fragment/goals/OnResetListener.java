/*
 * Reports a category code when a reset is requested; the adapter relays it to the fragment.
 */
package com.britezo.pregnancy.ui.fragment.goals;

public interface OnResetListener {

    void onCategoryReset(int type);
}
