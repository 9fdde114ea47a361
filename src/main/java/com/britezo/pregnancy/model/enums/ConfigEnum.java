/*
 * Contract for config enums: a stored int code plus a display string resource.
 */
package com.britezo.pregnancy.model.enums;

public interface ConfigEnum {
    int getValue();
    int getStringResId();
}
