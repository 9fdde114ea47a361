/*
 * Looks up EmptyVH's empty container, message text and button by id. All three are required, so a
 * missing id fails with an exception naming the field; reset clears the three fields.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.Button;
import com.britezo.ovia.ui.view.TextView;

public class EmptyVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.timeline.EmptyVH target, Object source) {
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyText = (TextView) finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyButton = (Button) finder.findRequiredView(source, R.id.empty_button, "field 'mEmptyButton'");
  }

  public static void reset(com.britezo.pregnancy.ui.fragment.timeline.EmptyVH target) {
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mEmptyButton = null;
  }
}
