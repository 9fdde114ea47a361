/*
 * Callback from an option row to its adapter when the user toggles the checkbox.
 */
package com.britezo.ovia.ui.fragment.settings;

public interface OnCategoryOptionCheckedChangeListener {
    void onCategoryOptionChecked(CategoryOptionsAdapter.ViewModel viewModel, boolean checked);
}
