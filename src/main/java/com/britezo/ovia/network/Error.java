/*
 * A plain holder for a numeric error code and its message.
 */
package com.britezo.ovia.network;

public class Error {
    public int code;
    public String message;
}
