/*
 * Takes its level from the caller; getLevel returns a separately stored copy of that value.
 */
package com.dordevan.dlp.data.model;

public final class OrdinalModel extends ModelBase {

    private final int level;

    public OrdinalModel(int level) {
        super(level);
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
