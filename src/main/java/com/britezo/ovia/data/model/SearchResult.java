/*
 * A search hit with a name and an id, reported as not custom unless an implementation overrides
 * isCustomResult.
 */
package com.britezo.ovia.data.model;

public interface SearchResult {
    String getName();

    int getId();

    default boolean isCustomResult() {
        return false;
    }
}
