/*
 * Provides one shared table that maps timeline subtypes to color resource ids, filled once through
 * putColor in the private constructor. getInstance uses double-checked locking on a volatile
 * field. An unlocked read serves the common case, and a second check inside the lock makes sure
 * only one instance is ever built.
 */
package com.britezo.pregnancy.ui.utils;

import com.britezo.ovia.ui.fragment.timeline.BaseColorResolver;

public class DefaultColorResolver extends BaseColorResolver {

    // double-checked locking singleton
    private volatile static DefaultColorResolver instance;
    public static DefaultColorResolver getInstance() {
        // The volatile field is read once into a local, so the fast path does a single volatile
        // read.
        DefaultColorResolver tmp = instance;
        if (null == tmp) {
            synchronized (DefaultColorResolver.class) {
                tmp = instance;
                if (null == tmp) {
                    instance = tmp = new DefaultColorResolver();
                }
            }
        }
        return tmp;
    }

    private DefaultColorResolver() {
        // timeline subtype -> color resource
        putColor(17,     2131624175);
        putColor(18,     2131624225);
        putColor(66,     2131624193);
        putColor(96,     2131624175);
        putColor(510,    2131623954);
        putColor(2061,   2131624198);
        putColor(2060,   2131623954);
        putColor(2058,   2131623954);
        putColor(2057,   2131624252);
        putColor(2056,   2131624225);
        putColor(2054,   2131624193);
        putColor(2053,   2131624175);
        putColor(2052,   2131624193);
        putColor(2051,   2131624225);
        putColor(138,    2131623954);
        putColor(167,    2131623954);
        putColor(2050,   2131623954);
        putColor(505,    2131624198);
        putColor(502,    2131624252);
        putColor(501,    2131623954);

        putColor(103,    2131624193);
        putColor(105,    2131623954);
        putColor(104,    2131624175);
        putColor(106,    2131624193);
    }

}
