/*
 * Tracks which integer positions are selected and can cap how many are selected within ranges
 * registered as groups. isSelectable asks the group covering a position whether one more selection
 * fits, but setSelected stores whatever value it is given. In single-select mode, selecting into a
 * full group first clears that group, so the new choice replaces the old ones.
 */
package com.britezo.ovia.ui.utils;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class MultiSelector {

    private SparseBooleanArray selectedStates;
    private boolean allowMulti = false;
    /**
     * Keyed by each group's start position; adding a second group with the same start replaces the
     * first.
     */
    private SparseArray<SelectionGroup> groups;
    private boolean singleSelectMode = false;

    public MultiSelector() {
        selectedStates = new SparseBooleanArray();
        groups = new SparseArray<>();
    }

    public void setSelected(int position, boolean selected) {
        // Only selecting into a group with no room triggers the clear. Deselecting, or selecting
        // where room remains, just stores the flag.
        if (singleSelectMode && selected && !isGroupSelectable(position)) {
            for (int i = 0; i < groups.size(); i++) {
                int start = groups.keyAt(i);
                SelectionGroup group = groups.get(start);
                if (group.inRange(position)) {
                    group.clearRange();
                    break;
                }
            }
        }
        selectedStates.put(position, selected);
    }

    public boolean isSelected(int position) {
        // Positions never set read as false.
        return selectedStates.get(position);
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> selectedPositions = new ArrayList<>();
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.valueAt(i)) {
                selectedPositions.add(selectedStates.keyAt(i));
            }
        }
        return selectedPositions;
    }

    private boolean isGroupSelectable(int position) {
        boolean result = true;
        // SparseArray keys are ascending, so scanning down finds the group with the largest start
        // not above position. A position past that group's end, or before every start, counts as
        // selectable.
        for (int i = groups.size() - 1; i >= 0; i--) {
            int start = groups.keyAt(i);
            if (position >= start) {
                SelectionGroup group = groups.get(start);
                result = group.canSelect(position);
                break;
            }
        }
        return result;
    }

    public boolean isSelectable(int position) {
        // Single-select mode reports true because setSelected makes room by clearing the group.
        return singleSelectMode || isGroupSelectable(position);
    }

    private class SelectionGroup {
        private int start;
        private int end;
        private int maxCount;

        SelectionGroup(int start, int end, int maxCount) {
            this.start = start;
            this.end = end;
            this.maxCount = maxCount;
        }

        boolean canSelect(int position) {
            boolean result = true;
            // An already selected position, or one outside the range, is allowed. Example: group
            // 0..4 with max 2 and positions 1 and 3 selected; asking for 2 counts 2, which is not
            // below 2, so it is refused.
            if (!selectedStates.get(position) && inRange(position)) {
                int selectedCount = 0;
                for (int i = start; i <= end; i++) {
                    if (selectedStates.get(i)) {
                        selectedCount++;
                    }
                }
                result = selectedCount < maxCount;
            }
            return result;
        }

        private boolean inRange(int position) {
            return position >= start && position <= end;
        }

        private void clearRange() {
            // Deletes entries rather than storing false, so getSelectedPositions no longer lists
            // them.
            for (int i = end; i >= start; i--) {
                if (selectedStates.get(i)) {
                    selectedStates.delete(i);
                }
            }
        }
    }

    public void addSelectionGroup(int start, int end, int maxCount) {
        SelectionGroup group = new SelectionGroup(start, end, maxCount);
        groups.put(start, group);
    }

    public void clearSelections() {
        selectedStates.clear();
    }

    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
    }
}
