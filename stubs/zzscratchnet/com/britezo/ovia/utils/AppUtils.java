// TEMPORARY scratch fake
package com.britezo.ovia.utils;
public class AppUtils { public static String joinIntegers(int... t) { StringBuilder b = new StringBuilder(); for (int i : t) { if (b.length() > 0) b.append(','); b.append(i);} return b.toString(); } }
