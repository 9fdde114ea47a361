/*
 * Declares an empty public class with no fields or methods.
 */
package com.britezo.ovia.network;

public class RetrofitService {
}
