/*
 * Maps a timeline colour to the colour a component should use.
 */
package com.britezo.ovia.ui.fragment.timeline;

public interface ColorResolvable {

    int resolveColor(int timelineColor);
}
