/*
 * Holds two immutable flags, checked and expanded, which the constructor sets once and the getters
 * return unchanged.
 */
package com.dordevan.healthplan.data.model.ui;

public final class ToggleState {
    private final boolean checked;
    private final boolean expanded;

    public ToggleState(boolean checked, boolean expanded) {
        this.checked = checked;
        this.expanded = expanded;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean getExpanded() {
        return expanded;
    }
}
