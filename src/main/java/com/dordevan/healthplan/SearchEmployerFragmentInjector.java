/*
 * Single method, called once per fragment from SearchEmployerFragmentBase.injectFragment.
 */
package com.dordevan.healthplan;

public interface SearchEmployerFragmentInjector {
  void injectSearchEmployerFragment(SearchEmployerFragment fragment);
}
