/*
 * Holds a category code and its display label for a header row in the goals list. The code is also
 * compared against the adapter's selected type; there are no setters.
 */
package com.britezo.pregnancy.ui.fragment.goals;

class CategoryItem {

    private int type;
    private String label;

    public CategoryItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
