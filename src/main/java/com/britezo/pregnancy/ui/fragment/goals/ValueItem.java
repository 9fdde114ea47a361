package com.britezo.pregnancy.ui.fragment.goals;

import qe.GoalValue;

/**
 * Value row of the goals list: the goal category (103 weight, 104 activity, 105 sleep, 106
 * nutrition), the value's subtype within it, its label and the value that its seek bar edits.
 * GoalsUpdate sends it as one goal value (type = category, key = subtype).
 */
class ValueItem implements GoalValue {

    private int category;
    private int subtype;
    private String label;
    private int value;

    public ValueItem(int category, int subtype, String label, int value) {
        this.category = category;
        this.subtype = subtype;
        this.label = label;
        this.value = value;
    }

    public int getCategory() {
        return category;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getGoalType() {
        return category;
    }

    @Override
    public int getGoalKey() {
        return subtype;
    }

    @Override
    public int getGoalValue() {
        return value;
    }
}
