/*
 * NewLogPageFragmentBase casts its generated component to this type to inject the fragment.
 */
package com.dordevan.dlp;

public interface NewLogPageFragmentInjector {
  void injectFragment(NewLogPageFragment fragment);
}
