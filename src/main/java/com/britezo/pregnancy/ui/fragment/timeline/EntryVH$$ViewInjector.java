/*
 * Binds EntryVH's entry icon, schedule title and image views by id. All three are required, so
 * unlike in CommonUi, where schedule is optional, a layout without it fails at lookup. reset nulls
 * the three fields.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class EntryVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.timeline.EntryVH target, Object source) {
    target.mIconImage = (ImageView) finder.findRequiredView(source, R.id.entry_icon, "field 'mIconImage'");
    target.mTypeTitle = (TextView) finder.findRequiredView(source, R.id.schedule, "field 'mTypeTitle'");
    target.mImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'mImage'");
  }

  public static void reset(com.britezo.pregnancy.ui.fragment.timeline.EntryVH target) {
    target.mIconImage = null;
    target.mTypeTitle = null;
    target.mImage = null;
  }
}
