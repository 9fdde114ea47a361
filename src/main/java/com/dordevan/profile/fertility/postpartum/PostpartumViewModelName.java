package com.dordevan.profile.fertility.postpartum;

public abstract class PostpartumViewModelName {
    /**
     * Returns a fixed string, the fully qualified class name of PostpartumViewModel.
     */
    public static String getViewModelClassName() {
        return "com.dordevan.profile.fertility.postpartum.PostpartumViewModel";
    }
}
