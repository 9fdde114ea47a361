/*
 * Empty marker interface; Timeline implements it, so a Timeline can be passed where this type is
 * expected.
 */
package com.britezo.ovia.model;

public interface TimelineModel {

}
