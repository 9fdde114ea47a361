/*
 * The matching Hilt base casts its component to this and calls it once after attach.
 */
package com.britezo.ovia.ui.fragment.more.debug;

public interface HelpshiftIssueFieldsInjector {
  void injectHelpshiftIssueFields(DebugHelpshiftIssueFieldsFragment fragment);
}
