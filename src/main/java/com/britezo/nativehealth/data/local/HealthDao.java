package com.britezo.nativehealth.data.local;

public interface HealthDao {

    /**
     * Looks up the single cache row stored under path.
     */
    R7.g_2 findByPath(String path);

    void deleteAll();
}
