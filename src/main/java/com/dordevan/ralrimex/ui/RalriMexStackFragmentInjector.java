/*
 * Injection entry point used for RalriMexStackFragment.
 */
package com.dordevan.ralrimex.ui;

public
interface RalriMexStackFragmentInjector {
    void injectRalriMexStackFragment(RalriMexStackFragment ralriMexStackFragment);

}
