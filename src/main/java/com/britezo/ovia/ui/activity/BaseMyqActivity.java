package com.britezo.ovia.ui.activity;

import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.application.BaseActivityDelegateImpl;
import com.britezo.ovia.application.MyqConfig;
import com.britezo.pregnancy.model.DataRepository;

/**
 * Written for the build from its caller (the pregnancy MyqActivity): the MyQ screen of
 * MyqActivity, whose app hands it a MyqConfig instead of making the repository itself.
 */
public abstract class BaseMyqActivity extends MyqActivity {

    public abstract MyqConfig getMyqConfig();

    @Override
    public DataRepository createRepository() {
        return getMyqConfig().getDataRepository();
    }

    @Override
    protected BaseActivityDelegate createDelegate() {
        return new BaseActivityDelegateImpl(this);
    }
}
