/*
 * Keeps a level fixed at construction and a visibility flag fixed at true; the selected and
 * highlighted flags start false, and no method here changes them.
 */
package com.dordevan.dlp.data.model;

public abstract class ModelBase {

    public boolean isSelected() {
        return selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    private final boolean visible;
    private boolean selected;
    private boolean highlighted;
    private final int level;

    public ModelBase(int level) {
        this.level = level;
        this.visible = true;
    }

    public int getLevel() {
        return level;
    }

    public boolean isVisible() {
        return visible;
    }
}
