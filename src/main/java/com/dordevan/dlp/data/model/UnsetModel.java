/*
 * A model built without arguments at level -1, like DefaultModel.
 */
package com.dordevan.dlp.data.model;

public final class UnsetModel extends ModelBase {

    public UnsetModel() {
        super(-1);
    }

}
