/*
 * Extends Updatable with an image path and a check for whether that path is present.
 */
package com.britezo.ovia.network.update;

public interface ImageUpdatable extends Updatable {

    String getImagePath();

    boolean hasImage();
}
