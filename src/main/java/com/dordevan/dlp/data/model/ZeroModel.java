/*
 * A model built without arguments at the fixed level 0.
 */
package com.dordevan.dlp.data.model;

public final class ZeroModel extends ModelBase {

    public ZeroModel() {
        super(0);
    }
}
