/*
 * Injection entry point used for RalriMexListFragment.
 */
package com.dordevan.ralrimex.ui;

public
interface RalriMexListFragmentInjector {
    void injectRalriMexListFragment(RalriMexListFragment ralriMexListFragment);

}
