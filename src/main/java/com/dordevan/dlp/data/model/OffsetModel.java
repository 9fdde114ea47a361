/*
 * A model at a caller-given level; getLevel returns its own copy, equal to the base's.
 */
package com.dordevan.dlp.data.model;

public final class OffsetModel extends ModelBase {

    private final int level;

    public OffsetModel(int level) {
        super(level);
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
