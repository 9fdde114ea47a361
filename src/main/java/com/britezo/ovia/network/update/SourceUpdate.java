/*
 * Returns a prepared body verbatim, so it must already be valid JSON for UpdatableSerializer to
 * parse.
 */
package com.britezo.ovia.network.update;

public class SourceUpdate implements Updatable {
	
	public SourceUpdate(String source) {
		this.mSource = source;
	}
	
	private String mSource;

	@Override
	public String toJson() {
		return mSource;
	}

}
