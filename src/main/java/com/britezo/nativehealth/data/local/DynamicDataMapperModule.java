package com.britezo.nativehealth.data.local;

public abstract class DynamicDataMapperModule implements f8.a_2 {

    /**
     * The mapper has no state, so a fresh instance per call is equivalent.
     */
    public static DynamicDataMapper provideDynamicDataMapper() {
        return new DynamicDataMapper();
    }
}
