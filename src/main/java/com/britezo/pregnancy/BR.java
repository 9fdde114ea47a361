package com.britezo.pregnancy;

/**
 * The ids of the data binding variables of the app's binding layouts (what the data binding
 * compiler generates as BR; that compiler is not part of this build). 0 stands for all of them.
 */
public class BR {
    public static final int _all = 0;
    public static final int action = 1;
    public static final int bodyModel = 2;
    public static final int footerModel = 3;
    public static final int headerModel = 4;
    public static final int listener = 5;
    public static final int model = 6;
    public static final int position = 7;
    public static final int presenter = 8;
    public static final int showBadge = 9;
    public static final int timelineModel = 10;
    public static final int viewModel = 11;
}
