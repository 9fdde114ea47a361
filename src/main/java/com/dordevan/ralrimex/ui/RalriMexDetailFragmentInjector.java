/*
 * Injection entry point used for RalriMexDetailFragment.
 */
package com.dordevan.ralrimex.ui;

public
interface RalriMexDetailFragmentInjector {
    void injectRalriMexDetailFragment(RalriMexDetailFragment ralriMexDetailFragment);

}
