package com.britezo.pregnancy.model;

/**
 * interface that provides functionality for creating data update json
 *  
 */


public interface DataUpdate {
    /**
     * Returns this update as a JSON string.
     */
    public String toJson();
}
