package com.britezo.ovia.application;

import com.britezo.pregnancy.model.DataRepository;

/**
 * Written for the build from its callers (the pregnancy MyqActivity, which takes it from the
 * application, and BaseMyqActivity): what an app hands its MyQ screen, the store of its questions.
 */
public class MyqConfig {

    private final DataRepository dataRepository;

    public MyqConfig(DataRepository dataRepository) {
        this.dataRepository = dataRepository;
    }

    public DataRepository getDataRepository() {
        return dataRepository;
    }
}
