/*
 * Adds video presence and its path to ImageUpdatable's contract.
 */
package com.britezo.ovia.network.update;

public interface MediaContentUpdatable extends ImageUpdatable {
	
	public boolean hasVideo();
	
	public String getVideoPath();
	
}
