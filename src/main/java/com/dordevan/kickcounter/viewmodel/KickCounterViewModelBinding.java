package com.dordevan.kickcounter.viewmodel;

public abstract class KickCounterViewModelBinding implements f8.a_2 {
    /**
     * Any non-String result from Q7.b_2.c throws ClassCastException at this cast.
     */
    public static String resolve() {
        return (String) Q7.b_2.c(KickCounterViewModelKey.className());
    }
}
