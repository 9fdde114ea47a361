/*
 * Cast target for the generated component, used to inject AddEntryFragment fields.
 */
package com.dordevan.pregnancy.ui.fragment.entries;

public interface AddEntryFragmentInjector {
    void inject(AddEntryFragment fragment);
}
