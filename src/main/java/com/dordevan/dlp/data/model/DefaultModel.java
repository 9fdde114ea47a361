/*
 * A model at level -1, built without arguments and always visible.
 */
package com.dordevan.dlp.data.model;

public final class DefaultModel extends ModelBase {

    public DefaultModel() {
        super(-1);
    }

}
