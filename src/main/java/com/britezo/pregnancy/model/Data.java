/*
 * Declares an empty interface with no members, serving as a marker type.
 */
package com.britezo.pregnancy.model;

public interface Data {
	
}
