/*
 * Contract for request bodies that render themselves as a JSON string.
 */
package com.britezo.ovia.network.update;

public interface Updatable {

	public String toJson();
}
