/*
 * Contract shared by the error classes: an int code, message and title.
 */
package com.britezo.ovia.utils.error;

public interface ErrorContent {
	public int getCode();
	public String getMessage();
	public String getTitle();
}
