/*
 * Assigns the given DebugItemAdapter into the debugAdapter field of a DebugMoreFragment,
 * overwriting any earlier one.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public abstract class DebugFragmentFields {
    public static void setDebugAdapter(DebugMoreFragment debugMoreFragment, DebugItemAdapter debugAdapter) {
        debugMoreFragment.debugAdapter = debugAdapter;
    }
}
