// Stand-in for the Helpshift support-chat SDK (not on Maven Central).
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
