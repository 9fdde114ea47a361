/*
 * An abstract class with no members; subclasses inherit no state or behavior from it.
 */
package com.dordevan.dlp.views;

public abstract class DlpBaseView {
}
