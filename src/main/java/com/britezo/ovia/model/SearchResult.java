package com.britezo.ovia.model;

/**
 * Model interface for the objects used in search results
 */
public interface SearchResult {

    /**
     * Implementers supply an id, a display name, and a custom-result flag.
     */
    public int getId();

    public String getName();

    public boolean isCustomResult();

}
