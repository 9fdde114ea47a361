// Stand-in for the Helpshift support-chat SDK (not on Maven Central).
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
    REASON_AUTH_TOKEN_NOT_PROVIDED, REASON_INVALID_AUTH_TOKEN, UNKNOWN
}
