/*
 * Holds three string resource IDs from the generated R class. They are the book-a-consultation
 * menu title, its subtitle, and the subtitle for ordering a test.
 */
package com.dordevan.profile;

public abstract class ProfileStringPairResources {
    public static final int firstStringRes = R.string.fertility_profile_menu_book_a_consultation;

    public static final int secondStringRes = R.string.fertility_profile_menu_subtitle_book_a_consultation;

    public static final int thirdStringRes = R.string.fertility_profile_menu_subtitle_order_a_test;

}
